/*
 * Applies the locale named by preference KLA to the default Locale and to the context's resources,
 * so later string lookups through those resources use that locale.
 */
package com.elreNia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language chosen in settings, saved under preference KLA; none saved means the phone's own.
 */
public class Language
{
    public void reloadLanguage( Context context )
    {
        Locale locale = getLocale( context );
        Locale.setDefault( locale );
        Resources resources = context.getResources();
        // The current configuration is copied so that only the locale changes.
        Configuration configuration = new Configuration( resources.getConfiguration() );
        configuration.setLocale( locale );
        resources.updateConfiguration( configuration, resources.getDisplayMetrics() );
    }

    public static Locale getLocale( Context context )
    {
        String language = new Preference( context ).readString( "KLA" );
        // An empty KLA keeps Locale.getDefault(). After an earlier reloadLanguage call, that
        // default is the locale set then.
        return language.isEmpty() ? Locale.getDefault() : new Locale( language );
    }
}
