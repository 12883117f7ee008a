/*
 * Embeds a JxBrowser view in a Swing panel with a navigation bar (back, forward, reload/stop and a
 * URL field) and exposes its settings as bean properties. Setters store their value and, once a
 * context exists, load the starting URL or HTML, apply zoom, or close and rebuild the browser so
 * proxy settings take effect. initBrowser is the central step: it cancels old event subscriptions,
 * creates the browser and view from the engine held by BrowserClientHook when needed, installs
 * proxy, authentication, certificate and popup callbacks, and rebuilds the panel layout. Engine
 * listeners hand Swing work to the event queue with invokeLater. A licence check can close the
 * browser and paint an expired watermark, and a renderer crash swaps the view for a crash panel.
 */
package com.garvozo.webbrowser;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.factorypmi.application.components.border.TranslatableTitledBorder;
import com.garvozo.factorypmi.application.i18n.TranslationUtils;
import com.garvozo.ignition.client.launch.BootstrapSwing;
import com.garvozo.ignition.client.model.LocaleListener;
import com.garvozo.ignition.client.util.JxBrowserUtil;
import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.ignition.common.script.hints.ScriptArg;
import com.garvozo.ignition.common.script.hints.ScriptFunction;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.vision.api.client.components.model.AbstractVisionPanel;
import com.garvozo.vision.api.client.components.touchscreen.TouchscreenMouseListener;
import com.jidesoft.swing.JideButton;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.dom.Document;
import com.teamdev.jxbrowser.dom.FormControlElement;
import com.teamdev.jxbrowser.dom.InputElement;
import com.teamdev.jxbrowser.dom.TextAreaElement;
import com.teamdev.jxbrowser.dom.event.EventParams;
import com.teamdev.jxbrowser.dom.event.EventType;
import com.teamdev.jxbrowser.dom.event.KeyEventParams;
import com.teamdev.jxbrowser.dom.event.UiEventModifierParams;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.net.proxy.DirectProxyConfig;
import com.teamdev.jxbrowser.net.proxy.Proxy;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import com.teamdev.jxbrowser.zoom.ZoomLevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered with BrowserClientHook in onStartup and removed in onShutdown; localeChanged
 * re-translates the action labels and the titled border.
 */
public class BrowserComponent extends AbstractVisionPanel implements LocaleListener {

    /**
     * Mode values are read by reload and by the navigation-bar visibility rule; only MODE_URL
     * shows the bar, and any value other than these two makes reload log a warning and load
     * nothing.
     */
    public static final int MODE_URL = 0;
    public static final int MODE_HTML = 1;
    /**
     * Loaded instead of a blank URL or blank HTML, and the default starting HTML.
     */
    private static final String BLANK_HTML = "<html><body>&nbsp;</body></html>";
    /**
     * Shown by the constructor when there is no usable engine; the removeAll in initBrowser or
     * showCrashPanel takes it out again.
     */
    private final JLabel unsupportedOsLabel = new JLabel(BundleUtil.i18n("webbrowser.Unsupported.Platform"));
    /**
     * Holds every subscription made by initBrowserCallbacks so that initBrowser can cancel them
     * before subscribing again; without this, each re-initialisation would add another copy of
     * every listener.
     */
    private final List<Subscription> eventSubscribers = new ArrayList<>(4);

    /**
     * Null until the first initBrowser; a closed browser is replaced there, so code holding an
     * older reference may see it closed.
     */
    Browser browser;
    BrowserView browserView;
    LoggerEx log = LoggerEx.newBuilder().build("WebBrowser.BrowserComponent");

    // Properties
    int mode = MODE_URL;
    /**
     * Starting content is what reloadStarting loads; the current values below are filled in from
     * engine events and are not saved.
     */
    String startingUrl;
    String startingHtml = BLANK_HTML;
    transient String title;
    /**
     * Besides being a bound property, this decides behaviour elsewhere: enableComponent reloads
     * starting content when it is null, and disableComponent only shows the blurred overlay when
     * it is non-empty.
     */
    transient String currentUrl;
    transient String currentHtml;
    boolean showNavigation = true;
    /**
     * Read inside the popup callbacks at the moment a popup is requested, so changing it needs no
     * browser rebuild.
     */
    boolean popupsAllowed = true;
    boolean componentEnabled = true;
    /**
     * Read by initBrowser: true builds a custom proxy rule string, false selects a direct
     * connection.
     */
    boolean useProxies = false;
    String httpProxyServer = "";
    String httpsProxyServer = "";
    String ftpProxyServer = "";
    String socksProxyServer = "";
    String proxyExceptions = "";
    /**
     * Ports default to 80 and their setters ignore negative values, so a port is always zero or
     * more.
     */
    int httpProxyPort = 80;
    int httpsProxyPort = 80;
    int ftpProxyPort = 80;
    int socksProxyPort = 80;
    /**
     * These three are read inside the authentication callback on each challenge, so their setters
     * need no rebuild.
     */
    boolean useAuthentication = false;
    String proxyUsername = "";
    String proxyPassword = "";
    private Proxy proxy;

    // Non-standard properties
    JPanel navigationPanel;
    JTextField urlField;
    /**
     * Read when a page's document finishes loading, so a change affects the page listeners only
     * from the next load; TouchField reads it live.
     */
    int touchscreenMode = 1; // 0 = off, 1 = single click, 2 = double click
    /**
     * Drives the reload/stop button: true shows the stop icon and label, false the reload ones;
     * set true on LoadStarted and false when the main frame finishes or fails to load.
     */
    private boolean loading = false;
    private final Icon reloadIcon = new ImageIcon(BrowserComponent.class.getResource("images/refresh.png"));
    private final Icon stopIcon = new ImageIcon(BrowserComponent.class.getResource("images/stop.png"));

    /**
     * Component zoom value; it is offset by 1.0 before being passed to the browser, so 0.0 becomes
     * 1.0.
     */
    double zoomLevel = 0.0;

    /**
     * Created afresh in disableComponent each time an overlay is needed, and hidden (not removed)
     * by enableComponent.
     */
    BrowserDisabledView disabledView;

