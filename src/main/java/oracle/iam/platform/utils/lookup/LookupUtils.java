package oracle.iam.platform.utils.lookup;

import oracle.iam.platform.utils.InvalidLookupQueryException;

/**
 * Checks on lookup queries, which fill lists of values from the database.
 */
public class LookupUtils {

    /**
     * A lookup query must be one SELECT statement.
     */
    public static void validateLookupQuery(String query) throws InvalidLookupQueryException {
        // Null counts as empty and is rejected. Example: " select x from t " and "SELECT\tx" pass,
        // while "select", "selectx" and "select 1;" fail.
        String trimmed = query == null ? "" : query.trim();
        if (!trimmed.regionMatches(true, 0, "select", 0, 6) || trimmed.length() == 6
                || !Character.isWhitespace(trimmed.charAt(6)) || trimmed.indexOf(';') >= 0) {
            throw new InvalidLookupQueryException(query);
        }
    }
}
