// Stand-in for JxBrowser's OpenPopupCallback: shows a popup browser that was made.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.ui.Rect;

public interface OpenPopupCallback {
    Response on(Params params);

    record Params(Browser popupBrowser, Rect initialBounds) {
    }

    final class Response {
        private static final Response PROCEED = new Response();

        private Response() {
        }

        public static Response proceed() {
            return PROCEED;
        }
    }
}
