package com.example.languagelibrary.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * In-app language choice. The chosen Locale is kept in SharedPreferences; contexts wrapped by
 * attach use it, and without a choice they follow the system.
 */
public class MultiLanguages {

    private static final String PREFS_NAME = "language_setting";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    /**
     * Returns a context whose resources use the chosen language, or the context itself when no
     * language was chosen.
     */
    public static Context attach(Context context) {
        Locale locale = getSavedLocale(context);
        if (locale == null) {
            return context;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Saves the choice and applies it to the given context's and the application's resources.
     * Returns false, saving nothing, when the context already shows that language.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        if (getLocale(context.getResources().getConfiguration()).equals(locale)) {
            return false;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            updateResources(application.getResources(), locale);
        }
        return true;
    }

    private static Locale getSavedLocale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String language = preferences.getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return new Locale(language, preferences.getString(KEY_COUNTRY, ""));
    }

    private static Locale getLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    private static void setLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
