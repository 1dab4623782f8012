/*
 * Runs the middle-tier OIM configuration upgrade as a plugin of the upgrade framework. examine()
 * and upgrade() both rely on initUpgradeManager(), which finds the OIM and MDS schema credentials
 * among the domain's datasources, opens an OIM schema connection, reads the source version from it
 * and packs all of this with directory paths into paramMap. That map and connection go to an
 * UpgradeManager obtained in MiddleTier mode, and examine() and upgrade() hand their work to it.
 * Credentials, the connection and paramMap are static fields, so every instance in the JVM shares
 * them.
 */
package oracle.iam.oimupgrade.mrua;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.ias.update.UpgradeLogger;
import oracle.ias.update.exception.UpgradeException;
import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.DataSource;
import oracle.ias.update.plugin.UpgradePlugin;

public class OIMConfigUpgradePlugin extends UpgradePlugin {
	
	UpgradeUtil upgradeUtil = null;
	/**
	 * Null until initUpgradeManager gets a manager, and reset to null when the manager's init
	 * throws; upgrade() relies on this to decide whether to initialize again.
	 */
	private UpgradeManager upgradeManager = null;
	private static Connection oimSchemaConn = null;
	private static boolean mtUpgradeStatus = false;

	private static HashMap<String, String> upgProperties = null;

	static String OIM_SCHEMA_NAME_TAG = "OIM";
	static String MDS_SCHEMA_NAME_TAG = "MDS";

	private static String SOA_APP_NAME = "soa-infra";
	private static String SOA_SERVER_NAME = "";

	String DB_DRIVER = "";

	final static String VALID_STATUS = "VALID";

	/**
	 * Holds the manager's examine() result; when that call is skipped or throws, it keeps its
	 * earlier value, which starts as false.
	 */
	boolean examineRetVal = false;

	private static final String DEFAULT_DB_TYPE = "Oracle";
	private final String OIM_VERSION_R2_PS3 = "11.1.2.3.0";
	private static String isBIPEnabled = "false";
	private static boolean readOPSSProp = false;
        static String  logs="logs";
        static String mt = "MT";
	static String outputReportFolder = null;
	private static String migrationDir = "";
	String mtRunningMode ="offline";

	static String logHome =null;

	public UpgradeLogger m_logger;
	/**
	 * Gets the mode suffix in initUpgradeManager, so with the default offline mode it becomes
	 * oimUpgradeReportDir_offline.
	 */
	private  static String reportDir = "oimUpgradeReportDir";

	static Connection oimConn = null;
	static Connection mdsConn = null;

	static String jdbcURL = null;
	static String oimSchemaUsername = null;
	static String oimSchemaPassword = null;
	static String dbDriver = "oracle.jdbc.xa.client.OracleXADataSource";

	static String oimMDSSchemaPassword = null;
	static String oimMDSUserName = null;
	static String oimMDSJDBCUrl = null;
	static String oimMDSApplicationName = "oim";


	static String oimOPSSSchemaPassword = null;
	static String oimOPSSSchemaUserName = null;
	static String oimOPSSJDBCUrl = null;



	static String msg  = "";
	
	static HashMap<String,String> paramMap;
	static String oimHomeDir = null;
	private static Properties properties;
	private static String sourceVersion;
	private String javaHome = System.getProperty("java.home");
	/**
	 * Evaluated when the instance is constructed, after the superclass constructor has run, so the
	 * domain configuration must already be available at that point.
	 */
	private String domainHome = getDomainConfig().getDomainRoot();
	/**
	 * Only validate() assigns it; if validate() does not run first, the empty string is what goes
	 * into paramMap as OIMHOME11g.
	 */
	private String OIMHome11g = "";
	
	@SuppressWarnings("nls")
	public OIMConfigUpgradePlugin(final PlanStep s) {
		super(s);
		this.createPluginLogger();
	}

	@SuppressWarnings("nls")
	private void createPluginLogger() {
		m_logger = getLogger();
	}
	
