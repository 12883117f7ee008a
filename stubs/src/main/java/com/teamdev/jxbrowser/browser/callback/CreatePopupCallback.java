// Stand-in for JxBrowser's CreatePopupCallback: decides whether a page's popup is made.
package com.teamdev.jxbrowser.browser.callback;

public interface CreatePopupCallback {
    Response on(Params params);

    final class Params {
    }

    record Response(boolean suppressed) {
        public static Response create() {
            return new Response(false);
        }

        public static Response suppress() {
            return new Response(true);
        }
    }
}
