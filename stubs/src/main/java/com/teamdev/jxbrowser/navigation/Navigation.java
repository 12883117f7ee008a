// Stand-in for JxBrowser's Navigation: loads pages (synchronously, on the caller's thread) and keeps the history.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.event.Observers;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
import com.teamdev.jxbrowser.net.NetError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Navigation {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Browser browser;
    private final Observers observers;
    private final List<String> history = new CopyOnWriteArrayList<>();
    private volatile int index = -1;
    private volatile boolean loading;
    private String title = "";

    public Navigation(Browser browser, Observers observers) {
        this.browser = browser;
        this.observers = observers;
    }

    public Browser browser() {
        return browser;
    }

    public <E> Subscription on(Class<E> type, Consumer<E> observer) {
        return observers.on(type, observer);
    }

    public void loadUrl(String url) {
        load(url, -1);
    }

    public synchronized void goBack() {
        if (canGoBack()) {
            load(history.get(index - 1), index - 1);
        }
    }

    public synchronized void goForward() {
        if (canGoForward()) {
            load(history.get(index + 1), index + 1);
        }
    }

    /**
     * This stub keeps no cache, so this is the plain reload, while JxBrowser's version reloads
     * past its cache.
     */
    public void reloadIgnoringCache() {
        reload();
    }

    /**
     * Also a plain reload, without JxBrowser's check on whether POST data would be sent again.
     */
    public void reloadAndCheckForRepost() {
        reload();
    }

    /**
     * This only clears the flag. Unlike JxBrowser's stop, a load already running on another thread
     * is not cancelled and still shows its page.
     */
    public void stop() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public boolean canGoForward() {
        return index < history.size() - 1;
    }

    public int currentEntryIndex() {
        return index;
    }

    /** The entry at index, or null when the history has none there. */
    public NavigationEntry entryAtIndex(int index) {
        return index >= 0 && index < history.size() ? new NavigationEntry(history.get(index)) : null;
    }

    private synchronized void reload() {
        if (index >= 0) {
            load(history.get(index), index);
        }
    }

    /** Loads url; target is its index in the history, or -1 for a new entry after the current one. */
    private synchronized void load(String url, int target) {
        Frame frame = browser.mainFrame().orElse(null);
        if (frame == null) {
            return;
        }
        loading = true;
        observers.fire(new LoadStarted(this));
        String html;
        try {
            html = read(url);
        } catch (IOException | RuntimeException e) {
            loading = false;
            observers.fire(new FrameLoadFailed(frame, url, error(e)));
            return;
        }
        if (target >= 0) {
            index = target;
        } else if (index < 0 || !url.equals(history.get(index))) {
            history.subList(index + 1, history.size()).clear();
            history.add(url);
            index = history.size() - 1;
        }
        frame.show(html);
        Matcher m = TITLE.matcher(html);
        String newTitle = m.find() ? m.group(1).trim() : url;
        if (!newTitle.equals(title)) {
            title = newTitle;
            observers.fire(new TitleChanged(browser, newTitle));
        }
        observers.fire(new FrameDocumentLoadFinished(frame));
        loading = false;
        observers.fire(new FrameLoadFinished(frame, url));
    }

    private static String read(String url) throws IOException {
        if (url.equals("about:blank")) {
            return "<html><head></head><body></body></html>";
        }
        // The part before the comma is ignored, so a ;base64 URL is not Base64-decoded, unlike in
        // Chromium.
        if (url.startsWith("data:")) {
            return URLDecoder.decode(url.substring(url.indexOf(',') + 1), StandardCharsets.UTF_8);
        }
        // The page is read with Java's URLConnection and 5-second timeouts, and taken as UTF-8
        // whatever charset the server names.
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static NetError error(Exception e) {
        if (e instanceof FileNotFoundException || e instanceof java.nio.file.NoSuchFileException) {
            return NetError.FILE_NOT_FOUND;
        } else if (e instanceof ConnectException) {
            return NetError.CONNECTION_REFUSED;
        } else if (e instanceof UnknownHostException) {
            return NetError.NAME_NOT_RESOLVED;
        } else if (e instanceof SocketTimeoutException) {
            return NetError.TIMED_OUT;
        } else if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return NetError.INVALID_URL;
        }
        return NetError.FAILED;
    }
}
