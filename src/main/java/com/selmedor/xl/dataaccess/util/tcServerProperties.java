package com.selmedor.xl.dataaccess.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSet;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.JDBCUtils;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Holds the server side PTY properties and the encrypted columns with their lengths,
 * cached in the CacheSystem.
 */
public class tcServerProperties  implements Serializable {

    private static final long serialVersionUID = 1L;    
    private static Logger logger = Logger.getLogger("Xellerate.Database");
    
	/**
	 * Keys are the pty_keyword values exactly as stored. Keys of the other two maps are
	 * upper-cased column names.
	 */
	private HashMap ptyProperties = new HashMap();
	private HashMap encColumns = new HashMap();
	private HashMap encColumnLengths = new HashMap();

	/**
	 * Creates a new tcServerProperties instance and caches it in the CacheSystem.
	 *
	 * @param dataProvider tcDataProviderInterface
	 */
	private tcServerProperties(tcDataProvider dataProvider) {
		// Each loader catches and logs its own failure, so one failed query leaves only that map
		// empty and the instance is still built and cached.
		getPtyProperties (dataProvider);
    getEncryptedColumns (dataProvider);
    getEncryptedColumnLengths (dataProvider);
    
		// The instance caches itself here and the static getters cache it again. Both use the same
		// key, so the second put stores the same object.
		if (CacheUtil.getCacheInfo ("ServerProperties").cacheEnabled) {
			CacheUtil.putObjectIntoCache (SERVER_PROPERTY_CACHE_KEY, this, "ServerProperties");
		}
	}

	/**
	 * Creates a new tcServerProperties instance and caches it in the CacheSystem.
	 *
	 * @param con        DB Connection
	 */
	private tcServerProperties(Connection con) {
       		// One Statement runs all three queries in turn. Running a new query closes the
       		// previous ResultSet, so each one must be fully read before the next query runs.
       		Statement stmt = null;
		ResultSet rs = null;
		try {
            stmt = con.createStatement();
        		rs = JDBCUtils.executeQuery(stmt,PTY_QUERY);
        		loadPropertiesFromResultSet(rs);    
        	
        		rs =JDBCUtils.executeQuery(stmt,SDC_QUERY_1);
        		loadEncryptedColumnsFromResultSet(rs);
        		
        		rs =JDBCUtils.executeQuery(stmt,SDC_QUERY_2);
        		loadEncryptedColumnLengthsFromResultSet(rs); 
       	
	    		if (CacheUtil.getCacheInfo ("ServerProperties").cacheEnabled) {
			    CacheUtil.putObjectIntoCache (SERVER_PROPERTY_CACHE_KEY, this, "ServerProperties");
		        }
       	    } catch (SQLException sqle) {
                logger.error(
                    LoggerMessages.getMessage(
                        "ErrorMethodDebug",
                        "tcServerProperties/tcServerProperties", 
                        sqle.getMessage()),
                    sqle);
            } 
            finally { if(stmt != null) try { stmt.close(); } catch(SQLException e){ } } 
       
           
	}

    /**
     * Return the tcServerProperties object based on the refresh flag. If true the tcServerProperties
     * is created and cached otherwise returns the cached object.
     *
     * @param dataProvider  tcDataProviderInterface
     * @param refresh  <code>true</code> if the object has to be reloaded, <code>false</code> otherwise.
     * @return tcServerProperties
     */
    public static tcServerProperties getServerProperties(tcDataProvider dataProvider, boolean refresh) {
    	tcServerProperties serverProps = null;
  		if (!refresh) {
  			serverProps = (tcServerProperties) CacheUtil.getCachedObject (SERVER_PROPERTY_CACHE_KEY, "ServerProperties");
  			if (serverProps == null) {
  				serverProps = new tcServerProperties(dataProvider);
  				CacheUtil.putObjectIntoCache (SERVER_PROPERTY_CACHE_KEY, serverProps, "ServerProperties");
  			}
  		} else {
  			serverProps = new tcServerProperties(dataProvider);
  			CacheUtil.putObjectIntoCache (SERVER_PROPERTY_CACHE_KEY, serverProps, "ServerProperties");
  		}
    	return(serverProps);
    }
    
    
    private static final String SERVER_PROPERTY_CACHE_KEY="ServerCachedProperties";

