// Stand-in for JxBrowser's KeyEventParams: the options of a created key event.
package com.teamdev.jxbrowser.dom.event;

public record KeyEventParams(String character, UiEventModifierParams uiEventModifierParams) {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String character = "";
        private UiEventModifierParams uiEventModifierParams = UiEventModifierParams.newBuilder().build();

        public Builder character(String character) {
            this.character = character;
            return this;
        }

        public Builder uiEventModifierParams(UiEventModifierParams params) {
            this.uiEventModifierParams = params;
            return this;
        }

        public KeyEventParams build() {
            return new KeyEventParams(character, uiEventModifierParams);
        }
    }
}
