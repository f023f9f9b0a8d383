/*
 * Reads the language code saved under "language" in the "Language" preferences, falling back to
 * the device's language. It makes that language the default locale and the resources' locale, so
 * strings loaded after the call come in that language.
 */
package com.raldera.offshore.emboss.LangaugeClasses;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language saved for the app, or the device's when none is saved.
 */
public class LocalUse
{
    public static void set_locale_language(Context context)
    {
        String language = context.getSharedPreferences("Language", 0)
                .getString("language", Locale.getDefault().getLanguage());
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
