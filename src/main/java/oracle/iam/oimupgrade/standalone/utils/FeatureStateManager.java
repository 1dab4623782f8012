/*
 * Reads and writes per-feature upgrade records in the UPGRADE_FEATURE_STATE table over a JDBC
 * connection held in a static field, so every instance uses the connection and logger stored by
 * the most recent constructor call. updateFeatureStatus first confirms that a row exists for the
 * feature id through isValidFeature, then serializes any error with getErrorData and overwrites
 * that row. isUpgraded, getSourceVersion and getTargetVersion each read one column for a feature
 * id. Each query prepares its own statement and closes it in a finally block, and database errors
 * are passed to UpgradeUtil.customException. A constructor must run before any method, because the
 * static connection starts out null.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

/**
 * This class is DAO for managing feature status in the central metadata table. It gets or updates feature upgrade status 
 *
 */
public class FeatureStateManager
{
    private static Connection connection;
    private static Logger m_logger = null;
    /**
     * Scratch text for log and exception messages, rewritten by updateFeatureStatus and
     * isValidFeature, so calls on the same instance share it.
     */
    String msg = "";
    
    public FeatureStateManager(Connection connection,Logger logger) throws Exception
    {
        // Assigning the static field replaces the connection for every existing instance, not just
        // this one.
        FeatureStateManager.connection = connection;
        m_logger =logger;
    }
    
