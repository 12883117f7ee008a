// Stand-in for the platform client's listener of the user's locale.
package com.garvozo.ignition.client.model;

import java.util.Locale;

public interface LocaleListener {
    void localeChanged(Locale newLocale);
}
