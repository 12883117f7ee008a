// Stand-in for JxBrowser's EngineOptions: what an engine was made with.
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

public record EngineOptions(RenderingMode renderingMode, Path chromiumDir, Path userDataDir) {
}
