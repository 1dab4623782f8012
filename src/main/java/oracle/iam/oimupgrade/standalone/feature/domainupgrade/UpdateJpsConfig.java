/*
 * Updates the identity store setting in the domain's two JPS config files, both in
 * config/fmwconfig under the domain home. jps-config.xml gets idstore.ldap and then
 * jps-config-jse.xml gets idstore.xml, each through UpgradeUtil.updateJPSConfig. A failure in the
 * first file throws before the second is touched. examine always returns true, and the report
 * methods do nothing.
 */
package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.io.File;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class UpdateJpsConfig implements OIMUpgradable {

    private static Logger m_logger;
    private static String reportDir;

    @Override
    public void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger) throws oracle.iam.oimupgrade.exceptions.OIMUpgradeException {
    }
    
    @Override
    public boolean examine(Connection connection, Map<String, String> map, Logger logger) throws oracle.iam.oimupgrade.exceptions.OIMUpgradeException {
        return true;
    }

    @Override
    public void doUpgrade(Connection connection, Map<String, String> map, Logger logger) throws oracle.iam.oimupgrade.exceptions.OIMUpgradeException {
        m_logger = logger;

        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " START: UpdateJpsConfig.doUpgrade()");

        String domainHome = map.get("domainHome");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Domain Home: " + domainHome);

               
        // domainHome is not checked. A missing key gives the text "null" at the start of the path
        // rather than an exception here.
        String jps_config_file_dir=domainHome+File.separator+"config"+File.separator+"fmwconfig";
        
        //upgrade JPS config file
        // JPS-config.xml
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " JPS CONIFG Upgrade Mode : jps-config.xml ");
        // idstore.name to set in jps-config.xml
        String idStoreName = "idstore.ldap";

        try{
            // Any exception is logged as an error and wrapped, so the jse file update below does
            // not run.
            UpgradeUtil.updateJPSConfig(jps_config_file_dir, "jps-config.xml", idStoreName, m_logger);
        }catch(Exception e){
            WriteLog.writeMessage(m_logger, ODLLevel.ERROR, e.getMessage());
            throw new OIMUpgradeException(e);
        }
        
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " JPS CONIFG Upgrade Mode : jps-config-jse.xml");
        
        // The JSE config gets the XML identity store rather than the LDAP one used above.
        idStoreName = "idstore.xml";

        try{
            UpgradeUtil.updateJPSConfig(jps_config_file_dir, "jps-config-jse.xml", idStoreName, m_logger);
        }catch(Exception e){
            WriteLog.writeMessage(m_logger, ODLLevel.ERROR, e.getMessage());
            throw new OIMUpgradeException(e);
        }

        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " END: UpdateJpsConfig.doUpgrade()");
    }
    
    @Override
    public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) throws oracle.iam.oimupgrade.exceptions.OIMUpgradeException {
    }
}
