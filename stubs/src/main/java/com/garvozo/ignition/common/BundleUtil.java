// Stand-in for the platform's string bundles: the platform's common words plus the bundles that
// modules register, looked up in the current default locale.
package com.garvozo.ignition.common;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class BundleUtil {
    private static final BundleUtil INSTANCE = new BundleUtil();

    private final List<String> bundles = new CopyOnWriteArrayList<>(List.of("com.garvozo.ignition.common.words"));

    public static BundleUtil get() {
        return INSTANCE;
    }

    public static String i18n(String key) {
        return INSTANCE.getStringLenient(key);
    }

    /**
     * Registers the bundle with the given name in the owner's package.
     */
    public void addBundle(Class<?> owner, String name) {
        bundles.add(owner.getPackageName() + "." + name);
    }

    /**
     * The text for the key, or the key itself when no bundle has it.
     */
    public String getStringLenient(String key) {
        for (String name : bundles) {
            try {
                return ResourceBundle.getBundle(name, Locale.getDefault()).getString(key);
            } catch (MissingResourceException ignored) {
            }
        }
        return key;
    }
}
