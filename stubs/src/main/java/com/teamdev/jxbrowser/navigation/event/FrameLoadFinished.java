// Stand-in for JxBrowser's FrameLoadFinished event.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

public record FrameLoadFinished(Frame frame, String url) {
}
