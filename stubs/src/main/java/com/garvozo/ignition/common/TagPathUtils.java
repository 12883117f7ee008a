// Stand-in for the platform's tag path helpers for array element paths such as "tag[1]".
package com.garvozo.ignition.common;

import com.garvozo.ignition.common.tags.model.TagPath;

public class TagPathUtils {

    public static boolean isArrayPath(TagPath path) {
        return path.getLastPathComponent().matches(".*\\[\\d+\\]");
    }

    public static SubIndex getArrayIndex(TagPath path) {
        String last = path.getLastPathComponent();
        return new SubIndex(Integer.parseInt(last.substring(last.lastIndexOf('[') + 1, last.length() - 1)));
    }

    public static TagPath getNonSubIndexPath(TagPath path) {
        String last = path.getLastPathComponent();
        TagPath parent = path.getParentPath().getChildPath(last.substring(0, last.lastIndexOf('[')));
        return path.getProperty() == null ? parent : parent.getChildPath(path.getProperty());
    }
}
