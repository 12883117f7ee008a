// Stand-in for JxBrowser's BrowserClosed event.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;

public record BrowserClosed(Browser browser) {
}
