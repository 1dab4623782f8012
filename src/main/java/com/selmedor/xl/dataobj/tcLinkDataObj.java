package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataobj._tcLinkDataObjIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
Base data object for association (link) tables whose records are identified
by several key columns instead of a single generated system key.

@see com.selmedor.xl.orb.dataobj._tcLinkDataObjIntfOperations
@see com.selmedor.xl.dataobj.tcTableDataObj
 **/

public abstract class tcLinkDataObj extends tcTableDataObj implements _tcLinkDataObjIntfOperations
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	protected String[] isKeyNames=null;	
	protected String[] isKeyValues=null;

	/**
	 * tcLinkDataObj class constructor
	 **/
	public tcLinkDataObj()
	{
		// Link records are found by their key columns, so no generated system key is wanted.
		setGenerateSystemKey(false);
		// names() is abstract and runs here before any subclass constructor body, so it must not
		// depend on subclass fields; isTableName is still unset at this point.
		names();
	}

	/**
	 * tcLinkDataObj class constructor.
	 * @param poCreator It is the tcOrbServerObject object
	 */
	protected tcLinkDataObj(tcOrbServerObject poCreator)
	{
		super(poCreator);
		setGenerateSystemKey(false);
		names();
	}

	/**
	 * Initializes the data object with the given key values and row version.
	 * @param psKeyValues The key values
	 * @param poRowverValue The row version value
	 */
	public void LinkDataObj_initialize(String [] psKeyValues, byte[] poRowverValue)
	{
		initialize(psKeyValues,poRowverValue);
	}

	/**
 	 * initialization method of the dataobj
	 * @param psKeyValues The key values
	 * @param poRowverValue The row version value
	 */
	public void initialize(String [] psKeyValues, byte[] poRowverValue)
	{
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/initialize"));

		// The key values are copied so later changes to the caller's array do not alter the
		// lookup; a null array throws here.
		isKeyValues = new String[psKeyValues.length];
		
		for(int i=0; i < isKeyValues.length; i++ )
			isKeyValues[i] =  psKeyValues[i];

		ioRowverValue = poRowverValue;
		// The initial select must run before setKeyValues, because it chooses between updating and
		// inserting and loads the row that the key columns are then written into.
		runInitialSelect();
		setKeyValues();

		if(logger.isDebugEnabled()){
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/initialize"));
		}
	}

	/**
	 * loadDataSetData method of dataobj.
	 **/
	public void loadDataSetData(tcDataSetData poDs)
	{
		super.loadDataSetData(poDs);
		setKeyValues();

	}

	/**
 	 * Set the key name value
	 * @param psKeyNames String array of key names
	 **/
	public void setKeyNames(String[] psKeyNames)
	{
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/setKeyNames"));

		// The names are copied, and the select runs again because a different set of key columns
		// can match a different record.
		isKeyNames = new String[psKeyNames.length];
		
		for(int i=0;i<isKeyNames.length;i++)
			isKeyNames[i] =  psKeyNames[i];

		
		runInitialSelect();
        
	    if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/eventPreInsert"));
	}
	
	/**
 	 * insert implementation
	 */
	protected boolean insertImplementation()
	{
		return super.insertImplementation();
	}

	/**
	 * Sets the key column names of the link table.
	 **/
    protected abstract void names();

	/**
 	 * Loads the current record if it exists, otherwise prepares for an insert.
	 **/
	protected void runInitialSelect()
	{
		String query;	
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/runInitialSelect"));

		if(isTableName == null)
			return;
		
		if( (isKeyNames == null) )
			return;
			
		// When no record matches, "1=2" returns an empty result set with the table's columns, so a
		// new row can be built for insert.
		query = "select * from " + isTableName + " where ";

		// recordExists returns false when any key value is missing or blank, so an incomplete key
		// always leads to insert mode.
		if(recordExists()) {
			query += getWhere();
			updating();
		} else {
			query += " 1=2";
			inserting();
		}
		try {
			ioDataSet.setQuery(ioDataBase,query);
			ioDataSet.executeQuery();

			if(!isInserting()) {
				initCurrentDataSet();
			}
		
		} catch (Exception e) {
			if(logger.isErrorEnabled())
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcLinkDataObj/runInitialSelect", e.getMessage()),e);
			// getWhere may return null here, and a null value is then passed into the error
			// arguments.
			handleError("DOBJ.INITIAL_SELECT_FAILED",new String[] {getClass().getName(), getWhere()}, new String[0], e);
		}

		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/runInitialSelect"));
	}

	/**
	 * Checks whether a record with the current key values exists.
	 **/
	protected boolean recordExists()
	{
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/recordExists"));

		int count;
		String where = getWhere();
		String query;
		// The count runs in a separate data set so that ioDataSet, which holds the loaded row, is
		// left untouched.
		tcDataSet qds = new tcDataSet();
			

		try{
			if( where == null)
				return false;
			query = "select count(*) as " + "RecordExists from " + isTableName + " where " + where;
			 
			qds.setQuery(ioDataBase, query);
			qds.executeQuery();
		
			count = qds.getInt("RecordExists");

			if(count > 0){
				return true;
			}
		
		}catch(Exception e){
			if(logger.isErrorEnabled())
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcLinkDataObj/recordExists",e.getMessage()),e);
			
			handleError("DOBJ.CHECK_RECORD_FAILED", new String[] {
			getClass().getName(), where
			}, new String[0], e);
		}

		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/recordExists"));

		// This line is reached both when the count is zero and after an error has been handled.
		return false;
	}

	/**
	 * Builds the where clause from the key names and values, or returns null
	 * if any key value is missing.
	 **/
	protected String getWhere()
	{
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/getWhere"));

		StringBuffer retval = new StringBuffer();

		if(isKeyValues == null || isKeyNames == null)
			return null;
		
		// Empty arrays are treated like missing ones: no where clause is produced.
		if((isKeyValues.length < 1) || (isKeyNames.length <1))
			return null;

		// Each name pairs with the value at the same index, so differing lengths cannot produce a
		// where clause.
		if(isKeyNames.length != isKeyValues.length) {
			if(logger.isErrorEnabled())
				logger.error(LoggerMessages.getMessage("KeyNoMismatch","tcLinkDataObj/getWhere"));
			handleError("DOBJ.KEY_NUMBER_MISMATCH",new String[] {getClass().getName(),String.valueOf(isKeyNames.length), String.valueOf(isKeyValues.length) }, new String[0]);
			return null;
		}

		for (int i = 0; i < isKeyValues.length; i++) {
			String val = isKeyValues[i];
			if (val == null || val.trim().equals("")) return null;
		}

		// Example: names {a, b} and values {1, O'X} give " a='1' and b='O''X' ".
		retval.append(" " + isKeyNames[0] + "=" + quoteValue(isKeyValues[0]) + " ");

		for (int i = 1; i<isKeyNames.length; i++)
			retval.append("and " + isKeyNames[i] + "="+quoteValue(isKeyValues[i])+" ");

		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/getWhere"));

		return retval.toString();
	}

	/**
	 * Places a key value inside a SQL string literal, doubling single quotes.
	 **/
	private static String quoteValue(String psValue)
	{
		return "'" + psValue.replace("'", "''") + "'";
	}

	/**
	 * Copies the non-empty key values into the key columns.
	 **/
	protected void setKeyValues()
	{
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcLinkDataObj/setKeyValues"));

		if( isKeyNames == null) {
			handleError("DOBJ.NO_KEY_NAMES",new String[] {getClass().getName()}, new String[0]);
			return;
		}

		for (int i = 0; i < isKeyNames.length; i++) {
			// This assumes isKeyValues is set and at least as long as isKeyNames; otherwise it
			// throws.
			String val = isKeyValues[i];
			// Blank values are skipped so they do not overwrite a column that already holds a
			// value.
			if (val == null || val.trim().equals("")) continue;
			setString(isKeyNames[i],isKeyValues[i]);
		}
		if(logger.isDebugEnabled())
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcLinkDataObj/setKeyValues"));
	}

	/**
	This method gets key names array. 
	 * @return String[]  key names array. 
	 **/
	public String[] getKeyNames()
	{
		return isKeyNames;
	}

	/**
	This method gets key values array. 
	 * @return String[]  Key values array. 
	 **/
	public String[] getKeyValues()
	{
		return isKeyValues;
	}

}
