// Stand-in for the platform's serialization framework: a handler for an enum constant: class in "cls", constant name in the body.
package com.garvozo.ignition.common.xmlserialization.deserialization.handlers;

import com.garvozo.ignition.common.xmlserialization.deserialization.AttributesMap;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;

public class EnumHandler extends DeserializationHandler {
    private Class<?> cls;

    public String getElementName() {
        return "enum";
    }

    @Override
    public void startElement(String name, AttributesMap attributes, DeserializationContext context) throws Exception {
        cls = attributes.getClass("cls");
    }

    // Only a class read here sets the object, so a subclass that set it in startElement keeps its value.
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void endElement(String body, DeserializationContext context) {
        if (cls != null)
            setObject(Enum.valueOf((Class) cls, body));
    }
}
