package com.garvozo.factorypmi.application.components.border;

import com.garvozo.factorypmi.application.i18n.TranslationUtils;

import java.util.Locale;

import javax.swing.border.TitledBorder;

/**
 * A titled border whose title is a term, translated again when the locale changes.
 */
public class TranslatableTitledBorder extends TitledBorder {
    private final String term;

    public TranslatableTitledBorder(String term) {
        super(TranslationUtils._t(term));
        this.term = term;
    }

    public void localeChanged(Locale newLocale) {
        setTitle(TranslationUtils._t(term));
    }
}
