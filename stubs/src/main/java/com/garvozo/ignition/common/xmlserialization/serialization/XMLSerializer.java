// Stand-in for the platform's serialization framework: XMLSerializer.
package com.garvozo.ignition.common.xmlserialization.serialization;

public class XMLSerializer {
}
