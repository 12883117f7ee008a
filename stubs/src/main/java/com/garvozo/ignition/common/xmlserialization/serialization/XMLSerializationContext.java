// Stand-in for the platform's serialization framework: XMLSerializationContext.
package com.garvozo.ignition.common.xmlserialization.serialization;

public class XMLSerializationContext {
}
