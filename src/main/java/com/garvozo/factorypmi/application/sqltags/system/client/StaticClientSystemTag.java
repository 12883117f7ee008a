/*
 * Client system tag whose name, data type and value are fixed when it is constructed, with no
 * update logic of its own.
 */
package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.ignition.common.sqltags.model.types.DataType;

public class StaticClientSystemTag extends AbstractClientSystemTag {

    public StaticClientSystemTag(String name, DataType dataType, Object value) {
        super(name, dataType, value);
    }
}
