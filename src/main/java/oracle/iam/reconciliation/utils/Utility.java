/*
 * Static helpers that build SQL condition text, join strings, turn throwables into stack-trace
 * text and make database object names that fit in 30 characters. The methods share no state and do
 * not call each other. The two name methods clean characters in the same way but take their hex
 * suffix from different sources.
 */
package oracle.iam.reconciliation.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.UUID;

public class Utility {

    /**
     * Splits the values into groups of at most limit, e.g. 1,2,3 with column C, operator in and
     * limit 2 gives ( C in (1,2)  or C in  (3) ). Each value is appended in its string form with
     * no quoting, so callers must pass ready SQL literals.
     */
    public static <T> String getInClause(Collection<T> set, String columnName, String operator,
            int limit) {

        StringBuilder buf = new StringBuilder();
        String concatOperator = null;

        // Groups are joined with or for in and with and for not in, so the combined text keeps the
        // meaning of one list.
        if (operator.trim().equalsIgnoreCase("not in")) {
            concatOperator = " and ";
        } else if (operator.trim().equalsIgnoreCase("in")) {
            concatOperator = " or ";
        }

        // A null collection yields a list holding only 0 rather than an empty list; an empty
        // collection ends the same way through the final else.
        if (set == null) {
            buf.append(" ( ").append(columnName).append(" ").append(operator).append(" (0) )");
            return buf.toString();
        }

        buf.append(" ( ").append(columnName).append(" ").append(operator).append(" (");

        int i = 0;
        for (T object : set) {
            if (i > 0) {
                // limit must be positive once a second value is reached, since a zero limit makes
                // this modulo throw ArithmeticException.
                if (i % limit == 0) {
                    buf.append(") ").append(concatOperator).append(columnName).append(" ")
                            .append(operator).append("  (");
                } else {
                    buf.append(",");
                }
            }
            buf.append(object);
            ++i;
        }

        if (i != 0) {
            buf.append(") )");
        } else {
            buf.append("0 ) )");
        }

        return buf.toString();
    }

    /**
     * Appends each element plus the separator, then cuts at the last separator, e.g. {a,b} with a
     * comma gives a,b. A null array gives an empty string, and a null separator gives plain
     * concatenation.
     */
    public static String ArrayToString(String[] alist, String separator) {
        StringBuilder buf = new StringBuilder(0);
        if (null == alist)
            return buf.toString();
        for (String str : alist) {
            buf.append(str);
            if (null != separator)
                buf.append(separator);
        }
        if (buf.length() > 0 && null != separator)
            return buf.substring(0, buf.lastIndexOf(separator));
        return buf.toString();
    }

    public static String listToString(Collection<String> alist, String separator) {
        StringBuilder buf = new StringBuilder(0);
        if (null == alist)
            return buf.toString();
        for (String str : alist) {
            buf.append(str);
            if (null != separator)
                buf.append(separator);
        }
        if (buf.length() > 0 && null != separator)
            return buf.substring(0, buf.lastIndexOf(separator));
        return buf.toString();
    }

    /**
     * Returns the full printStackTrace output as one string; null gives an empty string.
     */
    public static String getExceptionTrace(Throwable t) {
        if (null == t)
            return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * This method renders a name of a database object to be unique within
     * a 30 characters limit.
     * 
     * @param fldName
     *            Field name to be unique
     * @param prefix
     *            prefix to be added
     */

    public static String getUniqueNameForDB(String fldName, String prefix) {
        // The prefix is kept at the front, so trimming removes characters from the end of fldName.
        // Names of at most 30 characters made only of letters, digits and underscores are just
        // upper-cased.
        StringBuilder colName = new StringBuilder(prefix);
        colName.append(fldName);
        int maxLen = 30;
        boolean hasChanges = colName.length() > maxLen;
        for (int i = 0; i < colName.length(); i++) {
            char c = colName.charAt(i);
            if (Character.isLetterOrDigit(c) || '_' == c) {
                // do nothing
            } // remove the character
            else {
                colName.replace(i, i + 1, "");
                // Stepping back re-examines this index, because the next character has shifted
                // into it.
                i--;
                hasChanges = true;
            }
        }

        if (hasChanges) {
            // The hex text is at most 8 characters, so at least 22 cleaned characters remain. It
            // hashes the original fldName, not the cleaned one.
            String hashCode = Integer.toHexString(fldName.hashCode());
            int len = colName.length();
            if (len + hashCode.length() > maxLen) {
                // Removes just the overflow, e.g. a 35-character name with an 8-character suffix
                // loses 13 characters, leaving 22 plus 8 for 30.
                colName.delete(len - (len + hashCode.length() - maxLen), len);
            }
            colName.append(hashCode);
        }

        return colName.toString().toUpperCase();
    }

    /**
     * This method renders a name of a database object to be unique within
     * a 30 characters limit.
     * 
     * @param fldName
     *            Field name to be unique
     * @param prefix
     *            prefix to be added
     */

    public static String getUniqueIndexNameForDB(String fldName, String prefix) {
        StringBuilder colName = new StringBuilder(prefix);
        colName.append(fldName);
        int maxLen = 30;
        boolean hasChanges = colName.length() > maxLen;
        for (int i = 0; i < colName.length(); i++) {
            char c = colName.charAt(i);
            if (Character.isLetterOrDigit(c) || '_' == c) {
                // do nothing
            } // remove the character
            else {
                colName.replace(i, i + 1, "");
                i--;
                hasChanges = true;
            }
        }

        // The suffix comes from a random UUID, so it is always added and repeated calls with the
        // same input give different names.
        final UUID uniqueKey = UUID.randomUUID();
        String hashCode = Integer.toHexString(uniqueKey.toString().hashCode());
        int len = colName.length();
        if (len + hashCode.length() > maxLen) {
            colName.delete(len - (len + hashCode.length() - maxLen), len);
        }
        colName.append(hashCode);

        return colName.toString().toUpperCase();
    }

    /**
     * Unlike getExceptionTrace, a null argument is not handled and throws NullPointerException.
     */
    public static String getTrace(Exception e) {
        StringWriter strWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(strWriter, true));
        return strWriter.toString();
    }
}
