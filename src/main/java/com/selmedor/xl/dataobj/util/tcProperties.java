/*
 * Holds one process-wide set of properties, loaded once from the pty rows whose pty_system is '1'
 * and whose pty_run_on is 'CS' or 'C', with JVM system properties as fallback defaults. initialize
 * must run before the static lookups see any data; until then they answer false, null or the
 * caller's default. If the query fails, the error is logged and the instance keeps only the JVM
 * defaults.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Properties;

public class tcProperties {

	private static Logger logger = Logger.getLogger("Xellerate.Server");
	private static volatile tcProperties coThis;
	private Properties ioProperties;

/**
 * Class constructor
 */
    private tcProperties(tcDataProvider poDataProvider) {
    	// getProperty falls back to these system properties, but containsKey checks only the
    	// loaded rows.
    	ioProperties = new Properties(System.getProperties());
    	try {
    		tcDataSet ds = new tcDataSet();
    		ds.setQuery(poDataProvider,"select pty_keyword, pty_value from pty where pty_system='1' and (pty_run_on='CS' or pty_run_on='C')");  
    		ds.executeQuery();
    		loadPropertiesFromDataSet(ds);
    	} catch (Exception e) {
    		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProperties/tcProperties", e.getMessage()), e);
    	}
 	}

	/**
	 * Uses double-checked locking on the volatile field; once an instance exists, the given data
	 * provider is ignored.
	 */
	public static tcProperties initialize(tcDataProvider poDataProvider) {
		if (coThis != null) {
			return coThis;
		}
		synchronized(tcProperties.class) {
			if (coThis != null) {
				return coThis;
			}
			coThis = new tcProperties(poDataProvider);
		}
		return coThis;
	}
    
/**
 * Does property exist
 *
 * @param  psKeyword - property name
 * @return <code>true</code> if property exists , <code>false</code> otherwise
 */
    public static boolean hasKeyword(String psKeyword) {
    	if (coThis == null) {
    		return false;
    	}
    	if (coThis.ioProperties == null) {
    		return false;
    	}
		// Keys present only in the JVM defaults give false here even though getValue would return
		// them.
		return coThis.ioProperties.containsKey(psKeyword);
    }

/**
 * Get property value
 *
 * @param  psKeyword - property name
 * @return <code>String</code> if property exists , <code>null</code> otherwise
 */
    public static String getValue(String psKeyword) {
    	if (coThis == null) {
    		return null;
    	}
    	if (coThis.ioProperties == null) {
    		return null;
    	}
    	return coThis.ioProperties.getProperty(psKeyword);
    }

/**
 * Get property value
 *
 * @param  psKeyword - property name
 * @param  psDefaultValue - if the property doesn't exist
 * @return <code>String</code> if property exists , <code>psDefaultValue</code> otherwise
 */
    public static String getValue(String psKeyword, String psDefaultValue) {
    	if (coThis == null) {
    		return psDefaultValue;
    	}
    	if (coThis.ioProperties == null) {
    		return psDefaultValue;
    	}
    	return coThis.ioProperties.getProperty(psKeyword, psDefaultValue);
    }

    private void loadPropertiesFromDataSet(tcDataSet poDataSet) throws tcDataSetException {
    	// Rows with the same keyword overwrite earlier ones; an exception stops the loop but keeps
    	// the rows already set.
    	for (int i = 0 ; i < poDataSet.getRowCount() ; i++) {
    		poDataSet.goToRow(i);
    		ioProperties.setProperty(poDataSet.getString("pty_keyword"),poDataSet.getString("pty_value"));
    	}
    }
}
