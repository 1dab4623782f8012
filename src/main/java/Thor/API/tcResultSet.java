package Thor.API;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Locale;

/**
 * The tcResultSet interface defines methods to get data 
 * returned by search operations.  <BR>
 * It provides the functionality of a cursor and contains 3 kinds of data:<BR>
 * <UL><U><LI>ResultSet Columns</LI></U></UL>
 *    The Columns of the search operation are implicitly stored
 *    in the result set. Columns can have a tcResultSet::ColumnType,
 *    which must be associated with the returned java data type:
 * <OL>
 * <LI>	getStringValueFromColumn() returns the value according to
 * 		the tcReusultSet::ColumnType and tcProperty::DataType</LI>
 * <LI>	getColumnType returns the tcResultSet::ColumnType for the
 * 		column specified</LI>
 * </OL>
 * <UL><U><LI>Result Set Methods</LI></U></UL>
 *	  The result set has a cursor which points to the current
 *    row. The row description is specified by the type of search
 *    (tcUserOperationsIntf::findAllUsers(),..) and associated columns
 * <OL>
 * <LI> goToRow(int i) moves the cursor 
 * <LI> getColumnNames() returns the columns
 * <LI> getRowCount() the number of rows in the current result set.
 * </NL>
 * <UL><U><LI>Standard interface</LI></U></UL>
 */
public interface tcResultSet
{

	

	/**
     * Returns the string value for the column specified by 
     * <CODE>psColumnName</CODE>. The row is specified by the cursor
     *  position.
	 * 
	 * The column value will be returned according to the tcReusultSet::ColumnType 
	 * and data type of the corresponding tcProperty column property.
	 * 
	 * @param psColumnName the name of the column
     * @exception tcColumnNotFoundException is thrown when the 
     * column  is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
     * @return the string value for 'column name' in row 'cursor'. If the value 
     *         in the result set is <CODE>null</CODE> it will return an empty string. 
     * @see #getRow().
     * @see #getColumnNames().
	 */
	String	getStringValue(String psColumnName) 
		throws tcColumnNotFoundException,tcAPIException;
		
	/**
     * Returns the string value for the column specified by 
     * the column number <CODE>columnIndex</CODE>. The indices of
     * the ResultSet columns are in the range [0..n-1] for the n 
     * columns returned by getColumnNames(); The row is specified by the cursor
     * position (goToRow()).
	 * 
	 * The column value will be returned according to the tcReusultSet::ColumnType 
	 * and data type of the corresponding tcProperty column property.
	 * 
	 * @param columnIndex the index of the column
     * @exception tcColumnNotFoundException is thrown when the 
     * column  is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
     * @return the string value for the current row. 
     *         If the value in the result set is <CODE>null</CODE> it will 
     *         return an empty string. 
     * @see #getColumnNames().
	 */  
	String	getStringValueFromColumn(int columnIndex) 
		throws tcColumnNotFoundException, tcAPIException;
		
