package com.selmedor.xl.dataobj.util;

/**
 * A column of a form or table: its name, its variant type name (e.g. "String", "Date") and its
 * size.
 */
public class tcColumnMetaData {

    private final String isColName;
    private final String isType;
    private final String isSize;

    /**
     * The size defaults to an empty string, which getSize reads as 0.
     */
    public tcColumnMetaData(String psColName, String psType) {
        this(psColName, psType, "");
    }

    public tcColumnMetaData(String psColName, String psType, String psSize) {
        isColName = psColName;
        isType = psType;
        isSize = psSize;
    }

    public String getColName() {
        return isColName;
    }

    public String getType() {
        return isType;
    }

    /**
     * The size as a number; 0 when the column has none.
     */
    public int getSize() {
        // Surrounding blanks are ignored, so " 12 " gives 12. A non-numeric size throws
        // NumberFormatException.
        return isSize == null || isSize.trim().length() == 0 ? 0 : Integer.parseInt(isSize.trim());
    }
}