    /**
     * Updates feature upgrade status in central metadata table UPGRADE_FEATURE_STATE
     * 
     * @param featureId
     * @param upgradeState
     * @param upgradeStatus
     * @param startTime
     * @param endTime
     * @param srcVersion
     * @param trgtVersion
     * @param error
     * @throws OIMUpgradeException
     */
    public void updateFeatureStatus(String featureId,String upgradeState,String upgradeStatus,Timestamp startTime, 
    		Timestamp endTime, String srcVersion, String trgtVersion,Throwable error) throws OIMUpgradeException
    {    
        PreparedStatement stmt=null;
        String sqltext= null;
        byte[] errorData=null;
        
        // Validity is checked before anything else. An id with no row is logged at INCIDENT_ERROR
        // and rejected with OIMUpgradeException, and no update is attempted.
        boolean isValidFeaure = isValidFeature(featureId);
        if(!isValidFeaure){
        	msg = "Error while upgrading feature : "+featureId+". Can not upgrade an invalid feature";
        	m_logger.log(ODLLevel.INCIDENT_ERROR, msg);
            throw new OIMUpgradeException(msg);
        }
		// With no error, errorData stays null and is bound as-is to UPGRADE_ERROR.
		if (null != error) {
			errorData = getErrorData(error);
		}
		try {
			// With a null connection the update is skipped without any error being raised.
			if (null != connection) {

				// Every status column is overwritten on each call, so callers must pass all
				// current values, including times and versions, not only the changed ones.
				// Parameters 1 to 7 fill the SET list in order, and 8 is the WHERE key.
				sqltext = "update UPGRADE_FEATURE_STATE  set FEATURE_UPGRADE_STATE = ?, IS_FEATURE_UPGRADED = ?, "
						+ "UPGRADE_START_TIME = ?, UPGRADE_END_TIME = ?, OIM_SOURCE_VERSION= ?, OIM_TARGET_VERSION= ?, UPGRADE_ERROR = ?"
						+ "WHERE FEATURE_ID=?";

				stmt = connection.prepareStatement(sqltext);
				stmt.setString(1, upgradeState);
				stmt.setString(2, upgradeStatus);
				stmt.setTimestamp(3, startTime);
				stmt.setTimestamp(4, endTime);
				stmt.setString(5, srcVersion);
				stmt.setString(6, trgtVersion);
				stmt.setBytes(7, errorData);
				stmt.setString(8, featureId);

				// The affected row count is not checked; isValidFeature has already confirmed that
				// the row exists.
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			UpgradeUtil
					.customException(
							ODLLevel.INCIDENT_ERROR,
							e,
							"Error occured while updating the upgrade status of feature : "
									+ e.getMessage(), true);
		} finally {
			// Closing in finally releases the statement whether the update succeeded or failed.
			try {
				if (null != stmt) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException e) {
				UpgradeUtil
						.customException(
								ODLLevel.INCIDENT_ERROR,
								e,
								"SQL error occured during cleanup while updating upgrade status of feature :"
										+ e.getMessage(), true);
			}
		}
    }
    
    /**
     * This method returns true if the feature is already upgraded.
     * 
     * @param featureId
     * @return
     * @throws OIMUpgradeException
     */
    public boolean isUpgraded(String featureId) throws OIMUpgradeException
    {
        boolean isUpgraded=false;
        String featureUpgrade="";
        
        String sqlString="select IS_FEATURE_UPGRADED from UPGRADE_FEATURE_STATE where FEATURE_ID=?";
    	PreparedStatement stmt = null;
    	try
    	{
             stmt =  connection.prepareStatement(sqlString);
             stmt.setString(1,featureId);
             
             ResultSet rset =stmt.executeQuery();
             
             // If several rows share the feature id, the value from the last row read wins.
             while(rset.next())
             {
                 featureUpgrade=rset.getString("IS_FEATURE_UPGRADED");  
             }
             
             // Only "Y", in any letter case, counts as upgraded. A missing row leaves
             // featureUpgrade empty, and a NULL column makes equalsIgnoreCase return false, so
             // both cases give false.
             if("Y".equalsIgnoreCase(featureUpgrade))
             {
        	     isUpgraded = true;
             }
             else
            	 isUpgraded = false;
            
    	} 
    	catch (Exception e) 
    	{
    		 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "Error occured while getting the status of feature :" + e.getMessage(), true); 	
    	}
    	finally 
    	{
   			try
    		{
   				if(null!=stmt)
   				{
   					stmt.close();
   					stmt=null;
   				}
    		} 
   			catch (SQLException e) 
   			{
   				 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "SQL error occured during cleanup while obtaining upgrade status of feature : " + e.getMessage(), true);
			}
    	}
        return isUpgraded;
    }
    
    /**
     * Returns source version of current OIM installation from which feature upgrade is to be performed
     * 
     * @param featureId
     * @return
     * @throws OIMUpgradeException
     */
    public String getSourceVersion(String featureId)throws OIMUpgradeException
    {
        String sourceVersion="";
        
        String sqlString="select OIM_SOURCE_VERSION from UPGRADE_FEATURE_STATE where FEATURE_ID=?";
   
    	PreparedStatement stmt = null;
    	try
    	{
             stmt =  connection.prepareStatement(sqlString);
             stmt.setString(1,featureId);
             
             ResultSet rset =stmt.executeQuery();
             
             // Only the first matching row is read. With no row the method returns an empty
             // string, and with a NULL column it returns null.
             if(rset.next())
             {
             sourceVersion=rset.getString("OIM_SOURCE_VERSION");  
             }
            
    	} 
    	catch (Exception e) 
    	{
    		 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "Error occured while getting source version of feature :" + e.getMessage(), true); 	
    	}
    	finally 
    	{
			try 
    		{
				if(null!=stmt)
				{
					stmt.close();
					stmt=null;
                }
    		} 
			catch (SQLException e) 
			{
				 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "SQL error occured during cleanup while obtaining source version of feature : " + e.getMessage(), true);
			}
    	}

        return sourceVersion;
    }
    
    
    /**
     * Returns target version of current OIM installation to which feature upgrade is to performed
     * 
     * @param featureId
     * @return
     * @throws OIMUpgradeException
     */
    public String getTargetVersion(String featureId)throws OIMUpgradeException
    {
        String targetVersion="";
        
        String sqlString="select OIM_TARGET_VERSION from UPGRADE_FEATURE_STATE where FEATURE_ID=?";
   
        PreparedStatement stmt = null;
    	try
    	{
             stmt =  connection.prepareStatement(sqlString);
             stmt.setString(1,featureId);
             
             ResultSet rset =stmt.executeQuery();
             
             // Same rules as getSourceVersion: first row only, empty string when no row exists,
             // null when the column is NULL.
             if(rset.next())
             {
             targetVersion=rset.getString("OIM_TARGET_VERSION");  
             }
            
    	} 
    	catch (Exception e) 
    	{
    		 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "Error occured while getting target version of feature :" + e.getMessage(), true); 	
    	}
    	finally 
    	{
			try 
    		{
				if(null!=stmt)
				{
					stmt.close();
					stmt=null;
				}
    		} 
			catch (SQLException e) 
			{
				 UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "SQL error occured during cleanup while obtaining target version of feature : " + e.getMessage(), true);
			}
    	}

        return targetVersion;  	
    }
 
    
    /**
     * Gets error data from throwable
     * 
     * @param error
     * @return
     */
    private byte[] getErrorData(Throwable error) {
    	// Uses Java serialization, so the stored bytes cover the throwable's object graph,
    	// including its cause chain. If writing fails, for example on a non-serializable field,
    	// the stack trace is printed and null is returned, so the status update still proceeds
    	// without error data.
    	byte[] errorData = null;
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	try {
    		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(error);
	    	errorData = byteArrayOutputStream.toByteArray();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	return errorData;		
	}
    
    /**
     * Checks validity of a feature in central metadata table
     * @param featureId
     * @return
     * @throws OIMUpgradeException
     */
    private boolean isValidFeature(String featureId) throws OIMUpgradeException
    {
        boolean isValid=false;
        String dbFeatureId="";
        
        String sqlString="select ufs.FEATURE_ID from UPGRADE_FEATURE_STATE ufs where ufs.FEATURE_ID=?";
        PreparedStatement stmt = null;
    	try
    	{
             stmt = connection.prepareStatement(sqlString);
             stmt.setString(1,featureId);
             
             ResultSet rset =stmt.executeQuery();
             
             
             // The WHERE clause already filters by id, so this mainly detects whether any row
             // exists. With no row, dbFeatureId stays empty and the comparison fails.
             if(rset.next())
             {
                 dbFeatureId=rset.getString("FEATURE_ID");  
             }
             
             // A null featureId makes this call throw, and the exception is handled by the catch
             // block below.
             if(featureId.equalsIgnoreCase(dbFeatureId))
             {
                 isValid = true;
             }
             else
                 isValid = false;
            
    	} 
    	catch (Exception e) 
    	{
    		UpgradeUtil.customException(ODLLevel.INCIDENT_ERROR, e, "Error occured while examining validity of feature :" + e.getMessage(), true); 	
    	}
    	finally 
    	{
			try 
    		{
				if(null!=stmt)
				{
					stmt.close();
					stmt=null;
				}
    		} 
			catch (SQLException e) 
			{
				// Unlike the other methods, a close failure here is logged and thrown directly as
				// OIMUpgradeException, carrying e.getCause() rather than e itself.
				msg = "SQL error occured during cleanup while examining validity of feature : "+featureId;
				m_logger.log(ODLLevel.INCIDENT_ERROR, msg,e);
	            throw new OIMUpgradeException(msg,e.getCause());
			}
    	}
        return isValid;
    }
}
