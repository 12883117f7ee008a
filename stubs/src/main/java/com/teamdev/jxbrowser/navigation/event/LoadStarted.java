// Stand-in for JxBrowser's LoadStarted event.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.navigation.Navigation;

public record LoadStarted(Navigation navigation) {
}
