package com.garvozo.factorypmi.application.i18n;

import com.garvozo.ignition.common.BundleUtil;

import java.awt.Component;

/**
 * Translates keys and terms into the current locale's text.
 */
public class TranslationUtils {

    public static String _t(String key) {
        return BundleUtil.get().getStringLenient(key);
    }

    /**
     * The translation of a term shown on the component; an untranslated term stays as it is.
     */
    public static String _t(Component component, String term) {
        return _t(term);
    }
}