	/**
	 * Loads the encrypted column lengths from a ResultSet
	 *
	 * @param rs containing the encrypted column lengths.
	 * @throws SQLException 
	 */
	private void loadEncryptedColumnLengthsFromResultSet(ResultSet rs) throws SQLException {
		String sdcName;
		int sdcLength;
		while (rs.next()) {
			sdcName = rs.getString("sdc_name");
			sdcLength = rs.getInt("sdc_sql_length");
			// Names are upper-cased so that lookups in getEncryptedColumnLength match no matter
			// how the caller writes the case. A null sdc_name throws NullPointerException here.
			encColumnLengths.put(sdcName.toUpperCase(),new Integer(sdcLength));
		}
	}	    
	
	/**
	 * Loads the encrypted columns from a ResultSet
	 *
	 * @param rs containing the encrypted columns.
	 * @throws SQLException 
	 */
	private void loadEncryptedColumnsFromResultSet(ResultSet rs) throws SQLException {
		String encColumn;
		while (rs.next()) {
			encColumn = rs.getString("enc_column");
			// Only true is ever stored, so in isEncrypted a missing key is what signals an
			// unencrypted column.
			encColumns.put(encColumn.toUpperCase(),new Boolean(true));
		}
	}
	
	/**
	 * Loads the PTY properties from a ResultSet
	 *
	 * @param rs containing the property keywords and values.
	 * @throws SQLException
	 */
	private void loadPropertiesFromResultSet(ResultSet rs) throws SQLException {
		String ptyKeyword,ptyValue;
		while (rs.next()) {
			ptyKeyword = rs.getString("pty_keyword");
			ptyValue = rs.getString("pty_value");
			ptyProperties.put(ptyKeyword,ptyValue);
		}
	}
	

	/**
	 * Loads the PTY properties through the data provider.
	 *
	 * @param dataProvider tcDataProviderInterface
	 */
	private void getPtyProperties (tcDataProvider dataProvider) {
		tcDataSet ds = null;
		try {
			ds = new tcDataSet ();
			ds.setQuery (dataProvider,PTY_QUERY);
			ds.executeQuery();
			loadPtyPropertiesFromDataSet(ds);
		}catch (Exception e) {
			logger.error("Error occured while caching PTY Properties");
		}
	}

	/**
	 * Loads the PTY properties from a tcDataSet
	 *
	 * @param ds containing the property keywords and values.
	 * @throws tcDataSetException
	 */
	private void loadPtyPropertiesFromDataSet(tcDataSet ds) throws tcDataSetException {
		String ptyKeyword,ptyValue;
		for (int i=0;i<ds.getRowCount();i++){
			ds.goToRow(i);
			ptyKeyword = ds.getString("pty_keyword");
			ptyValue = ds.getString("pty_value");
			ptyProperties.put(ptyKeyword,ptyValue);
		}
	}
	
	 /**
     * Loads the encrypted columns through the data provider.
     *
     * @param dataProvider tcDataProviderInterface
     */
    private void getEncryptedColumns (tcDataProvider dataProvider) {
    	tcDataSet ds = null;
    	try{
    		ds = new tcDataSet ();
    		ds.setQuery (dataProvider,SDC_QUERY_1);
    		ds.executeQuery();
    		loadEncryptedColumnsFromDataSet(ds);
    	}catch (Exception e) {
			logger.error("Error occured while caching encrypted columns");
		}
    }

