// Stand-in for JxBrowser's FrameDocumentLoadFinished event: the frame's new document is ready.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

public record FrameDocumentLoadFinished(Frame frame) {
}
