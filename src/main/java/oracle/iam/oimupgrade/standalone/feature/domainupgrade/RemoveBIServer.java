/*
 * Removes the BI managed server from the domain by running removeBIServer.py from the OIM home's
 * server/upgrade folder through WLSTCommandUtil. The domain home is the script's only argument.
 * Output goes to a log file with a timestamp in its name inside the logging directory. A nonzero
 * exit code or any exception ends doUpgrade with an OIMUpgradeException. examine always returns
 * true, and the report methods do nothing.
 */
package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.io.File;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.WLSTCommandUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class RemoveBIServer implements OIMUpgradable {

    /**
     * Static, so the most recent doUpgrade call on any instance sets the logger all instances use.
     */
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

        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " START: RemoveBIServer.doUpgrade()");

        String domainHome = map.get("domainHome");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Domain Home: " + domainHome);
              
        String MIDDLEWARE_HOME = map.get("middlewareHome");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " MIDDLEWARE HOME: " + MIDDLEWARE_HOME);
        
        String oimOracleHome = map.get("OIMHomeDirectory");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " OIM HOME: " + oimOracleHome);
        String fileSeperator=System.getProperty("line.separator");
        
        // Built with forward slashes and then passed through convertToWindowsPathForWLSTCommand
        // before it becomes a File.
        String path_to_python_file=oimOracleHome+"/server/upgrade/removeBIServer.py";
        File removeBIServerPy = new File(WLSTCommandUtil.convertToWindowsPathForWLSTCommand(path_to_python_file,logger));
        
        reportDir=map.get("loggingDirectory");
        // The current time in milliseconds goes into the file name, so each run writes a fresh
        // log, unless two runs start in the same millisecond.
        String removeBIServerLogFile = WLSTCommandUtil.convertToWindowsPathForWLSTCommand(reportDir,logger) + File.separator + "removeBIServer_" + System.currentTimeMillis() + ".log";

        try {
            WLSTCommandUtil wlsutil = new WLSTCommandUtil();					
            String[] envp = null;
            // envp is null. The script gets the domain home in the same converted form as the
            // script path.
            int retValue = wlsutil.executePyScript(MIDDLEWARE_HOME, removeBIServerPy, new String[] {WLSTCommandUtil.convertToWindowsPathForWLSTCommand(domainHome,logger)}, envp, removeBIServerLogFile, logger);							                
            // Any nonzero exit counts as failure. The exception thrown here is caught just below
            // and wrapped in a second OIMUpgradeException.
            if (retValue != 0) {
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Python script for deleting BI Managedserver fails");
                OIMUpgradeException exception = new OIMUpgradeException(" Python script for deleting BI Managedserver fails");
                throw exception;
            }            
        } catch (Exception e) {
            // The failure is logged at INFO, not ERROR, before it is rethrown as an
            // OIMUpgradeException.
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, e.getMessage());
            OIMUpgradeException exception = new OIMUpgradeException(e);
            throw exception;
        }    	
      
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " END: RemoveBIServer.doUpgrade()");
    }
    
    @Override
    public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) throws oracle.iam.oimupgrade.exceptions.OIMUpgradeException {
    }
}
