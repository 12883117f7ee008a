// Stand-in for JxBrowser's Zoom: a browser's zoom level.
package com.teamdev.jxbrowser.zoom;

public final class Zoom {
    private volatile ZoomLevel level = ZoomLevel.of(1.0);

    public ZoomLevel level() {
        return level;
    }

    public void level(ZoomLevel level) {
        this.level = level;
    }
}
