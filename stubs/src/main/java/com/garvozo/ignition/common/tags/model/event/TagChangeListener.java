// Stand-in for the platform's tag change listener.
package com.garvozo.ignition.common.tags.model.event;

import com.garvozo.ignition.common.tags.model.SecurityContext;

public interface TagChangeListener {
    void tagChanged(TagChangeEvent e) throws InvalidListenerException;

    default boolean isLightweight() {
        return false;
    }

    default SecurityContext getSecurityContext() {
        return null;
    }
}
