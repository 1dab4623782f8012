/*
 * Runs the offline domain steps of the upgrade in a fixed order: the JPS config update, the domain
 * packages, setDomainEnv or JVM params, the work manager template, module and SCIM deployment, the
 * app version change, JSSE SSL, JAZN and app policy migration, and then the classpath patch. Each
 * step chooses whether to act from the server type and the source version read from the parameter
 * map. Each step sits in its own try block. A failure in most steps goes to
 * UpgradeUtil.customException rather than straight out of doUpgrade. examine runs separately and
 * only checks the domain's jps-config.xml for WLS sources from 11.1.2.0.0 on.
 */
package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.ReleaseVersionsEnum;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.feature.authorization.util.JPSContextUpdate;
import oracle.iam.oimupgrade.standalone.feature.patchclasspath.OIMPatchClasspath;
import oracle.iam.oimupgrade.standalone.utils.AntUtil;
import oracle.iam.oimupgrade.standalone.utils.OSValidator;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * Settings are copied from the parameter map into fields by getParamsFromMap. Both doUpgrade and
 * examine call it first, and every later step reads those fields.
 */
public class OfflineDomainUpgrade implements OIMUpgradable {
  /**
   * Static, so the logger passed most recently to any instance is the one all instances write to.
   */
  private static Logger m_logger;
  /**
   * Static and set only by doUpgrade, so it holds the map from the most recent doUpgrade call on
   * any instance.
   */
  static Map<String, String> paramMap = null;
  /**
   * Static like migrationDir, so a later getParamsFromMap call on any instance replaces it for all
   * instances.
   */
  private static String oimOracleHome = null;
  private String sourceVersion = null;
  private String serverType = null;
  private String outputReportFolder = null;
  private String tempDirectory = null;
  private static String migrationDir = null;
  private String domainDir = null;
  private String wasCellHome;
  private String isBIPEnabled;

  public OfflineDomainUpgrade() {
  }

  public OfflineDomainUpgrade(Logger logger) {
    m_logger = logger;
  }

  @Override
  public void doUpgrade(Connection connection, Map<String, String> map, Logger logger)
    throws OIMUpgradeException {
    m_logger = logger;
    paramMap = map;
    getParamsFromMap(map);
    // The source version is compared below by turning each '.' into '0' and parsing a Double. For
    // example, "11.1.1.5.0" becomes 1101010500 and "11.1.2.0.0" becomes 1101020000, so the first
    // is treated as the lower version.
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, " START: OfflineDomainUpgrade.doUpgrade()");

