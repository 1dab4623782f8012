/*
 * Decides whether an OIM schema needs upgrading, upgrades it, and runs pre-upgrade readiness
 * checks, all as a plugin driven by the upgrade framework. The constructor captures java.home, the
 * domain root and the logger, and every later method reads these fields. examine() and upgrade()
 * both go through checkStatus(), which reads the version and status of the "OIM" component from
 * the schema version registry. upgrade() then marks the component upgrading and builds an
 * UpgradeManager with initUpgradeManager(), which must run before upgradeManager.upgrade(). It
 * finally records the result as upgraded and valid, or as invalid. readiness() runs examine(), a
 * keystore certificate check and an MDS backup in turn, and folds their outcomes into one status.
 */
package oracle.iam.oimupgrade.mrua;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.ias.update.UpgradeLogger;
import oracle.ias.update.exception.UpgradeException;
import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.DataSource;
import oracle.ias.update.plugin.ReadinessMessageWriter;
import oracle.ias.update.plugin.UpgradePlugin;
import oracle.ias.version.SchemaVersion;

public class OIMMRUA extends UpgradePlugin {

  /**
   * Component id used for the registry lookups, the schema name and both connection lookups.
   */
  static String OIM_SCHEMA_NAME_TAG = "OIM";

  /**
   * Besides UPGRADE_TO_VERSION, the only registry version that checkRepositoryCompatability()
   * accepts.
   */
  static String OIM_VERSION_R2_PS3 = "11.1.2.3.0";
  static final String VALID_STATUS = "VALID";
  /**
   * Written to the registry after a successful upgrade; a registry already at this version with
   * VALID status is treated as already upgraded.
   */
  static final String UPGRADE_TO_VERSION = "12.2.1.3.0";

  public UpgradeLogger m_logger;
  private String javaHome = null;
  private String domainHome = null;

  private void createPluginLogger() {
    this.m_logger = getLogger();
  }

  /**
   * The logger must be set here, because every other method logs through m_logger.
   */
  public OIMMRUA(PlanStep s) {
    super(s);
    javaHome = System.getProperty("java.home");
    domainHome = getDomainConfig().getDomainRoot();
    createPluginLogger();
  }

  /**
   * Matches the datasource name exactly, including case, and stops at the first hit; an empty
   * datasource list gives false.
   */
  public boolean isUpgradeRequired() throws UpgradeException {
    boolean isUpgrade = false;
    List<DataSource> datasources = getDomainConfig().getDatasourceList();
    for (DataSource datasource : datasources) {
      if (datasource.getDatasourceName().equals("oimOperationsDB")) {
        isUpgrade = true;
        break;
      }
    }
    m_logger.log(ODLLevel.NOTIFICATION, "isUpgradeRequired called and returned " + isUpgrade);
    return isUpgrade;
  }

  /**
   * Does the specified component need an upgrade
   */
  public PluginStatus examine() {

    m_logger.log(ODLLevel.NOTIFICATION, "Java home is: " + javaHome);
    m_logger.log(ODLLevel.NOTIFICATION, "Domain home is: " + domainHome);
    m_logger.log(ODLLevel.FINER, "Entering into examine()");

    String compID = OIM_SCHEMA_NAME_TAG;

    try {
      // get the schema version object
      SchemaVersion sver = getSchemaVersion(compID);
      m_logger.log(ODLLevel.NOTIFICATION, "Got SchemaVersion" + sver.getVersionNumber());

      // Any exception, including a failed connection while building the SchemaVersion, is turned
      // into FAILURE rather than thrown.
      return checkStatus(compID, sver);
    } catch (Exception e) {
      e.printStackTrace();
      return PluginStatus.FAILURE;
    }
  }

  /**
   * Builds a fresh SchemaVersion on each call, so upgrade() and its catch block work on separate
   * instances.
   */
  protected SchemaVersion getSchemaVersion(String compID) throws UpgradeException,
          SQLException {
    return new SchemaVersion(getDBAConnection(compID));
  }


