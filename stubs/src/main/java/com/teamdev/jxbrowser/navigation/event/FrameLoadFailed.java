// Stand-in for JxBrowser's FrameLoadFailed event: a frame's page could not be read.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.net.NetError;

public record FrameLoadFailed(Frame frame, String url, NetError error) {
}
