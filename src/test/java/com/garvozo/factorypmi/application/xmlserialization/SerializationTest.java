/*
 * Tests the project's XML serialization handlers for components, colour states, layout constraints
 * and quality enums. One test runs them all through XMLDeserializer on a single document. The
 * others round-trip single values through an encoder's string and binary forms, using roundTrips
 * for both paths, and compare the results field by field with assertColorState and assertLc. CTX
 * is one deserialization context shared by every decode call in the class.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.ColorState;
import com.garvozo.factorypmi.application.components.util.FPMI_LC;
import com.garvozo.ignition.common.sqltags.model.types.DataQuality;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.StringDecodingTable;
import com.garvozo.ignition.common.xmlserialization.deserialization.XMLDeserializer;
import com.garvozo.ignition.common.xmlserialization.encoding.Decoder;
import com.garvozo.ignition.common.xmlserialization.encoding.Encoder;
import com.garvozo.ignition.common.xmlserialization.serialization.StringEncodingTable;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializationContext;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringWriter;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SerializationTest {
    static final DeserializationContext CTX = new DeserializationContext();
    /**
     * A partly transparent colour, so the round trips also prove the alpha channel survives.
     */
    static final Color RED_128 = new Color(255, 0, 0, 128);
    /**
     * Its null fourth argument is the absent field that the string form writes as "-" and the
     * binary form leaves without a presence bit.
     */
    static final FPMI_LC ISSUE_LC = new FPMI_LC(new Point2D.Double(1.5, 2), 3, false, null, 0.5f);

    @Test
    void deserializerRunsTheProjectsHandlers() throws Exception {
        // The root holds five elements in order: a component, a colour state, layout constraints
        // and two enums, and the list that comes back keeps that order.
        List<Object> objects = new XMLDeserializer(new ShapeDeserializationHandler(), new ColorStateHandler(),
                new LayoutConstraintsHandler(), new TagQualityHandler()).deserialize("<root>"
                + "<s cls=\"javax.swing.JLabel\" name=\"Label 1\" lc=\"3\"/>"
                + "<colorstate>-2130771968;-16776961;1;500</colorstate>"
                + "<lc>1.5;2.0;3;0;-;0.5</lc>"
                + "<enum cls=\"com.garvozo.ignition.common.sqltags.model.types.TagQuality\">GOOD</enum>"
                + "<enum cls=\"com.garvozo.ignition.common.sqltags.model.types.DataQuality\">GOOD_DATA</enum></root>");
        // The "s" element is built as an instance of its cls attribute, named from its name
        // attribute, and its lc attribute "3" becomes an FPMI_LC stored under the client property
        // "fpmi.lc".
        JLabel label = (JLabel) objects.get(0);
        assertEquals("Label 1", label.getName());
        assertLc(new FPMI_LC(3), (FPMI_LC) label.getClientProperty("fpmi.lc"));
        // The colour-state body must decode to the same values that assertColorState checks in the
        // round-trip test.
        assertColorState((ColorState) objects.get(1));
        assertLc(ISSUE_LC, (FPMI_LC) objects.get(2));
        // The TagQuality value GOOD is expected back as DataQuality.UNKNOWN, while the DataQuality
        // element keeps its own value, GOOD_DATA.
        assertEquals(List.of(DataQuality.UNKNOWN, DataQuality.GOOD_DATA), objects.subList(3, 5));
    }

    @Test
    void colorStateRoundTripsKeepingAlpha() throws Exception {
        // Each round trip yields two values, one decoded from the string and one from the binary
        // form, and both must hold the alpha of 128.
        for (ColorState cs : roundTrips(ColorStateHandler.DECODER, new ColorState(RED_128, Color.BLUE, true, 500)))
            assertColorState(cs);
    }

    @Test
    void colorStateBodyWithThreeFieldsIsRefused() {
        // The string form needs four semicolon-separated fields, so three fields are rejected,
        // with a message that names the expected count.
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> ColorStateHandler.DECODER.stringToObject("-65536;-16776961;1", CTX));
        assertTrue(e.getMessage().contains("Expected 4"), e.getMessage());
    }

    @Test
    void layoutConstraintsRoundTripWithEachOptionalFieldPresentOrAbsent() throws Exception {
        Point2D p = new Point2D.Double(1.5, 2);
        // The five values cover a full set of fields and then each optional field missing in turn:
        // location, flags, the fourth field (ISSUE_LC), and the last float.
        for (FPMI_LC lc : List.of(new FPMI_LC(p, 3, true, 0.25f, 0.5f), new FPMI_LC(null, 3, true, 0.25f, 0.5f),
                new FPMI_LC(p, null, true, 0.25f, 0.5f), ISSUE_LC, new FPMI_LC(p, 3, true, 0.25f, null)))
            for (FPMI_LC back : roundTrips(LayoutConstraintsHandler.DECODER, lc))
                assertLc(lc, back);
    }

    @Test
    void absentFieldsAreDashesInTheStringAndClearedBitsInTheBinary() throws Exception {
        // ISSUE_LC has a location, flags, false, null and 0.5, so the string puts a dash where the
        // null goes.
        Encoder enc = new LayoutConstraintsEncoder(ISSUE_LC);
        StringWriter s = new StringWriter();
        enc.objectToString(s, new XMLSerializationContext());
        assertEquals("1.5;2.0;3;0;-;0.5", s.toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        enc.objectToBinary(new DataOutputStream(bytes), new XMLSerializationContext(), new StringEncodingTable());
        // The first binary byte is a presence mask, so for ISSUE_LC it must equal exactly these
        // four bits ORed together, with no bit set for the absent field.
        assertEquals(LayoutConstraintsHandler.PREF_FIELD | LayoutConstraintsHandler.FLAGS_FIELD
                | LayoutConstraintsHandler.FONTY_FIELD | LayoutConstraintsHandler.PREF_FLOATING, bytes.toByteArray()[0]);
    }

    /** Decodes the encoder's string and binary output; the binary must be getBinaryLength bytes, all read. */
    static <T> List<T> roundTrips(Decoder<T> decoder, T value) throws Exception {
        // The encoder comes from the decoder under test, so each pair checks its own binary
        // format.
        Encoder enc = decoder.createEncoder(value);
        StringWriter s = new StringWriter();
        enc.objectToString(s, new XMLSerializationContext());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        enc.objectToBinary(new DataOutputStream(bytes), new XMLSerializationContext(), new StringEncodingTable());
        // The declared binary length must match the bytes actually written, or a reader that
        // relies on it would go out of step.
        assertEquals(enc.getBinaryLength(), bytes.size());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        T fromBinary = decoder.binaryToObject(in, CTX, new StringDecodingTable());
        // A read of -1 proves the decoder used up every byte, with nothing left unread.
        assertEquals(-1, in.read());
        // The string result comes first and the binary result second, and callers check both the
        // same way.
        return List.of(decoder.stringToObject(s.toString(), CTX), fromBinary);
    }

    static void assertColorState(ColorState cs) {
        assertEquals(RED_128, cs.getMainColor());
        // Checks alpha on its own, so a colour that lost its transparency fails with a clear
        // expected 128.
        assertEquals(128, cs.getMainColor().getAlpha());
        assertEquals(Color.BLUE, cs.getBlinkColor());
        assertTrue(cs.isBlink());
        assertEquals(500, cs.getBlinkRate());
    }

    static void assertLc(FPMI_LC expected, FPMI_LC actual) {
        // Compares the five getters one at a time rather than the objects, so each failure names
        // the field that differs.
        assertEquals(expected.getPreferredLocation(), actual.getPreferredLocation());
        assertEquals(expected.getFlags(), actual.getFlags());
        assertEquals(expected.getDisableFontScale(), actual.getDisableFontScale());
        assertEquals(expected.getFontRatioX(), actual.getFontRatioX());
        assertEquals(expected.getFontRatioY(), actual.getFontRatioY());
    }
}
