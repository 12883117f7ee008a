/*
 * Rebuilds ColorState values from stored data, either as a text body or as binary. The framework
 * reaches the single shared static DECODER through getBodyDecoder. Its text path parses four
 * already split fields, and its binary path reads the same four values from a DataInput; both
 * build the same ColorState. Writing goes through the ColorStateEncoder made by createEncoder, so
 * field order must match on both sides.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.ColorState;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;
import com.garvozo.ignition.common.xmlserialization.deserialization.StringDecodingTable;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.AbstractBodyDecoderHandler;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.AbstractDelimitedStringDecoder;
import com.garvozo.ignition.common.xmlserialization.encoding.Decoder;
import com.garvozo.ignition.common.xmlserialization.encoding.Encoder;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;

// Handler class for ColorState
public class ColorStateHandler extends AbstractBodyDecoderHandler {

    public ColorStateHandler() {
        super("colorstate");
    }

    public Decoder<?> getBodyDecoder() {
        return DECODER;
    }

    public boolean supportsNestedElements() {
       return true;
    }

    public DeserializationHandler clone() {
        // Returns a new handler rather than a copy; the class keeps no instance fields, so a fresh
        // one behaves the same.
        return new ColorStateHandler();
    }

    /**
     * Expects exactly four ';'-separated fields, written in ColorStateEncoder's order.
     */
    public static Decoder<ColorState> DECODER = new AbstractDelimitedStringDecoder<ColorState>(4) {

        // For example, "-65536;-1;1;500" gives an opaque red main colour, an opaque white blink
        // colour, blinking on and a rate of 500.
        protected ColorState arrayToObject(String[] array, DeserializationContext context) {
            // The second argument keeps the alpha bits carried by getRGB, so translucent colours
            // round-trip.
            Color mainColor = new Color(Integer.parseInt(array[0]), true);
            Color blinkColor = new Color(Integer.parseInt(array[1]), true);
            // Any value other than "1" reads as false.
            boolean blink = array[2].equals("1");
            int blinkRate = Integer.parseInt(array[3]);
            return new ColorState(mainColor, blinkColor, blink, blinkRate);
        }

        public ColorState binaryToObject(DataInput input,
                DeserializationContext context,
                StringDecodingTable stringTable) throws IOException {

            // Reads in the same order and widths as ColorStateEncoder.objectToBinary: int, int,
            // boolean, int.
            Color mainColor = new Color(input.readInt(), true);
            Color blinkColor = new Color(input.readInt(), true);
            // Takes one byte, and any nonzero byte reads as true.
            boolean blink = input.readBoolean();
            int blinkRate = input.readInt();
            return new ColorState(mainColor, blinkColor, blink, blinkRate);
        }

        public Encoder createEncoder(ColorState object) {
            return new ColorStateEncoder(object);
        }
    };
}
