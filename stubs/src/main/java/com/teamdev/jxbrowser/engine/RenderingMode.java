// Stand-in for JxBrowser's RenderingMode: how the engine draws its pages.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    HARDWARE_ACCELERATED,
    OFF_SCREEN
}
