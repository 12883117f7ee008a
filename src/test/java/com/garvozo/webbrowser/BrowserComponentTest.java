/*
 * Tests BrowserComponent end to end on top of BrowserTestBase: engine shutdown, URL-mode
 * navigation and history, quiet handling of blank or missing URLs, HTML mode, refresh, script
 * running and image capture. Each test opens the component in a frame through open, calls the
 * component on the event dispatch thread through onEdt, and polls asynchronous page loads with
 * await. Pages are local red HTML files written by page, so their titles and bodies are known and
 * the rendered colour can be checked.
 */
package com.garvozo.webbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BrowserComponentTest extends BrowserTestBase {

    @Test
    void moduleMakesTheEngineAndShutdownClosesBrowsersThenEngine() throws Exception {
        // The engine is taken before shutdown so the test can still check afterwards that it was
        // closed.
        Engine engine = BrowserClientHook.engine;
        open(c -> c.setStartingUrl(""));
        Browser browser = component.browser;
        assertFalse(browser.isClosed());

        // The hook shutdown must close the component's browser as well as the engine, and a
        // component created afterwards shows only an unsupported-platform label as its first
        // child.
        hook.shutdown();
        assertTrue(browser.isClosed());
        assertTrue(engine.isClosed());
        onEdt(() -> assertEquals("The Web Browser is not supported on this platform.",
                ((JLabel) new BrowserComponent().getComponent(0)).getText()));
    }

    @Test
    void urlModeLoadsTypedUrlsAndMovesThroughHistory() throws Exception {
        String one = page("One", "first");
        String two = page("Two", "second");
        List<Object> titles = new CopyOnWriteArrayList<>();
        open(c -> {
            c.setStartingUrl(one);
            c.addPropertyChangeListener("title", e -> titles.add(e.getNewValue()));
        });
        await(() -> one.equals(component.getCurrentUrl()));
        assertEquals(one, component.urlField.getText());
        assertTrue(component.getCurrentHtml().contains("first"));
        assertTrue(component.getIsLoaded());
        // Button 0 is back, and it is disabled because the first page has no history.
        assertFalse(navButton(0).isEnabled());

        List<Object> tooltips = new CopyOnWriteArrayList<>();
        ((JComponent) navButton(2)).addPropertyChangeListener("ToolTipText", e -> tooltips.add(e.getNewValue()));
        onEdt(() -> {
            component.urlField.setText(two);
            // postActionEvent fires the field's action as if Enter were pressed, which loads the
            // typed URL.
            component.urlField.postActionEvent();
        });
        await(() -> two.equals(component.getCurrentUrl()));
        // The typed URL must show Stop while it loads and Reload once it has loaded.
        assertEquals(List.of("Stop", "Reload"), tooltips);
        assertTrue(navButton(0).isEnabled());

        onEdt(component::back);
        await(() -> one.equals(component.getCurrentUrl()));
        assertTrue(navButton(1).isEnabled());
        onEdt(component::forward);
        await(() -> two.equals(component.getCurrentUrl()));
        // Every navigation, including back and forward, fires one title change, giving One, Two,
        // One, Two.
        assertEquals(List.of("One", "Two", "One", "Two"), titles);
    }

    @Test
    void blankAndUnreadableUrlsEndTheLoadQuietly() throws Exception {
        // A blank starting URL still ends with a page, whose HTML contains "&nbsp;".
        open(c -> c.setStartingUrl(" "));
        await(() -> component.getCurrentHtml() != null && component.getCurrentHtml().contains("&nbsp;"));

        List<Object> tooltips = new CopyOnWriteArrayList<>();
        ((JComponent) navButton(2)).addPropertyChangeListener("ToolTipText", e -> tooltips.add(e.getNewValue()));
        // A file that does not exist must still end the load, with the tooltip going Stop then
        // Reload and no error dialog showing.
        onEdt(() -> component.setStartingUrl(pages.resolve("missing.html").toUri().toString()));
        await(() -> tooltips.size() == 2);
        assertEquals(List.of("Stop", "Reload"), tooltips);
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
    }

    @Test
    void htmlModeRendersWithoutNavigationAndModeSwitchReloads() throws Exception {
        String one = page("One", "");
        open(c -> {
            // In HTML mode the starting HTML is shown even though a starting URL is also set, and
            // the navigation panel is hidden.
            c.setMode(BrowserComponent.MODE_HTML);
            c.setStartingHtml("<h1>Hi</h1>");
            c.setStartingUrl(one);
        });
        await(() -> component.getCurrentHtml() != null && component.getCurrentHtml().contains("<h1>Hi</h1>"));
        assertFalse(component.navigationPanel.isVisible());

        // Empty HTML gives the same "&nbsp;" page as a blank URL.
        onEdt(() -> component.setStartingHtml(""));
        await(() -> component.getCurrentHtml().contains("&nbsp;"));

        // Switching back to URL mode loads the starting URL that was set earlier, so its title
        // "One" appears and navigation shows again.
        onEdt(() -> component.setMode(BrowserComponent.MODE_URL));
        await(() -> "One".equals(component.getTitle()));
        assertTrue(component.navigationPanel.isVisible());
    }

    @Test
    void scriptFunctionsRefreshRunScriptsAndGiveTheImage() throws Exception {
        String one = page("One", "old");
        open(c -> c.setStartingUrl(one));
        await(() -> one.equals(component.getCurrentUrl()));

        // Rewriting the same file means only a real reload by refresh can show "new".
        page("One", "new");
        onEdt(component::refresh);
        await(() -> component.getCurrentHtml().contains("new"));

        onEdt(() -> {
            // A blank script is not run, so only the second script appears in the frame's list of
            // executed scripts.
            component.executeJavaScript(" ");
            component.executeJavaScript("document.title = 'x'");
        });
        assertEquals(List.of("document.title = 'x'"), component.browser.mainFrame().orElseThrow().executedScripts());

        // A one-slot array lets the lambda that runs on the event dispatch thread hand back the
        // JPEG bytes.
        byte[][] jpeg = new byte[1][];
        onEdt(() -> jpeg[0] = component.getImage());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg[0]));
        // The image must match the component's size.
        assertEquals(component.getWidth(), image.getWidth());
        assertEquals(component.getHeight(), image.getHeight());
        int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        // The centre must read as strong red, because the page body is red, with wide margins that
        // allow for JPEG loss.
        assertTrue((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60, Integer.toHexString(rgb));
    }
}
