// Stand-in for JxBrowser's UiEventModifierParams: the options of a created UI event.
package com.teamdev.jxbrowser.dom.event;

public record UiEventModifierParams(EventParams eventParams) {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private EventParams eventParams = EventParams.newBuilder().build();

        public Builder eventParams(EventParams eventParams) {
            this.eventParams = eventParams;
            return this;
        }

        public UiEventModifierParams build() {
            return new UiEventModifierParams(eventParams);
        }
    }
}
