// Stand-in for JxBrowser's EventParams: the options of a created DOM event.
package com.teamdev.jxbrowser.dom.event;

public record EventParams(boolean bubbles, boolean cancelable) {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean bubbles;
        private boolean cancelable;

        public Builder bubbles(boolean bubbles) {
            this.bubbles = bubbles;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public EventParams build() {
            return new EventParams(bubbles, cancelable);
        }
    }
}
