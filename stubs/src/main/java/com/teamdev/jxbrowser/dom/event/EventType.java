// Stand-in for JxBrowser's DOM EventType.
package com.teamdev.jxbrowser.dom.event;

public enum EventType {
    CLICK,
    DOUBLE_CLICK,
    CHANGE,
    BLUR,
    KEY_DOWN,
    KEY_PRESS,
    KEY_UP
}
