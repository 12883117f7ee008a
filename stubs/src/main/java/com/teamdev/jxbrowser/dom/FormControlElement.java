// Stand-in for JxBrowser's FormControlElement: a form field with a value.
package com.teamdev.jxbrowser.dom;

import java.util.Map;

public abstract class FormControlElement extends Element {
    private volatile String value;

    protected FormControlElement(Document document, Map<String, String> attributes, String value) {
        super(document, attributes);
        this.value = value;
    }

    public String value() {
        return value;
    }

    public void value(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return !attributes().containsKey("disabled");
    }
}
