// Stand-in for JxBrowser's Frame: a browser's main frame with its HTML and DOM; keeps scripts instead of running them.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.dom.Document;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Frame {
    private final Browser browser;
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private volatile String html = "<html><head></head><body></body></html>";
    private volatile Document document = new Document(html);

    public Frame(Browser browser) {
        this.browser = browser;
    }

    public boolean isMain() {
        return true;
    }

    public Browser browser() {
        return browser;
    }

    public String html() {
        return html;
    }

    public Optional<Document> document() {
        return Optional.of(document);
    }

    /** Shows html as a data: URL page, through the browser's navigation. */
    public void loadHtml(String html) {
        browser.navigation().loadUrl("data:text/html;charset=utf-8,"
                + URLEncoder.encode(html, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** No script engine: the script is kept (see executedScripts) and the callback gets no result. */
    public <T> void executeJavaScript(String script, Consumer<T> callback) {
        scripts.add(script);
        callback.accept(null);
    }

    public List<String> executedScripts() {
        return List.copyOf(scripts);
    }

    /** Called by the navigation when a page has been read: the frame takes its HTML and a new DOM. */
    public void show(String html) {
        this.html = html;
        this.document = new Document(html);
    }
}
