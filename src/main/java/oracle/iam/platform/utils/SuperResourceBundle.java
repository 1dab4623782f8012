package oracle.iam.platform.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * A message bundle for one base name, locale and time zone. A key the bundle holds gives its
 * text with the arguments filled in; a key it does not hold (or a bundle that is absent) gives
 * the key itself followed by the arguments.
 */
public class SuperResourceBundle {

    private final String baseName;
    private final Locale locale;
    private final TimeZone timeZone;
    private final ResourceBundle bundle;

    public SuperResourceBundle(String baseName, Locale locale, TimeZone timeZone) {
        this.baseName = baseName;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        ResourceBundle found = null;
        try {
            // An absent bundle leaves bundle null, and every lookup then falls back to the key.
            found = ResourceBundle.getBundle(baseName, this.locale);
        } catch (MissingResourceException e) {
            // no texts for this base name
        }
        this.bundle = found;
    }

    public String getString(String key) {
        // With no arguments, placeholders such as {0} are left in the text as they stand.
        return getString(key, (Object[]) null);
    }

    public String getString(String key, Object... args) {
        if (bundle != null && key != null && bundle.containsKey(key)) {
            // MessageFormat treats single quotes as quoting, so a text needs '' for one
            // apostrophe.
            MessageFormat format = new MessageFormat(bundle.getString(key), locale);
            return format.format(args == null ? new Object[0] : args);
        }
        // Example: key "err.x" with args "a", 5 gives "err.x a, 5". A null key gives "null".
        StringBuilder text = new StringBuilder(String.valueOf(key));
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                text.append(i == 0 ? " " : ", ").append(args[i]);
            }
        }
        return text.toString();
    }

    public String getBaseName() {
        return baseName;
    }

    public Locale getLocale() {
        return locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