    /**
     * Enabled or disabled by setNavButtonEnable according to the browser's history.
     */
    private Action back =
            new AbstractAction(TranslationUtils._t("words.back"), new ImageIcon(BrowserComponent.class.getResource(
                    "images/back.png"))) {
                public void actionPerformed(ActionEvent e) {
                    BrowserComponent.this.back();
                }
            };
    private Action forward =
            new AbstractAction(TranslationUtils._t("words.forward"), new ImageIcon(BrowserComponent.class.getResource(
                    "images/forward.png"))) {
                public void actionPerformed(ActionEvent e) {
                    BrowserComponent.this.forward();
                }
            };
    /**
     * Chooses its behaviour from the loading flag at click time: stop while a load is running,
     * otherwise reload the current URL or HTML.
     */
    private Action reloadOrStop =
            new AbstractAction(TranslationUtils._t("words.reload"), reloadIcon) {
                public void actionPerformed(ActionEvent e) {
                    if (loading) {
                        stopLoading();
                    } else {
                        reloadCurrent();
                    }
                }
            };

    /**
     * The navigation panel is built first because setters such as setShowNavigation and
     * setCurrentUrl use it and may run before onStartup.
     */
    public BrowserComponent() {
        super(new BorderLayout());
        initNavigationPanel();
        this.setPreferredSize(new Dimension(454, 300));
        // Without an open engine no browser can be built, so the unsupported-platform label fills
        // the centre instead.
        if (BrowserClientHook.engine == null || BrowserClientHook.engine.isClosed()) {
            displayErrorLabel();
        }
    }

    private void displayErrorLabel() {
        add(unsupportedOsLabel, BorderLayout.CENTER);
    }

    /**
     * Idempotent set-up: reuses an open browser and valid view, otherwise creates new ones, then
     * re-applies proxy and callbacks and re-lays out the panel with the navigation bar on top and
     * the view in the centre.
     */
    protected void initBrowser() {
        if (BrowserClientHook.engine == null || BrowserClientHook.engine.isClosed()) {
            log.warn("Could not initialize Web Browser, Engine was unexpectedly in a closed state.");
        } else {
            // Old subscriptions belong to the previous set-up; cancelling them first keeps one
            // listener per event.
            if (!eventSubscribers.isEmpty()) {
                eventSubscribers.forEach(Subscription::unsubscribe);
                eventSubscribers.clear();
            }

            Engine engine = BrowserClientHook.engine;
            if (!engine.isClosed()) {
                // An open browser is kept, so history and page state survive repeated calls from
                // loadUrl and loadHtml.
                if (browser == null || browser.isClosed()) {
                    browser = engine.newBrowser();
                    // A view of the closed browser would never show the new one.
                    browserView = null;
                }
                // A new view is built when there is none or the current one is no longer valid.
                if (browser != null && browserView == null || !browserView.isValid()) {
                    browserView = BrowserView.newInstance(browser);
                }

                // The proxy is taken from the shared engine rather than from this browser, so its
                // configuration is engine-level.
                Proxy proxy = engine.proxy();

                if (useProxies) {
                    // With no server set, the rule string is empty, e.g. only an HTTP server h1 on
                    // 8080 gives "http=h1:8080;".
                    String proxyRules = proxyString();

                    // The exceptions text is passed as the bypass list only when it is not blank.
                    if (StringUtils.isNotBlank(proxyExceptions)) {
                        proxy.config(CustomProxyConfig.newInstance(proxyRules, proxyExceptions));
                    } else {
                        proxy.config(CustomProxyConfig.newInstance(proxyRules));
                    }

                } else {
                    proxy.config(DirectProxyConfig.newInstance());
                }

                initBrowserCallbacks();

                // proxy auth handler
                browser.engine().network().set(AuthenticateCallback.class, (params, tell) -> {
                    if (useAuthentication && params.isProxy()) {
                        tell.authenticate(proxyUsername, proxyPassword);
                    } else {
                        tell.cancel();
                    }
                });

                // cert verifier
                browser.engine()
                        .network()
                        .set(VerifyCertificateCallback.class, params -> JxBrowserUtil.verifyCertificate(params));

                initPopupBehavior();
            }
        }

        // Runs even when no browser could be built; it removes the error label, crash panel or
        // disabled overlay left from before.
        removeAll();
        add(navigationPanel, BorderLayout.NORTH);
        // The bar is shown only when navigation is on and the component is in URL mode.
        navigationPanel.setVisible(isShowNavigation() && mode == MODE_URL);
        add(browserView, BorderLayout.CENTER);
    }

    /**
     * Convert from the component's representation of the zoom level to the value that needs to be plugged in to the
     * browser instance: the component value plus 1.0, falling back to 0.1 when that sum is not positive.
     *
     * @see BrowserComponent#setZoomLevel(double)
     */
    private double componentZoomValueToJxBrowserValue(double rawZoomValue) {
        // For example 0.0 gives 1.0, -0.5 gives 0.5, and -1.0 or anything lower gives 0.1, so the
        // browser never receives a zero or negative level.
        return (rawZoomValue + 1) > 0 ? rawZoomValue + 1 : .1;
    }

