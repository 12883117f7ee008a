// Stand-in for JxBrowser's EngineCrashed event: the engine's process ended with an exit code.
package com.teamdev.jxbrowser.engine.event;

public record EngineCrashed(int exitCode) {
}
