package com.selmedor.xl.dataobj;

import java.util.HashMap;

/**
 * Maintains a series of changes to be performed on a dataset
 */
public class tcRowUpdateList implements java.lang.Cloneable,
        java.io.Serializable {
    /**
     * Keys are the row number converted to a string, so each row maps to exactly one
     * tcColumnUpdateList.
     */
    private HashMap rowUpdateMap;


    /**
     * Constructor that initializes the object.
     */
    public tcRowUpdateList() {
        super();
        rowUpdateMap = new HashMap();
    }


    /**
     * Method to indicate that a column is modified.
     *
     * @param name The column name
     * @param row The row number.
     */
    public void addColumn(String name, int row) {
        checkColumnList(row).addColumn(name);
    }


    /**
     * Returns all the modified columns in a given row.
     *
     * @param row The row number.
     * @return The column update list.
     */
    public tcColumnUpdateList getColumnList(int row) {
        // Returns null for rows that have no recorded change; checkColumnList is the variant that
        // creates the entry.
        if (rowUpdateMap.containsKey("" + row)) {
            return (tcColumnUpdateList)rowUpdateMap.get("" + row);
        } else {
            return null;
        }
    }


    /**
     * Returns all the modified columns in a given row. If the row is not found in 
     * the row update map, the row is added to the map.
     *
     * @param row The row number.
     * @return The column update list.
     */
    protected tcColumnUpdateList checkColumnList(int row) {
        tcColumnUpdateList retval = getColumnList(row);

        // The entry is created lazily on the first change to a row, so addColumn never needs a
        // null check.
        if (retval == null) {
            retval = new tcColumnUpdateList(row);
            rowUpdateMap.put("" + row, retval);
        }
        return retval;
    }
}
