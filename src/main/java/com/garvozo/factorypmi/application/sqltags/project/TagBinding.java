package com.garvozo.factorypmi.application.sqltags.project;

import com.garvozo.factorypmi.application.binding.VisionClientContext;

/**
 * Feeds a project tag from a source while started.
 */
public interface TagBinding {
    void startBinding(VisionClientContext context);

    void stopBinding();

    String getTargetFullPath();
}
