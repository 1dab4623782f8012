package com.selmedor.xl.util;

/**
 * Helpers for texts placed into SQL.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Doubles single quotes, so the text can stand inside a quoted SQL literal.
     */
    public static String escapeSingleQuoteForDBUse(String psValue) {
        // O'Brien becomes O''Brien; null stays null.
        return psValue == null ? null : psValue.replace("'", "''");
    }
}
