package com.selmedor.xl.util.logging;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.utils.SuperResourceBundle;

/**
 * Log message texts by key, e.g. getMessage("ErrorMethodDebug", "tcUSR/save", e.getMessage()).
 * Where no text is held for a key, the message is the key followed by its arguments.
 */
public class LoggerMessages {

    private static final SuperResourceBundle MESSAGES =
        new SuperResourceBundle("com.selmedor.xl.util.logging.LoggerMessages", Locale.getDefault(), TimeZone.getDefault());

    private LoggerMessages() {
    }

    public static String getMessage(String key, Object... args) {
        // Arguments fill the text's placeholders in order. The bundle uses the server's default
        // locale and time zone.
        return MESSAGES.getString(key, args);
    }
}