  /**
   * The namespace must be set before the two registry reads. The result is ALREADY_UPGRADED at the
   * target version with VALID status, FAILURE for any other version or any exception (a null
   * status string throws on equals), and SUCCESS otherwise. For example, "12.2.1.3.0" with a
   * non-VALID status is not already upgraded but is compatible, so it yields SUCCESS and the
   * upgrade can run again.
   */
  private PluginStatus checkStatus(String compID, SchemaVersion sver) {
    m_logger.log(ODLLevel.FINER, "Entering checkStatus method");

    try {
      // set the space name for compatibility version.
      sver.setMRCNamespace(sver.getMRCNamespaceForSchema(getSchemaName(compID)));
      String versionString = sver.getVersionFromRegistry(compID);
      String statusString = sver.getStatusFromRegistry(compID);
      m_logger.log(ODLLevel.NOTIFICATION, "VersionString & status string:" + versionString + "/" +
              statusString);

      // an invalid status is only logged, it does not fail the check
      if (!statusString.equals(VALID_STATUS)) {
        m_logger.log(ODLLevel.NOTIFICATION, "OIM_INVALID_STATUS");
      }

      if (checkIfAlreadyUpgraded(versionString, statusString)) {
        return PluginStatus.ALREADY_UPGRADED;
      }

      if (!checkRepositoryCompatability(versionString)) {
        return PluginStatus.FAILURE;
      }

    } catch (Exception e) {
      return PluginStatus.FAILURE;
    }

    return PluginStatus.SUCCESS;

  }

  // Check the compatibility of the repository to upgrade
  // @return
  //   true if repository is compatible to upgrade
  //   false if the repository is in in-compatible state
  //
  private boolean checkRepositoryCompatability(String currentVersion) {
    boolean isCompatable = false;
    if (OIM_VERSION_R2_PS3.equals(currentVersion) || UPGRADE_TO_VERSION.equals(currentVersion)) {
      isCompatable = true;
    }

    if (!isCompatable) {
      m_logger.log(ODLLevel.ERROR, "OIM_INCOMPATABLE_REPOSITORY", new Object[]{currentVersion});
    }

    return isCompatable;
  }

  /**
   * This method returns true if the current is already upgraded
   *
   * @param currentVersion
   * @param currentStatus
   * @return
   */
  private boolean checkIfAlreadyUpgraded(String currentVersion, String currentStatus) {
    boolean alreadyUpgraded = false;

    if (currentVersion.equals(UPGRADE_TO_VERSION) && currentStatus.equals(VALID_STATUS)) {
      m_logger.log(ODLLevel.NOTIFICATION, "OIM-30001", UPGRADE_TO_VERSION);
      getLogger().log(ODLLevel.NOTIFICATION, "OIM_ALREADY_UPGRADED", UPGRADE_TO_VERSION);
      alreadyUpgraded = true;
    }
    return alreadyUpgraded;
  }

  /**
   * Upgrade OIM schema
   */
  public PluginStatus upgrade() {
    String compID = null;
    PluginStatus status = PluginStatus.SUCCESS;

    compID = OIM_SCHEMA_NAME_TAG;

    try {
      String yourSchema = getSchemaName(compID);
      SchemaVersion sver = getSchemaVersion(compID);
      // set the space name to compatibility version.
      sver.setMRCNamespace(sver.getMRCNamespaceForSchema(yourSchema));
      // Empty namespace arguments are passed as given here and in the catch block.
      sver.setMRNamespace("", "");
      setProgressPercent(10);
      // Make sure that this schema is not invalid first
      status = checkStatus(compID, sver);
      if (status != PluginStatus.SUCCESS) {
        return status;
      }

      // set the status to be upgrading
      sver.setComponentUpgrading(compID, yourSchema);

      Connection oimConn = getSchemaConnection(OIM_SCHEMA_NAME_TAG);
      Connection dbaConn = getDBAConnection(OIM_SCHEMA_NAME_TAG);


      // Check null objects
      if ((oimConn == null) || (dbaConn == null)) {
        m_logger.log(ODLLevel.ERROR, "Schema Upgrade Manager Initialization Failed");
        return PluginStatus.FAILURE;
      }

      // Sets the upgradeManager field that the upgrade() call below relies on.
      initUpgradeManager(oimConn, dbaConn, getSchemaName(OIM_SCHEMA_NAME_TAG));
      setProgressPercent(25);
      setProgressPercent(50);

      m_logger.log(ODLLevel.NOTIFICATION, "OIM_STATUS_UPGRADING");

      boolean upgradeSucessful = upgradeManager.upgrade();
      if (upgradeSucessful) {
        m_logger.log(ODLLevel.NOTIFICATION, "OIM Schema Upgraded to " + UPGRADE_TO_VERSION +
                " Sucsessfully");

        //set the new version on the registry
        sver.setComponentUpgraded(compID, UPGRADE_TO_VERSION);
        sver.setComponentValid(compID);
        status = PluginStatus.SUCCESS;
      } else {
        // A false result from the manager marks the component invalid, but progress is still set
        // to 100 below.
        sver.setComponentInvalid(compID);
        status = PluginStatus.FAILURE;
      }

    } catch (Exception ex) {
      m_logger.log(ODLLevel.INCIDENT_ERROR, "OIM Schema Upgrade failed", ex);
      try {
        // set the status to INVALID
        String yourSchema = getSchemaName(compID);
        SchemaVersion sver = getSchemaVersion(compID);
        // set the space name to compatibility version.
        sver.setMRCNamespace(sver.getMRCNamespaceForSchema(yourSchema));
        sver.setMRNamespace("", "");
        sver.setComponentInvalid(compID);
      } catch (Exception e) {
        m_logger.log(ODLLevel.INCIDENT_ERROR, "Throws error while setting the schema upgrade status",
                e.getMessage());
      }
      return PluginStatus.FAILURE;
    }

    setProgressPercent(100);

    return status;
  }

