package com.selmedor.xl.ejb.interfaces;

/**
 * Remote-facing counterpart of a table data bean: each method mirrors a plain accessor but takes
 * an extra trailing caller argument, passed on every call.
 */
public interface tcRREExtended  {
	/**
	 * Every method in this interface ends with a caller string; keep that parameter last when
	 * adding methods so the signatures stay uniform.
	 */
	public java.lang.String getSourceSystemx(java.lang.String caller);

	public void setSourceSystemx(java.lang.String sourceSystem, java.lang.String caller);

	/**
	* Extracts dataset data from the bean
	* 
	* @return tcDataSetData  The dataset which contains the 
	* data from the bean
	*/
	public com.selmedor.xl.orb.dataaccess.tcDataSetData extractDataSetDatax(java.lang.String caller);

	/**
	* Loads data from  the dataset into the bean
	* 
	* @param dataSetData		The dataset which contains the data to be 
	* loaded into the bean
	*/
	public void loadDataSetDatax(com.selmedor.xl.orb.dataaccess.tcDataSetData dataSetData, java.lang.String caller);

	/**
	 * The key name is kept by the bean and read back here; initializex is the method that takes a
	 * key value together with data.
	 */
	public java.lang.String getKeyNamex(java.lang.String caller);

	/**
	 * Sets the key name for the bean; call it before initializex so the key passed there can be
	 * matched against a named key.
	 */
	public void setKeyNamex(java.lang.String keyName, java.lang.String caller);

	/**
	* @return byte[]  The byte array
	* @param columnName
	* @param caller
	*/
	public byte[] getCurrentByteArrayx(java.lang.String columnName, java.lang.String caller);

	/**
	* @return byte[]  The byte array
	* @param columnName
	* @param caller
	*/
	public byte[] getByteArrayx(java.lang.String columnName, java.lang.String caller);

	/**
	* @return java.sql.Date A Date
	* @param columnName
	* @param caller
	*/
	public java.sql.Date getCurrentDatex(java.lang.String columnName, java.lang.String caller);

	/**
	* @return java.sql.Date A Date
	* @param columnName
	* @param caller
	*/
	public java.sql.Date getDatex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the data type of a column
	* 
	* @param columnName		The name of the column
	* @return int				The data type of the column
	*/
	public int getDataTypex(java.lang.String columnName, java.lang.String caller);

	/**
	* Checks if a column is null or not
	* 
	* @param columnName		The name of the column
	* @return boolean		Indicates if a column is null
	*/
	public boolean isNullx(java.lang.String columnName, java.lang.String caller);

	/**
	* Sets a column to null or not
	* 
	* @param columnName	The name of the column
	* @param isNull		Indicates if a column is to be set to null or not
	*/
	public void setNullx(java.lang.String columnName, boolean isNull, java.lang.String caller);

	/**
	* Checks if a column is currently null or not
	* 
	* @param columnName		The name of the column
	* @return boolean		Indicates if the column is currently null
	*/
	public boolean isCurrentlyNullx(java.lang.String columnName, java.lang.String caller);

	/**
	* Checks if the data set contains a particular column
	* 
	* @param columnName	The name of the column
	* @return boolean   true if the column exists, else false
	*/
	public boolean hasColumnx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the errors in the bean
	* 
	* @return tcError[] The errors in the bean
	*/
	public com.selmedor.xl.orb.dataaccess.tcError[] getErrorsx(java.lang.String caller);

	/**
	* Gets the rejections in the bean
	* 
	* @return tcError[] The rejections in the bean
	*/
	public com.selmedor.xl.orb.dataaccess.tcError[] getRejectionsx(java.lang.String caller);

	/**
	* Indicates if there are errors in the bean
	* @return boolean True if the bean has errors
	*/
	public boolean hasErrorx(java.lang.String caller);

	/**
	* Commits an inserted or updated record to the database
	* 
	* @return boolean    Indicates if the operation was successful
	*/
	public boolean savex(java.lang.String caller);

	/**
	 * Reports whether the bean's current state allows an insert; the decision is made by the
	 * implementation and depends on the caller.
	 */
	public boolean okayToInsertx(java.lang.String caller);

	/**
	 * Reports whether the bean's current state allows an update.
	 */
	public boolean okayToUpdatex(java.lang.String caller);

	/**
	 * Reports whether the bean's current state allows a delete; deletex is the method that
	 * performs the delete.
	 */
	public boolean okayToDeletex(java.lang.String caller);

	/**
	 * Unlike getBooleanx, this reads the current value of the column, the same current/pending
	 * split that every typed getter pair here follows.
	 */
	public boolean getCurrentBooleanx(java.lang.String columnName, java.lang.String caller);

