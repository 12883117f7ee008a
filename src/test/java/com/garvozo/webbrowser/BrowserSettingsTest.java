/*
 * Tests the component's engine-level settings: proxies and their authentication, popups, zoom, the
 * disabled view, and touchscreen editing of form inputs. It replaces the base client with one
 * whose touchscreen keyboard records the text it is given and always returns "abc". Proxy tests
 * read the engine's current proxy configuration, and browser identity shows whether a setting
 * change rebuilt the browser. Form tests click inputs by index in a two-input page and check the
 * keyboard log and the DOM events.
 */
package com.garvozo.webbrowser;

import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.vision.client.VisionClient;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.dom.FormControlElement;
import com.teamdev.jxbrowser.dom.event.Event;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.CustomProxyConfig;
import com.teamdev.jxbrowser.net.proxy.DirectProxyConfig;
import com.teamdev.jxbrowser.net.proxy.ProxyConfig;
import com.teamdev.jxbrowser.ui.Rect;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.PasswordAuthentication;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import static com.teamdev.jxbrowser.dom.event.EventType.*;
import static org.junit.jupiter.api.Assertions.*;

class BrowserSettingsTest extends BrowserTestBase {
    /**
     * Texts passed to the touchscreen keyboard, in call order; the list is thread-safe because
     * calls may come from other threads.
     */
    final List<String> keyboard = new CopyOnWriteArrayList<>();

    @Override
    VisionClient newClient() {
        return new VisionClient(new LaunchContext(new File(".")), "default") {
            @Override
            public String showTouchscreenKeyboard(String text, int fontSize, boolean password) {
                keyboard.add(text);
                return "abc";
            }
        };
    }

    /**
     * The engine's current proxy configuration, read from the hook's static engine.
     */
    static ProxyConfig proxy() {
        return BrowserClientHook.engine.proxy().config();
    }

    @Test
    void proxiesGiveTheEngineRulesAndAnswerAuthentication() throws Exception {
        open(c -> {
            c.setUseProxies(true);
            c.setHttpProxyServer("p");
            c.setHttpProxyPort(8080);
            c.setSocksProxyServer("s");
            c.setSocksProxyPort(1080);
            c.setProxyExceptions("*foo.com");
            c.setProxyUsername("u");
            c.setProxyPassword("pw");
        });
        // The HTTP and SOCKS servers join into one rule string, each as name=server:port followed
        // by ";", and the exceptions pass through unchanged.
        assertEquals(new CustomProxyConfig("http=p:8080;socks=s:1080;", "*foo.com"), proxy());
        Network network = BrowserClientHook.engine.network();
        // With authentication off, a proxy challenge gets no credentials.
        assertTrue(network.authenticate(true).isEmpty());
        component.setUseProxyAuthentication(true);
        // Once authentication is on, the same challenge is answered with the configured username
        // and password.
        PasswordAuthentication auth = network.authenticate(true).orElseThrow();
        assertEquals("u", auth.getUserName());
        assertEquals("pw", new String(auth.getPassword()));
    }

    @Test
    void portsCountWhenValidAndRebuildOnlyWithTheirServer() throws Exception {
        open(c -> {
            c.setUseProxies(true);
            c.setHttpProxyServer("p");
            c.setHttpProxyPort(8080);
        });
        Browser first = component.browser;
        onEdt(() -> {
            // A port of -1 is not valid and an HTTPS port with no HTTPS server is unused, so
            // neither change rebuilds the browser.
            component.setHttpProxyPort(-1);
            component.setHttpsProxyPort(443);
        });
        assertSame(first, component.browser);
        // Setting the HTTPS server rebuilds the browser, so the current browser is taken again as
        // the second one.
        onEdt(() -> component.setHttpsProxyServer("h"));
        Browser second = component.browser;
        onEdt(frame::validate);
        onEdt(() -> component.setHttpsProxyPort(8443));
        assertTrue(second.isClosed() && !component.browser.isClosed());
        // The HTTP port is still 8080 because -1 was ignored, and the HTTPS entry uses the new
        // port 8443; no exceptions were set, so that part is empty.
        assertEquals(new CustomProxyConfig("http=p:8080;https=h:8443;", ""), proxy());
        String red = page("Red", "");
        onEdt(frame::validate);
        onEdt(() -> component.setStartingUrl(red));
        await(() -> red.equals(component.getCurrentUrl()));
        // A page loaded after the rebuild still renders red.
        assertEquals(0xff0000, centerPixel());

        onEdt(() -> component.setUseProxies(false));
        // Turning proxies off returns the engine to a direct connection.
        assertEquals(new DirectProxyConfig(), proxy());
    }

