// Stand-in for the platform's serialization framework: reads a value from the string or the binary form.
package com.garvozo.ignition.common.xmlserialization.encoding;

import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.StringDecodingTable;

import java.io.DataInput;
import java.io.IOException;

public interface Decoder<T> {
    T stringToObject(String body, DeserializationContext context);

    T binaryToObject(DataInput input, DeserializationContext context, StringDecodingTable stringTable) throws IOException;

    Encoder createEncoder(T object);
}
