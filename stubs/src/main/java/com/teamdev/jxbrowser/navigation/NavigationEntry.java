// Stand-in for JxBrowser's NavigationEntry: one page of a browser's history.
package com.teamdev.jxbrowser.navigation;

public record NavigationEntry(String url) {
}
