/*
 * Runs two WLST Python upgrade scripts from the OIM home against a WebLogic domain. doUpgrade
 * copies the domain, OIM, middleware, temporary and logging directories from the upgrade map into
 * static fields, which every private helper reads, so it has to run first. The shared-library
 * script runs, then jazn-data.xml is extracted from the OIM template jar into the temporary
 * directory, and then the authorization-policy script runs with that directory as an extra
 * argument. A nonzero script exit code or any exception is logged and surfaces as
 * OIMUpgradeException; the report hooks are empty and examine always returns true.
 */
package oracle.iam.oimupgrade.standalone.feature.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.WLSTCommandUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

public class UpgradeSharedLib implements OIMUpgradable {

    /**
     * These fields are static, so every instance sees the values written by the most recent
     * doUpgrade call.
     */
    private static Logger m_logger;
    private static String reportDir;
    private static String domainHome;
    private static String MIDDLEWARE_HOME;
    private static String oimOracleHome;
    private static String tempLoc;

    @Override
    public void preUpgradeReport(Connection connection, Map<String, String> upgradeMap, Logger logger) throws OIMUpgradeException {
    }

    @Override
    public boolean examine(Connection connection, Map<String, String> upgradeMap, Logger logger) throws OIMUpgradeException {
        // No check is made; the step always reports that it applies.
        return true;
    }