	/**
	 * Records the first 11g OIM home path given as input and checks that the custom starter-pack
	 * war sits under its server/apps folder.
	 */
	public void validate(String name) {
		try {
			LinkedList<String> inst11g = getSourceInstancePaths("11gOIMHome");
			OIMHome11g = inst11g.getFirst();
			// The custom dev starter pack is expected in the 11g OIM home
			String customAppName = "oracle.iam.ui.custom-dev-starter-pack.war";
			String customApplication = OIMHome11g + File.separator + "server" + File.separator + "apps" + File.separator + customAppName;
			File customApp = new File(customApplication);
			// A missing war is only logged, and validate() returns normally either way.
			if (!customApp.exists()) {
				m_logger.log(ODLLevel.ERROR,"Custom application does not exists: " + customApplication);
			}
		} catch (UpgradeException e) {
			m_logger.log(ODLLevel.ERROR,"Getting the inputs from GUI fails.");
		}
	}
	
	/* Upgrade Config Code */
	public void initUpgradeManager(){
		// Work happens in independent stages, each with its own catch, so a failure in one stage
		// is logged and the later stages still run with whatever static values were set before.
		try{	
			boolean examineRetVal = false;
			
			m_logger = getLogger();
			logHome = getTempDirectory();
			// With a temp directory of /tmp/ua, for example, this gives /tmp/ua/logs/MT.
			outputReportFolder = logHome+File.separator+logs+File.separator+mt;
			File outRepDir = new File(outputReportFolder);
			
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}
			// Returning here skips discovery, map building and manager creation, so upgradeManager
			// keeps its earlier value, which is null on first use.
			if (!outRepDir.canWrite()) {
				System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
				return;
			}
			
			reportDir = reportDir +"_"+mtRunningMode;
			m_logger.log(ODLLevel.NOTIFICATION,"logger initiated");
		}catch(UpgradeException e){
			m_logger.log(ODLLevel.ERROR,"Logger intialization failed ");
		}
		
		try {
			List<DataSource> allDomainDatasources = getDomainConfig().getDatasourceList();
			for(DataSource d : allDomainDatasources){
				// A username such as DEV_OIM matches here and DEV_MDS matches the next branch; a
				// name containing both tags counts as OIM, and a later matching datasource
				// overwrites an earlier one.
				if(d.getUsername().contains("_"+OIM_SCHEMA_NAME_TAG)){
					jdbcURL = d.getURL();
					oimSchemaUsername = d.getUsername();
					oimSchemaPassword = d.getPassword();
				}
				else if(d.getUsername().contains("_"+MDS_SCHEMA_NAME_TAG)){
					oimMDSJDBCUrl = d.getURL();
					oimMDSUserName = d.getUsername();
					oimMDSSchemaPassword = d.getPassword(); 					
				}
			}
					
		
		} catch (UpgradeException e) {
			m_logger.log(ODLLevel.ERROR,"Discovery of OIM and MDS Schema Credentials Failed");			
		}  
	
