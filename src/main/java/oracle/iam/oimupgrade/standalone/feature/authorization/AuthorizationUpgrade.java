/*
 * Carries out the authorization step of the upgrade through the OIMUpgradable hooks. doUpgrade
 * first loads paths and connection settings from the property map into static fields. It then sets
 * SOA's JPS context name to oim through UpdateSoaJPSContextName, and adds or updates the
 * trust.provider.embedded property set in the domain's jps-config.xml. examine checks whether a
 * WLS domain at or above a version threshold has been reassociated to a database policy store.
 * preUpgradeReport feeds that result into DomainReassocReport, except for three listed source
 * versions.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.feature.authorization.util.JPSContextUpdate;
import oracle.iam.oimupgrade.standalone.feature.authorization.util.JpsMigrationUtil;
import oracle.iam.oimupgrade.standalone.feature.domainupgrade.DomainUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.security.jps.v11_1.config.jaxb.PropertyType;

/**
 * Most settings are static, so every instance shares them and each getParamsFromMap call
 * overwrites them. That call must run before any path built from domainDir or oimOracleHome is
 * read.
 */
public class AuthorizationUpgrade implements OIMUpgradable {
  static String migrationDir = null;
  static String domainDir = null;
  static String serverType = null;
  static String oimOracleHome = null;
  static String sourceVersion = null;
  static String relativeLocationOfOIMEAR = "server/apps/oim.ear";
  static String relativeLocationOfSelfServiceEAR = "server/apps/oracle.iam.console.identity.self-service.ear";
  static String relativeLocationofJPSCONFIG = "config/fmwconfig/jps-config-jse.xml";
  static final String nameOfSelfServiceEAR = "oracle.iam.console.identity.self-service.ear";
  static final String nameOfOIMEAR = "oim.ear";
  String locationOfOIMEAR = null;
  String lolcationofSelfServiceEAR = null;
  String locationBootStrapDir = null;
  static String relativeLocationofBootStrap = "config/fmwconfig/bootstrap";
  static String tempDirectory = null;
  static String outputReportFolder = null;
  private static Logger m_logger = null;
  private static PrintStream output;
  static String adminHost = null;
  static String adminPort = null;
  static String user = null;
  static String adminPassword = null;
  static String soaHost = null;
  static String soaPort = null;
  static String soaUserName = null;
  static String soaPassword = null;
  static String soaServerName = null;
  static String weblogicProtocol = null;
  static String soaProtocol = null;
  static String middlewareHome = null;
  private DomainUpgradeUtil domainUpgUtil;

  public AuthorizationUpgrade(Logger logger) {
    m_logger = logger;
  }

  public AuthorizationUpgrade() {

  }

