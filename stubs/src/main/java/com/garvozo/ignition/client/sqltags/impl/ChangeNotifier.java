// Stand-in for the platform client's tag event dispatcher: delivers an event to listeners off the
// caller's thread, in the order the events were started.
package com.garvozo.ignition.client.sqltags.impl;

import com.garvozo.ignition.common.NamedThreadFactory;
import com.garvozo.ignition.common.tags.model.event.InvalidListenerException;
import com.garvozo.ignition.common.tags.model.event.TagChangeEvent;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChangeNotifier {
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("TagChangeNotifier", true));

    private final TagChangeEvent event;
    private final Iterator<TagChangeListener> listeners;

    public ChangeNotifier(TagChangeEvent event, Iterator<TagChangeListener> listeners) {
        this.event = event;
        this.listeners = listeners;
    }

    public void start() {
        EXECUTOR.execute(() -> listeners.forEachRemaining(l -> {
            try {
                l.tagChanged(event);
            } catch (InvalidListenerException ignored) {
            }
        }));
    }
}
