// Stand-in for JxBrowser's ZoomLevel: a zoom factor, 1.0 being 100%.
package com.teamdev.jxbrowser.zoom;

public record ZoomLevel(double value) {
    public static ZoomLevel of(double value) {
        return new ZoomLevel(value);
    }
}
