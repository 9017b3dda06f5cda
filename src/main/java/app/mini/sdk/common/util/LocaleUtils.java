package app.mini.sdk.common.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The language of the context's configuration, e.g. "en"; "" when it has none. */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale == null ? "" : locale.getLanguage();
    }

    /** The device's default language, "en" when it has none. */
    public static String getDefaultLanguage(Context context) {
        String language = Locale.getDefault().getLanguage();
        return language.isEmpty() ? "en" : language;
    }
}
