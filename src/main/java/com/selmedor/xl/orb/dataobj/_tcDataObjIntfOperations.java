/*
 * Defines the base data-object contract: error and rejection lists, save and delete with boolean
 * results, insert, update and delete state checks, and typed column access by name. Each value
 * type has get, getCurrent and set forms, and null handling mirrors them with isNull,
 * isCurrentlyNull and setNull, so every column can be read two ways. Whole rows move in and out
 * through tcDataSetData, via loadDataSetData and extractDataSetData.
 */
package com.selmedor.xl.orb.dataobj;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

public interface _tcDataObjIntfOperations
{

    /**
     * Rejections are reported separately from errors, each as a tcError array.
     */
    public abstract tcError[] getErrors();

    public abstract tcError[] getRejections();

    public abstract boolean save();

    public abstract boolean delete();

    public abstract boolean isInserting();

    public abstract boolean isUpdating();

    public abstract boolean isDeleting();

    public abstract boolean hasError();

    public abstract boolean okayToInsert();

    public abstract boolean okayToUpdate();

    public abstract boolean okayToDelete();

    public abstract int getSqlOperation();

    /**
     * Columns are named by plain strings, and hasColumn can test a name before these accessors are
     * used.
     */
    public abstract byte[] getByteArray(String column);

    public abstract byte[] getCurrentByteArray(String column);

    public abstract void setByteArray(String column, byte value[]);

    public abstract double getDouble(String column);

    public abstract double getCurrentDouble(String column);

    public abstract void setDouble(String column, double value);

    public abstract long getLong(String column);

    public abstract long getCurrentLong(String column);

    public abstract void setLong(String column, long value);

    public abstract String getString(String column);

    public abstract String getCurrentString(String column);

    public abstract void setString(String column, String value);

    public abstract boolean hasColumn(String column);

    public abstract boolean isNull(String column);

    public abstract boolean isCurrentlyNull(String column);

    /**
     * Takes a flag, so the one call either marks or unmarks a column as null.
     */
    public abstract void setNull(String column, boolean nullValue);

    public abstract void loadDataSetData(tcDataSetData dataSetData);

    public abstract tcDataSetData extractDataSetData();

    public abstract void setSourceSystem(String sourceSystem);

    public abstract String getSourceSystem();
}
