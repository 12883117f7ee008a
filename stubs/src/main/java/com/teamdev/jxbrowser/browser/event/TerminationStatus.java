// Stand-in for JxBrowser's TerminationStatus: how a browser's render process ended.
package com.teamdev.jxbrowser.browser.event;

public enum TerminationStatus {
    NORMAL_TERMINATION,
    ABNORMAL_TERMINATION,
    PROCESS_WAS_KILLED,
    PROCESS_CRASHED,
    OUT_OF_MEMORY
}
