/*
 * Runs a metadata namespace update during an upgrade, choosing which update to run from the source
 * and target version strings in the config map. doUpgrade first asks ValidatorUpgradeUtil whether
 * namespace work applies at all, then calls updateNamespaces, which builds a MetadataSync from the
 * MDS connection settings and runs either the notification-event update or the general namespace
 * update. The logger given to doUpgrade is kept in a static field that updateNamespaces reads, so
 * doUpgrade has to run first for MetadataSync to receive that logger. The report hooks do nothing
 * and examine always returns true.
 */
package oracle.iam.oimupgrade.standalone.feature.namespace;

import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.ValidatorUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.MetadataSync;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class OIMNamespaceUpgrade implements OIMUpgradable {
/**
 * Static, so it is shared by every instance; each doUpgrade call overwrites it before
 * updateNamespaces passes it on to MetadataSync.
 */
private static Logger m_logger = null;

	/**
	 * Default Constructor
	 */
	public OIMNamespaceUpgrade() {
	}
	
	/**
	 * do upgrade
	 * @param connection   : Connection object
	 * @param oimConfig    : input information
	 * @param logger    : Logger object
	 */
	@Override
	public void doUpgrade(Connection connection, Map<String,String> oimConfig,Logger logger) throws OIMUpgradeException {
		m_logger = logger;
		// True only when targetVersion is exactly one of the two listed strings; a missing key
		// yields null, which equals neither, so the result is false.
		boolean targetVersionCheckForR2andPS1 =  "11.1.2.0.0".equals(oimConfig.get("targetVersion")) || ("11.1.1.5.0".equals(oimConfig.get("targetVersion"))) ;
		if (ValidatorUpgradeUtil.performNamespaceUpgrade(oimConfig)) {
		try {
		// A source of "11.1.1.3.0" with either listed target runs the general update by passing a
		// null artifact name; with any other target this branch does nothing.
		if (("11.1.1.3.0".equals(oimConfig.get("sourceVersion"))) && targetVersionCheckForR2andPS1 )
		{
		updateNamespaces(null,oimConfig);
		}
		// This check ignores the target version, so a source of "11.1.1.5.0" always runs the event
		// update. It cannot overlap the previous branch because that branch needs a different
		// source.
		if (("11.1.1.5.0".equals(oimConfig.get("sourceVersion"))))
		{
		updateNamespaces("Events",oimConfig);			
		}
		

		} catch (OIMUpgradeException e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error in OIMNamespaceUpgrade.doUpgrade :: "+e.getMessage(),true);
			WriteLog.write(m_logger, e);
			// Rethrowing the same exception lets the caller see that the namespace step did not
			// complete.
			throw e;			
		}
		}	
	
		return;
	}

	/**
	 * preUpgradeReport
	 * @param connection   : Connection object
	 * @param oimConfig    : input information
	 * @param logger    : Logger object
	 */
	@Override
	public void preUpgradeReport(Connection connection,Map<String,String> oimConfig, Logger logger) {
	}
	

	/**
	 * examine
	 * @param connection    : Connection object
	 * @param oimConfig : input information
	 * @param logger   ; Logger object
	 * @return boolean
	 */
	@Override
	public boolean examine(Connection connection,Map<String,String> oimConfig,Logger logger) {
		// Always true, so this step never reports itself as not applicable.
		return true;
	}

	@Override
	public void postUpgradeReport(Connection connection,
			Map<String, String> oimConfig, Logger logger) {
	}
	
    /**
     * This method will update name spaces.
     * 
     * @param artifactName
     * @throws OIMUpgradeException
     */
    public static void updateNamespaces(String artifactName,
                                         Map<String, String> oimConfig) throws OIMUpgradeException {
        
        try {
            MetadataSync metaDataSync =
                new MetadataSync(oimConfig.get("MDSSchemaOwner"),
                                 oimConfig.get("MDSSchemaPassword"),
                                 oimConfig.get("MDSConnectionString"),
                                 oimConfig.get("schemaConnectionString"), m_logger);
            // The comparison ignores case, so "events" also selects the notification-event update;
            // null or any other name runs the general namespace update.
            if(artifactName != null && artifactName.equalsIgnoreCase("Events")){
            	metaDataSync.updateNotificationEventNameSpace();
            }else{
            	metaDataSync.updateNameSpace();	
            }
			
        } catch (Exception e) {
        	// Every exception, whether from building MetadataSync or from running either update,
        	// is handed to customException as one severe report carrying the original message.
        	UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error in updating the  Name spaces"+ e.getMessage(),true);
        }
    }
}
