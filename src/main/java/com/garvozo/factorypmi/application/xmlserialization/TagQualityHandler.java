/*
 * Enum deserialization handler that maps any element whose cls attribute names the TagQuality
 * class to DataQuality.UNKNOWN. It lets EnumHandler decode every other enum as usual.
 */
package com.garvozo.factorypmi.application.xmlserialization;

import com.garvozo.ignition.common.sqltags.model.types.DataQuality;
import com.garvozo.ignition.common.xmlserialization.deserialization.AttributesMap;
import com.garvozo.ignition.common.xmlserialization.deserialization.DeserializationContext;
import com.garvozo.ignition.common.xmlserialization.deserialization.handlers.EnumHandler;

public class TagQualityHandler extends EnumHandler {

    @Override
    public synchronized void startElement(String name, AttributesMap attributes, DeserializationContext context) throws Exception {
        
        Class clazz = attributes.getClass("cls");

        // Check for TagQuality and point to DataQuality instead
        if ("com.garvozo.ignition.common.sqltags.model.types.TagQuality".equals(clazz.getName())) {
            // The stored TagQuality value is not read; the result is UNKNOWN regardless of the
            // element's content.
            setObject(DataQuality.UNKNOWN);
        } else
            super.startElement(name, attributes, context);
    }

}
