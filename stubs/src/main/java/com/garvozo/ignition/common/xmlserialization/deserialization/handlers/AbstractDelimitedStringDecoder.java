// Stand-in for the platform's serialization framework: a decoder whose string form is a fixed number of ';'-separated fields.
package com.garvozo.ignition.common.xmlserialization.deserialization.handlers;

import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.encoding.Decoder;

public abstract class AbstractDelimitedStringDecoder<T> implements Decoder<T> {
    private final int fieldCount;

    protected AbstractDelimitedStringDecoder(int fieldCount) {
        this.fieldCount = fieldCount;
    }

    public T stringToObject(String body, DeserializationContext context) {
        String[] fields = body.split(";", -1);
        if (fields.length != fieldCount)
            throw new IllegalArgumentException("Expected " + fieldCount + " fields, found " + fields.length + ": " + body);
        return arrayToObject(fields, context);
    }

    protected abstract T arrayToObject(String[] array, DeserializationContext context);
}
