// Stand-in for JxBrowser's Engine: makes browsers and holds the proxy and network settings they share.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.Proxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Engine {
    private final EngineOptions options;
    private final Proxy proxy = new Proxy();
    private final Network network = new Network();
    private final Observers observers = new Observers();
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public EngineOptions options() {
        return options;
    }

    public boolean isClosed() {
        return closed;
    }

    public Proxy proxy() {
        return proxy;
    }

    public Network network() {
        return network;
    }

    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("Engine is closed");
        }
        browsers.removeIf(Browser::isClosed);
        Browser browser = new Browser(this);
        browsers.add(browser);
        return browser;
    }

    public <E> Subscription on(Class<E> type, Consumer<E> observer) {
        return observers.on(type, observer);
    }

    /** Closes every browser of this engine, then the engine. */
    public void close() {
        closed = true;
        browsers.forEach(Browser::close);
    }

    /** Makes the engine crash as its process would: browsers and engine close, then EngineCrashed fires. */
    public void crash(int exitCode) {
        if (!closed) {
            close();
            observers.fire(new EngineCrashed(exitCode));
        }
    }
}
