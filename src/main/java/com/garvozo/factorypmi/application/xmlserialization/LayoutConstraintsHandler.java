/*
 * Deserialization handler for the "lc" element that rebuilds FPMI_LC layout constraints. Its
 * shared DECODER parses either the six-token delimited text or the flag-prefixed binary record
 * that LayoutConstraintsEncoder produces. It also creates that encoder for the reverse direction.
 * The bit constants are shared with the encoder, which sets them to announce which optional fields
 * follow the first byte of a binary record.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.FPMI_LC;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;
import com.garvozo.ignition.common.xmlserialization.deserialization.StringDecodingTable;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.AbstractBodyDecoderHandler;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.AbstractDelimitedStringDecoder;
import com.garvozo.ignition.common.xmlserialization.encoding.Decoder;
import com.garvozo.ignition.common.xmlserialization.encoding.Encoder;

import java.awt.geom.Point2D;
import java.io.DataInput;
import java.io.IOException;

/**
 * Custom handler for the LayoutContraints object.
 */
public class LayoutConstraintsHandler extends AbstractBodyDecoderHandler {

    // Bit flags used in binary format.
    public static final int PREF_FIELD = 0x01;
    public static final int FLAGS_FIELD = 0x02;
    public static final int FONTX_FIELD = 0x04;
    public static final int FONTY_FIELD = 0x08;
    /**
     * When this bit is set, the preferred location is read as two floats; without it the decoder
     * reads two ints and widens them. 0x010 is 16, the fifth bit.
     */
    public static final int PREF_FLOATING = 0x010;

    public LayoutConstraintsHandler() {
        super("lc");
    }

    public Decoder<?> getBodyDecoder() {
        return DECODER;
    }

    public boolean supportsNestedElements() {
       return true;
    }

    /**
     * Returns a fresh handler; this class declares no fields of its own that would need copying.
     */
    public DeserializationHandler clone() {
        return new LayoutConstraintsHandler();
    }

    /**
     * Six matches the six tokens objectToString writes and the array indexes 0 to 5 read below.
     */
    public static Decoder<FPMI_LC> DECODER = new AbstractDelimitedStringDecoder<FPMI_LC>(6) {

        protected FPMI_LC arrayToObject(String[] array, DeserializationContext context) {
            Point2D pref = null;
            // Only the first token is tested, because the encoder writes both coordinates or both
            // dashes together.
            if( ! array[0].equals("-"))
                 pref = new Point2D.Float(Float.parseFloat(array[0]), Float.parseFloat(array[1]));

            
            Integer flags = null;
            if( ! array[2].equals("-"))
                   flags = Integer.parseInt(array[2]);
          
           
            // Only the token "1" sets the flag; "0" or any other token yields false.
            boolean disableFontScale = array[3].equals("1");

            Float fontRatioX = null;
            Float fontRatioY = null;
            if( ! array[4].equals("-"))
                 fontRatioX = Float.parseFloat(array[4]);
            if( ! array[5].equals("-"))
                 fontRatioY = Float.parseFloat(array[5]);
            return new FPMI_LC(pref, flags, disableFontScale, fontRatioX, fontRatioY);
        }

        public FPMI_LC binaryToObject(DataInput input,
                DeserializationContext context,
                StringDecodingTable stringTable) throws IOException {

            Point2D pref = null;
            Integer flags = null;
            Float fontRatioX = null;
            Float fontRatioY =  null;

            // Example: byte 0x1B has the PREF, FLAGS, FONTY and FLOATING bits set. The reader then
            // takes two floats, an int, the boolean and one float, which is 17 bytes after the
            // flag byte.
            byte fieldFlags = input.readByte();
          
            if ((fieldFlags & PREF_FIELD) == PREF_FIELD) {
                
                // Records without the floating bit hold integer coordinates, which are widened to
                // float for the Point2D.Float.
                if ((fieldFlags & PREF_FLOATING) == PREF_FLOATING)
                      pref = new Point2D.Float(input.readFloat(), input.readFloat());
                else  pref = new Point2D.Float(input.readInt(), input.readInt());
            }

            if ((fieldFlags & FLAGS_FIELD) == FLAGS_FIELD) {
                flags = input.readInt();
            }

            // The boolean is present in every record, between the flags and the ratios. It must be
            // read at this position to stay aligned with the encoder's writes.
            boolean disableFontScale = input.readBoolean();

            if ((fieldFlags & FONTX_FIELD) == FONTX_FIELD) {
                fontRatioX = input.readFloat();
            }
            if ((fieldFlags & FONTY_FIELD) == FONTY_FIELD) {
                fontRatioY = input.readFloat();
            }
            return new FPMI_LC(pref, flags, disableFontScale, fontRatioX, fontRatioY);
        }

        public Encoder createEncoder(FPMI_LC object) 
        {
           return new LayoutConstraintsEncoder(object); 
        }
    };
}
