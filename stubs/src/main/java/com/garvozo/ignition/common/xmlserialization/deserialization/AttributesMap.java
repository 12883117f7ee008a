// Stand-in for the platform's serialization framework: an element's attributes.
package com.garvozo.ignition.common.xmlserialization.deserialization;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributesMap {
    private final Map<String, String> values = new HashMap<>();

    public AttributesMap(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(attributes.getQName(i), attributes.getValue(i));
        }
    }

    public String getString(String name) {
        return values.get(name);
    }

    public int getInt(String name) {
        return Integer.parseInt(values.get(name));
    }

    public Class<?> getClass(String name) throws ClassNotFoundException {
        return Class.forName(values.get(name));
    }
}
