/*
 * Writes an FPMI_LC layout constraint in the text and binary forms that LayoutConstraintsHandler
 * reads back. The text form is six semicolon-separated tokens: preferred x, preferred y, flags,
 * disable-font-scale, font ratio x and font ratio y, with "-" marking an absent value. The binary
 * form is a byte of presence bits followed only by the fields that are present. getBinaryLength
 * repeats the same null checks as objectToBinary so that the two agree on the size.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.FPMI_LC;
import com.garvozo.ignition.common.xmlserialization.encoding.Encoder;
import com.garvozo.ignition.common.xmlserialization.serialization.StringEncodingTable;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializationContext;

import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Writer;

public class LayoutConstraintsEncoder implements Encoder {

    FPMI_LC lc;

    public LayoutConstraintsEncoder(FPMI_LC lc) {
        this.lc = lc;
    }

    public void objectToString(Writer out, XMLSerializationContext context) throws IOException {

        final Point2D pref = lc.getPreferredLocation();
        final Integer flags = lc.getFlags();

        // Two dashes keep the count at six tokens, so the decoder's fixed token positions still
        // line up when no preferred location is set.
        if (pref == null) {
            out.write("-;-;");
        } else {
            // Coordinates are narrowed to float before printing, matching the Point2D.Float the
            // decoder rebuilds.
            out.write(Float.toString((float)pref.getX()));
            out.write(";");
            out.write(Float.toString((float)pref.getY()));
            out.write(";");
        }

        if (flags == null) {
            out.write("-;");
        } else {
            out.write(Integer.toString(flags));
            out.write(";");
        }

        if(lc.getDisableFontScale()){
            out.write("1;");
        }else
            out.write("0;");

        if (lc.getFontRatioX() != null) {
            out.write(Float.toString(lc.getFontRatioX()));
            out.write(";");
        } else {
            out.write("-;");
        }
        if (lc.getFontRatioY() != null) {
            // The last token has no trailing separator. For example, with no location, flags 5,
            // font scaling not disabled, ratio x 1.0 and no ratio y, the output is -;-;5;0;1.0;-.
            out.write(Float.toString(lc.getFontRatioY()));
        } else {
            out.write("-");
        }
    }

    public void objectToBinary(DataOutput out, XMLSerializationContext context, StringEncodingTable stringTable) throws IOException {
        final Point2D pref = lc.getPreferredLocation();
        final Integer flags = lc.getFlags();
        final Float fontRatioX = lc.getFontRatioX();
        final Float fontRatioY = lc.getFontRatioY();

        byte fieldsFlags = 0;
        if (pref != null)
            fieldsFlags |= LayoutConstraintsHandler.PREF_FIELD;
        if (flags != null)
            fieldsFlags |= LayoutConstraintsHandler.FLAGS_FIELD;
        if (fontRatioX != null)
            fieldsFlags |= LayoutConstraintsHandler.FONTX_FIELD;
        if (fontRatioY != null)
            fieldsFlags |= LayoutConstraintsHandler.FONTY_FIELD;

              // This bit is set on every record, so the decoder reads the preferred location as
              // two floats rather than two ints.
              fieldsFlags |= LayoutConstraintsHandler.PREF_FLOATING;

        // The order of writes below must match LayoutConstraintsHandler.binaryToObject: location,
        // flags, the boolean, then the two ratios.
        out.writeByte(fieldsFlags);

        if (pref != null) {
         
                out.writeFloat((float) pref.getX());
                out.writeFloat((float) pref.getY());
           
        }
        if (flags != null) {
            out.writeInt(flags);
        }

        out.writeBoolean(lc.getDisableFontScale());
        if (fontRatioX != null) {
            out.writeFloat(fontRatioX);
        }
        if (fontRatioY != null) {
            out.writeFloat(fontRatioY);
        }
    }

    public int getBinaryLength() {
        final Point2D pref = lc.getPreferredLocation();
        final Integer flags = lc.getFlags();
        final Float fontRatioX = lc.getFontRatioX();
        final Float fontRatioY = lc.getFontRatioY();
        // Example: for the constraint above, objectToBinary writes flag byte 0x16, int 5, the
        // boolean and float 1.0, giving 2 + 4 + 4 = 10 bytes.
        int len = 2; // field flags byte and disableFontScale boolean
      
            if (pref != null)
                len += 8;

        if (flags != null)
            len += 4;
        if (fontRatioX != null)
            len += 4;
        if (fontRatioY != null)
            len += 4;

        return len;
    }


}
