// Stand-in for the platform's serialization framework: DeserializationContext.
package com.garvozo.ignition.common.xmlserialization.deserialization;

public class DeserializationContext {
}
