// Stand-in for the platform client's launch context: where the client keeps its resources.
package com.garvozo.ignition.client.model;

import java.io.File;

public class LaunchContext {
    private final File resourceDir;

    public LaunchContext(File resourceDir) {
        this.resourceDir = resourceDir;
    }

    public File getResourceDir() {
        return resourceDir;
    }
}