    // -------------- update_jps_config-----------------------------//
    try {
      // A true result from the check means the update is still needed. False is logged as already
      // done, so a rerun skips this step.
      if (OfflineUpgradeUtil.checkJPSConfigXmlInDomain()) {
        // The update is checked again right after it runs. A failed validation is only logged as
        // an error and does not stop the later steps.
        OfflineUpgradeUtil.updateJPSConfigXmlInDomain();
        // validation for updateing JPSconfig in domain
        if (OfflineUpgradeUtil.validateJPSConfigXmlInDomain())
          WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                    "Update JPS config validated successfully");
        else
          WriteLog.writeMessage(m_logger, ODLLevel.ERROR,
                    "Update JPS config validation failed");

      } else
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                  "Update JPS config already done, skipping this step");
    } catch (Exception e) {
      // The final true argument is passed to customException. Whether later steps still run
      // depends on what that call does.
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Error occured in Update JPS config :" + e.getMessage(), true);

    }


        
    //oim-upgrade-package addition
    try 
    {
      // Runs only for a WLS server (case ignored) whose source is below 11.1.2.0.0. A null
      // sourceVersion throws here and lands in the catch below.
      if ("WLS".equalsIgnoreCase(map.get("serverType"))
                 && Double.valueOf(sourceVersion.replace('.', '0')) < Double.valueOf("11.1.2.0.0".replace('.', '0')))
        OfflineUpgradeUtil.oimUpgradeDomainPackages(m_logger,domainDir);
      else
        WriteLog.writeMessage(m_logger, ODLLevel.INFO ,"No need to run target oimr1ps1_upgrade_package_dogwood_top_and_oim_suite ");
        
    } catch (Exception e) {
      // This failure is caught and not rethrown, so the upgrade carries on. The two manual
      // DomainUpdater commands go both to standard output and to the log at INFO level.
      WriteLog.write(m_logger, e);
      String error_message="If function oimUpgradeDomainPackage is failed,then run command: java -cp $MW_HOME/utils/config/10.3/config-launch.jar:$OIM_HOME/oaam/upgrade/com.oracle.cie.domain-update_1.0.0.0.jar com.oracle.cie.external.domain.DomainUpdater <DOMAIN_HOME> oracle.dogwood.top:11.1.1.5.0,:11.1.2.2.0"+
        " and run command:"+"java -cp $MW_HOME/utils/config/10.3/config-launch.jar:$OIM_HOME/oaam/upgrade/com.oracle.cie.domain-update_1.0.0.0.jar com.oracle.cie.external.domain.DomainUpdater <DOMAIN_HOME> oracle.oim.suite:11.1.1.5.0,:11.1.2.2.0 ";
      System.out.println(error_message);
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "If function oimUpgradeDomainPackage is failed,then run command: java -cp $MW_HOME/utils/config/10.3/config-launch.jar:$OIM_HOME/oaam/upgrade/com.oracle.cie.domain-update_1.0.0.0.jar com.oracle.cie.external.domain.DomainUpdater <DOMAIN_HOME> oracle.dogwood.top:11.1.1.5.0,:11.1.2.2.0 and run command:java -cp $MW_HOME/utils/config/10.3/config-launch.jar:$OIM_HOME/oaam/upgrade/com.oracle.cie.domain-update_1.0.0.0.jar com.oracle.cie.external.domain.DomainUpdater <DOMAIN_HOME> oracle.oim.suite:11.1.1.5.0,:11.1.2.2.0");
    }
 
    // ----------- update setDomainEnv ---------------------------------//
   

    try {
      // The setDomainEnv and JVM-param work happens only for WLS, and other server types skip it
      // without a message. When the setDomainEnv check says no update is needed, sources
      // 11.1.2.0.0 and 11.1.2.1.0 get the JVM-param template instead.
      if ("WLS".equalsIgnoreCase(map.get("serverType"))) {
          if (OfflineUpgradeUtil.checkSetDomainEnv()) {
            OfflineUpgradeUtil.updateSetDomainEnv();
            // Validation for updating SetDomainEnv

            if (OfflineUpgradeUtil.validateSetDomainEnv())
              WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                        "Update setDomainEnv validated successfully");
            else
              WriteLog.writeMessage(m_logger, ODLLevel.ERROR,
                        "Update setDomainEnv validation failed");
          } else if (sourceVersion.equals("11.1.2.1.0") || sourceVersion.equals("11.1.2.0.0")) {

            // The template is added only if not already applied. After adding, the same check runs
            // again to confirm the result.
            if (!OfflineUpgradeUtil.checkTemplateApplied(OIMUpgradeConstants.R2PS2_JVMParam_template,
                                                   domainDir)) {
              OfflineUpgradeUtil.addTemplate(m_logger, domainDir,
                        oimOracleHome + File.separator + "server" + File.separator + "upgrade" +
                        File.separator +
                        OIMUpgradeConstants.R2PS2_JVMParam_template, "JVMParams");
              if (OfflineUpgradeUtil.checkTemplateApplied(OIMUpgradeConstants.R2PS2_JVMParam_template,
                                                    domainDir))
                WriteLog.writeMessage(m_logger, ODLLevel.INFO, "JVM params added successfully");
              else
                WriteLog.writeMessage(m_logger, ODLLevel.ERROR, "Add JVM params  failed");
            }
          } else
            WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                  "Update setDomainEnv already done, skipping this step");
      }
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Error occured in Updating setDomainEnv :" + e.getMessage(), true);

    }
    // ----------- OIMWorkManager  ---------------------------------//

    try {
      // Applies to WLS sources up to and including 11.1.2.2.0, which is 1101020200 after
      // conversion. The template check makes a rerun skip the add.
      if ("WLS".equalsIgnoreCase(map.get("serverType"))
                 && Double.valueOf(sourceVersion.replace('.', '0')) <= Double.valueOf("11.1.2.2.0".replace('.',
                                                                                     '0'))) {
        if (!OfflineUpgradeUtil.checkTemplateApplied(OIMUpgradeConstants.R2PS3_workmanager_template,
                                               domainDir)) {
          OfflineUpgradeUtil.addTemplate(m_logger, domainDir,
                        oimOracleHome + File.separator + "server" + File.separator + "upgrade" +
                        File.separator +
                        OIMUpgradeConstants.R2PS3_workmanager_template, "Workmanager");
          if (OfflineUpgradeUtil.checkTemplateApplied(OIMUpgradeConstants.R2PS3_workmanager_template,
                                                domainDir))
            WriteLog.writeMessage(m_logger, ODLLevel.INFO, "OIMWorkManager created successfully");
          else
            WriteLog.writeMessage(m_logger, ODLLevel.ERROR, "Create OIMWorkManager failed");
        } else
          WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                                "OIMWorkManager is already present, skipping this step");
      }

    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Error occured in OIMWorkManager :" + e.getMessage(), true);

    }


    // ----------- Deploy Modules Offline  ---------------------------------//
    try {
      // This runs for every server type. deployModule itself skips sources above 11.1.2.2.0.
      deployModulesOffline(map);
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Deploy SCIM Webapp failed :" + e.getMessage(), true);

    }
    
    // ----------- Deploy SCIM Webapp  ---------------------------------//
    try {
      scimUpgrade(map);
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Deploy SCIM Webapp failed :" + e.getMessage(), true);

    }

    // ----------- Changes App Version of oim ---------------------------------//
    try {
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Updating app versions for oim");
      // Unlike most steps, this runs for every server type and every source version.
      OfflineUpgradeUtil.changeAppVersion(m_logger, domainDir);
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Updating app version failed :" + e.getMessage(), true);
    }

    // ----------- Configuration Update for JsseSsl  ---------------------------------//
    try {
      // Uses the same WLS and 11.1.2.2.0-or-lower gate as the work manager step. The whole map is
      // handed to enableJsseSsl.
      if ("WLS".equalsIgnoreCase(map.get("serverType"))
                 && Double.valueOf(sourceVersion.replace('.', '0')) <= Double.valueOf("11.1.2.2.0".replace('.',
                                                                                     '0')))
        OfflineUpgradeUtil.enableJsseSsl(map);
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Error in Enable JsseSsl :" + e.getMessage(), true);
    }

    // ---------------- Migrate JAZN POLICIES and APP POLICIES---------------------------------------//
    try {
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Runing migrate jazn");
      // JAZN migration always runs. App policies are migrated only when isBIPEnabled is "true" in
      // any case, and a null value counts as false.
      OfflineUpgradeUtil.migrateJAZN();
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Completed migrate jazn");
      if ("true".equalsIgnoreCase(isBIPEnabled))
        OfflineUpgradeUtil.migrateAppPolicies();
        

      // The source version is looked up only after the JAZN migration has run. An unknown version
      // throws, which skips patchClasspath, and the exception goes to the catch below.
      ReleaseVersionsEnum relVersionEnumVal =
        ReleaseVersionsEnum.getEnumFromRelString(map.get("sourceVersion"));
      if (null == relVersionEnumVal)
        throw new OIMUpgradeException("Invalid source version");
      WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                            "Entering case for upgrade from " + relVersionEnumVal.toString());
      // Passes the logger parameter itself, not the static field, though both hold the same logger
      // at this point.
      patchClasspath(connection, map, logger);

    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.ERROR, e,
                  "Exception while updating domain offline :" + e.getMessage(), true);
    }

    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "END: OfflineDomainUpgrade.doUpgrade()");
  }

  /**
   * Deploys scim-oim-services.ear from the OIM home as a WAR with deployment order 57. It does
   * this only for sources up to 11.1.2.2.0, and newer sources do nothing and log nothing.
   */
  private void scimUpgrade(Map<String, String> map) throws OIMUpgradeException 
  {
    // Reads the map directly rather than the sourceVersion field, though both come from the same
    // key.
    String sourceVersion = map.get("sourceVersion");
    String oimHome = map.get("OIMHomeDirectory");
    
    if (Double.valueOf(sourceVersion.replace('.', '0')) <= Double.valueOf("11.1.2.2.0".replace('.',
                                                                                     '0'))) 
    {
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deploying SCIM webapp");
      // The map is cast to HashMap, so any other Map type throws ClassCastException. The build
      // file is looked up under <OIM home>/server/upgrade.
      AntUtil antUtil =
        new AntUtil("oim-upgrade-plugin.xml", oimHome + File.separator + "server" + File.separator +
                    "upgrade", (HashMap)map, "deploySCIMWebapp");
      antUtil.setProperty("ssl_args", map.get("ssl_args"));
      // Backslashes are turned into forward slashes. A missing domainHome throws
      // NullPointerException here.
      antUtil.setProperty("domainHome", map.get("domainHome").replace('\\', '/'));
      antUtil.setProperty("SERVER_NAME", map.get("OIM_TARGET"));
      antUtil.setProperty("APP_NAME", "SCIM REST service for OIM");
      antUtil.setProperty("SOURCE_PATH", oimHome + "/server/apps/scim-oim-services.ear");
      antUtil.setProperty("MODULE_TYPE", "WAR");
      antUtil.setProperty("DEPLOYMENT_ORDER", "57");
      // The Ant target is run through a static call after the properties are set on this instance,
      // and the target is chosen by operating system.
      if (OSValidator.isWindows())
        AntUtil.runTarget("deployAppOffline-win");
      else
        AntUtil.runTarget("deployAppOffline-unix");
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deployed SCIM webapp successfully");
    }
  }
  /**
   * Deploys two modules in order. The ids config UI goes to the OIM and admin servers as one
   * comma-joined target string, and ipf goes to the admin server only. A missing target key turns
   * into the text "null" inside the joined string.
   */
  private void deployModulesOffline(Map<String, String> map) throws OIMUpgradeException {
    String serverName = "";
    // deploying module oracle.idm.ids.config.ui
    serverName = map.get("OIM_TARGET") + "," + map.get("ADMIN_TARGET");
    deployModule(map, serverName , "oracle.idm.ids.config.ui#11.1.2@11.1.2", "/modules/oracle.idm.ids.config.ui_11.1.2/oracle.idm.ids.config.ui.war", "JAR", "300");
    serverName = map.get("ADMIN_TARGET");
    deployModule(map, serverName , "oracle.idm.ipf#11.1.2@11.1.2", "/modules/oracle.idm.ipf_11.1.2/ipf.jar", "JAR", "300");

  }

  /**
   * Runs the same offline deploy Ant target as scimUpgrade, but with the target servers, name,
   * OIM-home-relative path, type and order given by the caller. appName is also the fourth AntUtil
   * constructor argument. Sources above 11.1.2.2.0 are skipped silently.
   */
  private void deployModule(Map<String, String> map, String targetServer, String appName, String modulePath, String moduleType, String deploymentOrder) throws
      OIMUpgradeException {
    String sourceVersion = map.get("sourceVersion");
    String oimHome = map.get("OIMHomeDirectory");

    if (Double.valueOf(sourceVersion.replace('.', '0')) <= Double.valueOf("11.1.2.2.0".replace('.',
                                                                                     '0'))) 
    {
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deploying " + appName + " " + moduleType);
      AntUtil antUtil =
        new AntUtil("oim-upgrade-plugin.xml", oimHome + File.separator + "server" + File.separator +
                    "upgrade", (HashMap)map, appName);
      antUtil.setProperty("ssl_args", map.get("ssl_args"));
      antUtil.setProperty("domainHome", map.get("domainHome").replace('\\', '/'));
      antUtil.setProperty("SERVER_NAME", targetServer);
      antUtil.setProperty("APP_NAME", appName);
      // modulePath must start with a separator, because it is appended straight to the OIM home.
      antUtil.setProperty("SOURCE_PATH", oimHome + modulePath);
      antUtil.setProperty("MODULE_TYPE", moduleType);
      antUtil.setProperty("DEPLOYMENT_ORDER", deploymentOrder);
      if (OSValidator.isWindows())
        AntUtil.runTarget("deployAppOffline-win");
      else
        AntUtil.runTarget("deployAppOffline-unix");
      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deployed " + appName + " " + moduleType + "successfully");
    }
  }

  /**
   * The classpath patch runs only when oim.domainextension.classpath.patch parses as true (case
   * ignored). A missing key counts as false. miscUpgradeChanges runs in both cases.
   */
  private void patchClasspath(Connection connection, Map<String, String> map,
                              Logger logger) throws Exception {


    if (Boolean.parseBoolean(map.get("oim.domainextension.classpath.patch"))) {
      OIMPatchClasspath oimClassPathUpgHandler = new OIMPatchClasspath((HashMap)map, logger);
      // All three arguments are null. The handler gets its settings from the map and logger given
      // to its constructor.
      oimClassPathUpgHandler.doUpgrade(null, null, null);

      WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                            " IS THREAD INTERRUPTED" + Thread.currentThread().isInterrupted());

    }

    OfflineUpgradeUtil.miscUpgradeChanges(m_logger, domainDir);
  }

  /**
   * Overwrites every field on each call, including the static ones. A missing domainHome throws
   * NullPointerException. A missing reportDir makes tempDirectory the text "null" followed by a
   * separator and "temp".
   */
  public void getParamsFromMap(Map<String, String> map) {

    oimOracleHome = map.get("OIMHomeDirectory");
    sourceVersion = map.get("sourceVersion");

    serverType = map.get("serverType");
    outputReportFolder = map.get("reportDir");
    tempDirectory = outputReportFolder + File.separator + "temp";
    isBIPEnabled = map.get("isBIPEnabled");
    migrationDir = map.get("migrationDir");
    // Backslashes become forward slashes, so the later paths built with File.separator may mix
    // both styles on Windows.
    domainDir = map.get("domainHome").replace('\\', '/');
    wasCellHome = map.get("wasCellHome");
  }


  @Override
  public void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger) {
  }

  /**
   * Returns true except for a WLS source at or above 11.1.2.0.0. In that case the result comes
   * from the reassociation check on config/fmwconfig/jps-config.xml, and any exception from it
   * gives false.
   */
  @Override
  public boolean examine(Connection connection, Map<String, String> map, Logger logger) {
    m_logger = logger;
    getParamsFromMap(map);
    Boolean ret = true;
    WriteLog.writeMessage(m_logger, ODLLevel.INFO,
                          "Server Type received in examine of Offline UpgradeUpgrade :: " +
                          serverType);
    // Unlike doUpgrade, this compares "WLS" with case. A null sourceVersion for a WLS server
    // throws here, outside the try block.
    if ("WLS".equals(serverType) &&
        Double.valueOf(sourceVersion.replace('.',
                                             '0')) >= Double.valueOf("11.1.2.0.0".replace('.',
                                                                                          '0'))) {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Offline Upgrade.Examine Starts...");

        try {
          JPSContextUpdate util = new JPSContextUpdate();
          WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Domain Directory... " + domainDir);
          ret =
            util.checkDomainReassoc(domainDir + File.separator + "config" + File.separator +
                                    "fmwconfig", "jps-config.xml", logger);
        } catch (Exception e) {
          WriteLog.write(m_logger, e);
          ret = false;
        }

      WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Offline Upgrade.Examine Ends...");

      }

    return ret;
  }


  @Override
  public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) {
  }

}