		try {

			// This check only picks the log message; the code below runs even when some values are
			// null.
			if(oimMDSJDBCUrl!= null && jdbcURL != null && oimSchemaUsername != null && oimSchemaPassword != null && oimMDSUserName != null && oimMDSSchemaPassword != null){
				m_logger.log(ODLLevel.NOTIFICATION,"OIM Schema Details : URL : " + jdbcURL + "Schema User Name : " + oimSchemaUsername);
				m_logger.log(ODLLevel.NOTIFICATION,"MDS Schema Details : URL : " + oimMDSJDBCUrl + "Schema User Name : " + oimMDSUserName);
			}
			else{
				m_logger.log(ODLLevel.ERROR,"Discovery of OIM and MDS Schema Credentials Failed");
			}				
			// Keeps only the text after the first @, so jdbc:oracle:thin:@host:1521/svc becomes
			// host:1521/svc; without an @, indexOf gives -1 and the whole string is kept. A null
			// URL throws here, the catch below logs it, and oimConn and sourceVersion are left
			// unset.
			int index = jdbcURL.indexOf("@");     
			jdbcURL = jdbcURL.substring(index + 1);
			oimConn = UpgradeUtil.getConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL);
			sourceVersion = UpgradeUtil.getSourceVersion(oimConn);
		} catch (Exception e) {
			m_logger.log(ODLLevel.ERROR,"Error while retrieving sourceVersion from the db"+e.getMessage());
		}
		
		// A fresh map is built on every call, so values from an earlier call do not carry over.
		paramMap = new HashMap<String, String>();
		
		try {			
			paramMap.put("OIMHOME11g",OIMHome11g);
			paramMap.put("sourceVersion",sourceVersion);
			paramMap.put("schemaConnectionString", "oim");
			paramMap.put("jdbcURL",jdbcURL);
			paramMap.put("OIMSchemaOwner",oimSchemaUsername);
			paramMap.put("OIMSchemaPassword",oimSchemaPassword);
			paramMap.put("MDSJdbcUrl",oimMDSJDBCUrl);
			// The map holds the MDS URL both as found and with the thin-driver prefix ensured,
			// while jdbcURL is already stripped down to the part after @.
			paramMap.put("MDSConnectionString",formatJdbcURL(oimMDSJDBCUrl));
			paramMap.put("MDSSchemaOwner",oimMDSUserName);
			paramMap.put("MDSSchemaPassword",oimMDSSchemaPassword);
			paramMap.put("mdsApplication",oimMDSApplicationName);
			paramMap.put("loggingDirectory",outputReportFolder);
			paramMap.put("domainHome",getDomainConfig().getDomainRoot());
			// This replaces the loggingDirectory value set just above, so the map ends up holding
			// the plain temp directory.
			paramMap.put("loggingDirectory",getTempDirectory());
			paramMap.put("exportDir", getTempDirectory()+"/"+"exportDir");
			paramMap.put("importDir", getTempDirectory()+"/"+"importDir");
			paramMap.put("reportDir", getComponentOracleHome() + File.separator + "upgrade" + File.separator + "logs" +File.separator+"oimUpgradeReportDir");
			paramMap.put("tempDir",getTempDirectory());
			paramMap.put(OIMUpgradeConstants.isDataBaseVaultEnabled,"false");
			paramMap.put(OIMUpgradeConstants.isDBVersionInCompatible,"false");
			paramMap.put(OIMUpgradeConstants.isNotificationTemplateCustomized,"false");

			
			oimHomeDir = getComponentOracleHome();
			paramMap.put("OIMHomeDirectory",getComponentOracleHome());
			paramMap.put("OIMHomeDirectory", oimHomeDir);
			paramMap.put("middlewareHome", getMiddlewareHome());
			// This replaces the reportDir value set earlier under the component Oracle home, so
			// the report directory ends up under outputReportFolder.
			paramMap.put("reportDir", outputReportFolder+ File.separator + reportDir);
			// Continuing the example, this is
			// /tmp/ua/logs/MT/oimUpgradeReportDir_offline/migrationDir.
			migrationDir = outputReportFolder+ File.separator + reportDir+ File.separator + "migrationDir";
			paramMap.put("migrationDir", migrationDir);
			paramMap.put("metadataLocation",oimHomeDir + "/server/upgrade/UpgradeMetadata.xml");
			paramMap.put("serverType", "wls");
			paramMap.put("targetVersion", "12.2.1.3.0");
			paramMap.put("InvocationScript", "ua");
			paramMap.put("oimSourceHome", "ua");
			paramMap.put("DB_DRIVER", "oracle.jdbc.OracleDriver");
			paramMap.put("dbType", "ORACLE");
			paramMap.put("mtRunningMode", mtRunningMode);
			paramMap.put("OPSSSchemaPassword", oimOPSSSchemaPassword);
			paramMap.put("OPSSSchemaUser", oimOPSSSchemaUserName);
			paramMap.put("OPSSSchemaConnectString", oimOPSSJDBCUrl);
			paramMap.put("isBIPEnabled", isBIPEnabled);
			
			// Sets a JVM-wide system property, so it is visible to any other code running in the
			// same process.
			System.getProperties().setProperty("APPSERVER_TYPE","wls");
			
			m_logger.log(ODLLevel.NOTIFICATION,"Middleware Home :" + getMiddlewareHome());
			m_logger.log(ODLLevel.NOTIFICATION,"Weblogic Home :" + getWeblogicHome());
			m_logger.log(ODLLevel.NOTIFICATION,"Domain Home :" + getDomainConfig().getDomainRoot());
			m_logger.log(ODLLevel.NOTIFICATION,"OIM_STATUS_UPGRADING");
	
			
		}catch(Exception e) {
			m_logger.log(ODLLevel.INCIDENT_ERROR , "Error while setting ip the parameter map", e.getMessage());
		}
 
		try{
			// A failed init is logged and upgradeManager is reset to null, so examine() and
			// upgrade() report failure instead of using an uninitialised manager.
			upgradeManager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
			// oimConn may still be null here if discovery or connecting failed, and only
			// OIMUpgradeException is caught.
			upgradeManager.init(oimConn, paramMap, m_logger, null);
		}catch (OIMUpgradeException e) {
			m_logger.log(ODLLevel.INCIDENT_ERROR, "Upgrade Manager initialization failed", e);
			upgradeManager = null;
		}
	}
	
	/**
	 * Returns SUCCESS, or ALREADY_UPGRADED when the manager reports it, only when both the
	 * certificate check and the manager's examine pass; any other outcome gives FAILURE.
	 */
	public PluginStatus examine() {
		m_logger.log(ODLLevel.NOTIFICATION,"Java home is: " + javaHome);
		m_logger.log(ODLLevel.NOTIFICATION,"Domain home is: " + domainHome);

		try{
			m_logger.log(ODLLevel.NOTIFICATION,"Config Upgrade initializing ...");
			initUpgradeManager();
		}catch (Exception e) {
			m_logger.log(ODLLevel.NOTIFICATION,"Config Upgrade initialized failed");
		}
		
		try{
			setProgressText("Upgrade Manager initialized");
			m_logger.log(ODLLevel.NOTIFICATION,"Middleware Home :" + getMiddlewareHome());
			m_logger.log(ODLLevel.NOTIFICATION,"Weblogic Home :" + getWeblogicHome());
			m_logger.log(ODLLevel.NOTIFICATION,"Domain Home :" + getDomainConfig().getDomainRoot());
			m_logger.log(ODLLevel.NOTIFICATION,"OIM_STATUS_UPGRADING");
             
			setProgressPercent(5);
			// If initialization left upgradeManager null, this throws and the catch below logs it,
			// so examineRetVal stays false on a first run.
			examineRetVal = upgradeManager.examine();
			m_logger.log(ODLLevel.NOTIFICATION,"Config Upgrade examine completed sucessfully");
			m_logger.log(ODLLevel.NOTIFICATION,"Upgrade Manager instantiated");

			setProgressPercent(10);
			setProgressText("Config Upgrade examine completed sucessfully");
            
		}catch (Exception e) {
			m_logger.log(ODLLevel.NOTIFICATION,"Upgrade Manager Examine Failed");
		}
		
		m_logger.log(ODLLevel.INFO,"Examine method returned " + examineRetVal);
		
		// Runs regardless of how initialization or examine went.
		boolean isCertificateCompatible = UpgradeUtil.checkCertificateCompatibility(javaHome,domainHome, m_logger);
		if (isCertificateCompatible && examineRetVal) {
			// alreadyUpgraded is read only after examine succeeded, which guarantees
			// upgradeManager is not null here.
			if (upgradeManager.alreadyUpgraded) {
				return PluginStatus.ALREADY_UPGRADED;
			}
			return PluginStatus.SUCCESS;
		} else {
			return PluginStatus.FAILURE;
		}
	}
	/**
	 * Progress is set to 80 after the manager's upgrade and to 100 once it completes; a failure
	 * from the manager returns FAILURE before either update.
	 */
	public PluginStatus upgrade() {
		m_logger.log(ODLLevel.INFO, "Calling doUpgrade to upgrade features...");
		try{
			
			// Covers upgrade() being called without examine(); if init still leaves it null, the
			// upgrade fails.
			if(null == upgradeManager){
				initUpgradeManager();
			}
			if(null == upgradeManager){
				m_logger.log(ODLLevel.INCIDENT_ERROR, "Upgrade Manager is not initialized");
				return PluginStatus.FAILURE;
			}
			// Only OIMUpgradeException is caught; any other exception leaves this method without a
			// status.
			upgradeManager.upgrade();
			setProgressPercent(80);
			setProgressText("Upgrade Manager Upgrade Method successful");
		}catch (OIMUpgradeException exp){
			m_logger.log(ODLLevel.INCIDENT_ERROR, "Upgrade Manager Upgraded Method Failed", exp);
			return PluginStatus.FAILURE;
		}

		setProgressPercent(100);
		setProgressText("Config changes identified for current upgrade path completed");

		return PluginStatus.SUCCESS;
	}

	private static String formatJdbcURL(String jdbcURL) {
		if ((null != jdbcURL) && (!jdbcURL.startsWith("jdbc:oracle:thin:@"))) {
			jdbcURL = "jdbc:oracle:thin:@" + jdbcURL;
		}

		return jdbcURL;
	}

}
