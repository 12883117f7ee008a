package com.garvozo.factorypmi.application.sqltags;

import com.garvozo.ignition.common.config.Property;
import com.garvozo.ignition.common.model.values.BasicQualifiedValue;
import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.sqltags.model.TagProp;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.config.properties.WellKnownTagProps;

/**
 * A tag held by the client, with its current value.
 */
public class ClientTag {
    private final String name;
    private final DataType dataType;
    protected volatile QualifiedValue currentValue;

    public ClientTag(String name, DataType dataType, Object value) {
        this.name = name;
        this.dataType = dataType;
        this.currentValue = BasicQualifiedValue.fromObject(value);
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public QualifiedValue getCurrentValue() {
        return currentValue;
    }

    /**
     * The Value property, current or legacy, gives the current value; the tag holds no other
     * attributes.
     */
    public Object getAttribute(Property<?> prop) {
        return WellKnownTagProps.Value.equals(prop) || TagProp.Value.equals(prop) ? currentValue : null;
    }
}
