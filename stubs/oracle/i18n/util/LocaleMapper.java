// Stand-in for the globalization library's LocaleMapper: the IANA character set for a locale's text; UTF-8 encodes every locale.
package oracle.i18n.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class LocaleMapper {

    private LocaleMapper() {
    }

    /**
     * Both arguments are ignored here; the library's answer depends on them.
     */
    public static String[] getIANACharSetFromLocale(int usage, Locale locale) {
        return new String[] {StandardCharsets.UTF_8.name()};
    }
}