    /**
     * Subscribes to title, crash, load-failure, document-load, load-finished and load-start
     * events; each subscription is kept in eventSubscribers so initBrowser can cancel it.
     */
    private void initBrowserCallbacks() {

        // Each page title change becomes a "title" property change.
        eventSubscribers.add(browser.on(TitleChanged.class, event -> setTitle(event.title())));

        // Set up Crash Handling
        eventSubscribers.add(browser.on(
                RenderProcessTerminated.class,
                event -> {
                    TerminationStatus status = event.status();
                    // A normal termination is ignored; any other status logs it and replaces the
                    // view with the crash panel on the event queue.
                    if (!TerminationStatus.NORMAL_TERMINATION.equals(status)) {
                        log.info(String.format("Web browser terminated with status of %s", status.toString()));
                        EventQueue.invokeLater(this::showCrashPanel);
                    }
                }
        ));

        // Handle loading failures
        eventSubscribers.add(browser.navigation().on(FrameLoadFailed.class, event -> {
            // Only main-frame failures clear the loading flag; a failing subframe leaves it as it
            // is.
            if (event.frame().isMain()) {
                String errorName = event.error().name();
                String url = event.url();
                log.info(String.format("Web browser frame failed to load. Error = %s, URL = %s", errorName, url));
                EventQueue.invokeLater(() -> setLoading(false));
            }

        }));

        // Handle document load finished - install the touchscreen listeners on the page's document element.
        eventSubscribers.add(browser.navigation().on(FrameDocumentLoadFinished.class, event -> {
            // Listeners are attached to the root document element in the bubbling phase, so clicks
            // on any element in the page reach updateValueFromTouchscreen.
            if (event.frame().isMain()) {
                event.frame().document()
                        .flatMap(Document::documentElement)
                        .ifPresent(element -> {
                            if (touchscreenAllowed() && isTouchscreenEditAllowed() && getAppContext().getGuiUtil()
                                    .isTouchscreenModeEnabled()) {
                                // Mode 1 reacts to single clicks and mode 2 to double clicks; any
                                // other value adds no listener.
                                if (touchscreenMode == 1) {
                                    element.addEventListener(
                                            EventType.CLICK,
                                            domEvent -> updateValueFromTouchscreen(domEvent),
                                            false
                                    );
                                } else if (touchscreenMode == 2) {
                                    element.addEventListener(
                                            EventType.DOUBLE_CLICK,
                                            domEvent -> updateValueFromTouchscreen(domEvent),
                                            false
                                    );
                                }
                            }
                        });
            }
        }));

        // Set up zoom
        eventSubscribers.add(browser.navigation().on(FrameLoadFinished.class, event -> {
            // Zoom is re-applied after each main-frame load, then the loading flag, current HTML,
            // current URL and history buttons are refreshed on the event queue.
            if (event.frame().isMain()) {
                event.frame().browser().zoom().level(ZoomLevel.of(componentZoomValueToJxBrowserValue(zoomLevel)));
                EventQueue.invokeLater(() -> {
                    setLoading(false);
                    setCurrentHtml();
                    setCurrentUrl();
                    setNavButtonEnable();
                });
            }
        }));

        // onLoadStart for our EventQueue
        eventSubscribers.add(browser.navigation()
                .on(LoadStarted.class, event -> EventQueue.invokeLater(() -> {
                    setLoading(true);

                    // The browser can be closed between the event and this queued task, so it is
                    // checked before reading its URL.
                    if (!browser.isClosed()) {
                        urlField.setText(event.navigation().browser().url());
                    }
                })));
    }

    /**
     * Opens the on-screen keyboard for the element that received the DOM event: enabled text,
     * email or password inputs, and enabled text areas. A null result or unchanged text leaves the
     * element untouched; other element types are ignored.
     */
    private void updateValueFromTouchscreen(com.teamdev.jxbrowser.dom.event.Event element) {
        element.target().ifPresent(t -> {
            // if it's an input field
            if (t instanceof InputElement) {
                InputElement domElement = (InputElement) t;
                String currentValue = domElement.value();
                // Date-time inputs fail isTypingInput, so they keep their own picker; the password
                // flag is passed on to the keyboard.
                if (isTypingInput(domElement) && domElement.isEnabled()) {
                    String newValue = getAppContext().getGuiUtil().showTouchscreenKeyboard(
                            domElement.value(),
                            20,
                            domElement.isPasswordField()
                    );
                    if (newValue != null && !newValue.equals(currentValue)) {
                        setElementValue(domElement, newValue);
                    }
                }

                // else if it's a text area
            } else if (t instanceof TextAreaElement) {
                TextAreaElement domElement = (TextAreaElement) t;
                String currentValue = domElement.value();
                // Text areas are never password fields, so false is passed.
                if (domElement.isEnabled()) { // no passfield textarea
                    String newValue = getAppContext().getGuiUtil().showTouchscreenKeyboard(
                            domElement.value(),
                            20,
                            false
                    );
                    if (newValue != null && !newValue.equals(currentValue)) {
                        setElementValue(domElement, newValue);
                    }
                }
            }
        });
    }

    /**
     * Writes the new value and imitates user input so page scripts see it: the value is set and a
     * bubbling, cancelable change event dispatched both before and after blurring the element,
     * then Enter key-down, key-press and key-up events follow.
     */
    private void setElementValue(FormControlElement element, String value) {
        // Set the value and dispatch change and Enter key events manually so the page picks up the new value.
        EventParams.Builder event = EventParams.newBuilder().bubbles(true).cancelable(true);
        // The key events carry the character "Enter" and reuse the bubbling, cancelable base
        // parameters.
        KeyEventParams.Builder key = KeyEventParams.newBuilder().character("Enter").uiEventModifierParams(
                UiEventModifierParams.newBuilder().eventParams(event.build()).build());

        element.value(value );
        element.dispatch(element.document().createEvent(EventType.CHANGE,event.build()));
        element.blur();
        element.value(value);
        element.dispatch(element.document().createEvent(EventType.CHANGE,event.build()));

        // The Enter sequence lets handlers that act on Enter run as if typed.
        element.dispatch(element.document().createKeyDownEvent(key.build()));
        element.dispatch(element.document().createKeyPressEvent(key.build()));
        element.dispatch(element.document().createKeyUpEvent(key.build()));
    }

    /**
     * A missing class attribute counts as empty; any class text containing "ia_datetime_input"
     * opts the element out, otherwise only text, email and password fields qualify.
     */
    private boolean isTypingInput(@Nonnull InputElement element) {
        String classes = Objects.requireNonNullElse(element.attributes().get("class"), "");
        if (classes.contains("ia_datetime_input")) {
            // specifically for the datetime picker
            return false;
        }

        return element.isTextField() || element.isEmailField() || element.isPasswordField();
    }

    /**
     * Touchscreen editing needs a non-zero mode, the component enabled without the
     * disabled-permissions client property, and touchscreen mode switched on in the application.
     */
    private boolean touchscreenAllowed() {
        return touchscreenMode != 0 && isTouchscreenEditAllowed() && getAppContext().getGuiUtil()
                .isTouchscreenModeEnabled();
    }



