/*
 * Declares the row-key form of the tcRUE operations. Each method declared in tcRUE appears here
 * with an x suffix and a trailing String rowKey parameter. The methods are listed alphabetically
 * rather than in tcRUE's order. The interface extends nothing, carries no annotation of its own,
 * and is exposed remotely through tcRUERemote. Even calls that take no argument in tcRUE, such as
 * getTableName, getErrors or save, take rowKey here.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface tcRUEExtended {
    /**
     * Keeps the tableName, keyName and data arguments of RUE_initialize and adds rowKey after
     * them.
     */
    void RUE_initializex(String tableName, String keyName, byte[] data, String rowKey);
    /**
     * decreaseSequencex appears here and increaseSequencex further down only because of
     * alphabetical order; both take nothing but rowKey.
     */
    void decreaseSequencex(String rowKey);
    boolean deletex(String rowKey);
    tcDataSetData extractDataSetDatax(String rowKey);
    /**
     * Per-column methods take columnName first and rowKey last; setters put the value between
     * them, as in setBooleanx(columnName, value, rowKey).
     */
    boolean getBooleanx(String columnName, String rowKey);
    byte getBytex(String columnName, String rowKey);
    byte[] getByteArrayx(String columnName, String rowKey);
    boolean getCurrentBooleanx(String columnName, String rowKey);
    byte getCurrentBytex(String columnName, String rowKey);
    byte[] getCurrentByteArrayx(String columnName, String rowKey);
    Date getCurrentDatex(String columnName, String rowKey);
    double getCurrentDoublex(String columnName, String rowKey);
    float getCurrentFloatx(String columnName, String rowKey);
    int getCurrentIntx(String columnName, String rowKey);
    long getCurrentLongx(String columnName, String rowKey);
    short getCurrentShortx(String columnName, String rowKey);
    String getCurrentSqlTextx(String columnName, String rowKey);
    String getCurrentStringx(String columnName, String rowKey);
    Time getCurrentTimex(String columnName, String rowKey);
    Timestamp getCurrentTimestampx(String columnName, String rowKey);
    /**
     * getDataTypex and hasColumnx also take rowKey, so a column check names the row key just like
     * a read or write does.
     */
    int getDataTypex(String columnName, String rowKey);
    Date getDatex(String columnName, String rowKey);
    double getDoublex(String columnName, String rowKey);
    /**
     * getErrorsx and getRejectionsx return tcError arrays for the given rowKey.
     */
    tcError[] getErrorsx(String rowKey);
    float getFloatx(String columnName, String rowKey);
    int getIntx(String columnName, String rowKey);
    String getKeyNamex(String rowKey);
    long getLongx(String columnName, String rowKey);
    tcError[] getRejectionsx(String rowKey);
    short getShortx(String columnName, String rowKey);
    String getSourceSystemx(String rowKey);
    int getSqlOperationx(String rowKey);
    String getSqlTextx(String columnName, String rowKey);
    String getStringx(String columnName, String rowKey);
    String getTableNamex(String rowKey);
    Time getTimex(String columnName, String rowKey);
    Timestamp getTimestampx(String columnName, String rowKey);
    boolean hasColumnx(String columnName, String rowKey);
    boolean hasErrorx(String rowKey);
    void increaseSequencex(String rowKey);
    /**
     * initializex differs from RUE_initializex as in tcRUE: only the latter takes keyName.
     */
    void initializex(String tableName, byte[] data, String rowKey);
    boolean isCurrentlyNullx(String columnName, String rowKey);
    boolean isDeletingx(String rowKey);
    boolean isInsertingx(String rowKey);
    boolean isNullx(String columnName, String rowKey);
    boolean isUpdatingx(String rowKey);
    /**
     * The tcDataSetData comes first and rowKey second, keeping rowKey last as everywhere in this
     * interface.
     */
    void loadDataSetDatax(tcDataSetData dataSetData, String rowKey);
    boolean okayToDeletex(String rowKey);
    boolean okayToInsertx(String rowKey);
    boolean okayToUpdatex(String rowKey);
    /**
     * savex returns a boolean like save; hasErrorx, getErrorsx and getRejectionsx take the same
     * rowKey for the details.
     */
    boolean savex(String rowKey);
    void setBooleanx(String columnName, boolean value, String rowKey);
    void setBytex(String columnName, byte value, String rowKey);
    void setByteArrayx(String columnName, byte[] value, String rowKey);
    void setDatex(String columnName, Date value, String rowKey);
    void setDoublex(String columnName, double value, String rowKey);
    void setFloatx(String columnName, float value, String rowKey);
    void setIntx(String columnName, int value, String rowKey);
    /**
     * Setters for key, table and source-system names follow the same value-then-rowKey order.
     */
    void setKeyNamex(String keyName, String rowKey);
    void setLongx(String columnName, long value, String rowKey);
    void setNullx(String columnName, boolean isNull, String rowKey);
    void setShortx(String columnName, short value, String rowKey);
    void setSourceSystemx(String sourceSystem, String rowKey);
    void setStringx(String columnName, String value, String rowKey);
    void setTableNamex(String tableName, String rowKey);
    void setTimex(String columnName, Time value, String rowKey);
    void setTimestampx(String columnName, Timestamp value, String rowKey);
}
