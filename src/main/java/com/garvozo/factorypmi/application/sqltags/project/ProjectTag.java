package com.garvozo.factorypmi.application.sqltags.project;

import com.garvozo.factorypmi.application.sqltags.ClientTag;
import com.garvozo.factorypmi.application.sqltags.ProjectTagSubscriptionManager;
import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;

/**
 * A client tag of the project whose value comes from its binding; each new value goes to the
 * tag's subscribers.
 */
public class ProjectTag extends ClientTag {
    private final TagPath path;
    private final ProjectTagSubscriptionManager manager;

    public ProjectTag(TagPath path, DataType dataType, ProjectTagSubscriptionManager manager) {
        super(path.getLastPathComponent(), dataType, null);
        this.path = path;
        this.manager = manager;
    }

    public TagPath getPath() {
        return path;
    }

    public void bindingCallback(QualifiedValue value) {
        currentValue = value;
        manager.updateTag(path, this);
    }
}
