/*
 * Gives each browser test a fresh client, hook and temporary page folder, and helpers that all run
 * Swing work on the event dispatch thread. open builds the component, applies the test's settings,
 * shows it and starts it through the client. onEdt and await let the test thread wait for the
 * component and the engine. stopModule undoes open and then shuts the hook down. page and
 * centerPixel tie rendering to a known colour: every page has a red body.
 */
package com.garvozo.webbrowser;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.vision.client.VisionClient;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the module as the client does: the hook started with a trial licence, a Web Browser
 * component in a window, started and shut down by the host's component lifecycle.
 */
abstract class BrowserTestBase {
    /**
     * One hour in milliseconds, used to set a trial that expires an hour from now.
     */
    static final long HOUR = 3_600_000L;

    /**
     * JUnit gives each test its own temporary folder, so pages from one test never serve another.
     */
    @TempDir
    Path pages;
    /**
     * newClient runs during this class's field setup, before a subclass's own fields are set, so
     * an override must not read those fields until later calls.
     */
    final VisionClient client = newClient();
    final BrowserClientHook hook = new BrowserClientHook();
    BrowserComponent component;
    JFrame frame;

    VisionClient newClient() {
        return new VisionClient(new LaunchContext(new File(".")), "default");
    }

    @BeforeEach
    void startModule() {
        // The default for each test is runtime mode with a trial that is still valid for an hour.
        startModule(FPMISystem.Mode.RUNTIME, LicenseState.trial(System.currentTimeMillis() + HOUR));
    }

    void startModule(FPMISystem.Mode mode, LicenseState licenseState) {
        FPMISystem.setMode(mode);
        hook.startup(client, licenseState);
    }

    @AfterEach
    void stopModule() throws Exception {
        // The component is shut down and its frame disposed only if the test called open, and
        // before the hook shuts down the engine.
        onEdt(() -> {
            if (frame != null) {
                client.shutdownComponent(component);
                frame.dispose();
            }
        });
        hook.shutdown();
    }

    BrowserComponent open(Consumer<BrowserComponent> settings) throws Exception {
        onEdt(() -> {
            component = new BrowserComponent();
            // Settings are applied before the component is added to the frame and started, so
            // startup already sees them.
            settings.accept(component);
            frame = new JFrame("Web Browser");
            frame.add(component);
            frame.pack();
            frame.setVisible(true);
            client.startComponent(component);
        });
        // The empty EDT task runs any events queued during startup before the test goes on.
        onEdt(() -> { });
        return component;
    }

    /** A local red page with the given title, as a file: URL. */
    String page(String title, String body) throws Exception {
        Path file = pages.resolve(title + ".html");
        // The red body lets tests check rendering by the exact colour 0xff0000.
        Files.writeString(file, "<html><head><title>" + title + "</title></head><body bgcolor=\"#ff0000\">" + body + "</body></html>");
        return file.toUri().toString();
    }

    int centerPixel() throws Exception {
        BufferedImage img = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> component.paint(img.getGraphics()));
        // The mask drops the alpha byte, so the result compares directly with 0xff0000.
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff;
    }

    /**
     * invokeAndWait blocks until the task has run, and throws an Error if called from the event
     * dispatch thread itself.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Tries up to 100 times, flushing the event dispatch thread and sleeping 50 ms each time,
     * about 5 seconds in all, then asserts once more so that a timeout fails the test.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            onEdt(() -> { });
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The navigation bar's buttons: back, forward, reload-or-stop. */
    Component navButton(int index) {
        return component.navigationPanel.getComponent(index);
    }
}