	/**
	 * Loads the encrypted columns from a tcDataSet
	 *
	 * @param ds containing the encrypted columns.
	 * @throws tcDataSetException
	 */
	private void loadEncryptedColumnsFromDataSet(tcDataSet ds) throws tcDataSetException {
		String encColumn;
		for (int i=0;i<ds.getRowCount();i++){
			ds.goToRow(i);
			encColumn= ds.getString("enc_column");
			encColumns.put(encColumn.toUpperCase(),new Boolean(true));
		}
	}	
	
	
	 /**
     * Loads the encrypted column lengths through the data provider.
     *
     * @param dataProvider tcDataProviderInterface
     */
    private void getEncryptedColumnLengths (tcDataProvider dataProvider) {
    	tcDataSet ds = null;
    	try {
    		ds = new tcDataSet ();
    		ds.setQuery (dataProvider,SDC_QUERY_2);
    		ds.executeQuery();
    		loadEncryptedColumnLengthssFromDataSet(ds);
    	}catch (Exception e) {
    		logger.error("Error occured while caching encrypted column lengths");
    	}
    }

	/**
	 * Loads the encrypted column lengths from a tcDataSet
	 *
	 * @param ds containing the encrypted column lengths.
	 * @throws tcDataSetException
	 */
	private void loadEncryptedColumnLengthssFromDataSet(tcDataSet ds) throws tcDataSetException {
		String sdcName;
		int sdcLength;
		for (int i=0;i<ds.getRowCount();i++){
			ds.goToRow(i);
			sdcName= ds.getString("sdc_name");
			sdcLength = ds.getInt("sdc_sql_length");
			encColumnLengths.put(sdcName.toUpperCase(),new Integer(sdcLength));
		}
	}
    
    /**
     * Returns the encrypted Column Lengths present in the tcServerProperties.
     *
     * @return HashMap.
     */
    public HashMap getEncColumnLengths() {
    	return(encColumnLengths);
    }
    
    /**
     * Returns the encrypted Columns present in the tcServerProperties.
     *
     * @return HashMap.
     */
    public HashMap getEncColumns() {    	
    	return(encColumns);
    }
    
   
    /**
     * Returns the PTY properties present in the tcServerProperties.
     *
     * @return HashMap.
     */
    public HashMap getPtyProperties() {
    	return ptyProperties;
    }
    
   /**
     * Return the tcServerProperties object.
     *
     * @param poDataProvider  tcDataProviderInterface
     * @return tcServerProperties
     */
    public static tcServerProperties getServerProperties(tcDataProvider poDataProvider) {
    	return(tcServerProperties.getServerProperties(poDataProvider, false));
    }

     /**
     * Return the tcServerProperties object.
     *
     * @param con DB Connection
     * @return tcServerProperties
     */
    public static tcServerProperties getServerProperties(Connection con) {
    	    tcServerProperties serverProps = null;
    	    serverProps = (tcServerProperties) CacheUtil.getCachedObject (SERVER_PROPERTY_CACHE_KEY, "ServerProperties");
    	    if (serverProps == null){
    		    serverProps = new tcServerProperties(con);
		    CacheUtil.putObjectIntoCache (SERVER_PROPERTY_CACHE_KEY, serverProps, "ServerProperties");
    		  }
    	    return serverProps;
    }
     
   /**
     * Return the tcServerProperties object.
     *
     * @return tcServerProperties
     */
    public static tcServerProperties getServerProperties() {
	    tcServerProperties serverProps = (tcServerProperties) CacheUtil.getCachedObject (SERVER_PROPERTY_CACHE_KEY, "ServerProperties");
	    // initServerProperties returns null if it cannot get a connection, and the callers below
	    // then fail with NullPointerException.
	    if (serverProps == null) serverProps=tcServerProperties.initServerProperties();    	
    	    return(serverProps);
    }
    
    private static final String PTY_QUERY = "select pty_keyword, pty_value from pty where " +
    		"(pty_run_on='CS' or pty_run_on='S')";
    
    /**
     * An enc_column is either an sdc column flagged encrypted or any esd column. The union removes
     * duplicate names.
     */
    private static final String SDC_QUERY_1="select sdc_name as enc_column from sdc where sdc_encrypted='1' " +
    		"union select esd_column_name as enc_column from esd";
    /**
     * Only sdc columns get lengths, so an esd-only column is treated as encrypted but
     * getEncryptedColumnLength returns -1 for it.
     */
    private static final String SDC_QUERY_2="select sdc_name, sdc_sql_length from sdc where sdc_encrypted='1'";
    
