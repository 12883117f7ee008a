// Stand-in for the platform's serialization framework: writes a value in the string and the binary form.
package com.garvozo.ignition.common.xmlserialization.encoding;

import com.garvozo.ignition.common.xmlserialization.serialization.StringEncodingTable;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializationContext;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Writer;

public interface Encoder {
    void objectToString(Writer out, XMLSerializationContext context) throws IOException;

    void objectToBinary(DataOutput out, XMLSerializationContext context, StringEncodingTable stringTable) throws IOException;

    int getBinaryLength();
}
