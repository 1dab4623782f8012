package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcTableDataObj;

/**
 * Base of the services of the table data objects. A table that has no data object of its own is
 * served by the plain table object, given the table and key names here.
 */
public abstract class tcTableDataObjBean<T extends tcTableDataObj> extends tcDataObjBean<T>
        implements tcTableDataObjectIntf {

    /**
     * Set only by the three-argument constructor; null for beans whose data object is a class of
     * its own.
     */
    private String isTableName;
    private String isKeyName;

    protected tcTableDataObjBean(T poDataObj) {
        super(poDataObj);
    }

    protected tcTableDataObjBean(T poDataObj, String psTableName, String psKeyName) {
        super(poDataObj);
        isTableName = psTableName;
        isKeyName = psKeyName;
    }

    public void setTableName(String psTableName) {
        // Goes straight to the data object, not to isTableName; a table name set here keeps
        // initialize from overwriting it.
        getDataObj().setTableName(psTableName);
    }

    public String getTableName() {
        return getDataObj().getTableName();
    }

    public void setKeyName(String psKeyName) {
        getDataObj().setKeyName(psKeyName);
    }

    public String getKeyName() {
        return getDataObj().getKeyName();
    }

    /**
     * The plain table object takes its table and key names after the key, so that its first read
     * is the row of that key.
     */
    public void initialize(String psKey, byte[] poRowver) {
        getDataObj().initialize(psKey, poRowver);
        // Names are given only while the data object has none, so names set earlier are kept.
        if (isTableName != null && getDataObj().getTableName() == null) {
            getDataObj().setTableName(isTableName);
            getDataObj().setKeyName(isKeyName);
        }
    }

    /**
     * Initializes a row that belongs to a parent row: a new row takes the parent's key.
     */
    protected void initialize(String psKey, String psParentKeyName, String psParentKey, byte[] poRowver) {
        initialize(psKey, poRowver);
        // An existing row keeps its parent key; a null, empty or blank parent key such as "  " is
        // not written.
        if (isInserting() && psParentKey != null && !psParentKey.trim().equals("")) {
            setString(psParentKeyName, psParentKey);
        }
    }
}