    /**
	 * Gets a hash map from cache
	 * 
	 * @return HashMap
	 */
	private static HashMap getEncryptedCachedProperties() {
		tcServerProperties serverProps = tcServerProperties.getServerProperties();
		return serverProps.getEncColumns();
	}
   
    /**
     * Initializes the tcServerProperties object.
     */
    private static synchronized tcServerProperties initServerProperties() {
    	Connection con = null;
    	tcServerProperties serverProps = null;
    	try {
    		con = DirectDB.getConnection();
    		serverProps=new  tcServerProperties(con);
    	}catch (Exception ex) {
			   logger.error(
				   LoggerMessages.getMessage( 
				      "ErrorMethodDebug", 
				      "tcServerProperties/initServerProperties", 
				      ex.getMessage() ),
				   ex );
	   }finally {
    		// The connection is handed back even when the load fails; con may be null here if
    		// getConnection threw.
    		DirectDB.returnConnection(con);
    	}
    	return serverProps;
    }
    


   /**
     * Initialize the tcServerProperties object.
     *
     * @param dataProvider  tcDataProviderInterface
     */
    public static synchronized void initServerProperties(tcDataProvider dataProvider) {
   		// The new instance is kept only through the self-caching in the constructor, so it is
   		// cached only when the "ServerProperties" cache is enabled.
   		new tcServerProperties(dataProvider);
    }

	/**
	* Gets the PTY keyword value.
	*
	* @param keyword	Keyword to lookup
	* @return The PTY keyword value.
	*/
   public static String getValue(String keyword) {
	 return(tcServerProperties.getValue(keyword, null));
   }

	/**
	* Gets the PTY keyword value.
	*
	* @param keyword	Keyword to lookup
	* @param defaultValue	Default value
	* @return The PTY keyword value.
	*/
   public static String getValue(String keyword, String defaultValue) {
   	tcServerProperties serverProps = tcServerProperties.getServerProperties();
	  String value=defaultValue;
	  HashMap ptyProperties = serverProps.getPtyProperties();
	  // A keyword that is present but maps to a null pty_value also gives defaultValue.
	  if (ptyProperties!= null) {
		    value = (String) ptyProperties.get(keyword);
			value = (value!=null) ? value: defaultValue;
	  	}
	 		 
	  return value;
   }

	/**
	* Returns whether the given column is encrypted or not.
	*
	* @param columnName		Column Name to check.
	* @return <code>true</code> if the column is encrypted, <code>false</code> otherwise.
	*/
	public static boolean isEncrypted (String columnName) {
		tcServerProperties serverProps = tcServerProperties.getServerProperties();
		boolean retVal = false;
		HashMap encColumns = serverProps.getEncColumns();
		if (encColumns == null) {
			retVal = false;
		}else{
			// Lookup is by upper-case name, so "usr_pwd" and "USR_PWD" give the same answer. A
			// null columnName throws NullPointerException.
			Boolean encrypted = (Boolean) encColumns.get(columnName.toUpperCase());
			retVal = (encrypted==null) ? false : encrypted.booleanValue();
		}
		return retVal;
	}
	

	/**
	* Returns length of the encrypted column lengths
	*
	* @param columnName	Column Name length to look up. 
	* @return The column length, or -1 if the column is not encrypted or has no known length.
	*/
	public static int getEncryptedColumnLength (String columnName) {
		// Check if the column is encrypted
		if (!tcServerProperties.isEncrypted(columnName)) return -1;
		
		tcServerProperties serverProps = tcServerProperties.getServerProperties();
		HashMap encColumnLengths = serverProps.getEncColumnLengths();
		if (encColumnLengths==null) return -1;

		Integer encLength = (Integer) encColumnLengths.get(columnName.toUpperCase());
		if (encLength==null) return -1;

		return encLength.intValue();
	}

    /**
     * Reloads the server properties and caches them.
     *
     * @param poDataBase  tcDataProviderInterface
     * @param pasParam    Parameters, not used.
     */
    public static void distributedExecution(tcDataProvider poDataBase, String[] pasParam) {
    	tcServerProperties.getServerProperties(poDataBase, true);
    }


}
