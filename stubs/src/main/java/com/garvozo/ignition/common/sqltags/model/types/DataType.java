// Stand-in for the platform's tag data types, each with the Java type of its values.
package com.garvozo.ignition.common.sqltags.model.types;

public enum DataType {
    Int4(Integer.class),
    Int8(Long.class),
    Float8(Double.class),
    Boolean(java.lang.Boolean.class),
    String(java.lang.String.class);

    private final Class<?> javaType;

    DataType(Class<?> javaType) {
        this.javaType = javaType;
    }

    public Class<?> getJavaType() {
        return javaType;
    }
}
