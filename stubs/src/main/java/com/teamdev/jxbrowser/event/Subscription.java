// Stand-in for JxBrowser's Subscription: a handle that stops an observer getting events.
package com.teamdev.jxbrowser.event;

public interface Subscription {
    void unsubscribe();
}
