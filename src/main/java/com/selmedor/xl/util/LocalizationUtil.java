package com.selmedor.xl.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Localized display texts of column values. For a locale, the bundle
 * com.selmedor.xl.util.LocalizedColumnValues holds entries "column=value" (the column's name, an
 * equals sign and the stored value) whose text is the value shown in that locale. A column with
 * no entry for the locale has no localized map, and its values stay as stored.
 */
public class LocalizationUtil {

    private static final String BUNDLE = "com.selmedor.xl.util.LocalizedColumnValues";

    private static final LocalizationUtil INSTANCE = new LocalizationUtil();

    /** Per locale: column name to (stored value to localized text). */
    private final Map<Locale, Map<String, Map<String, String>>> ioMaps = new ConcurrentHashMap<Locale, Map<String, Map<String, String>>>();

    private LocalizationUtil() {
    }

    public static LocalizationUtil getInstance() {
        return INSTANCE;
    }

    public boolean isLocalizedColumnMapPresent(Locale poLocale, String psColumn) {
        // Each locale's bundle is read once and cached, so bundle changes go unseen while this
        // instance lives.
        return getMaps(poLocale).containsKey(psColumn);
    }

    public Map getLocalizedColumnMap(Locale poLocale, String psColumn) {
        Map<String, String> moMap = getMaps(poLocale).get(psColumn);
        // An unknown column gets a new empty map rather than null; writes to that map are not
        // kept.
        return moMap == null ? new HashMap<String, String>() : moMap;
    }

    private Map<String, Map<String, String>> getMaps(Locale poLocale) {
        // A null locale means the server default, which is then also the cache key.
        Locale moLocale = poLocale == null ? Locale.getDefault() : poLocale;
        Map<String, Map<String, String>> moMaps = ioMaps.get(moLocale);
        // Two threads may build the same locale at once; the last put wins, and both hold the same
        // contents.
        if (moMaps == null) {
            moMaps = new HashMap<String, Map<String, String>>();
            try {
                ResourceBundle moBundle = ResourceBundle.getBundle(BUNDLE, moLocale);
                for (Enumeration<String> e = moBundle.getKeys(); e.hasMoreElements();) {
                    String msKey = e.nextElement();
                    // Splits at the first '=': "STATUS=Active" gives column STATUS and value
                    // Active, and any later '=' stays in the value.
                    int i = msKey.indexOf('=');
                    // Keys without '=' are skipped.
                    if (i < 0) {
                        continue;
                    }
                    String msColumn = msKey.substring(0, i);
                    Map<String, String> moMap = moMaps.get(msColumn);
                    if (moMap == null) {
                        moMap = new HashMap<String, String>();
                        moMaps.put(msColumn, moMap);
                    }
                    moMap.put(msKey.substring(i + 1), moBundle.getString(msKey));
                }
            } catch (MissingResourceException e) {
                // No localized values for this locale.
            }
            // A missing bundle is cached as an empty map, so it is not looked up again.
            ioMaps.put(moLocale, moMaps);
        }
        return moMaps;
    }
}
