package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.factorypmi.application.components.util.FPMI_LC;
import com.garvozo.ignition.common.xmlserialization.deserialization.AttributesMap;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationHandler;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.ObjectDeserializationHandler;

import javax.swing.JComponent;

/**
 * Handler for S tags, which only comes into play when importing.  Iterating through the
 * shapes is easier as a handler than doing it while building up the JComponent.
 */
public class ShapeDeserializationHandler extends ObjectDeserializationHandler {

    /**
     * The name and lc are captured from the element's attributes in startElement, then applied
     * when the object is set.
     */
    String name;
    int lc;

    @Override
    public void startElement(String name, AttributesMap attr, DeserializationContext context) throws Exception {
        super.startElement(name, attr, context);
        // lc is read as an int and later wrapped in an FPMI_LC.
        lc = attr.getInt("lc");
        this.name = attr.getString("name");
    }

    @Override
    protected void setObject(Object object) {
        // The object must be a JComponent, or the casts below throw ClassCastException.
        super.setObject(object);

        ((JComponent)object).setName(name);

        ((JComponent)object).putClientProperty("fpmi.lc", new FPMI_LC(lc));
   
    }

    public String getElementName() {
        return "s";
    }


    public DeserializationHandler clone() {
        return new ShapeDeserializationHandler();
    }
}