  /**
   * Gathers the paths, schema owner and flags into a string map and hands it, with both
   * connections, the logger and this plugin, to a manager in Schema mode. The metadata file path
   * is built from the component Oracle home.
   */
  private void initUpgradeManager(Connection oimSchemaConn, Connection oimDBAConn,
                                  String schemaOwner) throws Exception {

    HashMap<String, String> propertiesMap = new HashMap<String, String>();

    propertiesMap.put("metadataLocation",
            getComponentOracleHome() + "/server/upgrade/UpgradeMetadata.xml");
    propertiesMap.put("oimHome", getComponentOracleHome());
    propertiesMap.put("oimSchemaName", schemaOwner);
    propertiesMap.put("middlewareHome", getMiddlewareHome());
    propertiesMap.put("domainHome", domainHome);
    propertiesMap.put("loggingDirectory", getTempDirectory());

    // These three flags are always passed as the string "false".
    propertiesMap.put(OIMUpgradeConstants.isDataBaseVaultEnabled, "false");
    propertiesMap.put(OIMUpgradeConstants.isDBVersionInCompatible, "false");

    propertiesMap.put(OIMUpgradeConstants.isNotificationTemplateCustomized, "false");

    upgradeManager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.Schema);

    upgradeManager.init(oimSchemaConn, oimDBAConn, propertiesMap, m_logger, this);
  }

  /**
   * Stays null until initUpgradeManager() runs.
   */
  UpgradeManager upgradeManager = null;

  //Test for OIM Upgrade readiness
  public UpgradePlugin.PluginStatus readiness() throws UpgradeException {
    ReadinessMessageWriter messageWriter = getMessageWriter();

    //SCHEMA examine status
    messageWriter.writeStartMessage("examine", "Calling examine method");
    UpgradePlugin.PluginStatus schemaCheck = examine();
    UpgradePlugin.PluginStatus status = PluginStatus.SUCCESS;

    // Log Schema readiness status.
    if (schemaCheck.equals(PluginStatus.SUCCESS)) {
      messageWriter.writeInfoMessage("Examine is successful");
      messageWriter.writeCompletionMessage("Examine", "Testing schema version", TestResult.PASS);
    }
    else if (schemaCheck.equals(PluginStatus.ALREADY_UPGRADED)) {
      messageWriter.writeInfoMessage("Setup is already upgraded.");
      messageWriter.writeCompletionMessage("Examine", "Testing schema version", TestResult.INFORMATIONAL);
      status = PluginStatus.ALREADY_UPGRADED;
    }
    else{
      messageWriter.writeInfoMessage("Examine fails");
      messageWriter.writeCompletionMessage("Examine", "Testing schema version", TestResult.FAIL);
      status = PluginStatus.FAILURE;
    }

    //check the compatibility of certificate and key length in default keystore.
    messageWriter.writeStartMessage("TEST_CERTIFICATE_COMPATIBILITY", "Checking compatibility of existing certificate and key length in default keystore");
    if (!UpgradeUtil.checkCertificateCompatibility(javaHome, domainHome, m_logger)) {
      messageWriter.writeInfoMessage("checkCertificateCompatibility fails. Check the logs for complete details.");
      messageWriter.writeCompletionMessage("TEST_CERTIFICATE_COMPATIBILITY", "Testing compatibility of existing certificate and key length in default keystore", TestResult.FAIL);
      status = PluginStatus.FAILURE;
    } else {
      messageWriter.writeInfoMessage("checkCertificateCompatibility passes. Default keystore is having compatible certificate and keys.");
      messageWriter.writeCompletionMessage("TEST_CERTIFICATE_COMPATIBILITY", "Testing compatibility of existing certificate and key length in default keystore", TestResult.PASS);
    }

    // MDS backup for just OIM
    messageWriter.writeStartMessage("TEST_MDS_BACKUP", "Taking backup of MDS data related to OIM to handle any unseen situation during upgrade.");
    // If no MDS datasource is found, these empty strings are what reach the protocol check and
    // takeMDSBackup().
    String mdsSchemaPassword   = "";
    String mdsUserName         = "";
    String mdsJDBCUrl          = "";

    try {
      List<DataSource> allDomainDatasources = getDomainConfig().getDatasourceList();
      // The match on "_MDS" is case-sensitive, and when several datasources match, the last one in
      // the list wins.
      for (DataSource d : allDomainDatasources) {
        if (d.getUsername().contains("_MDS")) {
          mdsJDBCUrl          = d.getURL();
          mdsUserName         = d.getUsername();
          mdsSchemaPassword   = d.getPassword();
        }
      }
    } catch (Exception e) {
      m_logger.log(ODLLevel.ERROR, "Discovery of MDS Schema Credentials Failed");
      messageWriter.writeExceptionMessage(e.getMessage());
    }

    // Ends with a separator, so the location is a directory path under the temp directory.
    String backupLocation = getTempDirectory()+File.separator+"mdsBackup"+File.separator;
    // The protocol is whatever lies between the first "PROTOCOL" and the first ")" after it in the
    // upper-cased URL, so for "(ADDRESS=(PROTOCOL=TCPS)(HOST=h))" the substring is "=TCPS" and the
    // check matches. A ")" that comes before "PROTOCOL" is skipped.
    String splitterString = "PROTOCOL";
    String protocol   = "";
    boolean isSSL = false;

    if(null!=mdsJDBCUrl) {
      String mdsJDBCUrl_ssl = mdsJDBCUrl.toUpperCase();
      int end = mdsJDBCUrl_ssl.indexOf(")", mdsJDBCUrl_ssl.indexOf(splitterString));
      int begin = mdsJDBCUrl_ssl.indexOf(splitterString);
      // With no "PROTOCOL", or no ")" after it, the URL is treated as non-SSL, and the backup
      // below is tried.
      if (end == -1 || begin == -1) {
        //no ssl
      } else {
        protocol = mdsJDBCUrl_ssl.substring(begin + splitterString.length(), end).trim();
        if (protocol.contains("TCPS")) {
          isSSL = true;
        }
      }
    }

    //If SSL enabled, the backup has to be taken manually
    if(isSSL){
      messageWriter.writeInfoMessage("Database is SSL enabled. Thus, either manually take the backup of whole MDS or use the 12c pre-upgrade utility.");
      messageWriter.writeCompletionMessage("TEST_MDS_BACKUP", "Take backup of MDS data related to OIM either manually or using the 12c preupgrade utility to handle any unseen situration during upgrade.", TestResult.PASS);
    }
    else {
      // A failed backup sets FAILURE; on success, the message tells the user where the backup was
      // written.
      if (!UpgradeUtil.takeMDSBackup(backupLocation, mdsUserName, mdsSchemaPassword, mdsJDBCUrl, m_logger)) {
        messageWriter.writeInfoMessage("MDSBackup fails. Check the logs for complete details.");
        messageWriter.writeCompletionMessage("TEST_MDS_BACKUP", "Taking backup of MDS data related to OIM to handle any unseen situration during upgrade.", TestResult.FAIL);
        status = PluginStatus.FAILURE;
      } else {
        messageWriter.writeInfoMessage("MDSBackup passes. Backup of MDS data related to OIM is here: " + backupLocation);
        messageWriter.writeCompletionMessage("TEST_MDS_BACKUP", "Taking backup of MDS data related to OIM to handle any unseen situration during upgrade.", TestResult.PASS);
      }
    }

    return status;
  }

}
