/*
 * Wraps one data object, given by the subclass constructor, and implements the whole service
 * contract by forwarding each call to it. Every method reaches the object through getDataObj, so
 * whichever method a client calls first triggers the setDataBase call, and no separate setup call
 * has to come first. Arguments go through unchanged and results come back unchanged; nothing is
 * checked, cached or converted here. Subclasses add their own calls the same way, through
 * getDataObj.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base of the data object services. A service instance belongs to one client data object and
 * hands every call on to its server data object, which it binds on first use to the data provider
 * of the calling context (the one the other data objects and the audit engine of that piece of
 * work share).
 */
public abstract class tcDataObjBean<T extends tcDataObj> implements tcDataObjectIntf {

    /**
     * Fixed for the life of the service: the subclass constructor supplies it and it is never
     * replaced. The service keeps no column values of its own; every value is read from and
     * written to this object.
     */
    private final T ioDataObj;
    /**
     * False until the first getDataObj call and true after it, so setDataBase runs at most once
     * per service instance.
     */
    private boolean ibBound;

    /**
     * poDataObj is stored as given; no database is set on it until its first use through
     * getDataObj.
     */
    protected tcDataObjBean(T poDataObj) {
        ioDataObj = poDataObj;
    }

    /**
     * The server data object, bound to the data provider on the first call.
     */
    protected T getDataObj() {
        // The flag is set before setDataBase runs, so if that call throws, later calls do not
        // repeat it and get the object as it stands.
        if (!ibBound) {
            ibBound = true;
            ioDataObj.setDataBase(XLDatabase.getInstance());
        }
        return ioDataObj;
    }

    /**
     * Both error lists are read from the data object on every call; this service keeps no copy of
     * them.
     */
    public tcError[] getErrors() {
        return getDataObj().getErrors();
    }

    public tcError[] getRejections() {
        return getDataObj().getRejections();
    }

    /**
     * save and delete return the data object's own result; a false result is not turned into an
     * exception here.
     */
    public boolean save() {
        return getDataObj().save();
    }

    public boolean delete() {
        return getDataObj().delete();
    }

    /**
     * These state queries and okayTo checks hold no logic here; their answers depend wholly on the
     * data object.
     */
    public boolean isInserting() {
        return getDataObj().isInserting();
    }

    public boolean isUpdating() {
        return getDataObj().isUpdating();
    }

    public boolean isDeleting() {
        return getDataObj().isDeleting();
    }

    public boolean hasError() {
        return getDataObj().hasError();
    }

    public boolean okayToInsert() {
        return getDataObj().okayToInsert();
    }

    public boolean okayToUpdate() {
        return getDataObj().okayToUpdate();
    }

    public boolean okayToDelete() {
        return getDataObj().okayToDelete();
    }

    public int getSqlOperation() {
        return getDataObj().getSqlOperation();
    }

    /**
     * From here to getTimestamp, each column type has a get, a getCurrent and a set call, all
     * taking the column name as given. What an unknown name does is decided by the data object
     * alone.
     */
    public boolean getBoolean(String psColumn) {
        return getDataObj().getBoolean(psColumn);
    }

    public boolean getCurrentBoolean(String psColumn) {
        return getDataObj().getCurrentBoolean(psColumn);
    }

    public void setBoolean(String psColumn, boolean poValue) {
        getDataObj().setBoolean(psColumn, poValue);
    }

    public byte getByte(String psColumn) {
        return getDataObj().getByte(psColumn);
    }

    public byte getCurrentByte(String psColumn) {
        return getDataObj().getCurrentByte(psColumn);
    }

    public void setByte(String psColumn, byte poValue) {
        getDataObj().setByte(psColumn, poValue);
    }

    /**
     * This layer passes the array reference on in both directions without copying it.
     */
    public byte[] getByteArray(String psColumn) {
        return getDataObj().getByteArray(psColumn);
    }

    public byte[] getCurrentByteArray(String psColumn) {
        return getDataObj().getCurrentByteArray(psColumn);
    }

    public void setByteArray(String psColumn, byte[] poValue) {
        getDataObj().setByteArray(psColumn, poValue);
    }

    public Date getDate(String psColumn) {
        return getDataObj().getDate(psColumn);
    }

    public Date getCurrentDate(String psColumn) {
        return getDataObj().getCurrentDate(psColumn);
    }

