package com.selmedor.xl.util;

import java.util.Locale;

/**
 * Settings of the running system.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The locale of the server, for formatting and parsing values the data layer stores.
     */
    public static Locale getDefaultLocale() {
        // This is the JVM default, which Locale.setDefault can change while the server runs.
        return Locale.getDefault();
    }
}
