package oracle.iam.authzpolicydefn.loader;

import java.io.File;

/**
 * The policy loader as the upgrade runs it, outside the server: the policy files of a folder are
 * seeded into the policy store of the server whose folder is given, the log going to the folder's
 * log subfolder.
 */
public class PolicyLoaderUpg extends PolicyLoader {

  public PolicyLoaderUpg() {
    super();
  }

  /**
   * serverDir is the server's home (XL.HomeDir), whose policy store is seeded when the loader runs
   * outside the server; the application server's folder and the setup files' folder (wlServerDir,
   * buildFileDir) are not read, their libraries being on the class path. With updatePolicies, each
   * policy replaces the one of its name and those of its display name that allow deletion.
   */
  public void loadPolicies(String dbUser,
                           String dbPassword,
                           String dbDriver,
                           String dbUrl,
                           String serverDir,
                           String wlServerDir,
                           String buildFileDir,
                           String policyPath,
                           boolean updatePolicies) throws Exception {
    // Set only when absent, so a home folder already given to the JVM takes precedence.
    if (System.getProperty("XL.HomeDir") == null) {
      System.setProperty("XL.HomeDir", serverDir);
    }
    // The log is opened first so that every later step, failures included, is recorded under
    // policyPath's log folder.
    PolicyLoadDataLogger.createLogFile(policyPath + File.separator + "log");
    setDbUser(dbUser);
    setDbPassword(dbPassword);
    setDbDriver(dbDriver);
    setDbURL(dbUrl);
    setPolicyFilepath(policyPath);
    // The flag is passed on as the string "true" or "false".
    setUpdatePolicies(String.valueOf(updatePolicies));

    PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
    PolicyLoadDataLogger.writeLog("Start reading the policy XML files\n");
    try {
      // The files are read first; policies are created only from what was read.
      loadPolicies();
      createPolicies();

      PolicyLoadDataLogger.writeLog("------------------------------------------------------------\n");
      PolicyLoadDataLogger.writeLog("Finished loading policies into the policy store !!\n");
    } catch (Exception e) {
      // Logged, then rethrown so the caller still sees the failure.
      PolicyLoadDataLogger.writeException(e);
      throw e;
    } finally {
      // Runs on success and on failure alike, closing the log.
      PolicyLoadDataLogger.closeResources();
    }
  }
}
