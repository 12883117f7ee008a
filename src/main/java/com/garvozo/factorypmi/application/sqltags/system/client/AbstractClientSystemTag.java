package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.factorypmi.application.sqltags.ClientTag;
import com.garvozo.ignition.common.model.values.BasicQualifiedValue;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.config.properties.WellKnownTagProps;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.InvalidListenerException;
import com.garvozo.ignition.common.tags.model.event.TagChangeEvent;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

/**
 * A tag of the client's own state. While bound, each new value goes to the root listener (such as
 * the subscription manager) as a change of the tag's Value.
 */
public abstract class AbstractClientSystemTag extends ClientTag {
    protected VisionClientContext appContext;
    private TagPath path;
    private TagChangeListener rootListener;

    public AbstractClientSystemTag(String name, DataType dataType, Object value) {
        super(name, dataType, value);
    }

    public void startBinding(VisionClientContext appContext, TagPath pathContext, TagChangeListener rootListener) {
        this.appContext = appContext;
        this.path = pathContext.getChildPath(getName());
        this.rootListener = rootListener;
    }

    public void stopBinding() {
    }

    protected void _setValue(Object value) {
        currentValue = BasicQualifiedValue.fromObject(value);
        // A tag that registers listeners on construction can change before it is bound.
        if (rootListener != null) {
            try {
                rootListener.tagChanged(new TagChangeEvent(path.getChildPath(WellKnownTagProps.Value), currentValue));
            } catch (InvalidListenerException ignored) {
            }
        }
    }
}
