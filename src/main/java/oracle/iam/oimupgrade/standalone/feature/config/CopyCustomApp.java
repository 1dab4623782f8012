/*
 * Moves the custom dev starter pack WAR from the old OIM home's server/apps folder to the same
 * folder under the new OIM home. Only doUpgrade does work: examine always reports ready and both
 * report hooks are empty. When the source WAR is absent, the move is skipped with an INFO message.
 * I/O failures are logged and reach the caller as OIMUpgradeException.
 */
package oracle.iam.oimupgrade.standalone.feature.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class CopyCustomApp implements OIMUpgradable {

    /**
     * Static, so it holds the logger from the most recent doUpgrade call for every instance;
     * copyCustomApplicationToNewMWHome relies on it being set first.
     */
    private static Logger m_logger;

    @Override
    public void preUpgradeReport(Connection connection,
                                 Map<String, String> map,
                                 Logger logger) throws OIMUpgradeException {

    }

    @Override
    public boolean examine(Connection connection,
                           Map<String, String> map,
                           Logger logger) throws OIMUpgradeException {
        // No precondition is checked, so this step never blocks the upgrade.
        return true;
    }

    @Override
    public void doUpgrade(Connection connection,
                          Map<String, String> map,
                          Logger logger) throws OIMUpgradeException {
        m_logger = logger;
        // OIMHomeDirectory is the destination home and OIMHOME11g the source home; a missing key
        // yields null, which string concatenation turns into the text "null" inside the built
        // paths.
        String oimOracleHomeNew = map.get("OIMHomeDirectory");
        String oimOracleHomeOld = map.get("OIMHOME11g");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                  " START: CopyCustomApp.doUpgrade()");
        try {
            copyCustomApplicationToNewMWHome(oimOracleHomeNew, oimOracleHomeOld);
        } catch (Exception e) {
            // Any failure, including the IOException rethrown by the helper, is logged at INFO and
            // wrapped so the upgrade framework receives an OIMUpgradeException.
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, e.getMessage());
            throw new OIMUpgradeException(e);
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                  " END: CopyCustomApp.doUpgrade()");

    }

    /**
     * Moves the custom dev starter pack application from the old OIM home to the new OIM home
     * @param oimHome12c
     * @param oimHome11g
     * @throws Exception
     */
    private void copyCustomApplicationToNewMWHome(String oimHome12c,
                                                  String oimHome11g) throws
        Exception {

        String customAppName = "oracle.iam.ui.custom-dev-starter-pack.war";
        String customApplication =
            oimHome11g + File.separator + "server" + File.separator + "apps" +
            File.separator + customAppName;

        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                              "Moving custom application: " +
                              customApplication);
        Path customApppath = Paths.get(customApplication);
        // An absent WAR is not an error: only an INFO message is written and the step completes
        // normally.
        if (new File(customApplication).exists()) {
            //new location
            String dst =
                oimHome12c + File.separator + "server" + File.separator +
                "apps" + File.separator + customAppName;
            Path dstpath = Paths.get(dst);
            try {

                // A move, not a copy: afterwards the WAR no longer exists in the old home, and
                // REPLACE_EXISTING overwrites a WAR already in the new home. If the new home's
                // server/apps directory does not exist, Files.move throws an IOException.
                Files.move(customApppath, dstpath,
                           StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
                WriteLog.writeMessage(m_logger, ODLLevel.SEVERE,
                                      "Not able to copy " + customApplication +
                                      " custom application from old OIM Home to new OIM Home: " + dst);
                throw e;
            }
        } else {
            WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                  customApplication +
                                  ": Custom application doesn't exists");
        }
    }

    @Override
    public void postUpgradeReport(Connection connection,
                                  Map<String, String> map,
                                  Logger logger) throws OIMUpgradeException {

    }
}
