/*
 * Tests how the Web Browser component reacts to its surroundings: licence state in runtime and
 * designer modes, licence changes while open, render process endings, and locale changes. Tests
 * restart the module with a given mode and licence through startModule, open the component, and
 * check either the browser object, the component in the BorderLayout centre, or the painted centre
 * pixel. Pages are red, so 0xff0000 at the centre means the page really rendered.
 */
package com.garvozo.webbrowser;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.factorypmi.application.components.border.TranslatableTitledBorder;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.TerminationStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BrowserLifecycleTest extends BrowserTestBase {
    /**
     * A trial whose expiry is at time 0, which is always in the past, so the licence counts as
     * expired.
     */
    static final LicenseState EXPIRED = LicenseState.trial(0);

    /**
     * The component in the layout's centre, which is either the browser view or the crash panel.
     */
    Component center() {
        return ((BorderLayout) component.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    @Test
    void expiredTrialInRuntimeLoadsNothingAndPaintsWatermark() throws Exception {
        String one = page("One", "");
        // Restarts the module, already started by the base class, in runtime mode with the expired
        // licence.
        startModule(FPMISystem.Mode.RUNTIME, EXPIRED);
        open(c -> c.setStartingUrl(one));
        onEdt(() -> component.setStartingUrl(one));
        // With an expired licence no browser is created, even after a second request for the URL,
        // and the centre pixel at this point is the watermark.
        assertNull(component.browser);
        int watermark = centerPixel();

        // Clearing the hook's static licence state must change the painting and let the next URL
        // request create a browser and load.
        BrowserClientHook.browserLicenseState = null;
        assertNotEquals(watermark, centerPixel());
        onEdt(() -> component.setStartingUrl(one));
        await(() -> one.equals(component.getCurrentUrl()));
    }

    @Test
    void designerIgnoresExpiry() throws Exception {
        String one = page("One", "");
        startModule(FPMISystem.Mode.DESIGNER, EXPIRED);
        open(c -> c.setStartingUrl(one));
        await(() -> one.equals(component.getCurrentUrl()));
        // Designer mode loads the page despite the expired licence, so the centre shows the page's
        // red rather than a watermark.
        assertEquals(0xff0000, centerPixel());
    }

    @Test
    void licenceChangeReloadsClosesOrRebuilds() throws Exception {
        String one = page("One", "old");
        open(c -> c.setStartingUrl(one));
        await(() -> one.equals(component.getCurrentUrl()));
        Browser first = component.browser;
        LicenseState live = LicenseState.trial(System.currentTimeMillis() + HOUR);
        page("One", "new");
        // A valid licence reloads the existing browser in place, so the same browser object shows
        // the rewritten page.
        onEdt(() -> hook.notifyActivationStateChanged(live));
        assertTrue(first.mainFrame().orElseThrow().html().contains("new"));

        onEdt(() -> hook.notifyActivationStateChanged(EXPIRED));
        // An expired licence closes the browser, and a valid licence after that builds a new, open
        // one.
        assertTrue(first.isClosed());
        onEdt(() -> hook.notifyActivationStateChanged(live));
        assertNotSame(first, component.browser);
        assertFalse(component.browser.isClosed());
    }

    @Test
    void abnormalRenderEndShowsCrashPanelAndNextLoadANewBrowser() throws Exception {
        String two = page("Two", "");
        open(c -> { });
        Browser first = component.browser;
        first.terminateRenderProcess(TerminationStatus.NORMAL_TERMINATION);
        // The empty EDT task lets any queued reaction to the termination run before the checks.
        onEdt(() -> { });
        // A normal termination leaves the browser open and the view in place.
        assertFalse(first.isClosed());
        assertSame(component.browserView, center());

        // A crash closes the browser and puts in a panel with an icon and the text "process
        // crashed".
        first.terminateRenderProcess(TerminationStatus.PROCESS_CRASHED);
        await(first::isClosed);
        onEdt(() -> { });
        JPanel inner = (JPanel) ((JPanel) center()).getComponent(0);
        assertNotNull(((JLabel) inner.getComponent(0)).getIcon());
        assertEquals("process crashed", ((JLabel) inner.getComponent(1)).getText());

        // The next load after the crash must build a new browser, put its view back in the centre
        // and render the red page.
        onEdt(() -> component.setStartingUrl(two));
        await(() -> two.equals(component.getCurrentUrl()));
        assertNotSame(first, component.browser);
        assertSame(component.browserView, center());
        assertEquals(0xff0000, centerPixel());
    }

    @Test
    void localeChangeRetranslatesButtonsAndBorder() throws Exception {
        open(c -> c.setBorder(new TranslatableTitledBorder("words.forward")));
        // The default locale is saved and restored in finally, so the German locale does not leak
        // into later tests.
        Locale old = Locale.getDefault();
        try {
            onEdt(() -> client.setLocale(Locale.GERMAN));
            // Button 0's tooltip and the border title from the key "words.forward" are both
            // translated again into German.
            assertEquals("Zur\u00fcck", ((JComponent) navButton(0)).getToolTipText());
            assertEquals("Vorw\u00e4rts", ((TitledBorder) component.getBorder()).getTitle());
        } finally {
            Locale.setDefault(old);
        }
    }
}
