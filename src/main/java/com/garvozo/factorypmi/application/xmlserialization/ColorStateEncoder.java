/*
 * Serializes a ColorState either as a semicolon-delimited string or as a fixed-size binary record.
 * Both forms write the same four fields in the same order: main color, blink color, blink flag,
 * blink rate.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.ColorState;
import com.garvozo.ignition.common.xmlserialization.encoding.Encoder;
import com.garvozo.ignition.common.xmlserialization.serialization.StringEncodingTable;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializationContext;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Writer;

public class ColorStateEncoder implements Encoder {
    ColorState cs;
    public ColorStateEncoder(ColorState cs) {
        this.cs = cs;
    }
    
  
    
    
   public void objectToString(Writer out, XMLSerializationContext context) throws IOException 
    {
       // Colors are written as the signed ARGB int from getRGB. For example, opaque red is -65536,
       // so a full string could read -65536;-16776961;1;500.
       out.write(Integer.toString(cs.getMainColor().getRGB()));
       out.write(";");
       out.write(Integer.toString(cs.getBlinkColor().getRGB()));
       out.write(";");
       out.write(cs.isBlink()? "1":"0");
       out.write(";");
       out.write(Integer.toString(cs.getBlinkRate()));
    }
    
    
    
    
    public void objectToBinary(DataOutput out, XMLSerializationContext context,
	    StringEncodingTable stringTable) throws IOException 
	    {
                out.writeInt(cs.getMainColor().getRGB());
                out.writeInt(cs.getBlinkColor().getRGB());
                out.writeBoolean(cs.isBlink());
                out.writeInt(cs.getBlinkRate());
	     }
   
    
    
    public int getBinaryLength() 
    {
       // Three 4-byte ints plus one 1-byte boolean give 4 + 4 + 1 + 4 = 13, which is exactly what
       // objectToBinary writes.
       return 13;
    }
   
}
