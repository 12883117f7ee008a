// Stand-in for the platform's serialization framework: a handler that makes an instance of the element's "cls" class when the element ends.
package com.garvozo.ignition.common.xmlserialization.deserialization.handlers;

import com.garvozo.ignition.common.xmlserialization.deserialization.AttributesMap;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;

public class ObjectDeserializationHandler extends DeserializationHandler {
    private Class<?> cls;

    public String getElementName() {
        return "o";
    }

    @Override
    public void startElement(String name, AttributesMap attr, DeserializationContext context) throws Exception {
        cls = attr.getClass("cls");
    }

    @Override
    public void endElement(String body, DeserializationContext context) throws Exception {
        setObject(cls.getDeclaredConstructor().newInstance());
    }
}
