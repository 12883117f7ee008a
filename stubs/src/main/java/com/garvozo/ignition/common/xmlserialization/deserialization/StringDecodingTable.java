// Stand-in for the platform's serialization framework: StringDecodingTable.
package com.garvozo.ignition.common.xmlserialization.deserialization;

public class StringDecodingTable {
}
