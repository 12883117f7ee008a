// Stand-in for JxBrowser's DOM Document: the page's inputs and text areas, parsed from its HTML.
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.dom.event.EventParams;
import com.teamdev.jxbrowser.dom.event.EventType;
import com.teamdev.jxbrowser.dom.event.KeyEventParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Document {
    private static final Pattern CONTROL = Pattern.compile("<(input|textarea)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/]+)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+))?");
    private static final Pattern TEXTAREA_END = Pattern.compile("</textarea\\s*>", Pattern.CASE_INSENSITIVE);

    private final Element root = new Element(this, Map.of());
    private final List<FormControlElement> controls = new ArrayList<>();

    public Document(String html) {
        Matcher m = CONTROL.matcher(html);
        while (m.find()) {
            Map<String, String> attributes = new LinkedHashMap<>();
            Matcher a = ATTRIBUTE.matcher(m.group(2));
            while (a.find()) {
                String v = a.group(2) == null ? "" : a.group(2);
                if (v.startsWith("\"") || v.startsWith("'")) {
                    v = v.substring(1, v.length() - 1);
                }
                attributes.putIfAbsent(a.group(1).toLowerCase(Locale.ROOT), v);
            }
            if (m.group(1).equalsIgnoreCase("input")) {
                controls.add(new InputElement(this, attributes));
            } else {
                Matcher end = TEXTAREA_END.matcher(html);
                int stop = end.find(m.end()) ? end.start() : html.length();
                controls.add(new TextAreaElement(this, attributes, html.substring(m.end(), stop)));
                m.region(stop, html.length());
            }
        }
    }

    /**
     * This is always the same root with no attributes and no children, not the page's html element
     * as in JxBrowser.
     */
    public Optional<Element> documentElement() {
        return Optional.of(root);
    }

    /**
     * The cancelable option is dropped, so the event keeps only its type and the bubbles flag.
     */
    public Event createEvent(EventType type, EventParams params) {
        return new Event(type, params.bubbles(), null);
    }

    public Event createKeyDownEvent(KeyEventParams params) {
        return keyEvent(EventType.KEY_DOWN, params);
    }

    public Event createKeyPressEvent(KeyEventParams params) {
        return keyEvent(EventType.KEY_PRESS, params);
    }

    public Event createKeyUpEvent(KeyEventParams params) {
        return keyEvent(EventType.KEY_UP, params);
    }

    /**
     * Only the bubbles flag reaches the event. The character is dropped, while JxBrowser's key
     * events carry it.
     */
    private static Event keyEvent(EventType type, KeyEventParams params) {
        return new Event(type, params.uiEventModifierParams().eventParams().bubbles(), null);
    }

    /** The page's inputs and text areas, in page order. */
    public List<FormControlElement> formControls() {
        return List.copyOf(controls);
    }

    /** Clicks the index-th input or text area as a mouse would: CLICK, and DOUBLE_CLICK on a second click. */
    public void click(int index, int clickCount) {
        if (index >= 0 && index < controls.size()) {
            FormControlElement target = controls.get(index);
            target.dispatch(new Event(EventType.CLICK, true, null));
            if (clickCount == 2) {
                target.dispatch(new Event(EventType.DOUBLE_CLICK, true, null));
            }
        }
    }
}
