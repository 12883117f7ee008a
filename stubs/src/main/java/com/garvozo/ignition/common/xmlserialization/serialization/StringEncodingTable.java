// Stand-in for the platform's serialization framework: StringEncodingTable.
package com.garvozo.ignition.common.xmlserialization.serialization;

public class StringEncodingTable {
}
