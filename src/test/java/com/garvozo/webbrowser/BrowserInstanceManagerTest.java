/*
 * Tests the browser instance manager that the hook starts: it supplies the engine through a future
 * and withEngine, closes its browsers before the engine on shutdown, stops an engine start that is
 * still running, and drops the engine after a crash. Each test reads the manager from the hook's
 * static field. The blocking test replaces the launch context so that engine setup can be held
 * mid-start. Dialog checks scan the open windows for a showing JDialog.
 */
package com.garvozo.webbrowser;

import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.vision.client.VisionClient;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.engine.Engine;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BrowserInstanceManagerTest extends BrowserTestBase {

    @Test
    void moduleStartsManagerWhichGivesEngineAndClosesBrowsersFirst() throws Exception {
        BrowserInstanceManager m = BrowserClientHook.instanceManager;
        // The future must resolve within 5 seconds to the same engine that the hook publishes, and
        // withEngine must hand that engine to its function.
        Engine engine = m.getEngineFuture().get(5, TimeUnit.SECONDS);
        assertSame(BrowserClientHook.engine, engine);
        assertSame(engine, m.withEngine(e -> e));
        open(c -> { });
        AtomicBoolean engineOpenAtClose = new AtomicBoolean();
        // The listener records whether the engine was still open when the browser closed, which
        // proves the manager closes browsers before the engine.
        component.browser.on(BrowserClosed.class, e -> engineOpenAtClose.set(!engine.isClosed()));
        m.shutdown();
        assertTrue(engineOpenAtClose.get());
        assertTrue(engine.isClosed());

        hook.shutdown();
        // getNow returns its argument only while the future is incomplete, so null here means the
        // future completed with a null engine after the hook shutdown.
        assertNull(BrowserClientHook.instanceManager.getEngineFuture().getNow(engine));
    }

    @Test
    void shutdownWithoutEngineStopsRunningInit() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        hook.shutdown();
        BrowserInstanceManager m = BrowserClientHook.instanceManager;
        // getResourceDir blocks for 60 s, but only on the engine start thread, so the start is
        // held while the rest of the client runs on.
        hook.startup(new VisionClient(new LaunchContext(null) {
            @Override
            public File getResourceDir() {
                if (Thread.currentThread().getName().startsWith("JxBrowserEngine-Init")) {
                    // Releases the latch so the test shuts down only once the start is really
                    // under way.
                    started.countDown();
                    try {
                        Thread.sleep(60_000);
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, the start fails with this exception rather
                        // than carrying on.
                        throw new IllegalStateException(e);
                    }
                }
                return null;
            }
        }, null), null);
        started.await();
        hook.shutdown();
        // After shutdown the engine future must end with an exception, and within 5 seconds, well
        // before the 60 s sleep would end.
        assertThrows(ExecutionException.class, () -> m.getEngineFuture().get(5, TimeUnit.SECONDS));
    }

    @Test
    void engineCrashShowsErrorAndDropsEngine() throws Exception {
        BrowserInstanceManager m = BrowserClientHook.instanceManager;
        // A crash with exit code 3 must show a dialog whose message includes that code.
        m.getEngineFuture().get(5, TimeUnit.SECONDS).crash(3);
        await(() -> dialog() != null);
        JDialog d = dialog();
        assertEquals("BrowserEngine crashed: Exit code 3", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        onEdt(d::dispose);
        // After the crash, withEngine must find no engine and return null.
        assertNull(m.withEngine(e -> e));
    }

    /**
     * Returns the first showing JDialog, or null if none is showing.
     */
    static JDialog dialog() {
        return (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
    }
}