    /**
     * Each pair getter returns "scheme=server:port;" when its server is set and "" otherwise, e.g.
     * server h1 with port 8080 gives "http=h1:8080;".
     */
    protected String getHttpServerPair() {
        if (StringUtils.isNotBlank(httpProxyServer)) {
            return String.format("http=%s:%s;", httpProxyServer, httpProxyPort);
        } else {
            return "";
        }
    }

    protected String getHttpsServerPair() {
        if (StringUtils.isNotBlank(httpsProxyServer)) {
            return String.format("https=%s:%s;", httpsProxyServer, httpsProxyPort);
        } else {
            return "";
        }
    }

    protected String getFtpServerPair() {
        if (StringUtils.isNotBlank(ftpProxyServer)) {
            return String.format("ftp=%s:%s;", ftpProxyServer, ftpProxyPort);
        } else {
            return "";
        }
    }

    protected String getSocksServerPair() {
        if (StringUtils.isNotBlank(socksProxyServer)) {
            return String.format("socks=%s:%s;", socksProxyServer, socksProxyPort);
        } else {
            return "";
        }
    }

    /**
     * Concatenates the non-empty pairs in the order http, https, ftp, socks, e.g. http h1:8080
     * plus socks s1:1080 gives "http=h1:8080;socks=s1:1080;"; with no servers the result is empty.
     */
    private String proxyString(){
        String httpServer = getHttpServerPair();
        String httpsServer = getHttpsServerPair();
        String ftpServer = getFtpServerPair();
        String socksServer = getSocksServerPair();

        StringBuilder builder = new StringBuilder(40);
        if (StringUtils.isNotBlank(httpServer)) {
            builder.append(httpServer);
        }
        if (StringUtils.isNotBlank(httpsServer)) {
            builder.append(httpsServer);
        }
        if (StringUtils.isNotBlank(ftpServer)) {
            builder.append(ftpServer);
        }
        if (StringUtils.isNotBlank(socksServer)) {
            builder.append(socksServer);
        }

        String proxyStr = builder.toString();
        log.debugf("Creating proxy string for BrowserComponent set to '%s'", proxyStr);

        return proxyStr;
    }

    /**
     * Swaps the reload/stop action's icon and name; the listener added in newButton turns the name
     * change into the tooltip and keeps the button icon-only.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;

        if (loading) {
            reloadOrStop.putValue(AbstractAction.SMALL_ICON, stopIcon);
            reloadOrStop.putValue(AbstractAction.NAME, TranslationUtils._t("words.stop"));
        } else {
            reloadOrStop.putValue(AbstractAction.SMALL_ICON, reloadIcon);
            reloadOrStop.putValue(AbstractAction.NAME, TranslationUtils._t("words.reload"));
        }
    }

    //-------------------------
    // Lifecycle callbacks
    //-------------------------

    protected void onStartup() {
        // Registers first so the hook can reach this component, e.g. for licence-state notices.
        BrowserClientHook.addComponent(this);
        if (isTrialExpired()) {
            showExpired();
        } else {
            initBrowser();
            // Applied again now that a browser exists, because before that setComponentEnabled
            // only updated the history buttons.
            this.setComponentEnabled(componentEnabled);
        }
    }

    /**
     * Unregisters and closes the browser if it is still open; the view and subscriptions are not
     * touched here.
     */
    protected void onShutdown() {
        BrowserClientHook.removeComponent(this);
        if (browser != null) {
            log.debug(String.format("Browser at %s shutting down.", currentUrl));
            if (!browser.isClosed()) {
                browser.close();
            }
        }
    }

    /**
     * Expired trial closes the browser; an open browser is reloaded bypassing the cache; otherwise
     * a new browser is initialised.
     */
    public void notifyActivationStateChanged(LicenseState licenseState) {
        if (licenseState.isTrialExpired()) {
            showExpired();
        } else if (browser != null && !browser.isClosed()) {
            browser.navigation().reloadIgnoringCache();
            this.revalidate();
        } else {
            initBrowser();
        }
    }

    /**
     * Only runtime mode is checked; in other modes, and when no licence state is known, the trial
     * counts as not expired.
     */
    protected boolean isTrialExpired() {
        if (FPMISystem.getMode() == FPMISystem.Mode.RUNTIME) {
            LicenseState licenseState = BrowserClientHook.browserLicenseState;
            if (licenseState == null) {
                log.debug("Web Browser module license state is null.");
            }
            return licenseState != null && licenseState.isTrialExpired();
        } else {
            return false;
        }
    }

    /**
     * Closes the browser; the watermark itself comes from paint, which calls isTrialExpired on
     * every repaint.
     */
    protected void showExpired() {
        log.info("Web Browser module trial expired.");

        if (browser != null && !browser.isClosed()) {
            browser.close();
        }

        this.revalidate();
    }

    //-------------------------
    // Bean properties
    //-------------------------

    public Browser getBrowser() {
        return browser;
    }

    @Nullable
    public BrowserView getBrowserView() {
        return browserView;
    }

    /**
     * Stores the URL and loads it at once only when a context exists, the mode is URL and the
     * component is enabled; otherwise it is used by a later reloadStarting.
     */
    public void setStartingUrl(String url) {
        startingUrl = url;
        if (context != null && mode == MODE_URL && componentEnabled) {
            loadUrl(url);
        }
    }

    public String getStartingUrl() {
        return startingUrl;
    }

    /**
     * Unlike setStartingUrl, this loads in HTML mode whether or not the component is enabled.
     */
    public void setStartingHtml(String html) {
        startingHtml = html;
        if (context != null && mode == MODE_HTML) {
            loadHtml();
        }
    }

    public String getStartingHtml() {
        return startingHtml;
    }