	/**
     * Returns the integer value for the column specified by
     * <CODE>psColumnName</CODE>. The row is is specified by the cursor
     * position.<BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * 
	 * @param psColumnName the name of the column
	 * @return the integer value for 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
	 */ 
	int		getIntValue(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
	/**
     * Returns the long value for the column specified by 
     * <CODE>psColumnName</CODE>. The row is is specified by the cursor
     * position. <BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * 
	 * @param psColumnName the name of the column
	 * @return the long value for 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     *           backend exceptions.
	 */
	long	getLongValue(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;

    /**
     * Returns the double value for the column specified by 
     * <CODE>psColumnName</CODE>. The row is is specified by the cursor
     * position. <BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * 
     * @param psColumnName the name of the column
     * @return the double value for 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     *           backend exceptions.
     */
    double    getDoubleValue(String psColumnName) 
        throws tcColumnNotFoundException, tcAPIException;	
		
    /**
     * Returns the float value for the column specified by 
     * <CODE>psColumnName</CODE>. The row is is specified by the cursor
     * position. <BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * 
     * @param psColumnName the name of the column
     * @return the float value for 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     *           backend exceptions.
     */
	float	getFloatValue(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the boolean value for the column specified by 
     * <CODE>psColumnName</CODE>.<BR>
     * The column value will be returned according to the tcReusultSet::ColumnType  
     * and data type of the corresponding tcProperty.<BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * The row is is specified by the cursor position. <BR>
     * 
     * @param psColumnName the name of the column
     * @return the boolean value for 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     *           backend exceptions.
     */
	boolean	getBooleanValue(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the byte array value for the column specified by 
     * <CODE>psColumnName</CODE>.<BR>
     * If the value in the result set is <CODE>null</CODE>, it throws an exception.<BR>
     * The row is is specified by the cursor position. <BR>
     * 
     * @param psColumnName the name of the column
     * @return the value of <CODE>psColumnName</CODE> as a byte array.
     * @exception tcColumnNotFoundException is thrown when the 
     * column is not found.
     * @exception tcAPIException is thrown for unknown 
     *           backend exceptions.
     */
	byte[]	getByteArrayValue(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the <CODE>Date</CODE> value for the column specified by 
     * <CODE>psColumnName</CODE>. <BR>
     * The column value will be returned according to the tcReusultSet::ColumnType 
     * and data type of the corresponding tcProperty.<BR>
     * If the value in the result set is <CODE>null</CODE>, 
     * it throws an exception.<BR>
     * The row is is specified by the cursor position. <BR>
     * 
     * @param psColumnName the name of the column
     * @return the <CODE>Date</CODE> value for 'column name' 
     * in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when 
     * <CODE>psColumnName</CODE> is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
     */
	Date	getDate(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the <CODE>Time</CODE> value for the column specified by 
     * <CODE>psColumnName</CODE>. <BR>
     * If the value in the result set is <CODE>null</CODE>, 
     * it throws an exception.<BR>
     * The row is is specified by the cursor position. <BR>
     * 
     * @param psColumnName the name of the column
     * @return the <CODE>Time</CODE> value for 'column name' 
     * in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when 
     * <CODE>psColumnName</CODE> is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
     */
	Time	getTime(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the <CODE>Timestamp</CODE> value for the column specified by 
     * <CODE>psColumnName</CODE>. <BR>
     * If the value in the result set is <CODE>null</CODE>, 
     * it throws an exception.<BR>
     * The row is is specified by the cursor position. <BR>
     * 
     * @param psColumnName the name of the column
     * @return the <CODE>Timestamp</CODE> value for 
     * 'column name' in row 'cursor'.()
     * @exception tcColumnNotFoundException is thrown when 
     * <CODE>psColumnName</CODE> is not found.
     * @exception tcAPIException is thrown for unknown 
     * backend exceptions.
     */
	Timestamp	getTimestamp(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
		
    /**
     * Returns the string[] of column names used as tcProperties
     * @return an array of Strings with the 
     *         column names
     */
	String[] getColumnNames();
	
    /**
     * Sets this cursor to the row specified by <CODE>row</CODE>
     * valid goToRow() calls are called with 0 <= row < n
     *      
     *          for n rows in the result set
	 * @param iRow the row to go to.
     * @exception tcAPIException is thrown for unknown
     * backend exceptions.
	 */
	void	goToRow(int iRow) throws tcAPIException;
	
    /**
     * Counts all valid rows, if nSkipRows is set, 
     * the skipped rows (non valid rows) will be returned
     * @return the number of rows from the current cursor 
     *         to the end of the ResultSet.
     * @exception tcAPIException is thrown for unknown
     * backend exceptions.
     */
	int		getRowCount() throws tcAPIException;
	
    /**
     * Counts all rows (valid and non valid)
     * @return the total number of rows in the ResultSet.
     * @exception tcAPIException is thrown for unknown
     * backend exceptions, for example because the 
     * cursor is not in a searchResultSet. 
     */
	int		getTotalRowCount() throws tcAPIException;
	
     /**
     * Returns the ResultSet row at row index in a String[].
	 * @param index the index of the row to return
	 * @return a String[] containing the row
     * @exception tcAPIException is thrown for unknown
     * backend exceptions.
     */
	String[] getRow(int index) throws tcAPIException;
	
    /**
     * @return true if the result set does not hold rows,
     *          false otherwise
     */
    boolean isEmpty() throws tcAPIException;
    
    /**
     * Sorts the result set by psColumnName. 
     * If IsFirst is ASCENDING, the natural order will be used \
     * for sorting, if IsFirst is DESCENDING the natural order 
     * will be reversed.
     * @param psColumnName the columnname which specifies the 
     *        sorting column
     * @param nSortOrder the sort order
     *        <ol><li>ASCENDING</li><li>DESCENDING</li></ol>
     */
    void sort(String psColumnName, boolean nSortOrder) 
    	throws tcColumnNotFoundException,tcAPIException;
    
    /**
     * Sorts the result set by psColumnName. 
     * If IsFirst is ASCENDING, the comparator will be used \
     * for sorting (increasing), if IsFirst is DESCENDING 
     * the comparator will be reversed.
     * @param psColumnName the columnname which specifies the 
     *        sorting column
     * @param nSortOrder the sort order
     *        <ol><li>ASCENDING</li><li>DESCENDING</li></ol>
     * @param poComparator a comparator used to compare the elements
     */
    void sort(String psColumnName, boolean nSortOrder, 
    					Comparator poComparator) 
    	throws tcColumnNotFoundException, tcAPIException;	
    
    /**
     * Returns true if the ResultSet Value for 'psColumnName', 
     * in the row specified by the cursor position, 
     * can be interpreted as a null value
     * 
     * @param psColumnName. 
     * @exception tcColumnNotFoundException is thrown when 
     * <CODE>psColumnName</CODE> is not found.
     *@return true if the result set value is null
     */
	boolean	isNull(String psColumnName) 
		throws tcColumnNotFoundException, tcAPIException;
    
    /* Returns the tcResultSet ColumnType of the tcProperty
     * ColumnType of the colum psColumnName.
     * 
     * @param psColumnName. 
     * @exception tcColumnNotFoundException is thrown when 
     * <CODE>psColumnName</CODE> is not found.
     *@return The ResultSetColumntype for the column psColumnName,
     * which is valid for this result set
     */
    public int getColumnType(String psColumnName)
		throws tcColumnNotFoundException,tcAPIException;

	/**
	 * Rewrites values of the whole result set for display in the given locale, so values read
	 * afterwards may differ from the raw backend values.
	 */
	public void updateLocalizedValues(Locale poUserLocale)
		throws tcColumnNotFoundException, tcAPIException;
    
    /**
     * Localizes only the rows from piIndexStart to piIndexEnd, which lets a caller showing one
     * page avoid converting every row.
     */
    public void updateLocalizedValues(Locale poUserLocale,int piIndexStart,int piIndexEnd)
		throws tcColumnNotFoundException, tcAPIException;
}
