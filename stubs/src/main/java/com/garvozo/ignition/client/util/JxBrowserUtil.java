// Stand-in for the platform's engine helper: one shared JxBrowser engine per process.
package com.garvozo.ignition.client.util;

import com.garvozo.ignition.client.model.LaunchContext;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.callback.VerifyCertificateCallback;

import java.io.File;
import java.nio.file.Path;
import java.util.Optional;

public final class JxBrowserUtil {
    private static Engine engine;

    private JxBrowserUtil() {
    }

    public static Optional<Engine> getOrCreateEngine(LaunchContext context, RenderingMode mode, String licenseKey) {
        File dir = context.getResourceDir();
        return getOrCreateEngine(dir == null ? null : dir.toPath(), mode, licenseKey, null);
    }

    /** Gives the open engine, or makes one. The stand-in engine needs no licence key. */
    public static synchronized Optional<Engine> getOrCreateEngine(Path resourceDir, RenderingMode mode,
                                                                  String licenseKey, String dataDir) {
        if (engine == null || engine.isClosed()) {
            engine = Engine.newInstance(new EngineOptions(mode, resourceDir, dataDir == null ? null : Path.of(dataDir)));
        }
        return Optional.of(engine);
    }

    /** Closes the engine made with these options, with its browsers. */
    public static synchronized void shutdown(EngineOptions options) {
        if (engine != null && engine.options() == options) {
            engine.close();
            engine = null;
        }
    }

    public static VerifyCertificateCallback.Response verifyCertificate(VerifyCertificateCallback.Params params) {
        return VerifyCertificateCallback.Response.defaultAction();
    }
}
