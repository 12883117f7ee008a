package com.garvozo.webbrowser;

import com.garvozo.ignition.client.model.ClientContext;
import com.garvozo.ignition.client.util.JxBrowserUtil;
import com.garvozo.ignition.client.util.gui.ErrorUtil;
import com.garvozo.ignition.common.NamedThreadFactory;
import com.garvozo.ignition.common.SystemProps;
import com.garvozo.ignition.common.util.LoggerEx;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Manages the shared {@link Engine} and the browser components that use it.
 */
public class BrowserInstanceManager {

    private static final String JXB_LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";

    private final String dataDirectory;
    private volatile Engine engine;

    /**
     * Static Logger for Main Module's Components.
     */
    static final LoggerEx LOG = LoggerEx.newBuilder().build("WebBrowser");

    /**
     * Browser components registered with this manager.
     */
    private final Set<BrowserComponent> instances = Collections.synchronizedSet(new HashSet<>());

    /**
     * A reference to the {@link CompletableFuture} stored when initializing the Engine.
     * <p>
     * Resources can access this Engine by calling {@link #getEngineFuture()}.
     */
    private final AtomicReference<CompletableFuture<Engine>> engineFuture = new AtomicReference<>();

    /**
     * The executor used to initialize the {@link Engine} asynchronously.
     */
    private final ExecutorService initExecutor =
        Executors.newSingleThreadExecutor(new NamedThreadFactory("JxBrowserEngine-Init", true));

    public BrowserInstanceManager() {
        // May be null when the property is unset, and is passed on as is.
        this.dataDirectory = SystemProps.USER_DATA_DIR.getValueOrNull();
    }

    public void startup(ClientContext context) {
        if (engineFuture.get() != null) {
            // Engine initialization has already been started. return.
            return;
        }

        // The stored future is the whenComplete stage, so callers of getEngineFuture() see
        // completion only after the engine field is set and the crash listener is registered. It
        // completes with null when no engine is returned, and exceptionally when creation throws.
        engineFuture.set(CompletableFuture.supplyAsync(() -> JxBrowserUtil.getOrCreateEngine(
            context.getLaunchContext().getResourceDir().toPath(),
            RenderingMode.OFF_SCREEN,
            JXB_LICENSE_KEY,
            dataDirectory
        ).orElse(null), initExecutor)
        .whenComplete((eng, err) -> {
            // An empty result with no exception also lands in the else branch, which then logs
            // with a null cause.
            if (err == null && eng != null) {
                synchronized (this) {
                    // When shutdown() ran while the engine was made, the engine is shut down, not kept.
                    if (initExecutor.isShutdown()) {
                        JxBrowserUtil.shutdown(eng.options());
                        return;
                    }
                    this.engine = eng; // Hold the strong reference
                }
                // After a crash, the engine is shut down and the field cleared, so shutdown() and
                // withEngine() see null from then on.
                this.engine.on(EngineCrashed.class, crash -> {
                    JxBrowserUtil.shutdown(engine.options());
                    engine = null; // Clear the Engine Reference when it crashes.
                    String error = "BrowserEngine crashed: Exit code " + crash.exitCode();
                    LOG.error(error);
                    // The dialog is shown on the AWT event thread.
                    EventQueue.invokeLater(() -> ErrorUtil.showError(error));
                });
            } else {
                LOG.error("Failed to initialize BrowserEngine. Web Browser Component can not start!", err);
            }
        }));
    }

    public synchronized void shutdown() {
        // A local copy keeps a crash clearing the field mid-shutdown from affecting this call.
        final Engine currentEngine = this.engine;
        if (currentEngine != null) {
            for (BrowserComponent component : instances.toArray(new BrowserComponent[0])) {
                if (!component.browser.isClosed()) { // Close open browsers before shutting down the engine.
                    try {
                        component.browser.navigation().stop();
                        component.browser.close();
                    } catch (Exception e) {
                        LOG.error("Error closing browser component on shutdown: ", e);
                    }
                }
            }
            JxBrowserUtil.shutdown(currentEngine.options());
        }
        // Runs even when no engine exists, interrupting an initialization that is still running.
        initExecutor.shutdownNow();
    }

    /**
     * Gets the engine creation CompletableFuture started in {@link #startup(ClientContext)}.
     *
     * @return the engine creation future, which completes exceptionally if initialization throws an exception,
     * or a future completed with null if {@link #startup(ClientContext)} was never called on this instance
     */
    public CompletableFuture<Engine> getEngineFuture() {
        final CompletableFuture<Engine> future = engineFuture.get();
        return future != null ? future : CompletableFuture.completedFuture(null);
    }

    /**
     * Applies an action with the engine while holding this manager's lock.
     * <p>
     * It is <em>strongly</em> recommended for the function to not hold onto the engine instance.
     *
     * @param guardedAction a function that acts on an engine instance
     * @param <T> the type of the result, can be nullable.
     * @return the result of the function applied on the engine instance
     */
    public synchronized <T> T withEngine(Function<Engine, T> guardedAction) {
        // The engine passed in is null before initialization finishes, after it fails, or after a
        // crash, so the function must accept null.
        return guardedAction.apply(engine);
    }

    void addComponent(BrowserComponent browserComponent) {
        instances.add(browserComponent);
    }

    void removeComponent(BrowserComponent browserComponent) {
        instances.remove(browserComponent);
    }

}
