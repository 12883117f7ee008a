// Stand-in for the platform's tag path: a provider, folder and tag names, and an optional property.
package com.garvozo.ignition.common.tags.model;

import com.garvozo.ignition.common.config.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagPath {
    private final String provider;
    private final List<String> names;
    private final Property<?> property;

    public TagPath(String provider, List<String> names, Property<?> property) {
        this.provider = provider;
        this.names = names;
        this.property = property;
    }

    /**
     * Reads "[provider]folder/tag"; the provider part is optional.
     */
    public static TagPath parse(String text) {
        String provider = null;
        if (text.startsWith("[")) {
            provider = text.substring(1, text.indexOf(']'));
            text = text.substring(text.indexOf(']') + 1);
        }
        List<String> names = text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("/")));
        return new TagPath(provider, names, null);
    }

    public Property<?> getProperty() {
        return property;
    }

    public String getLastPathComponent() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    public TagPath getChildPath(Property<?> prop) {
        return new TagPath(provider, names, prop);
    }

    public TagPath getChildPath(String name) {
        List<String> child = new ArrayList<>(names);
        child.add(name);
        return new TagPath(provider, child, null);
    }

    public TagPath getParentPath() {
        return new TagPath(provider, names.isEmpty() ? names : names.subList(0, names.size() - 1), null);
    }

    public String toStringPartial() {
        return String.join("/", names);
    }

    public String toStringFull() {
        return (provider == null ? "" : "[" + provider + "]") + toStringPartial()
                + (property == null ? "" : "." + property.getName());
    }

    @Override
    public String toString() {
        return toStringFull();
    }
}