    @Override
    public void doUpgrade(Connection connection, Map<String, String> upgradeMap, Logger logger) throws OIMUpgradeException {
        m_logger = logger;
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " START: UpgradeSharedLib.doUpgrade()");
        // Map keys are read as given; a missing key leaves the field null, and that null then ends
        // up in the paths built below.
        domainHome = upgradeMap.get("domainHome");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Domain Home: " + domainHome);
        oimOracleHome = upgradeMap.get("OIMHomeDirectory");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " OIM HOME: " + oimOracleHome);
        MIDDLEWARE_HOME = upgradeMap.get("middlewareHome");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " MIDDLEWARE HOME: " + MIDDLEWARE_HOME);
        tempLoc = upgradeMap.get("TEMPLOCATION");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Temporary OIM directory: " + tempLoc);
        reportDir = upgradeMap.get("loggingDirectory");
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Reporting directory with logs are: " + reportDir);
        // Whatever the scripts or the jar extraction throw is logged by its message and wrapped,
        // so callers only receive OIMUpgradeException.
        try {
            invokeUpgradeSharedLibUtility();
        } catch (Exception e) {
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, e.getMessage());
            throw new OIMUpgradeException(e);
        }
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " END: UpgradeSharedLib.doUpgrade()");
    }

    private void invokeUpgradeSharedLibUtility() throws Exception {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Start: UpgradeSharedLib.invokeUpgradeSharedLibUtility()");
        // Both scripts are expected under server/upgrade in the OIM home.
        String upgradeScript = oimOracleHome + File.separator + "server" + File.separator + "upgrade" + File.separator + "upgrade-sharedlibs.py";
        String upgradeAuthScript = oimOracleHome + File.separator + "server" + File.separator + "upgrade" + File.separator + "authorization_policy_upgrade.py";
        // The millisecond timestamp in each log name keeps repeated runs from overwriting earlier
        // logs; the two calls may produce different stamps.
        String upgradesharedlibsLogFile = WLSTCommandUtil.convertToWindowsPathForWLSTCommand(reportDir, m_logger) + File.separator
                + "upgrade-sharedlibs_" + System.currentTimeMillis() + ".log";
        String upgradeAuthScriptLogFile = WLSTCommandUtil.convertToWindowsPathForWLSTCommand(reportDir, m_logger) + File.separator
                + "authorization_policy_upgrade_" + System.currentTimeMillis() + ".log";
        String[] args = null;
        // The shared-library script takes two arguments, the domain and middleware homes, each
        // passed through WLSTCommandUtil's path conversion.
        args = new String[] {WLSTCommandUtil.convertToWindowsPathForWLSTCommand(domainHome, m_logger), WLSTCommandUtil.convertToWindowsPathForWLSTCommand(MIDDLEWARE_HOME, m_logger)};
        executeScript(upgradeScript, upgradesharedlibsLogFile, args);
        // Invoke Authorisation policy script
        args = new String[] {WLSTCommandUtil.convertToWindowsPathForWLSTCommand(domainHome, m_logger), WLSTCommandUtil.convertToWindowsPathForWLSTCommand(MIDDLEWARE_HOME, m_logger),
                WLSTCommandUtil.convertToWindowsPathForWLSTCommand(tempLoc, m_logger)};
        // Extraction has to happen before the authorization script, whose third argument is
        // tempLoc, the directory that jazn-data.xml is written into.
        extractJar();
        executeScript(upgradeAuthScript, upgradeAuthScriptLogFile, args);
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, " End: UpgradeSharedLib.invokeUpgradeSharedLibUtility()");
    }

    private void executeScript(String pyFile, String logFile, String[] args) throws Exception {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Upgrade Script in Execution is: " + pyFile);
        WLSTCommandUtil wlsutil = new WLSTCommandUtil();
        String[] envp = null;
        File upgradeScriptPy = new File(WLSTCommandUtil.convertToWindowsPathForWLSTCommand(pyFile, m_logger));
        int retValue;
        try {
            // Runs the script through WLST from the middleware home, writing output to logFile. A
            // nonzero return counts as failure, and that exception is caught just below and
            // wrapped again, so callers see it as the cause of an outer OIMUpgradeException.
            retValue = wlsutil.executePyScript(MIDDLEWARE_HOME, upgradeScriptPy, args, envp, logFile, m_logger);
            if (retValue != 0) {
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, " Python script fails: " + pyFile);
                OIMUpgradeException exception = new OIMUpgradeException(" Python script fails: " + pyFile);
                throw exception;
            }
        } catch (Exception e) {
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, e.getMessage());
            OIMUpgradeException exception = new OIMUpgradeException(e);
            throw exception;
        }
    }

    private void extractJar() throws Exception {
        try {
            // The template jar is located at common/templates/wls under the OIM home.
            String jarFile = oimOracleHome + File.separator + "common" + File.separator + "templates" + File.separator + "wls" + File.separator + "oracle.oim_template.jar";
            JarFile jar = new JarFile(jarFile);
            ZipEntry entry = jar.getEntry("security/authorization/jazn-data.xml");// file to be extracted
            // The entry name keeps its directories, so the file is written to
            // tempLoc/security/authorization/jazn-data.xml.
            File efile = new File(tempLoc + File.separator + entry.getName());
            Path path = Paths.get(tempLoc);
            // Goes ahead when tempLoc is writable or does not exist yet; mkdirs creates any
            // missing parent directories. Otherwise the jar is closed and an exception reports the
            // missing write permission.
            if (Files.isWritable(path) || Files.notExists(path)) {
                efile.getParentFile().mkdirs();
                efile.createNewFile();
                InputStream in = new BufferedInputStream(jar.getInputStream(entry));
                OutputStream out = new BufferedOutputStream(new FileOutputStream(efile));
                // The buffer length comes from the entry's recorded uncompressed size.
                byte[] buffer = new byte[(int) entry.getSize()];
                in.read(buffer);
                out.write(buffer);
                out.flush();
                out.close();
                in.close();
                jar.close();
            } else {
                jar.close();
                throw new Exception("Don't have write permissions in " + tempLoc + " location");
            }
        } catch (Exception e) {
            // Prints the stack trace and rethrows unchanged; wrapping into OIMUpgradeException
            // happens in doUpgrade.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Nothing is reported after the upgrade.
     */
    @Override
    public void postUpgradeReport(Connection connection, Map<String, String> upgradeMap, Logger logger) throws OIMUpgradeException {
    }

}
