package com.lorrinor.otml;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import app.storage.ContextHolder;
import app.storage.LocaleConfig;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import resources.SignedResource;

import java.util.List;
import java.util.Locale;

/**
 * Utility class used to setup the locale handling
 */
public final class LocaleSetup {


    /*
     * Final fields
     */
    public static final LocaleConfig localeStore;

    /*
     * Static initializer
     */
    static {
        // Construct the locale store
        final LocaleConfig store = new LocaleConfig();

        // The store is keyed by this fixed name.
        store.holder = new ContextHolder("otml_locale");

        // Load default locale
        final Locale localeToUse = OtmlApplication.getDefaultLocale();

        // Load the supported locales
        final List<Locale> defaultSupportedLanguages = OtmlApplication.getSupportedLocales();
        // Fails class initialization when the default locale is not also listed as supported.
        if (!defaultSupportedLanguages.contains(localeToUse)) {
            throw new IllegalStateException("Default locale " + localeToUse + " MUST also be added to the supported locales list");
        }

        // Check if current default locale must be changed or not
        final Locale currentLocale = OtmlApplication.getSystemLocale();
        Locale finalLocale = localeToUse;

        // The last supported locale that matches wins. A match needs the same language, and the
        // same country unless either side leaves the country empty.
        for (Locale supportedLocale : defaultSupportedLanguages) {
            if (currentLocale.getLanguage().equals(supportedLocale.getLanguage())) {
                if(TextUtils.isEmpty(currentLocale.getCountry()) || TextUtils.isEmpty(supportedLocale.getCountry()) || currentLocale.getCountry().equals(supportedLocale.getCountry())) {
                    finalLocale = supportedLocale;
                }
            }
        }

        // A locale saved by the locale action wins; without one the system match above is kept.
        try {
            final SignedResource saved = store.holder.readCachedResource(new NameResourceIdentifier("current", null));
            final Locale savedLocale = LocaleConfig.parseLocale(new String(saved.content, "UTF-8"));
            if (savedLocale != null) {
                finalLocale = savedLocale;
            }
        } catch (Exception e) {
        }

        // Set the chosen locale
        store.locale = finalLocale;

        // Change current locale
        final OtmlApplication om = (OtmlApplication) OtmlApplication.getContext();
        final Context newContext = om.getBaseContext();
        final Resources res = newContext.getResources();
        final Configuration conf = res.getConfiguration();
        conf.locale = finalLocale;
        // Applies the chosen locale to the application's base resources so later string lookups
        // use it.
        res.updateConfiguration(conf, res.getDisplayMetrics());

        // Save
        localeStore = store;
    }

}
