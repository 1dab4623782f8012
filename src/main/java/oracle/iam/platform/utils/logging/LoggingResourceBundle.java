package oracle.iam.platform.utils.logging;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.utils.SuperResourceBundle;

/**
 * Parent of every package's logging bundle class (resources.LRB and its locale variants).
 * getDefault() gives the bundle "<package of the calling class>.Logging" for the server's locale.
 */
public class LoggingResourceBundle {

    /**
     * RETAIN_CLASS_REFERENCE is required, because without it getCallerClass() throws
     * UnsupportedOperationException.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    protected LoggingResourceBundle() {
    }

    public static SuperResourceBundle getDefault() {
        // For LRB.DEFAULT the caller is LRB, so the bundle is
        // "oracle.iam.pluggabletaskparamsupport.resources.Logging".
        Class<?> caller = WALKER.getCallerClass();
        return new SuperResourceBundle(caller.getPackageName() + ".Logging", Locale.getDefault(), TimeZone.getDefault());
    }
}
