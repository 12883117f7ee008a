// Stand-in for JxBrowser's NetError: why a load failed.
package com.teamdev.jxbrowser.net;

public enum NetError {
    FAILED,
    INVALID_URL,
    FILE_NOT_FOUND,
    CONNECTION_REFUSED,
    NAME_NOT_RESOLVED,
    TIMED_OUT
}
