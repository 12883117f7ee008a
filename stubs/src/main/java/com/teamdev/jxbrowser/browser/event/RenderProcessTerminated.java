// Stand-in for JxBrowser's RenderProcessTerminated event.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;

public record RenderProcessTerminated(Browser browser, TerminationStatus status) {
}
