// Stand-in for JxBrowser's DOM Event: its type, whether it bubbles, and the element it was dispatched on.
package com.teamdev.jxbrowser.dom.event;

import com.teamdev.jxbrowser.dom.Element;

import java.util.Optional;

public class Event {
    private final EventType type;
    private final boolean bubbles;
    private final Element target;

    public Event(EventType type, boolean bubbles, Element target) {
        this.type = type;
        this.bubbles = bubbles;
        this.target = target;
    }

    public EventType type() {
        return type;
    }

    public boolean bubbles() {
        return bubbles;
    }

    public Optional<Element> target() {
        return Optional.ofNullable(target);
    }
}
