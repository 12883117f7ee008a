// Stand-in for JxBrowser's TextAreaElement: a <textarea> of the page.
package com.teamdev.jxbrowser.dom;

import java.util.Map;

public final class TextAreaElement extends FormControlElement {
    public TextAreaElement(Document document, Map<String, String> attributes, String text) {
        super(document, attributes, text);
    }
}
