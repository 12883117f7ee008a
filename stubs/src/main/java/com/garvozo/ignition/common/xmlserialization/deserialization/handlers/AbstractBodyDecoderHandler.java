// Stand-in for the platform's serialization framework: a handler that decodes its element's body text into the object.
package com.garvozo.ignition.common.xmlserialization.deserialization.handlers;

import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;
import com.garvozo.ignition.common.xmlserialization.encoding.Decoder;

public abstract class AbstractBodyDecoderHandler extends DeserializationHandler {
    private final String elementName;

    protected AbstractBodyDecoderHandler(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public abstract Decoder<?> getBodyDecoder();

    @Override
    public void endElement(String body, DeserializationContext context) {
        setObject(getBodyDecoder().stringToObject(body, context));
    }
}
