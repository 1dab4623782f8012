/*
 * Declares context-free column access, bound by the platform @Service annotation to tcEMDBean with
 * stateful and cmt both true, and extending tcTableDataObjectIntf. For each value type there is a
 * getter, a getCurrent getter and a setter taking the column name. Around these sit table and key
 * naming, initialization from a byte array, boolean save and delete, and error queries.
 * tcDataSetData load and extract move whole rows in and out. tcEMDExtended carries exactly these
 * operations with an x suffix and a trailing context argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcEMDBean;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import oracle.iam.platform.annotations.Service;

@Service(implementation = tcEMDBean.class, cmt = true, stateful = true)
public interface tcEMD extends tcTableDataObjectIntf{
	
	public void setTableName(String tableName) ;

	public String getTableName() ;

	public void setKeyName(String keyName) ;

	public String getKeyName() ;

	/**
	 * Takes one table name only. There is no key-names array or multi-table form here, unlike
	 * tcDVTExtended.
	 */
	public void initialize(String tableName, byte data[]) ;

	public boolean getBoolean(String columnName) ;

	public boolean getCurrentBoolean(String columnName) ;

	/**
	 * Setters here name their argument data, where the x-suffixed forms call it value.
	 */
	public void setBoolean(String columnName, boolean data) ;

	public byte getByte(String columnName) ;

	public byte getCurrentByte(String columnName) ;

	public void setByte(String columnName, byte data) ;

	public byte[] getByteArray(String columnName) ;

	public byte[] getCurrentByteArray(String columnName) ;

	public void setByteArray(String columnName, byte data[]) ;

	public Date getDate(String columnName) ;

	public Date getCurrentDate(String columnName) ;

	public void setDate(String columnName, Date data) ;

	public double getDouble(String columnName) ;

	public double getCurrentDouble(String columnName) ;

	public void setDouble(String columnName, double data) ;

	public float getFloat(String columnName) ;

	public float getCurrentFloat(String columnName) ;

	public void setFloat(String columnName, float data) ;

	/**
	 * Primitive returns cannot hold null, so nullness has to come through isNull or
	 * isCurrentlyNull.
	 */
	public int getInt(String columnName) ;

	public int getCurrentInt(String columnName) ;

	public void setInt(String columnName, int data) ;

	public long getLong(String columnName) ;

	public long getCurrentLong(String columnName) ;

	public void setLong(String columnName, long data) ;

	public short getShort(String columnName) ;

	public short getCurrentShort(String columnName) ;

	public void setShort(String columnName, short data) ;

	public String getString(String columnName) ;

	public String getCurrentString(String columnName) ;

	public void setString(String columnName, String data) ;

	public String getSqlText(String columnName) ;

	public String getCurrentSqlText(String columnName) ;

	public Time getTime(String columnName) ;

	public Time getCurrentTime(String columnName) ;

	public void setTime(String columnName, Time data) ;

	public Timestamp getTimestamp(String columnName) ;

	public Timestamp getCurrentTimestamp(String columnName) ;

	public void setTimestamp(String columnName, Timestamp data) ;

	public boolean isNull(String columnName) ;

	public boolean isCurrentlyNull(String columnName) ;

	/**
	 * The second argument is a boolean flag, not column data, so it does not vary with the
	 * column's type.
	 */
	public void setNull(String columnName, boolean data) ;

	public int getDataType(String columnName) ;

	public boolean hasColumn(String columnName) ;

	public tcError[] getErrors() ;

	public tcError[] getRejections() ;

	/**
	 * The result is a boolean only; errors and rejections are read through the separate array
	 * calls.
	 */
	public boolean save() ;

	public boolean delete() ;

	public boolean isInserting() ;

	public boolean isUpdating() ;

	public boolean isDeleting() ;

	public boolean hasError() ;

	public void loadDataSetData(tcDataSetData dataSetData) ;

	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetData() ;

	public void setSourceSystem(String sourceSystem) ;

	public String getSourceSystem() ;

	public boolean okayToInsert() ;

	public boolean okayToUpdate() ;

	public boolean okayToDelete() ;

	/**
	 * The operation is an int code, beside the three boolean isInserting, isUpdating and
	 * isDeleting queries.
	 */
	public int getSqlOperation() ;

}
