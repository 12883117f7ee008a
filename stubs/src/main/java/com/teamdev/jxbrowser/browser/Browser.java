// Stand-in for JxBrowser's Browser: one page with its main frame, navigation history, zoom and callbacks.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.NavigationEntry;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.zoom.Zoom;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class Browser {
    private final Engine engine;
    private final Observers observers = new Observers();
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Frame mainFrame = new Frame(this);
    private final Navigation navigation = new Navigation(this, observers);
    private final Zoom zoom = new Zoom();
    private volatile boolean closed;

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Engine engine() {
        return engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    public Zoom zoom() {
        return zoom;
    }

    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    public String url() {
        NavigationEntry entry = navigation.entryAtIndex(navigation.currentEntryIndex());
        return entry == null ? "about:blank" : entry.url();
    }

    public <C> void set(Class<C> type, C callback) {
        callbacks.put(type, callback);
    }

    public <E> Subscription on(Class<E> type, Consumer<E> observer) {
        return observers.on(type, observer);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            navigation.stop();
            observers.fire(new BrowserClosed(this));
            observers.clear();
        }
    }

    /** Ends the render process as the engine would, firing RenderProcessTerminated with the status. */
    public void terminateRenderProcess(TerminationStatus status) {
        observers.fire(new RenderProcessTerminated(this, status));
    }

    /**
     * Asks for a popup as a page would: CreatePopupCallback decides, then OpenPopupCallback gets a new browser
     * and the bounds, and the popup loads url (when not blank). Gives the popup browser, empty when suppressed.
     */
    public Optional<Browser> popup(String url, Rect bounds) {
        CreatePopupCallback create = (CreatePopupCallback) callbacks.get(CreatePopupCallback.class);
        // The callback gets an empty Params, so it learns nothing of the url or the page, unlike
        // JxBrowser's, whose params carry the target URL.
        if (closed || create != null && create.on(new CreatePopupCallback.Params()).suppressed()) {
            return Optional.empty();
        }
        Browser popup = engine.newBrowser();
        OpenPopupCallback open = (OpenPopupCallback) callbacks.get(OpenPopupCallback.class);
        if (open != null) {
            open.on(new OpenPopupCallback.Params(popup, bounds));
        }
        if (url != null && !url.isBlank()) {
            popup.navigation().loadUrl(url);
        }
        return Optional.of(popup);
    }
}
