// Stand-in for JxBrowser's Rect: a position and size in pixels.
package com.teamdev.jxbrowser.ui;

public record Rect(int x, int y, int width, int height) {
}