  @Override
  public void doUpgrade(Connection connection, Map<String, String> map, Logger logger)throws OIMUpgradeException {
    WriteLog.writeMessage(logger, ODLLevel.INFO, "inside function AuthorizationUpgrade.doUpgrade");

    // set the logger
    m_logger = logger;

    domainUpgUtil = new DomainUpgradeUtil(m_logger);

    WriteLog.writeMessage(m_logger,ODLLevel.INFO,"Authorization.doUpgrade start...");
    // This must run before configFile is built below, because it sets the static domainDir that
    // the path depends on.
    getParamsFromMap(map);
    /**
     * The SOA JPS context name is changed to 'oim'.
     */

    final UpdateSoaJPSContextName soaJPSUpdate = new UpdateSoaJPSContextName();
    // The SOA context rename runs before the JPS property update. Errors inside it are passed to
    // customException with the final flag false, while this method uses true.
    soaJPSUpdate.updateSoaJPSContextName(map, logger);

    // Builds the two properties to apply to the trust.provider.embedded set, keyed by property
    // name so each name appears once.
    HashMap<String,PropertyType> propertyMap = new HashMap<String,PropertyType>();
    String propertySetName = "trust.provider.embedded";
    PropertyType prop1 = new PropertyType();
    String property1Name1 = "trust.issuerName";
    prop1.setValue("www.oracle.com");
    prop1.setName(property1Name1);
    propertyMap.put(property1Name1,prop1 );
    PropertyType prop2 = new PropertyType();
    String property1Name2 = "trust.aliasName";
    prop2.setValue("xell");
    prop2.setName(property1Name2);
    propertyMap.put(property1Name2,prop2 );
    // Example: with domainDir /u01/domain on Unix, this gives
    // /u01/domain/config/fmwconfig/jps-config.xml.
    String configFile = domainDir +File.separator + "config" +File.separator +"fmwconfig"+File.separator+ "jps-config.xml";
    try{
      // The returned map is logged entry by entry as properties that were added. When it is empty,
      // only the summary messages are written.
      HashMap<String,PropertyType> addedJPSProperties = JpsMigrationUtil.updateJPSProperties(configFile, propertySetName, propertyMap);
      String propertySetMessage = propertySetName+" is updated";
      WriteLog.writeMessage(m_logger,ODLLevel.INFO,propertySetMessage);

      if ( addedJPSProperties.size() > 0)
      {
        for (Map.Entry<String,PropertyType> entry : addedJPSProperties.entrySet()) {
          String key = entry.getKey();
          PropertyType propObject = entry.getValue();
          String propertyMessaage = "Property name " + propObject.getName() + " and" +
              " value " + propObject.getValue() + " is added";
          WriteLog.writeMessage(m_logger,ODLLevel.INFO,propertyMessaage);
        }
      }

      WriteLog.writeMessage(m_logger,ODLLevel.INFO,"updateJPSProperties function is exceuted");

      WriteLog.writeMessage(m_logger,ODLLevel.INFO,"Authorization.doUpgrade ends...");

    }catch(Exception e){
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "Exception encountered while updating JPS Properties : :" + e.getMessage(), true);
    }
  }

  /**
   * Missing keys leave the fields null, and string concatenation turns null into the text null
   * inside derived paths. Example: a reportDir of /r gives a tempDirectory of /r/temp on Unix.
   */
  public void getParamsFromMap(Map<String, String> map) {
    oimOracleHome = map.get("OIMHomeDirectory");
    sourceVersion = map.get("sourceVersion");
    serverType = map.get("serverType");
    outputReportFolder = map.get("reportDir");
    tempDirectory=outputReportFolder+File.separator+"temp";
    adminHost = map.get("adminHostMachine");
    adminPort = map.get("adminport");
    user = map.get("adminUsername");
    adminPassword = map.get("adminPassword");
    soaHost = map.get("soaHostMachine");
    soaPort = map.get("soaPortNumber");
    soaUserName = map.get("SOAUsername");
    soaPassword = map.get("SOAPassword");
    migrationDir = map.get("migrationDir");
    weblogicProtocol = map.get("weblogic_Protocol");
    // The EAR and bootstrap locations are built from oimOracleHome and domainDir. They are only as
    // valid as the OIMHomeDirectory and domainHome entries.
    locationOfOIMEAR = oimOracleHome + File.separator + relativeLocationOfOIMEAR;
    lolcationofSelfServiceEAR = oimOracleHome + File.separator + relativeLocationOfSelfServiceEAR;
    domainDir = map.get("domainHome");
    locationBootStrapDir = domainDir + File.separator + relativeLocationofBootStrap;
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "oimOracleHome :: " + oimOracleHome +
    ", sourceVersion :: " + sourceVersion +
    ", outputReportFolder :: " + outputReportFolder +
    ", tempDirectory :: " + tempDirectory +
    ", migrationDir :: " + migrationDir +
    ", locationOfOIMEAR :: " + locationOfOIMEAR +
    ", lolcationofSelfServiceEAR :: " + lolcationofSelfServiceEAR +
    ", domainDir :: " + domainDir +
    ", serverType :: "+serverType +
    ", locationBootStrapDir :: "+locationBootStrapDir);
  }

  /**
   * Returns true unless the WLS check runs and either reports no reassociation or throws. Other
   * server types and lower versions pass unchecked.
   */
  @Override
  public boolean examine(Connection connection, Map<String, String> map, Logger logger) {
    // set the logger
    m_logger = logger;
    getParamsFromMap(map);
    Boolean ret = true;
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Server Type received in examine of AuthorizationUpgrade :: "+serverType);
    // Versions are compared by turning each dot into 0 and parsing the result as a double. For
    // example, 11.1.2.0.0 becomes 1101020000 and 12.2.1.3.0 becomes 1202010300, which passes. A
    // null sourceVersion throws here, outside the try block.
    if("WLS".equals(serverType)&&(Double.valueOf(sourceVersion.replace('.', '0')) >= Double.valueOf("11.1.2.0.0".replace(
      '.', '0')))){
      WriteLog.writeMessage(m_logger,ODLLevel.INFO,"Authorization.Examine Starts...");
      try{
        JPSContextUpdate util = new JPSContextUpdate();
        WriteLog.writeMessage(m_logger,ODLLevel.INFO, "Domain Directory... " + domainDir);
        // Checks jps-config.xml in the domain's config/fmwconfig directory. Any exception is
        // logged and treated as not reassociated.
        ret = util.checkDomainReassoc(domainDir + File.separator + "config" +File.separator +"fmwconfig", "jps-config.xml",logger);
      } catch(Exception e) {
        WriteLog.write(m_logger, e);
        ret = false;
      }
      WriteLog.writeMessage(m_logger,ODLLevel.INFO,"Authorization.Examine Ends...");
    }
    return ret;
  }

  /**
   * Source versions 11.1.1.3.0, 11.1.1.5.0 and 11.1.1.7.0 produce no report. Any other version
   * runs examine and writes its outcome through DomainReassocReport.
   */
  @Override
  public void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger) throws OIMUpgradeException {
    // set the logger
    m_logger = logger;

    Map<String, Boolean> results = new HashMap<String, Boolean>();
    // This local variable hides the static field of the same name and is read straight from the
    // map.
    String sourceVersion = map.get("sourceVersion");
    boolean checkSourceVersion = "11.1.1.5.0".equals(sourceVersion)||"11.1.1.7.0".equals(sourceVersion)||"11.1.1.3.0".equals(sourceVersion);
    if(!checkSourceVersion){

      try{
        Boolean isDomainReassociated = examine(connection, map, logger);
        results.put("Domain reassociated to DB based policy store", isDomainReassociated); //Used in Template

        // Create and print report
        DomainReassocReport rptHandler = new DomainReassocReport(m_logger,map);
        rptHandler.compileReport(results);
      } catch(Exception e){
        UpgradeUtil.customException(ODLLevel.SEVERE, e, "Exception occured in AuthorizationUpgrade.preUpgradeReport : :" + e.getMessage(), true);
      }
    }

  }

  /**
   * No post-upgrade report is produced for this step.
   */
  @Override
  public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) { }

}