    /**
     * Fires a "title" property change with the old and new values.
     */
    public void setTitle(String title) {
        String oldTitle = this.title;
        this.title = title;
        firePropertyChange("title", oldTitle, this.title);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the URL back from the browser rather than navigating.
     */
    public void setCurrentUrl() {
        setCurrentUrl(null);
    }

    /**
     * A blank argument reads the browser's current URL; a non-blank one is stored and navigated
     * to. Either way the property change fires and the URL field is updated, even when there is no
     * open browser.
     */
    public void setCurrentUrl(String currentUrl) {
        String oldUrl = this.currentUrl;
        if (browser != null && !browser.isClosed()) {
            if (StringUtils.isBlank(currentUrl)) {

                browser.navigation().entryAtIndex(browser.navigation().currentEntryIndex());

                this.currentUrl = browser.url();
            } else {
                this.currentUrl = currentUrl;
                browser.navigation().loadUrl(this.currentUrl);
            }
        }
        firePropertyChange("currentUrl", oldUrl, this.currentUrl);
        urlField.setText(this.currentUrl);
    }

    public boolean getComponentEnabled() {
        return componentEnabled;
    }

    /**
     * With no browser only the history buttons are updated; onStartup calls this again once the
     * browser exists.
     */
    public void setComponentEnabled(boolean componentEnabled) {
        this.componentEnabled = componentEnabled;

        if (browser != null) {
            if (!componentEnabled) {
                disableComponent();
            } else {
                enableComponent();
            }
        }
        setNavButtonEnable();
    }

    /**
     * The blurred overlay is added only when a page URL is known. BorderLayout lays out only the
     * last component added to CENTER; the view keeps its bounds, so it is hidden under the overlay.
     */
    private void disableComponent() {
        // A blurred overlay is added only when a page URL is known; in every case the view, reload
        // button, navigation panel and URL field are disabled.
        if (!TypeUtilities.isNullOrEmpty(currentUrl)) {
            disabledView = new BrowserDisabledView(browser);
            add(disabledView, BorderLayout.CENTER);
            browserView.setVisible(false);
            revalidate();
        }
        if (browserView != null) {
            browserView.setEnabled(false);
        }
        reloadOrStop.setEnabled(false);
        navigationPanel.setEnabled(false);
        urlField.setEnabled(false);
    }

    /**
     * Re-enables the controls, hides any overlay and reloads: starting content when no URL has
     * been recorded, otherwise the current URL or HTML.
     */
    public void enableComponent() {
        navigationPanel.setEnabled(true);
        urlField.setEnabled(true);
        reloadOrStop.setEnabled(true);
        if (disabledView != null) {
            disabledView.setVisible(false);
        }
        if (currentUrl == null) {
            this.reloadStarting();
        } else {
            this.reloadCurrent();
        }

        if (this.browserView != null) {
            browserView.setVisible(true);
            browserView.setEnabled(true);
        }
    }


    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * The argument is ignored; the value always comes from the browser's main frame.
     */
    public void setCurrentHtml() {
        this.setCurrentHtml(null);
    }

    public void setCurrentHtml(String notUsed) {
        String oldHtml = this.currentHtml;

        if (browser != null && !browser.isClosed()) {
            // The property change fires only when a main frame exists; with no frame the old value
            // stays and a debug message is logged.
            browser.mainFrame().ifPresentOrElse(frame -> {
                        this.currentHtml = frame.html();
                        firePropertyChange("currentHtml", oldHtml, this.currentHtml);
                    },
                    () -> log.debugf(
                    "Could not assign current HTML from browser frame.  Frame was not present."));
        }
    }

    public String getCurrentHtml() {
        return currentHtml;
    }

    /**
     * No-op; the loaded state is read-only.
     */
    public void setIsLoaded(boolean isLoaded) {
    }

    /**
     * Reports loaded when there is no browser at all, otherwise the inverse of the navigation's
     * loading state.
     */
    public boolean getIsLoaded() {
        if (browser == null || !browser.navigation().isLoading()) {
            return true;
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Re-applies navigation visibility for the new mode, then reloads starting content in an open
     * browser or builds a new one, once a context exists.
     */
    public void setMode(int mode) {
        this.mode = mode;

        setShowNavigation(isShowNavigation());

        if (context != null) {
            if (browser != null && !browser.isClosed()) {
                reloadStarting();
            } else {
                initBrowser();
            }
        }
    }

    /**
     * The bar stays hidden outside URL mode even when navigation is on.
     */
    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
        navigationPanel.setVisible(showNavigation && mode == MODE_URL);
        revalidate();
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public void setPopupsAllowed(boolean popupsAllowed) {
        this.popupsAllowed = popupsAllowed;
    }

    public boolean getPopupsAllowed() {
        return popupsAllowed;
    }

    /**
     * Applied at once to an open browser, and re-applied after every main-frame load; e.g. -0.5
     * reaches the browser as 0.5.
     */
    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        if (browser != null && !browser.isClosed()) {
            this.browser.zoom().level(ZoomLevel.of(componentZoomValueToJxBrowserValue(this.zoomLevel)));
        }
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Proxy settings are installed only by initBrowser, so each of these setters closes the
     * browser and builds a new one via disposeAndInit, which does nothing before a context exists.
     */
    public void setUseProxies(boolean useProxies) {
        this.useProxies = useProxies;
        disposeAndInit();
    }

    public boolean getUseProxies() {
        return useProxies;
    }

    public void setHttpProxyServer(String httpProxyServer) {
        this.httpProxyServer = httpProxyServer;
        disposeAndInit();
    }

    public String getHttpProxyServer() {
        return httpProxyServer;
    }

    public void setHttpsProxyServer(String httpsProxyServer) {
        this.httpsProxyServer = httpsProxyServer;
        disposeAndInit();
    }

    public String getHttpsProxyServer() {
        return httpsProxyServer;
    }

    public void setFtpProxyServer(String ftpProxyServer) {
        this.ftpProxyServer = ftpProxyServer;
        disposeAndInit();
    }

    public String getFtpProxyServer() {
        return ftpProxyServer;
    }

    public void setProxyExceptions(String proxyExceptions) {
        this.proxyExceptions = proxyExceptions;
        disposeAndInit();
    }

    public String getProxyExceptions() {
        return proxyExceptions;
    }

    /**
     * Negative ports are ignored; the rebuild happens only when the matching server is set,
     * because an unset server leaves the port out of the rule string.
     */
    public void setHttpProxyPort(int httpProxyPort) {
        if (httpProxyPort >= 0) {
            this.httpProxyPort = httpProxyPort;
            if (StringUtils.isNotBlank(httpProxyServer)) {
                disposeAndInit();
            }
        }
    }

    public int getHttpProxyPort() {
        return httpProxyPort;
    }

    public void setHttpsProxyPort(int httpsProxyPort) {
        if (httpsProxyPort >= 0) {
            this.httpsProxyPort = httpsProxyPort;
            if (StringUtils.isNotBlank(httpsProxyServer)) {
                disposeAndInit();
            }
        }
    }

    public int getHttpsProxyPort() {
        return httpsProxyPort;
    }

    public void setFtpProxyPort(int ftpProxyPort) {
        if (ftpProxyPort >= 0) {
            this.ftpProxyPort = ftpProxyPort;
            if (StringUtils.isNotBlank(ftpProxyServer)) {
                disposeAndInit();
            }
        }
    }

    public String getSocksProxyServer() {
        return socksProxyServer;
    }

    /**
     * Rebuilds only when the value actually changes; a null argument throws NullPointerException
     * from equals.
     */
    public void setSocksProxyServer(String socksProxyServer) {
        if (!socksProxyServer.equals(this.socksProxyServer)) {
            this.socksProxyServer = socksProxyServer;
            disposeAndInit();
        }
    }

    public int getSocksProxyPort() {
        return socksProxyPort;
    }

    public void setSocksProxyPort(int socksProxyPort) {
        if (socksProxyPort >= 0) {
            this.socksProxyPort = socksProxyPort;
            if (StringUtils.isNotBlank(socksProxyServer)) {
                disposeAndInit();
            }
        }
    }

    public int getFtpProxyPort() {
        return ftpProxyPort;
    }

    /**
     * No rebuild is needed because the authentication callback reads this on each challenge.
     */
    public void setUseProxyAuthentication(boolean useAuthentication) {
        this.useAuthentication = useAuthentication;
    }

    public boolean isUseProxyAuthentication() {
        return useAuthentication;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public int getTouchscreenMode() {
        return touchscreenMode;
    }

    /**
     * No rebuild: page listeners pick the new mode up on the next document load.
     */
    public void setTouchscreenMode(int mode) {
        this.touchscreenMode = mode;
    }

    //-------------------------
    // Functional methods
    //-------------------------

    protected void reloadStarting() {
        reload(startingUrl, startingHtml);
    }

    protected void reloadCurrent() {
        reload(currentUrl, currentHtml);
    }

    /**
     * Loads the URL in URL mode or the HTML in HTML mode; any other mode logs a warning with a
     * stack trace and loads nothing.
     */
    protected void reload(String url, String html) {
        switch (mode) {
            case MODE_URL:
                loadUrl(url);
                break;
            case MODE_HTML:
                loadHtml(html);
                break;
            default:
                log.warn("Unknown mode in web browser component.", new IllegalArgumentException());
                break;
        }
    }

    protected void loadUrl() {

        loadUrl(startingUrl);
    }

    /**
     * Does nothing without an engine; an expired trial shows the expired state instead.
     * initBrowser runs first so an open browser exists, and a blank URL loads the blank page into
     * the main frame.
     */
    protected void loadUrl(String url) {
        if (BrowserClientHook.engine != null) {
            if (!isTrialExpired()) {
                initBrowser();

                if (StringUtils.isNotBlank(url)) {
                    browser.navigation().loadUrl(url);
                } else {
                    browser.mainFrame().ifPresent(frame -> frame.loadHtml(BLANK_HTML));
                }
            } else {
                showExpired();
            }
        }
    }

    protected void loadHtml() {

        loadHtml(startingHtml);
    }

    /**
     * Same guards as loadUrl; blank HTML is replaced with the blank page, and nothing loads when
     * there is no main frame.
     */
    protected void loadHtml(String html) {
        if (BrowserClientHook.engine != null) {
            if (!isTrialExpired()) {
                initBrowser();
                if (!browser.isClosed()) {
                    String htmlToLoad = StringUtils.isNotBlank(html) ? html : BLANK_HTML;
                    browser.mainFrame().ifPresent(frame -> frame.loadHtml(htmlToLoad));
                }
            } else {
                showExpired();
            }
        }
    }

    /**
     * Stops the current navigation, if any browser exists.
     */
    protected void stopLoading() {
        if (BrowserClientHook.engine != null) {
            Browser browser = getBrowser();
            if (browser != null) {
                browser.navigation().stop();
            }
        }
    }


    /**
     * Two callbacks split popup handling: the create callback decides whether a popup browser is
     * made at all, and the open callback shows it in its own window.
     */
    public void initPopupBehavior() {
        if (browser != null) {
            browser.set(CreatePopupCallback.class, params -> {
                if (getPopupsAllowed()) {
                    return CreatePopupCallback.Response.create();
                } else {
                    return CreatePopupCallback.Response.suppress();
                }
            });
            
            browser.set(OpenPopupCallback.class, params -> {
                if (getPopupsAllowed()) {
                    Browser popupBrowser = params.popupBrowser();
                    Rect popupBounds = params.initialBounds();

                    BrowserView popupView = BrowserView.newInstance(popupBrowser);
                    // The page's requested bounds set the preferred size and position, but the
                    // later setSize replaces the packed size, so the window matches this
                    // component's size.
                    popupView.setPreferredSize(new Dimension(popupBounds.width(), popupBounds.height()));

                    JFrame frame = new JFrame("Popup");
                    BootstrapSwing.brandFrame(frame);
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    frame.add(popupView, BorderLayout.CENTER);
                    frame.pack();
                    frame.setLocation(popupBounds.x(), popupBounds.y());
                    frame.setSize(getWidth(), getHeight());
                    frame.setVisible(true);
                    // Closing the window closes the popup browser, and closing that browser disposes
                    // the window, so either side ends the other.
                    frame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosing(WindowEvent event) {
                            popupBrowser.close();
                        }
                    });
                    popupBrowser.on(BrowserClosed.class, event -> frame.dispose());
                    return OpenPopupCallback.Response.proceed();
                } else {
                    return null;
                }
            });
        }
    }

    /**
     * Script-callable; does nothing unless an engine and an open browser exist.
     */
    @ScriptFunction
    public void back() {
        if (BrowserClientHook.engine != null && browser != null && !browser.isClosed()) {
            browser.navigation().goBack();
        }
    }

    @ScriptFunction
    public void forward() {
        // Script-callable; also requires the engine to be open.
        if (BrowserClientHook.engine != null && !BrowserClientHook.engine.isClosed() && browser != null
                && !browser.isClosed()) {
            browser.navigation().goForward();
        }
    }

    /**
     * Reloads an open browser, or builds a new browser when there is none or it is closed.
     */
    @ScriptFunction
    public void refresh() {
        if (browser != null && !browser.isClosed()) {
            browser.navigation().reloadAndCheckForRepost();
        } else {
            this.initBrowser();
        }
    }

    /**
     * Closes an open browser so that initBrowser creates a new one with the current proxy
     * settings; does nothing before a context exists.
     */
    protected void disposeAndInit() {
        if (context != null) {
            if (browser != null && !browser.isClosed()) {
                browser.close();
            }
            initBrowser();
        }
    }

    /**
     * Runs script in the main frame after making sure a browser exists; the result callback
     * ignores the result, so the call returns nothing. Blank script is skipped.
     */
    @ScriptFunction
    public void executeJavaScript(@ScriptArg("script") String javaScript) {
        if (StringUtils.isNotBlank(javaScript)) {
            initBrowser();
            if (browser != null) {
                browser.mainFrame().ifPresentOrElse(
                        frame -> frame.executeJavaScript(javaScript, result -> {}),
                        () -> log.warnf(
                                "Could not execute javascript '%s', browser's main frame was not detected.",
                                javaScript));
            }
        }
    }

    /**
     * Returns the view as JPEG bytes at this component's size, or null when there is no engine or
     * encoding fails.
     */
    @ScriptFunction
    public byte[] getImage() {
        byte[] imageInBytes = null;

        if (BrowserClientHook.engine != null) {
            initBrowser();
            // The RGB image has no alpha, which suits the JPEG writer; a zero width or height
            // makes the BufferedImage constructor throw IllegalArgumentException.
            Image image = browserView.createImage(getWidth(), getHeight());
            BufferedImage bufferedImage =
                    new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            bufferedImage.getGraphics().drawImage(image, 0, 0, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                ImageIO.write(bufferedImage, "jpg", baos);
                baos.flush();
                imageInBytes = baos.toByteArray();
                baos.close();
            } catch (IOException e) {
                log.warn("Error in extracting bytes from web page image.", e);
            }
        }
        return imageInBytes;
    }

    /**
     * The watermark is drawn after the children so it lies on top of the page.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if (isTrialExpired()) {
            paintWatermark(this, g);
        }
    }


    /**
     * Font sizes come from the shorter side: a 400 by 300 area uses the height, giving a small
     * font of round(30) = 30 and a large one of round(42.86) = 43.
     */
    static void paintWatermark(JComponent comp, Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        Rectangle area = SwingUtilities.calculateInnerArea(comp, null);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Font smallFont;
        Font largeFont;

        if (area.width < area.height) {
            smallFont = new Font("Dialog", Font.BOLD, Math.round(area.width / 13f));
            largeFont = new Font("Dialog", Font.BOLD, Math.round(area.width / 10f));
        } else {
            smallFont = new Font("Dialog", Font.BOLD, Math.round(area.height / 10f));
            largeFont = new Font("Dialog", Font.BOLD, Math.round(area.height / 7f));
        }

        String line1 = BundleUtil.i18n("webbrowser.DemoExpired.Line1");
        String line2 = BundleUtil.i18n("webbrowser.DemoExpired.Line2");
        String line3 = BundleUtil.i18n("webbrowser.DemoExpired.Line3");

        // The large middle line's baseline sits at half the height, e.g. 150 for a 300-high area.
        int midY = area.height / 2;

        g.setFont(largeFont);
        paintWatermarkString(g, area, midY, line2);

        // Measured with the large font, so the outer lines sit one large-font line above and below
        // the middle baseline.
        int centerHeight = g.getFontMetrics().getAscent() + g.getFontMetrics().getLeading();

        g.setFont(smallFont);
        paintWatermarkString(g, area, midY - centerHeight, line1);
        paintWatermarkString(g, area, midY + centerHeight, line3);
    }

    /**
     * Centres the text horizontally in the area and draws it over a translucent rounded box padded
     * 5 pixels on each side, with corner arcs of one twentieth of the area width.
     */
    private static void paintWatermarkString(Graphics2D g, Rectangle area, int y, String s) {
        FontMetrics fm = g.getFontMetrics();

        int x = area.x + (area.width - fm.stringWidth(s)) / 2;

        // Translucent white box first, then semi-transparent black text on it.
        g.setColor(new Color(255, 255, 255, 200));
        g.fillRoundRect(
                x - 5,
                y - fm.getAscent(),
                fm.stringWidth(s) + 10,
                fm.getHeight(),
                area.width / 20,
                area.width / 20);

        g.setColor(new Color(0, 0, 0, 100));
        g.drawString(s,  x, y);
    }

    /**
     * Closes the crashed browser and shows an icon and message in its place, keeping the
     * navigation bar so the user can navigate or reload; the next initBrowser rebuilds the layout.
     */
    private void showCrashPanel() {
        if (browser != null && !browser.isClosed()) {
            browser.close();
        }

        JPanel crashPanel = new JPanel(
                new MigLayout(
                        new LC().wrapAfter(1).fillX().fillY(),
                        new AC().align("center").grow(),
                        new AC().align("center").grow()));

        JPanel innerPanel = new JPanel(new MigLayout(
                new LC().wrapAfter(1),
                new AC().align("center"),
                new AC().align("center")
        ));
        innerPanel.add(new JLabel(new ImageIcon(getClass().getResource("images/bomb.png")), SwingConstants.CENTER));
        innerPanel.add(new JLabel(TranslationUtils._t(this, "process crashed"), SwingConstants.CENTER));

        crashPanel.add(innerPanel);

        // leave navigation panel as it is (enabled/disabled)
        removeAll();
        add(navigationPanel, BorderLayout.NORTH);
        navigationPanel.setVisible(isShowNavigation() && mode == MODE_URL);
        add(crashPanel, BorderLayout.CENTER);
        this.revalidate();
    }

    ///////////////////////////////////////
    // URL Navigation
    ///////////////////////////////////////
    private void initNavigationPanel() {
        // TouchField fires its action after a touchscreen edit, so touch and keyboard entry both
        // load through the listener below.
        urlField = new TouchField();

        urlField.setBorder(new LineBorder(Color.GRAY));
        // Enter in the URL field loads the typed text, or shows the expired state when the trial
        // has ended.
        urlField.addActionListener(e -> {
            if (isTrialExpired()) {
                showExpired();
            } else if (!browser.isClosed()) {
                browser.navigation().loadUrl(urlField.getText());
            }
        });

        navigationPanel = new JPanel(new MigLayout("ins 3px, fillx"));
        navigationPanel.add(newButton(back));
        navigationPanel.add(newButton(forward));
        navigationPanel.add(newButton(reloadOrStop));
        navigationPanel.add(urlField, "pushx, growx");
    }

    /**
     * Buttons are icon-only with the action name as tooltip, 16 by 16, and never take focus.
     */
    protected JButton newButton(Action action) {
        JideButton button = new JideButton(action);
        button.setFocusable(false);
        button.setText("");
        button.setToolTipText((String) action.getValue(Action.NAME));
        button.setPreferredSize(new Dimension(16, 16));
        action.addPropertyChangeListener(evt -> {
            if (Action.NAME.equals(evt.getPropertyName())) {
                button.setToolTipText((String) evt.getNewValue());
                // Deferred to the event queue so it runs after the button has copied the new
                // action name into its text.
                EventQueue.invokeLater(() -> button.setText("")); // keep the button icon-only
            }
        });
        return button;
    }

    /**
     * Without an open browser both history buttons are disabled.
     */
    private void setNavButtonEnable() {
        if (browser != null && !browser.isClosed()) {
            forward.setEnabled(browser.navigation().canGoForward());
            back.setEnabled(browser.navigation().canGoBack());
        } else { // no usable browser, so no navigation
            forward.setEnabled(false);
            back.setEnabled(false);
        }
    }

    /**
     * Re-reads the translated labels; reload/stop is set to the reload label.
     */
    @Override
    public void localeChanged(Locale newLocale) {
        back.putValue(Action.NAME, TranslationUtils._t("words.back"));
        forward.putValue(Action.NAME, TranslationUtils._t("words.forward"));
        reloadOrStop.putValue(Action.NAME, TranslationUtils._t("words.reload"));

        final Border b = getBorder();
        if (b instanceof TranslatableTitledBorder) {
            ((TranslatableTitledBorder) b).localeChanged(newLocale);
        }
    }

    /**
     * URL field that opens the alphanumeric on-screen keyboard using this component's touchscreen
     * mode and permission rule.
     */
    private class TouchField extends JTextField implements TouchscreenMouseListener.TouchscreenEnabledComponent {

        public TouchField() {
            this.addMouseListener(new TouchscreenMouseListener(this) {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Text is captured before the touchscreen listener runs so an edit can be
                    // detected afterwards.
                    String oldText = TouchField.this.getText();

                    super.mouseReleased(e);

                    // only fire if changed
                    if (TouchField.this.isTouchscreenEditAllowed() && !StringUtils.equals(
                            oldText,
                            TouchField.this.getText())) {
                        // Firing the action runs the URL field's listener, which loads the new
                        // text.
                        TouchField.this.fireActionPerformed();
                    }
                }
            });
        }

        public int getTouchscreenMode() {
            return BrowserComponent.this.touchscreenMode;
        }

        public String getTouchscreenPropertyName() {
            return "text";
        }

        public boolean isTouchscreenEditAllowed() {
            return BrowserComponent.this.isTouchscreenEditAllowed();
        }

        public com.garvozo.factorypmi.application.components.util.TouchscreenMouseListener.KeyboardStyle getTouchscreenStyle() {
            return com.garvozo.factorypmi.application.components.util.TouchscreenMouseListener.KeyboardStyle.Alphanumeric;
        }
    }

    /**
     * Editing needs the component enabled and the disabled-permissions client property not set to
     * true.
     */
    private boolean isTouchscreenEditAllowed() {
        return componentEnabled && !Boolean.TRUE.equals(getClientProperty("vision-disabled-permissions"));
    }

    /**
     * Overlay that paints a blurred snapshot of the browser view while the component is disabled.
     */
    private class BrowserDisabledView extends JPanel {
        Browser browser;
        boolean firstLoad;
        BufferedImage browserSnapshot;

        public BrowserDisabledView(Browser browser) {
            this.browser = browser;
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
            firstLoad = true;
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (browserView != null && !browser.isClosed()) {
                if (firstLoad) { // take the blurred snapshot once instead of on every paint
                    // The panel takes the view's size so the snapshot covers the same area.
                    setSize(browserView.getWidth(), browserView.getHeight());
                    BufferedImage currentDisabledImage = new BufferedImage(
                            browserView.getWidth(),
                            browserView.getHeight(),
                            BufferedImage.TYPE_INT_RGB);
                    browserView.paint(currentDisabledImage.getGraphics());

                    // A 3 by 3 kernel with 4/25 in the centre and 2/25 for each of the eight
                    // neighbours; the weights add up to 20/25, so the result is blurred and dimmed
                    // to 80 percent brightness.
                    float[] kern = new float[]{
                            2f / 25f,
                            2f / 25f,
                            2f / 25f,
                            2f / 25f,
                            4f / 25f,
                            2f / 25f,
                            2f / 25f,
                            2f / 25f,
                            2f / 25f
                    };
                    // With the default zero-fill edge condition, the outermost pixel ring of the
                    // result is black.
                    ConvolveOp cop = new ConvolveOp(new Kernel(3, 3, kern));
                    browserSnapshot = cop.filter(currentDisabledImage, null);
                    firstLoad = false;
                }
                if (browserSnapshot != null) {
                    g.drawImage(browserSnapshot, 0, 0, null);
                }
            }
        }
    }
}
