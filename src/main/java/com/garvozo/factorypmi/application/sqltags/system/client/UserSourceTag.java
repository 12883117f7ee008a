package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.ignition.client.model.ClientContext;
import com.garvozo.ignition.common.sqltags.model.types.DataType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Represents a System Tag that provides access to the name of the user
 * source that the user logged into.
 */
public class UserSourceTag extends AbstractClientSystemTag implements PropertyChangeListener {

    public UserSourceTag(ClientContext app) {
        // The initial value comes from the context at construction, and the listener is registered
        // here.
        super("UserSource", DataType.String, app.getAuthProfileName());
        app.addPropertyChangeListener("authProfileName", this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Takes the event's new value directly, which may be null.
        _setValue(evt.getNewValue());
    }
}
