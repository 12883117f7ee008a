/*
 * Client system tag that tracks the logged-in username held by the gateway connection manager. The
 * constructor seeds the tag with the current username. startBinding subscribes to the manager's
 * "username" property, and each change copies the name into the tag. stopBinding removes that
 * subscription, so updates only flow between the two calls.
 */
package com.garvozo.factorypmi.application.sqltags.system.client;

import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.common.sqltags.model.types.DataType;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UserNameTag extends AbstractClientSystemTag implements PropertyChangeListener {

    public UserNameTag() {
        super("Username", DataType.String, GatewayConnectionManager.getInstance().getUsername());
    }

    public void startBinding(VisionClientContext appContext, TagPath pathContext, TagChangeListener rootListener) {
        super.startBinding(appContext, pathContext, rootListener);
        GatewayConnectionManager.getInstance().addPropertyChangeListener("username", this);
    }

    public void stopBinding() {
        GatewayConnectionManager.getInstance().removePropertyChangeListener("username", this);
    }

    public void propertyChange(PropertyChangeEvent e) {

        // Re-reads the username from the manager instead of using the event's new value, so the
        // tag matches whatever the manager holds now.
        _setValue(GatewayConnectionManager.getInstance().getUsername());
    }
}
