package com.hy.universal.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class HYLanguageUtil {

    /**
     * Switches the context's resources to the language in place, so texts read afterwards come in
     * it; views already showing keep their text until set again. It also becomes the default
     * locale, which HYActivity gives every screen opened later.
     */
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
