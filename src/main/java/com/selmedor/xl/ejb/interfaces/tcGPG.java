/*
 * Declares the contract that the @Service annotation binds to tcGPGBean, with stateful=true and
 * cmt=true, extending tcLinkDataObjectIntf as tcFUG does. It repeats tcFUG's member signatures:
 * key-array setup, single-key initialize, typed column accessors, save and delete, error reporting
 * and tcDataSetData exchange. It adds four priority members, which step the priority up or down,
 * set it to an int, or call dontUpdatePriorities. Names are written fully qualified instead of
 * being imported.
 */
package com.selmedor.xl.ejb.interfaces;

/**
 * The annotation and its attributes follow the same pattern as tcERR, tcEVT and tcFUG, spelled
 * here with fully qualified names.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcGPGBean.class, stateful=true, cmt=true)
public abstract interface tcGPG extends com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf
{
	  /**
	   * increasePriority and decreasePriority take no amount, so the caller cannot choose the step
	   * size.
	   */
	  public abstract void increasePriority();

	  public abstract void decreasePriority();

	  /**
	   * setPriority accepts any int, and this interface sets no range for it.
	   */
	  public abstract void setPriority(int priority);

	  /**
	   * dontUpdatePriorities takes no arguments and returns nothing, so the caller gets no
	   * confirmation from it.
	   */
	  public abstract void dontUpdatePriorities();

	  /**
	   * setKeyNames replaces the key names with a whole array, where setKeyName takes only one.
	   */
	  public abstract void setKeyNames(java.lang.String[] keyNames);

	  /**
	   * Key names come as an array, but the key values come as one byte array for all of them.
	   */
	  public abstract void LinkDataObj_initialize(java.lang.String[] keyNames, byte[] keyValues);

	  public abstract void setTableName(java.lang.String tableName);

	  public abstract java.lang.String getTableName();

	  public abstract void setKeyName(java.lang.String keyName);

	  public abstract java.lang.String getKeyName();

	  /**
	   * The single-key initialize is declared next to LinkDataObj_initialize, and this interface
	   * sets no order between the two.
	   */
	  public abstract void initialize(java.lang.String tableName, byte[] keyValue);

	  /**
	   * From here through Timestamp, each type has get, getCurrent and set by column name. The
	   * primitive getters cannot return null, so isNull and isCurrentlyNull report null columns.
	   */
	  public abstract boolean getBoolean(java.lang.String columnName);

	  public abstract boolean getCurrentBoolean(java.lang.String columnName);

	  public abstract void setBoolean(java.lang.String columnName, boolean value);

	  public abstract byte getByte(java.lang.String columnName);

	  public abstract byte getCurrentByte(java.lang.String columnName);

	  public abstract void setByte(java.lang.String columnName, byte value);

	  public abstract byte[] getByteArray(java.lang.String columnName);

	  public abstract byte[] getCurrentByteArray(java.lang.String columnName);

	  public abstract void setByteArray(java.lang.String columnName, byte[] value);

	  public abstract java.sql.Date getDate(java.lang.String columnName);

	  public abstract java.sql.Date getCurrentDate(java.lang.String columnName);

	  public abstract void setDate(java.lang.String columnName, java.sql.Date value);

	  public abstract double getDouble(java.lang.String columnName);

	  public abstract double getCurrentDouble(java.lang.String columnName);

	  public abstract void setDouble(java.lang.String columnName, double value);

	  public abstract float getFloat(java.lang.String columnName);

	  public abstract float getCurrentFloat(java.lang.String columnName);

	  public abstract void setFloat(java.lang.String columnName, float value);

	  public abstract int getInt(java.lang.String columnName);

	  public abstract int getCurrentInt(java.lang.String columnName);

	  public abstract void setInt(java.lang.String columnName, int value);

	  public abstract long getLong(java.lang.String columnName);

	  public abstract long getCurrentLong(java.lang.String columnName);

	  public abstract void setLong(java.lang.String columnName, long value);

	  public abstract short getShort(java.lang.String columnName);

	  public abstract short getCurrentShort(java.lang.String columnName);

	  public abstract void setShort(java.lang.String columnName, short value);

	  public abstract java.lang.String getString(java.lang.String columnName);

	  public abstract java.lang.String getCurrentString(java.lang.String columnName);

	  public abstract void setString(java.lang.String columnName, java.lang.String value);

	  /**
	   * SqlText can only be read, in its get and getCurrent forms.
	   */
	  public abstract java.lang.String getSqlText(java.lang.String columnName);

	  public abstract java.lang.String getCurrentSqlText(java.lang.String columnName);

	  public abstract java.sql.Time getTime(java.lang.String columnName);

	  public abstract java.sql.Time getCurrentTime(java.lang.String columnName);

	  public abstract void setTime(java.lang.String columnName, java.sql.Time value);

	  public abstract java.sql.Timestamp getTimestamp(java.lang.String columnName);

	  public abstract java.sql.Timestamp getCurrentTimestamp(java.lang.String columnName);

	  public abstract void setTimestamp(java.lang.String columnName, java.sql.Timestamp value);

	  public abstract boolean isNull(java.lang.String columnName);

	  public abstract boolean isCurrentlyNull(java.lang.String columnName);

	  /**
	   * setNull takes a boolean, so it can both mark and unmark a column as null.
	   */
	  public abstract void setNull(java.lang.String columnName, boolean value);

	  /**
	   * getDataType returns a bare int, and no constants for it are declared in this interface.
	   */
	  public abstract int getDataType(java.lang.String columnName);

	  public abstract boolean hasColumn(java.lang.String columnName);

	  /**
	   * Errors and rejections come back as two separate tcError arrays, next to the boolean
	   * results of save and delete.
	   */
	  public abstract com.selmedor.xl.orb.dataaccess.tcError[] getErrors();

	  public abstract com.selmedor.xl.orb.dataaccess.tcError[] getRejections();

	  public abstract boolean save();

	  public abstract boolean delete();

	  public abstract boolean isInserting();

	  public abstract boolean isUpdating();

	  public abstract boolean isDeleting();

	  public abstract boolean hasError();

	  /**
	   * loadDataSetData takes a tcDataSetData in, and extractDataSetData hands one back.
	   */
	  public abstract void loadDataSetData(com.selmedor.xl.orb.dataaccess.tcDataSetData dataSetData);

	  public abstract com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetData();

	  public abstract void setSourceSystem(java.lang.String sourceSystem);

	  public abstract java.lang.String getSourceSystem();

	  /**
	   * The okayTo checks return booleans of their own, separate from the isInserting, isUpdating
	   * and isDeleting queries.
	   */
	  public abstract boolean okayToInsert();

	  public abstract boolean okayToUpdate();

	  public abstract boolean okayToDelete();

	  /**
	   * getSqlOperation returns a plain int, and no constants for it are declared here.
	   */
	  public abstract int getSqlOperation();

}
