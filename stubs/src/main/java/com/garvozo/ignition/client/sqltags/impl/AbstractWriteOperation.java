// Stand-in for the platform client's write operation: the outcome of writing a value to a tag.
package com.garvozo.ignition.client.sqltags.impl;

import com.garvozo.ignition.common.sqltags.model.types.WriteResponse;
import com.garvozo.ignition.common.tags.model.TagPath;

import javax.swing.event.ChangeListener;

public abstract class AbstractWriteOperation {
    protected final TagPath tagPath;
    protected final Object value;

    public AbstractWriteOperation(TagPath tagPath, Object value) {
        this.tagPath = tagPath;
        this.value = value;
    }

    public abstract Throwable getResponseError();

    public abstract String getResponseMessage();

    public abstract WriteResponse getWriteResponse();

    public abstract void setChangeListener(ChangeListener listener);
}