    @Test
    void popupsOpenInTheirOwnWindowOnlyWhenAllowed() throws Exception {
        open(c -> c.setStartingUrl(""));
        // The popup asks for position 40,50 with a size of 200 by 100.
        Rect bounds = new Rect(40, 50, 200, 100);
        Browser[] popup = new Browser[1];
        onEdt(() -> popup[0] = component.browser.popup("", bounds).orElseThrow());
        Window window = popupWindow().orElseThrow();
        // The popup window takes the requested position but the component's size, not the
        // requested 200 by 100.
        await(() -> window.getBounds().equals(new Rectangle(new Point(40, 50), component.getSize())));
        onEdt(popup[0]::close);
        // Closing the popup browser hides its window, and the test then disposes the hidden window
        // itself.
        assertFalse(window.isVisible());
        window.dispose();

        onEdt(() -> {
            component.setPopupsAllowed(false);
            // With popups off, the popup request returns empty and no popup window appears.
            assertTrue(component.browser.popup("", bounds).isEmpty());
        });
        assertTrue(popupWindow().isEmpty());
    }

    /**
     * Finds any showing frame whose title contains "Popup".
     */
    static Optional<Window> popupWindow() {
        return Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof JFrame f && f.getTitle().contains("Popup")).findAny();
    }

    @Test
    void zoomIsAppliedOnLoadAndToTheLiveBrowser() throws Exception {
        open(c -> {
            c.setZoomLevel(0.25);
            c.setStartingUrl("");
        });
        // The engine level is one plus the setting: 0.25 gives 1.25 and 0.0 gives 1.0, while -1.0
        // gives 0.1 rather than 0.
        assertEquals(1.25, zoom());
        onEdt(() -> component.setZoomLevel(0.0));
        assertEquals(1.0, zoom());
        onEdt(() -> component.setZoomLevel(-1.0));
        assertEquals(0.1, zoom());
    }

    double zoom() {
        return component.browser.zoom().level().value();
    }

    @Test
    void disablingShowsTheBlurredPageAndEnablingReloads() throws Exception {
        String one = page("One", "old");
        open(c -> c.setStartingUrl(one));
        // Waits for the layout to be valid as well as for the load, so the overlay has real bounds
        // once it shows.
        await(() -> one.equals(component.getCurrentUrl()) && component.isValid());
        onEdt(() -> component.setComponentEnabled(false));
        JComponent overlay = component.disabledView;
        await(() -> overlay.isShowing() && overlay.getWidth() > 0);
        // Disabling shows the overlay and turns off button 2, the navigation panel and the URL
        // field.
        assertFalse(navButton(2).isEnabled() || component.navigationPanel.isEnabled() || component.urlField.isEnabled());
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> component.paint(image.getGraphics()));
        int red = image.getRGB(overlay.getX() + 50, overlay.getY() + 50) >> 16 & 0xff;
        // A point 50 pixels inside the overlay must show a red of 190 to 215, so the page still
        // shows through, dimmed from its full 255.
        assertTrue(red > 190 && red < 215, "red " + red);

        page("One", "new");
        // Enabling hides the overlay, turns the controls back on and reloads, so the rewritten
        // page appears.
        onEdt(() -> component.setComponentEnabled(true));
        assertFalse(overlay.isVisible());
        assertTrue(navButton(2).isEnabled() && component.urlField.isEnabled());
        await(() -> component.getCurrentHtml().contains("new"));
    }

    @Test
    void touchscreenClickEditsTheInputThroughTheKeyboard() throws Exception {
        client.setTouchscreenModeEnabled(true);
        String form = form();
        open(c -> c.setStartingUrl(form));
        // Clicking the text input sends its current value "x" to the keyboard once.
        click(0);
        assertEquals(List.of("x"), keyboard);
        FormControlElement input = component.browser.mainFrame().orElseThrow().document().orElseThrow().formControls().get(0);
        // The keyboard's answer "abc" is written into the input.
        assertEquals("abc", input.value());
        // The input receives the click, a change and a blur, then a change with key events for the
        // entered text, in this order.
        assertEquals(List.of(CLICK, CHANGE, BLUR, CHANGE, KEY_DOWN, KEY_PRESS, KEY_UP),
                input.dispatchedEvents().stream().map(Event::type).toList());
    }

    @Test
    void touchscreenSkipsModeZeroDisabledComponentAndDateTimeInputs() throws Exception {
        client.setTouchscreenModeEnabled(true);
        String form = form();
        open(c -> {
            // Mode 0 is set before opening, so the first click must not open the keyboard.
            c.setTouchscreenMode(0);
            c.setStartingUrl(form);
        });
        click(0);
        onEdt(() -> {
            component.setTouchscreenMode(1);
            // Mode 1 with the component disabled must also not open the keyboard.
            component.setComponentEnabled(false);
            component.refresh();
        });
        click(0);
        onEdt(() -> component.setComponentEnabled(true));
        // Input 1 carries the ia_datetime_input class, so it is skipped even when enabled in mode
        // 1.
        click(1);
        assertTrue(keyboard.isEmpty());
        // Only this last click on the text input, enabled and in mode 1, reaches the keyboard.
        click(0);
        assertEquals(List.of("x"), keyboard);
    }

    /**
     * Builds a page with a plain text input at index 0 and a datetime-class input at index 1.
     */
    String form() throws Exception {
        return page("Form", "<input type='text' value='x'><input class='ia_datetime_input' value='d'>");
    }

    void click(int index) throws Exception {
        onEdt(() -> component.browser.mainFrame().orElseThrow().document().orElseThrow().click(index, 1));
    }
}
