// Stand-in for the platform's client context, handed to a module by the client that runs it.
package com.garvozo.ignition.client.model;

import java.beans.PropertyChangeListener;

public interface ClientContext {
    LaunchContext getLaunchContext();

    String getAuthProfileName();

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
