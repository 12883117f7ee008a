// Stand-in for JxBrowser's TitleChanged event: the page's title after a load.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;

public record TitleChanged(Browser browser, String title) {
}
