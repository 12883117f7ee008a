// Stand-in for JxBrowser's InputElement: an <input> of the page.
package com.teamdev.jxbrowser.dom;

import java.util.Locale;
import java.util.Map;

public final class InputElement extends FormControlElement {
    public InputElement(Document document, Map<String, String> attributes) {
        super(document, attributes, attributes.getOrDefault("value", ""));
    }

    private String type() {
        return attributes().getOrDefault("type", "text").toLowerCase(Locale.ROOT);
    }

    public boolean isTextField() {
        return type().equals("text");
    }

    public boolean isEmailField() {
        return type().equals("email");
    }

    public boolean isPasswordField() {
        return type().equals("password");
    }
}
