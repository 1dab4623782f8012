/*
 * Mirrors the tcADJ contract for callers that pass an appName, appending that String as the last
 * argument of every method and adding an x to each name. All of tcADJ's methods have a counterpart
 * here except the two-argument initialize. Column values are read and written by name through
 * twelve getter, getCurrent getter and setter triples, with SqlText limited to its two getters.
 * The remaining methods cover table and key names, null and data-type checks, errors and
 * rejections, save and delete, state checks, tcDataSetData transfer, source system and SQL
 * operation. tcADJRemote exposes it remotely.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public  interface tcADJExtended {
    /**
     * Keeps tcADJ's argument order of table name, key name and byte array, with appName appended;
     * there is no initializex for the shorter form.
     */
    void ADJ_initializex(String tableName, String keyName, byte[] bytes, String appName);

    String getTableNamex(String appName);

    void setTableNamex(String tableName, String appName);

    String getKeyNamex(String appName);

    void setKeyNamex(String keyName, String appName);

    boolean getBooleanx(String columnName, String appName);

    boolean getCurrentBooleanx(String columnName, String appName);

    void setBooleanx(String columnName, boolean value, String appName);

    byte getBytex(String columnName, String appName);

    byte getCurrentBytex(String columnName, String appName);

    void setBytex(String columnName, byte value, String appName);

    byte[] getByteArrayx(String columnName, String appName);

    byte[] getCurrentByteArrayx(String columnName, String appName);

    void setByteArrayx(String columnName, byte[] value, String appName);

    Date getDatex(String columnName, String appName);

    Date getCurrentDatex(String columnName, String appName);

    void setDatex(String columnName, Date value, String appName);

    double getDoublex(String columnName, String appName);

    double getCurrentDoublex(String columnName, String appName);

    void setDoublex(String columnName, double value, String appName);

    float getFloatx(String columnName, String appName);

    float getCurrentFloatx(String columnName, String appName);

    void setFloatx(String columnName, float value, String appName);

    int getIntx(String columnName, String appName);

    int getCurrentIntx(String columnName, String appName);

    void setIntx(String columnName, int value, String appName);

    long getLongx(String columnName, String appName);

    long getCurrentLongx(String columnName, String appName);

    void setLongx(String columnName, long value, String appName);

    short getShortx(String columnName, String appName);

    short getCurrentShortx(String columnName, String appName);

    void setShortx(String columnName, short value, String appName);

    String getStringx(String columnName, String appName);

    String getCurrentStringx(String columnName, String appName);

    void setStringx(String columnName, String value, String appName);

    /**
     * SqlText can be read here but not written, as no setSqlTextx is declared.
     */
    String getSqlTextx(String columnName, String appName);

    String getCurrentSqlTextx(String columnName, String appName);

    Time getTimex(String columnName, String appName);

    Time getCurrentTimex(String columnName, String appName);

    void setTimex(String columnName, Time value, String appName);

    Timestamp getTimestampx(String columnName, String appName);

    Timestamp getCurrentTimestampx(String columnName, String appName);

    void setTimestampx(String columnName, Timestamp value, String appName);

    /**
     * The primitive getters cannot yield null, so a caller needs these checks to tell a NULL
     * column apart from 0 or false.
     */
    boolean isNullx(String columnName, String appName);

    boolean isCurrentlyNullx(String columnName, String appName);

    void setNullx(String columnName, boolean isNull, String appName);

    int getDataTypex(String columnName, String appName);

    boolean hasColumnx(String columnName, String appName);

    tcError[] getErrorsx(String appName);

    tcError[] getRejectionsx(String appName);

    boolean savex(String appName);

    boolean deletex(String appName);

    boolean isInsertingx(String appName);

    boolean isUpdatingx(String appName);

    boolean isDeletingx(String appName);

    boolean hasErrorx(String appName);

    /**
     * Passes the complete data set in or out as tcDataSetData instead of one column per call.
     */
    void loadDataSetDatax(tcDataSetData data, String appName);

    tcDataSetData extractDataSetDatax(String appName);

    void setSourceSystemx(String sourceSystem, String appName);

    String getSourceSystemx(String appName);

    boolean okayToInsertx(String appName);

    boolean okayToUpdatex(String appName);

    boolean okayToDeletex(String appName);

    int getSqlOperationx(String appName);
}
