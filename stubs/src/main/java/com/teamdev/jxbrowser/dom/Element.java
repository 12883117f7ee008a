// Stand-in for JxBrowser's DOM Element: attributes, event listeners, and the events dispatched on it.
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.dom.event.EventType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Element {
    private final Document document;
    private final Map<String, String> attributes;
    private final List<Map.Entry<EventType, Consumer<Event>>> listeners = new CopyOnWriteArrayList<>();
    private final List<Event> dispatched = new CopyOnWriteArrayList<>();

    public Element(Document document, Map<String, String> attributes) {
        this.document = document;
        this.attributes = Collections.unmodifiableMap(attributes);
    }

    public Document document() {
        return document;
    }

    public Map<String, String> attributes() {
        return attributes;
    }

    public void addEventListener(EventType type, Consumer<Event> listener, boolean useCapture) {
        listeners.add(Map.entry(type, listener));
    }

    /** Dispatches event on this element: its listeners get it, then (if it bubbles) the document element's. */
    public void dispatch(Event event) {
        Event e = event.target().isPresent() ? event : new Event(event.type(), event.bubbles(), this);
        dispatched.add(e);
        deliver(e);
        Element root = document.documentElement().orElse(this);
        if (e.bubbles() && root != this) {
            root.deliver(e);
        }
    }

    public void blur() {
        dispatch(new Event(EventType.BLUR, false, null));
    }

    /** The events dispatched on this element so far, in order. */
    public List<Event> dispatchedEvents() {
        return List.copyOf(dispatched);
    }

    private void deliver(Event e) {
        for (Map.Entry<EventType, Consumer<Event>> listener : listeners) {
            if (listener.getKey() == e.type()) {
                listener.getValue().accept(e);
            }
        }
    }
}