	/**
	 * Reads the column value the bean holds, which may differ from the current value returned by
	 * getCurrentBooleanx.
	 */
	public boolean getBooleanx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current byte in a particular column
	* 
	* @param columnName	The name of the column
	* @return byte		The byte
	*/
	public byte getCurrentBytex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the  byte in a particular column
	* 
	* @param columnName	The name of the column
	* @return byte		The byte
	*/
	public byte getBytex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current double matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return double			The double from the database
	*/
	public double getCurrentDoublex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the double matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return double			The double from the database
	*/
	public double getDoublex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current float matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return float			The float from the database
	*/
	public float getCurrentFloatx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the float matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return float			The float from the database
	*/
	public float getFloatx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current int matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return int			The int from the database
	*/
	public int getCurrentIntx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the int matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return int			The int from the database
	*/
	public int getIntx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current long matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return long			The long from the database
	*/
	public long getCurrentLongx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the long matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return long			The long from the database
	*/
	public long getLongx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current short matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return short			The short from the database
	*/
	public short getCurrentShortx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the short matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return short			The short from the database
	*/
	public short getShortx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current String matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return String			The String from the database
	*/
	public java.lang.String getCurrentStringx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the String matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return String			The String from the database
	*/
	public java.lang.String getStringx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current Time matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return Time			The Time from the database
	*/
	public java.sql.Time getCurrentTimex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the Time matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return Time			The Time from the database
	*/
	public java.sql.Time getTimex(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the current timestamp matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return Timestamp			The Timestamp from the database
	*/
	public java.sql.Timestamp getCurrentTimestampx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets the Timestamp matching a value in a particular column
	* 
	* @param columnName		The name of the column
	* @return Timestamp			The Timestamp from the database
	*/
	public java.sql.Timestamp getTimestampx(java.lang.String columnName, java.lang.String caller);

	/**
	* Sets the boolean in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The boolean to set the column to
	*/
	public void setBooleanx(java.lang.String columnName, boolean value, java.lang.String caller);

	/**
	* Sets the byte in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The byte to set the column to
	*/
	public void setBytex(java.lang.String columnName, byte value, java.lang.String caller);

	/**
	* Sets the byte array in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The byte array to set the column to
	*/
	public void setByteArrayx(java.lang.String columnName, byte[] value, java.lang.String caller);

	/**
	* Sets the Date in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The Date to set the column to
	*/
	public void setDatex(java.lang.String columnName, java.sql.Date value, java.lang.String caller);

	/**
	* Sets the double in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The Double to set the column to
	*/
	public void setDoublex(java.lang.String columnName, double value, java.lang.String caller);

	/**
	* Sets the float in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The float to set the column to
	*/
	public void setFloatx(java.lang.String columnName, float value, java.lang.String caller);

	/**
	* Sets the int in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The int to set the column to
	*/
	public void setIntx(java.lang.String columnName, int value, java.lang.String caller);

	/**
	* Sets the long in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The long to set the column to
	*/
	public void setLongx(java.lang.String columnName, long value, java.lang.String caller);

	/**
	* Sets the short in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The short to set the column to
	*/
	public void setShortx(java.lang.String columnName, short value, java.lang.String caller);

	/**
	* Sets the String in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The String to set the column to
	*/
	public void setStringx(java.lang.String columnName, java.lang.String value, java.lang.String caller);

	/**
	* Sets the Time in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The Time to set the column to
	*/
	public void setTimex(java.lang.String columnName, java.sql.Time value, java.lang.String caller);

	/**
	* Sets the Timestamp in a particular column
	* 
	* @param columnName			The name of the column
	* @param value				The Timestamp to set the column to
	*/
	public void setTimestampx(java.lang.String columnName, java.sql.Timestamp value, java.lang.String caller);

	/**
	* Initializes the bean with data using a key
	* 
	* @param key
	* @param data
	* @param caller
	*/
	public void initializex(java.lang.String key, byte[] data, java.lang.String caller);

	/**
	 * Returns the pending SQL operation as an int code; isInsertingx, isUpdatingx and isDeletingx
	 * expose the same state as booleans.
	 */
	public int getSqlOperationx(java.lang.String caller);

	/**
	* Gets an sql string specifying the operation to  use
	* in an sql statement, and the column to perform the
	* operation on
	* 
	* @param columnName		The column name
	* @return				The sql string
	* @param caller
	*/
	public java.lang.String getSqlTextx(java.lang.String columnName, java.lang.String caller);

	/**
	* Gets an sql string specifying the operation to  use
	* in an sql statement, and the column to perform the
	* operation on for the current value
	* 
	* @param columnName		The column name
	* @return				The sql string
	* @param caller
	*/
	public java.lang.String getCurrentSqlTextx(java.lang.String columnName, java.lang.String caller);

	/**
	 * Name of the table the bean reads and writes.
	 */
	public java.lang.String getTableNamex(java.lang.String caller);

	/**
	 * Sets the table the bean works on; changing it after the bean is initialized changes where
	 * savex and deletex apply.
	 */
	public void setTableNamex(java.lang.String tableName, java.lang.String caller);

	/**
	 * True when the pending operation is an insert.
	 */
	public boolean isInsertingx(java.lang.String caller);

	/**
	 * True when the pending operation is an update.
	 */
	public boolean isUpdatingx(java.lang.String caller);

	/**
	 * True when the pending operation is a delete.
	 */
	public boolean isDeletingx(java.lang.String caller);

	/**
	 * Removes the record; the boolean return reports success, and on failure details can be read
	 * from getErrorsx and getRejectionsx.
	 */
	public boolean deletex(java.lang.String caller);
}