    public void setDate(String psColumn, Date poValue) {
        getDataObj().setDate(psColumn, poValue);
    }

    public double getDouble(String psColumn) {
        return getDataObj().getDouble(psColumn);
    }

    public double getCurrentDouble(String psColumn) {
        return getDataObj().getCurrentDouble(psColumn);
    }

    public void setDouble(String psColumn, double poValue) {
        getDataObj().setDouble(psColumn, poValue);
    }

    public float getFloat(String psColumn) {
        return getDataObj().getFloat(psColumn);
    }

    public float getCurrentFloat(String psColumn) {
        return getDataObj().getCurrentFloat(psColumn);
    }

    public void setFloat(String psColumn, float poValue) {
        getDataObj().setFloat(psColumn, poValue);
    }

    public int getInt(String psColumn) {
        return getDataObj().getInt(psColumn);
    }

    public int getCurrentInt(String psColumn) {
        return getDataObj().getCurrentInt(psColumn);
    }

    public void setInt(String psColumn, int poValue) {
        getDataObj().setInt(psColumn, poValue);
    }

    public long getLong(String psColumn) {
        return getDataObj().getLong(psColumn);
    }

    public long getCurrentLong(String psColumn) {
        return getDataObj().getCurrentLong(psColumn);
    }

    public void setLong(String psColumn, long poValue) {
        getDataObj().setLong(psColumn, poValue);
    }

    public short getShort(String psColumn) {
        return getDataObj().getShort(psColumn);
    }

    public short getCurrentShort(String psColumn) {
        return getDataObj().getCurrentShort(psColumn);
    }

    public void setShort(String psColumn, short poValue) {
        getDataObj().setShort(psColumn, poValue);
    }

    public String getString(String psColumn) {
        return getDataObj().getString(psColumn);
    }

    public String getCurrentString(String psColumn) {
        return getDataObj().getCurrentString(psColumn);
    }

    public void setString(String psColumn, String poValue) {
        getDataObj().setString(psColumn, poValue);
    }

    /**
     * The SQL text form has read calls only; there is no matching setter in this class.
     */
    public String getSqlText(String psColumn) {
        return getDataObj().getSqlText(psColumn);
    }

    public String getCurrentSqlText(String psColumn) {
        return getDataObj().getCurrentSqlText(psColumn);
    }

    public Time getTime(String psColumn) {
        return getDataObj().getTime(psColumn);
    }

    public Time getCurrentTime(String psColumn) {
        return getDataObj().getCurrentTime(psColumn);
    }

    public void setTime(String psColumn, Time poValue) {
        getDataObj().setTime(psColumn, poValue);
    }

    public Timestamp getTimestamp(String psColumn) {
        return getDataObj().getTimestamp(psColumn);
    }

    public Timestamp getCurrentTimestamp(String psColumn) {
        return getDataObj().getCurrentTimestamp(psColumn);
    }

    public void setTimestamp(String psColumn, Timestamp poValue) {
        getDataObj().setTimestamp(psColumn, poValue);
    }

    /**
     * The null state has its own trio of calls, separate from the typed values.
     */
    public boolean isNull(String psColumn) {
        return getDataObj().isNull(psColumn);
    }

    public boolean isCurrentlyNull(String psColumn) {
        return getDataObj().isCurrentlyNull(psColumn);
    }

    public void setNull(String psColumn, boolean pbNull) {
        getDataObj().setNull(psColumn, pbNull);
    }

    public int getDataType(String psColumn) {
        return getDataObj().getDataType(psColumn);
    }

    public boolean hasColumn(String psColumn) {
        return getDataObj().hasColumn(psColumn);
    }

    /**
     * These two pass a tcDataSetData in and hand one back out, with no conversion in this layer.
     */
    public void loadDataSetData(tcDataSetData poDataSetData) {
        getDataObj().loadDataSetData(poDataSetData);
    }

    public tcDataSetData extractDataSetData() {
        return getDataObj().extractDataSetData();
    }

    /**
     * Setting and getting the source system both go to the data object; the service holds no copy.
     */
    public void setSourceSystem(String psSourceSystem) {
        getDataObj().setSourceSystem(psSourceSystem);
    }

    public String getSourceSystem() {
        return getDataObj().getSourceSystem();
    }
}
