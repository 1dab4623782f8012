package oracle.iam.connectors.icfcommon.util;

import org.identityconnectors.common.security.GuardedByteArray;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.common.security.SecurityUtil;

/**
 * Turns connector attribute values into the text that reconciliation stores in the form fields.
 */
public final class OIMTypeUtil {

    /**
     * Throws so that not even reflection can create an instance.
     */
    private OIMTypeUtil() {
        throw new AssertionError();
    }

    /**
     * Null stays null; guarded values are revealed; byte arrays are read as text; any other value
     * is its string form.
     */
    public static String toString(final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof GuardedString) {
            // A GuardedString gives its clear text here, so the result must not go anywhere a
            // secret should not.
            return SecurityUtil.decrypt((GuardedString) value);
        }
        if (value instanceof GuardedByteArray) {
            // Both byte cases are decoded with the platform's default charset, so the same bytes
            // can give different text on another JVM.
            return new String(SecurityUtil.decrypt((GuardedByteArray) value));
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value.toString();
    }
}
