/*
 * Runs the middle-tier upgrade from the command line. Inputs come from
 * oim_upgrade_input.properties and environment variables into static fields, passwords are
 * prompted, and the OIM and MDS schemas are checked and connected. Everything is then gathered
 * into paramMap for an UpgradeManager that examines, upgrades and reports. Between examine and
 * upgrade, main deletes compiled WLST helper classes, runs the offline authorization steps when
 * source and target share a major release, imports UpgradeVersionInfo.xml into MDS and, for
 * 11.1.1.5.0 and 11.1.1.7.0, re-imports LDAP sync artifacts. Because state lives in static fields,
 * the call order matters.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.iam.oimupgrade.onehop.util.Autodiscovery;
import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.utils.OSValidator;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.apache.tools.ant.input.InputRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OIMONEHOPUpgrade {

	/**
	 * Wraps the log file under outputReportFolder. It is created in main once logHome is known,
	 * and populateMap stores its getLogFileName in paramMap, so populateMap must run after it
	 * exists.
	 */
	static UpgradeLogger logger = null;
	/**
	 * The java.util.logging Logger taken from logger. Every WriteLog call in this class goes
	 * through it, so nothing may log before main assigns it.
	 */
	static Logger m_logger = null;
	static String WLServerDir = null;
	static String oimHomeDir = null;
	static String soaHomeDir = null;
	static String domainLocation = null;
	static String wasCellHome =null;
	static String wasHome =null;
	static String customProfilePath =null;

	static String serverType = null;
	static String csfSeed =null;
	static String oim91Home =null;
	static String ssl_args=null;


	/**
	 * Set only from the LOG_HOME environment variable. getInputsFromPropertiesFile throws when
	 * LOG_HOME is unset or empty, so main can rely on it when building outputReportFolder.
	 */
	static String logHome =null;

	static String deltaJobsFile = "delta_jobs.xml";
	static String deltaDir = "deltadir";
	static String deltaDirPS1toPs2 = "deltadirps1ps2";
	static String middeWareHome = "";

	static String scriptHome="";
	static String OOTBpoliciesHome = "";
	static String deltaPolicies = "_oes_policies.xml";

	static String jdbcURL = null;

	static String logs = "logs";
	static String mt = "MT";

	/**
	 * Built in main as logHome/logs/MT. The logs, the MDS import and export trees, the backups and
	 * the report directory all sit below it.
	 */
	static String outputReportFolder = null;
	static String oimSchemaUsername = null;
	static String oimSchemaPassword = null;

	static String dbDriver = "oracle.jdbc.xa.client.OracleXADataSource";

	// MDS VARIABLES
	static String oimMDSSchemaPassword = null;
	static String oimMDSUserName = null;
	static String oimMDSJDBCUrl = null;

	static String oimMDSApplicationName = "oim";

    static String oimOPSSSchemaPassword = null;

	static String oimOPSSSchemaUserName =null;
	static String oimOPSSJDBCUrl = null;


	// S O A SERVER PORT AND HOST MACHINE DETAILS
	static String soaPortNumber = null;
	static String soaHostMachine = null;
	static String soaUserName = null;
	static String soaPassWord = null;

	// ADMIN SERVER PORT AND HOST MACHINE DETAILS
	static String adminUserName = null;
	static String adminPassWord = null;
	static String adminHostMachine = null;
	static String adminPortNumber = null;
	static String bootStrapPortNumber = null;

	// S O A S E R V E R UPDATES
	static String soaBootStrapPortNumber = null;

	static String weblogicProtocol = null;

	static String soaProtocol = null;

	/**
	 * Comes only from the INPUT_MODE environment variable. Null or "online" makes getPasswords
	 * prompt for the admin, SOA and OAM passwords. "offline" in any case turns on the policy and
	 * domain config backups in main.
	 */
	static String mtRunningMode=null;

	static String bipServerName = null;
	static String bipClusterName = null;
	static String bipServerHostName = null;
	static String bipServerPort =null;
	static String bipServerSSLPort =null;
	static String iSBIPServerSSLEnabled =null;
	static String bipJDBCUrl =null;
	static String bipDatasourceName =null;
	static String bipSchemaName =null;
	static String bipSchemaPassword =null;
	static String soaSchemaPassword =null;
	static String BIP_DATASOURCE ="bip_datasource";
	// OAM CONNECTION DETAILS
        static String oamAdminHost = null;
        static String oamAdminPort = null;
        static String oamAdminUserName = null;
        static String oamAdminPassword = null;
        static String oamTrustStoreLoc = null;
        static String oimTrustStoreLoc = null;
        static String oamTrustStoreType = null;
        static String oamTrustStorePwd = null;
        static String oamVersion = null;


	// JDBC CONNECTION
	static Connection oimConn = null;
	static Connection mdsConn = null;

	static String msg ="";

    /**
     * The single parameter map passed to UpgradeManager, UpgradeUtil, Autodiscovery,
     * OfflineUpgradeUtil and UpgradeCleanUp. It is created in main just before populateMap fills
     * it, and updateXmlMDS later adds exportDir and importDir.
     */
    static HashMap<String, String> paramMap;

    /**
     * Loaded in main from oimupgrade.properties in the working directory, separate from the input
     * properties file. populateMap copies the patch entries from it, so it must be loaded first.
     */
    private static Properties properties;

    /**
     * Read from the OIM schema through oimConn in main. It selects the LDAP sync branch and
     * becomes the sourceVersion element written into UpgradeVersionInfo.xml.
     */
    private static String sourceVersion;
    /**
     * Gets the suffix _<mode> when INPUT_MODE is set, e.g. oimUpgradeReportDir_offline, so runs in
     * different modes keep separate report and migration directories.
     */
    private static String reportDir = "oimUpgradeReportDir";
	private static HashMap<String, String> upgProperties = null;
    /**
     * Assigned in updateXmlMDS. updateLDAPSyncArtifacts imports through it, so that step must run
     * after updateXmlMDS.
     */
    static UpgradeUtil upgradeUtil = null;
	/**
	 * Set by populateMap to outputReportFolder/reportDir/migrationDir. The offline policy backup
	 * file is created there.
	 */
	private static String migrationDir = "";

    private static UpgradeManager upgradeManager = null;
	/**
	 * Always set to "true" by getInputsFromPropertiesFile, so getPasswords always asks for the SOA
	 * and BIP schema passwords.
	 */
	private static String isBIPEnabled=null;
	/**
	 * True when the OPSS template check on the domain reports false. In that case the OPSS schema
	 * owner and URL are read and the OPSS password is prompted; otherwise those map entries stay
	 * null.
	 */
	private static boolean readOPSSProp=false;
	public static String oimBaseDir=null;
	
	/**
	 * Holds "true" or "false" in the case the user gave. Any other or missing value becomes
	 * "true".
	 */
	private static String isPolicyBackupReqd=null;

    /**
     * Drives the whole run. An inner try covers the connections, examine, MDS work and upgrade,
     * and runs UpgradeCleanUp before rethrowing. The outer try wraps failures in
     * OIMUpgradeException, except for the offline-first message, which exits with status -1. The
     * early returns after failed schema validation or for an already upgraded environment skip
     * both report and clean-up.
     */
    public static void main(String[] args) throws Exception {
    	try{

    	oimBaseDir=System.getenv("HOME_DIR");
      	// Must run first: it sets logHome and mtRunningMode, which the log folder and the logger
      	// name below depend on. Any failure is printed and rethrown before a logger exists.
      	getInputsFromPropertiesFile();
        }

        catch ( Exception e) {
        	System.out.println("Error in reading the properties file"+e.getMessage());
        	throw e;
        }
        try {


        // With LOG_HOME=/u01/logs this gives /u01/logs/logs/MT.
        outputReportFolder = logHome +File.separator+ logs+ File.separator + mt;
        boolean examineRetVal = false;
        File outRepDir =  new File(outputReportFolder);
        if (!outRepDir.exists()) {
            outRepDir.mkdirs();
        }

        	/* check if we can create a file in above directory */
        if (!outRepDir.canWrite()) {
        	// The logger below writes into this folder, so an unwritable folder ends the run with
        	// status -1 before any log file exists.
        	System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
            System.exit(-1);
        }

        // INPUT_MODE=offline gives log files named from OIMUpgrade_offline and a report directory
        // oimUpgradeReportDir_offline. Without INPUT_MODE the name OIMUpgrade_combined is used and
        // reportDir stays unchanged.
        if (mtRunningMode != null) {
        	logger = new UpgradeLogger(outputReportFolder,"OIMUpgrade_" + mtRunningMode);
        	reportDir = reportDir + "_" + mtRunningMode;
        } else {
        	logger = new UpgradeLogger(outputReportFolder,"OIMUpgrade_combined");
        }

        		if (null == logger.getLogger()) {
        			System.out.println("Problem in initiating Logger");
        			System.exit(-1);
        		} else {

        			m_logger = logger.getLogger();
        		}

        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "logger initiated");
        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Log file can be found at : " + logger.getLogFileName());

        // Stops records from also reaching the parent handlers for the rest of the run. It is
        // switched back only at the end of a successful run.
        m_logger.setUseParentHandlers(false);

    		// Prompts after the logger exists, because getPasswords logs the mode, and before
    		// populateMap, which copies the passwords into paramMap.
    		getPasswords();

        // Both the OIM and MDS credentials are tested before any connection is kept. If either
        // test fails, main returns quietly without clean-up or report.
        try {
    	// VALIDATE AND GET THE SCHEMA CONNECTIONS
    	if (!ValidatorUpgradeUtil.validateSchemaDetails(oimSchemaUsername, oimSchemaPassword, jdbcURL, m_logger) || !ValidatorUpgradeUtil.validateSchemaDetails(oimMDSUserName, oimMDSSchemaPassword, oimMDSJDBCUrl, m_logger)) {
    		System.out.println("Not able to connect to the Database with the Provided Information");
    		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Not able to connect to the Database with the Provided Information");
    		return;
    	}

        	oimConn = UpgradeUtil.validateAndGetConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL, m_logger);
        	mdsConn = UpgradeUtil.validateAndGetConnection(oimMDSUserName, oimMDSSchemaPassword, oimMDSJDBCUrl, m_logger);

        	// Must precede populateMap, which stores this value as paramMap sourceVersion.
        	sourceVersion = UpgradeUtil.getSourceVersion(oimConn);


		// load the upgrade properties
      try {
    	  	properties = new Properties();
  			// The path is relative, so the tool must be started from the directory that holds
  			// oimupgrade.properties.
  			properties.load(new FileInputStream("oimupgrade.properties"));
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Upgrade Property loaded");
		} catch (IOException e) {

			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException("Error while loading the properties file");
        }

      paramMap = new HashMap<String, String>();

	 		try {
	 			populateMap();
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"populateMap done.");
			} catch (Exception e) {
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Error while loading the properties file" + e);
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("Error while loading the properties file" + e);
			}

	 		StringBuffer paramsString = new StringBuffer("paramsMap :\n");
	 		// Any key containing "pass" in any case is masked. For example OIMSchemaPassword,
	 		// SOAPassword and oam.admin.trust.store.passcode print as [********]. All other
	 		// values, null included, print in brackets.
	 		for ( String key : paramMap.keySet()) {
				if (key.toLowerCase().contains("pass")) {
 					paramsString.append("        " + key + " : [********]" + "\n");
				} else {
 					paramsString.append("        " + key + " : [" + paramMap.get(key) + "]" + "\n");
				}
	 		}

	 		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Paramaters : " + paramsString.toString());
	 		System.out.println("Paramaters : " + paramsString.toString());

	 		// Sets the APPSERVER_TYPE system property to wls whatever serverType holds, before the
	 		// manager is created.
	 		System.setProperty("APPSERVER_TYPE", "wls");
	 		System.getProperties().setProperty("APPSERVER_TYPE", "wls");

		// The manager gets the open OIM connection and the complete paramMap. alreadyUpgraded is
		// read right after init.
		upgradeManager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
	    upgradeManager.init(oimConn, paramMap, m_logger, null);

	    // When the manager reports alreadyUpgraded, main returns here without examine, upgrade,
	    // report or clean-up.
	    if (upgradeManager.alreadyUpgraded) {
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Upgrade not required - upgradeManager.alreadyUpgraded : " + upgradeManager.alreadyUpgraded);
    		System.out.println("Upgrade not required for the enviornment");
    		return;
    	}
    	 //examine handler

		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"OIMONEHOPUpgrade.main - Calling upgradeManager.examine");
	    // A false result ends the process with status -1 before removePyFiles or any MDS import in
	    // this class runs.
	    examineRetVal = upgradeManager.examine(); // perform pre-upgrade check
	    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"OIMONEHOPUpgrade.main - upgradeManager.examine done : " + examineRetVal);
	    System.out.println("OIMONEHOPUpgrade.main - upgradeManager.examine done : " + examineRetVal);

	    if (!examineRetVal) {
	    	System.out.println("OIMONEHOPUpgrade.main - examineRetVal is false");
            WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"OIMONEHOPUpgrade.main - examineRetVal is false");
            if(logger != null ) System.out.println("Log file can be found at : " + logger.getLogFileName());
            System.exit(-1);
        }



	    removePyFiles();

	    // Code for OFFLINE AUTH UPGRADE

	    String srcVrsn = paramMap.get("sourceVersion");
		// populateMap does not put targetVersion, so it must be in paramMap by this point.
		// Otherwise the split below throws, and the inner catch runs clean-up.
		String tarVrsn = paramMap.get("targetVersion");

		// The major release is the text before the first dot: 11.1.1.5.0 and 11.1.1.7.0 both give
		// 11, so such a pair takes the minor-release branch below.
		String srcRel = srcVrsn.split("\\.")[0];

		String tarRel = tarVrsn.split("\\.")[0];

		String fileLocation="";
		String destFileLoc="";
		String fileName="";

		if (srcRel.equalsIgnoreCase(tarRel)) {
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Minor release Auth upgrade will run");

			OfflineUpgradeUtil.copyJAZNtoMigrationDirectory();

			// Offline only. The backup is named PolicyBackup<time>jazn.xml and created under
			// migrationDir, and outputReportFolder/OIMUpgrade_backup is the destination for the
			// copy made later by backupPolicies.
			if("offline".equalsIgnoreCase(mtRunningMode)){
				String currTime = getCurrTimeForFileName();
				String backupLocation = outputReportFolder + File.separator + "OIMUpgrade_backup";

				fileName = "PolicyBackup" + currTime + "jazn.xml";
				destFileLoc = backupLocation+File.separator+fileName;
				fileLocation = migrationDir + File.separator + fileName;

		 		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"offline : Calling OfflineUpgradeUtil.createFileForPolicyBackup");
				OfflineUpgradeUtil.createFileForPolicyBackup(fileLocation);
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"offline : Finished OfflineUpgradeUtil.createFileForPolicyBackup");

			}
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Calling OfflineUpgradeUtil.updateJPSConfig");
			OfflineUpgradeUtil.updateJPSConfig();
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Finished OfflineUpgradeUtil.updateJPSConfig");


		} else {
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Major release Auth upgrade will run not be invoked");
		}

	    UpgradeUtil util = new UpgradeUtil(paramMap, m_logger);

        // For offline runs the domain config is backed up under a beforeOfflineMT<time> label
        // before any MDS or upgrade work. When the major releases differ, fileName, fileLocation
        // and destFileLoc are still empty strings when they are passed to backupPolicies.
        if("offline".equalsIgnoreCase(mtRunningMode)){
			String time = getCurrTimeForFileName();
			util.backupDomainConfig("beforeOfflineMT"+time);
			//backup policies for MT
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Calling OfflineUpgradeUtil.backupPolicies - fileName : " + fileName + ", fileLocation : " + fileLocation + ", destFileLoc : " + destFileLoc);
			OfflineUpgradeUtil.backupPolicies(fileName,fileLocation,destFileLoc);
			WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Finished OfflineUpgradeUtil.backupPolicies");



		}

		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Calling updateXmlMDS");
		// Creates upgradeUtil and the mds_import and mds_export trees, which the LDAP step below
		// reuses, so this call must stay ahead of that step.
		updateXmlMDS();
		WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,"Finished updateXmlMDS");

        /* LDAP Sync artifacts */

        if(sourceVersion.equals("11.1.1.5.0") || sourceVersion.equals("11.1.1.7.0")) {
        	// Exact string match: only sources 11.1.1.5.0 and 11.1.1.7.0 re-import the LDAP sync
        	// artifacts. Any failure is logged and rethrown as an OIMUpgradeException, which the
        	// inner catch handles with clean-up.
        	try {
				updateLDAPSyncArtifacts(getLdapArtifacts());
			} catch (Exception e) {

				WriteLog.writeMessage(m_logger, ODLLevel.ERROR, "updateLDAPSyncArtifacts failed : " + e.getLocalizedMessage());
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("Error while updating LDAP-SYNC metadata" +
						"in MDS");

			}
        }

		WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Examine method returned "+examineRetVal);
		// Always true here, since a false examine result exits earlier.
		if (examineRetVal) {
			WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Calling doUpgrade to upgrade features...");
			upgradeManager.upgrade(); // perform upgrade
			if("offline".equalsIgnoreCase(mtRunningMode)) {
				// Same stamp as getCurrTimeForFileName: whitespace and colons are removed, so
				// yyyy-mm-dd hh:mm:ss.fff becomes yyyy-mm-ddhhmmss.fff in the afterOfflineMT
				// label.
				String time = "" + new Timestamp(System.currentTimeMillis());
				time = time.replaceAll("\\s","");
				time = time.replaceAll(":","");
				util.backupDomainConfig("afterOfflineMT" + time);
			}
		}
        } catch (Exception e) {
			// Any failure in the body is logged, the log location is printed and UpgradeCleanUp
			// runs on the same paramMap before the error is wrapped. The outer catch then receives
			// the wrapped exception.
			WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"OIMONEHOPUpgrade.main body failed : " + e.getLocalizedMessage());
			WriteLog.write(m_logger, e);
			if(logger != null ) System.out.println("Log file can be found at : " + logger.getLogFileName());
			UpgradeCleanUp cleanUpHandler = new UpgradeCleanUp(paramMap, m_logger);
			cleanUpHandler.clean();
			throw new OIMUpgradeException(e);
        }

        // Reached only when the inner body finished without an exception and without an early
        // return. Report runs before clean-up.
        upgradeManager.report(); // perform reporting
		System.out.println("Log file can be found at : " + logger.getLogFileName());
		UpgradeCleanUp cleanUpHandler = new UpgradeCleanUp(paramMap, m_logger);
		cleanUpHandler.clean();
		m_logger.setUseParentHandlers(true);
        } catch (Exception e) {
			WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"OIMONEHOPUpgrade.main method failed : " + e.getLocalizedMessage());
			WriteLog.write(m_logger, e);


			// An exception whose message contains the offline-first text ends the process with
			// status -1. Every other exception is wrapped and thrown to the caller.
			if(! e.getMessage().contains("Please execute MT script in offline mode successfully first")) {
				throw new OIMUpgradeException(e);
			} else {
				System.exit(-1);

			}



		}
    }

    /**
     * Doubles single backslashes between word characters in the given file so that
     * Windows paths survive Properties.load; the original is kept as a .bak file.
     */
    public static void replaceSlashes(String fileName) throws Exception {
    	// Only the temporary directory depends on HOME_DIR. The file itself is read and rewritten
    	// at the path given, which is relative to the working directory when not absolute.
    	oimBaseDir=System.getenv("HOME_DIR");
    	File baseDir = new File(oimBaseDir+File.separator+"temp");
    	if (!baseDir.exists()){
    		baseDir.mkdirs();
    	}
		File tempFile = File.createTempFile("buffer", ".tmp",baseDir);
		File file = new File(fileName);
		File bakFile = new File(fileName + ".bak");

		FileWriter fw = new FileWriter(tempFile);
		Reader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		while(br.ready()){
			// Doubles a backslash only when a word character or colon comes before it and a word
			// character after it. For example C:\oracle\home becomes C:\\oracle\\home, which
			// Properties.load reads back as C:\oracle\home. Each line is written with a \n ending
			// whatever its original ending was.
			fw.write(br.readLine().replaceAll("([\\w:])(\\\\)(\\w)", "$1\\\\\\\\$3") + "\n");
		}
		fw.close();
		br.close();
		fr.close();
		try {
			// An older .bak is deleted so the rename can take its name. A failed rename is only
			// printed, and the rewritten content is still copied over the original name below.
			if ( bakFile.exists() ) {
				bakFile.delete();
			}
			if ( !file.renameTo(bakFile) ) System.out.println("Could not take the back up");
		} catch ( Exception e ) {
			System.out.println("Could not take the back up of properties file");
		}

		UpgradeUtil.copyFile(tempFile,file);
    }

    /**
     * For WL_HOME, MW_HOME, SOA_HOME, OIM_HOME, WAS_HOME and CUSTOM_PROFILE, a non-empty
     * environment variable wins over the matching property. LOG_HOME has no property fallback, and
     * its absence throws.
     */
    private static void getInputsFromPropertiesFile() throws Exception {
    	 System.out.println("Getting the inputs from properties file..");
		// This local Properties hides the static properties field, which holds
		// oimupgrade.properties and is loaded later in main.
		Properties properties = new Properties();
		try {
			boolean isWindows = OSValidator.isWindows();

			// On Windows the file is rewritten first, because Properties.load treats a single
			// backslash as an escape and would drop it from paths.
			if(isWindows)
			{
				replaceSlashes("oim_upgrade_input.properties");
			}

			properties.load(new FileInputStream("oim_upgrade_input.properties"));
		} catch (Exception e) {
			System.out.println("error occured while reading input properties from oim_upgrade_input.properties file "+e.getMessage());
			throw e;
		}

		jdbcURL = properties.getProperty("oim.jdbcurl");
		oimSchemaUsername = properties.getProperty("oim.oimschemaowner");
		oimMDSJDBCUrl = properties.getProperty("oim.oimmdsjdbcurl");
		oimMDSUserName = properties.getProperty("oim.mdsschemaowner");
		soaHostMachine = properties.getProperty("oim.soahostmachine");
		soaPortNumber = properties.getProperty("oim.soaportnumber");
		soaUserName = properties.getProperty("oim.soausername");
		adminHostMachine = properties.getProperty("oim.adminhostname");
		adminPortNumber = properties.getProperty("oim.adminport");
		adminUserName = properties.getProperty("oim.adminUserName");
		domainLocation = properties.getProperty("oim.domain");
		bootStrapPortNumber = properties.getProperty("oim.bootstrapport");
		soaBootStrapPortNumber = properties.getProperty("soa.bootstrapport");
		
		// Decided here, once domainLocation has been read, because getPasswords and populateMap
		// both depend on it.
		readOPSSProp = !OfflineUpgradeUtil.checkTemplateApplied("oracle.opss_11.1.1.3.0_template.jar", domainLocation);
		
		if(readOPSSProp) {
			oimOPSSSchemaUserName = properties.getProperty("oim.opssschemaowner");
			oimOPSSJDBCUrl = properties.getProperty("oim.opssjdbcurl");
		}

		// May be null. populateMap turns null into an empty string before Autodiscovery runs.
		ssl_args=System.getenv("SSL_ARGS");

		oamAdminHost = properties.getProperty("oam.wls.admin.host");
		oamAdminPort = properties.getProperty("oam.wls.admin.port");
		oamAdminUserName = properties.getProperty("oam.admin.username");
		oamTrustStoreLoc = properties.getProperty("oam.admin.trust.store.loc");
                oamTrustStoreType = properties.getProperty("oam.admin.trust.store.type");
                oamVersion = properties.getProperty("oam.version");

		// DOMAIN DETAILS
		oimTrustStoreLoc = properties.getProperty("wls.trustStore.loc");

		if(!verifyEnvProperty("WL_HOME"))
		{
			WLServerDir = properties.getProperty("wl.home");
		}
		else
		{
			WLServerDir = System.getenv("WL_HOME");
		}

		if(!verifyEnvProperty("MW_HOME"))
		{
			middeWareHome = properties.getProperty("oim.mw.home");
		}
		else
		{
			middeWareHome = System.getenv("MW_HOME");
		}

		if(!verifyEnvProperty("LOG_HOME"))
		{
			throw new OIMUpgradeException("Log home not found");

		}
		else
		{
			logHome = System.getenv("LOG_HOME");
		}

		if(!verifyEnvProperty("SOA_HOME"))
		{
			soaHomeDir = properties.getProperty("soa.home");
		}
		else
		{
			soaHomeDir = System.getenv("SOA_HOME");
		}
		if(!verifyEnvProperty("OIM_HOME"))
		{
			oimHomeDir = properties.getProperty("oim.home");
		}
		else
		{
			oimHomeDir = System.getenv("OIM_HOME");
		}
		wasCellHome=properties.getProperty("wasCellHome");

		serverType=properties.getProperty("server.type");
		// A missing or empty server.type defaults to WLS. Any other value is upper-cased, so
		// websphere becomes WEBSPHERE.
		if (null != serverType && !"".equals(serverType)) {
			serverType=serverType.toUpperCase();
		}
		else {
			serverType="WLS";
		}

		csfSeed=properties.getProperty("CSFSeed");

		oim91Home=properties.getProperty("oim91Home");

		if(!verifyEnvProperty("WAS_HOME"))
		{
			wasHome = properties.getProperty("ws.home");
		}
		else
		{
			wasHome = System.getenv("WAS_HOME");
		}

		if(!verifyEnvProperty("CUSTOM_PROFILE"))
		{
			customProfilePath = properties.getProperty("ws.custom.path");
		}
		else
		{
			customProfilePath = System.getenv("CUSTOM_PROFILE");
		}

		// Without INPUT_MODE, mtRunningMode stays null. main treats that as a combined run, and
		// getPasswords treats it as online.
		if (verifyEnvProperty("INPUT_MODE")) {
			mtRunningMode = System.getenv("INPUT_MODE");
		}


		// Each BIP value is trimmed when present and null otherwise. The exceptions are the
		// cluster name, which defaults to bi_cluster, and the datasource name, which is always
		// bip_datasource.
		bipServerName = properties.getProperty("bip.server.name") != null ? (properties.getProperty("bip.server.name").trim()) : null;
		bipClusterName = properties.getProperty("bip.cluster.name") != null ? (properties.getProperty("bip.cluster.name").trim()) : "bi_cluster";
		bipServerHostName = properties.getProperty("bip.server.host.name") != null ? (properties.getProperty("bip.server.host.name").trim()) : null;
		bipServerPort =  properties.getProperty("bip.server.port")!= null ? (properties.getProperty("bip.server.port").trim()) : null;
		bipServerSSLPort =  properties.getProperty("bip.server.ssl.port")!= null ? (properties.getProperty("bip.server.ssl.port").trim()) : null;
		iSBIPServerSSLEnabled = properties.getProperty("bip.server.ssl.enabled")!= null ? (properties.getProperty("bip.server.ssl.enabled").trim()) : null;
		bipJDBCUrl = properties.getProperty("bip.jdbc.url") != null ? (properties.getProperty("bip.jdbc.url").trim()) : null;
		bipDatasourceName = BIP_DATASOURCE;
		bipSchemaName = properties.getProperty("bip.schema") != null ? (properties.getProperty("bip.schema").trim()) : null;
		isBIPEnabled="true";
		// A missing value becomes "true". After trimming, anything other than true or false in any
		// case also becomes "true": "yes" turns into "true", while "FALSE" stays "FALSE".
		isPolicyBackupReqd = properties.getProperty("is.policy.backup.reqd") != null ? (properties.getProperty("is.policy.backup.reqd").trim()) : "true";
		if(!(("false".equalsIgnoreCase(isPolicyBackupReqd)) || ("true".equalsIgnoreCase(isPolicyBackupReqd)))) {
			isPolicyBackupReqd = "true";
		}
	}

    /**
     * True only when the variable is set and non-empty. A variable set to an empty string counts
     * as unset, so callers fall back to the property file value.
     */
    private static boolean verifyEnvProperty(String envProp) throws Exception {
    	boolean retVal  = false;
    	try {
    		String envPropVal = System.getenv(envProp);
    		if(null != envPropVal && ! "".equals(envPropVal)) {
    			retVal = true;
    		}

    		return retVal;
    	} catch(Exception e ) {
    		System.out.println("Error in verifying the Envproperty " + envProp + " With the error :: " + e.getMessage());
    		throw e;
    	}
    }

	/**
	 * Prompts in a fixed order: OIM schema and MDS; then, for an online or unset mode, admin, SOA
	 * and possibly OAM; then OPSS when readOPSSProp; then SOA schema and BIP schema. In offline
	 * mode adminPassWord, soaPassWord and oamAdminPassword stay null and go into paramMap as null.
	 */
	private static void getPasswords() throws Exception {

		// Prompt for the passwords
		WriteLog.writeMessage(m_logger, ODLLevel.INFO,"getPasswords - mtRunningMode : " + mtRunningMode);
		System.out.println("Enter Passwords");

		PasswordInputHandler pwdInputHandler = new PasswordInputHandler();

		InputRequest request = new InputRequest("OIM Schema Password");
		pwdInputHandler.handleInput(request);
		oimSchemaPassword = request.getInput();

		InputRequest mdsPassword = new InputRequest("MDS Password");
		pwdInputHandler.handleInput(mdsPassword);
		oimMDSSchemaPassword = mdsPassword.getInput();

		InputRequest weblogicPassword = null;
		if (mtRunningMode == null || mtRunningMode.equalsIgnoreCase("online")) {
			// Only the prompt text differs by serverType; the answer goes to adminPassWord either
			// way.
			if ("WLS".equalsIgnoreCase(serverType))
			{
					weblogicPassword = new InputRequest("Weblogic Admin Password");
			}
			else {
					weblogicPassword = new InputRequest("Websphere Admin Password");
			}

			pwdInputHandler.handleInput(weblogicPassword);
			adminPassWord = weblogicPassword.getInput();

			InputRequest soaPassword = null;
				soaPassword = new InputRequest("SOA Admin Password");

			pwdInputHandler.handleInput(soaPassword);
			soaPassWord = soaPassword.getInput();

	        String protocol = "http";
	        // An existing trust store file switches the OAM URL to https. Otherwise the location
	        // is cleared, so paramMap carries no trust store and the port is taken as non-SSL.
	        if(CommonUtil.fileExists(oamTrustStoreLoc)) {
	            protocol = "https";
	        } else {
	        	WriteLog.writeMessage(m_logger, ODLLevel.WARNING,oamTrustStoreLoc+" location not found, hence assuming 'oam.wls.admin.port' value as non-ssl port. \n");
	            oamTrustStoreLoc = null;
	        }
	        String oamAdminUrl = protocol + "://" + oamAdminHost + ":" + oamAdminPort;
	        if(CommonUtil.converToURL(oamAdminUrl) != null) {
				InputRequest oamAdminPwd = null;
				oamAdminPwd = new InputRequest("OAM '"+oamAdminUserName+"' Password");
				pwdInputHandler.handleInput(oamAdminPwd);
				oamAdminPassword = oamAdminPwd.getInput();
	            if ("https".equals(protocol)) {
	                 	// For https the trust store password comes from the TRUST_PASSCODE
	                 	// environment variable rather than a prompt. A missing or blank store type
	                 	// defaults to JKS.
	                 	oamTrustStorePwd = System.getenv("TRUST_PASSCODE");
	                    if (oamTrustStoreType == null || "".equals(oamTrustStoreType.trim())) {
	                   	oamTrustStoreType = "JKS";
	                    }

	              }
	        }

		}

		if(readOPSSProp) {
			InputRequest opssPassword = new InputRequest("OPSS Schema Password");
			pwdInputHandler.handleInput(opssPassword);
			oimOPSSSchemaPassword = opssPassword.getInput();
		}


		// isBIPEnabled is always "true" here, so both schema passwords are always requested.
		if ("true".equalsIgnoreCase(isBIPEnabled)) {

			InputRequest soaSchemapassword = null;
			soaSchemapassword = new InputRequest("SOA Schema Password");

			pwdInputHandler.handleInput(soaSchemapassword);
			soaSchemaPassword = soaSchemapassword.getInput();


			InputRequest bipSchemapassword = null;

			bipSchemapassword = new InputRequest("BIP Schema Password");

		pwdInputHandler.handleInput(bipSchemapassword);
		bipSchemaPassword = bipSchemapassword.getInput();

		}



	}

	/**
	 * Copies every input into paramMap under the key names the upgrade code reads, runs
	 * Autodiscovery, then hands the map to OfflineUpgradeUtil.initUtil. It needs properties
	 * loaded, sourceVersion read, passwords prompted and logger created, because it reads all of
	 * them. HashMap keeps the null values of unset inputs.
	 */
	private static void populateMap() throws OIMUpgradeException {

    		paramMap.put("sourceVersion", sourceVersion);

	 		paramMap.put("schemaConnectionString", "oim");
	 		paramMap.put("jdbcURL", jdbcURL);
	 		paramMap.put("OIMSchemaOwner", oimSchemaUsername);
	 		paramMap.put("OIMSchemaPassword", oimSchemaPassword);

	 		paramMap.put("MDSJdbcUrl", oimMDSJDBCUrl);
	 		// MDSConnectionString is the MDS URL with a jdbc:oracle:thin:@ prefix added when
	 		// missing, while MDSJdbcUrl keeps the text as given.
	 		paramMap.put("MDSConnectionString", formatJdbcURL(oimMDSJDBCUrl));
	 		paramMap.put("MDSSchemaOwner", oimMDSUserName);
	 		paramMap.put("MDSSchemaPassword", oimMDSSchemaPassword);
	 		paramMap.put("mdsApplication", oimMDSApplicationName);

	 		paramMap.put("soaHostMachine", soaHostMachine);
	 		paramMap.put("soaPortNumber", soaPortNumber);
	 		paramMap.put("SOAUsername", soaUserName);
	 		paramMap.put("SOAPassword", soaPassWord);


	 		paramMap.put("adminUsername", adminUserName);
	 		paramMap.put("adminPassword", adminPassWord);
	 		paramMap.put("adminHostMachine", adminHostMachine);
	 		paramMap.put("adminport", adminPortNumber);

	 		paramMap.put("loggingDirectory", outputReportFolder);
	 		paramMap.put("domainHome", domainLocation);
	 		paramMap.put("deltaFilesLocationDWtoPS1", deltaDir);
	 		paramMap.put("deltaFilesLocationPS1toPS2", deltaDirPS1toPs2);
	 		paramMap.put("WeblogicServerDirectory", WLServerDir);
	 		paramMap.put("OIMHomeDirectory", oimHomeDir);
            paramMap.put("middlewareHome", middeWareHome);
            paramMap.put("soaHome", soaHomeDir);

	 		// With the sample paths, an offline run gets
	 		// /u01/logs/logs/MT/oimUpgradeReportDir_offline.
	 		paramMap.put("reportDir", outputReportFolder + File.separator + reportDir);
	 		paramMap.put("oim_ps1_config_patch", properties.getProperty("oim.ps1.config.patch"));
	 		paramMap.put("oim_ps1_soacomposite_patch", properties.getProperty("oim.ps1.soacomposite.patch"));
	 		paramMap.put("oim_ps1_seedscheduledtask_patch", properties.getProperty("oim.ps1.seedscheduledtask.patch"));
	 		paramMap.put("oim_ps1_seedoespolicies_patch", properties.getProperty("oim.ps1.seedoespolicies.patch"));
	 		paramMap.put("oim_ps1_namespace_patch", properties.getProperty("oim.ps1.namespace.patch"));
	 		paramMap.put("oim_ps1_dbencryption_patch", properties.getProperty("oim.ps1.dbencryption.patch"));
	 		paramMap.put("oim.domainextension.patch", properties.getProperty("oim.domainextension.patch"));
	 		paramMap.put("oim.domainextension.jndiprovider.patch", properties.getProperty("oim.domainextension.jndiprovider.patch"));
	 		paramMap.put("oim.domainextension.classpath.patch", properties.getProperty("oim.domainextension.classpath.patch"));
	 		paramMap.put("oim.domainextension.opss.patch", properties.getProperty("oim.domainextension.opss.patch"));
	 		paramMap.put("oim.domainextension.ear.patch", properties.getProperty("oim.domainextension.ear.patch"));
	 		paramMap.put("oim.domainextension.jrf.patch", properties.getProperty("oim.domainextension.jrf.patch"));

	 		// Also kept in the static field, because main builds the offline policy backup path
	 		// from it.
	 		migrationDir = outputReportFolder + File.separator + reportDir +File.separator + "migrationDir";
	 		paramMap.put("migrationDir", migrationDir);
	 		paramMap.put("metadataLocation", oimHomeDir + "/server/upgrade/UpgradeMetadata.xml");
	 		paramMap.put("serverType", serverType);
	 		paramMap.put("wasCellHome" , wasCellHome);
	 		paramMap.put("csfSeed", csfSeed);
	 		paramMap.put("oim91Home", oim91Home);
	 		// oimSourceHome gets the same oim91Home value.
	 		paramMap.put("oimSourceHome", oim91Home);
	 		paramMap.put("DB_DRIVER", "oracle.jdbc.OracleDriver");
	 		paramMap.put("dbType", "ORACLE");
	 		// Built as corbaloc:iiop:<host>:<port> from the SOA host and port. Null inputs appear
	 		// as the text null.
	 		paramMap.put("soa_rmi_url_was", "corbaloc:iiop:" + soaHostMachine + ":" + soaPortNumber);
	 		paramMap.put("wasHome", wasHome);
	 		paramMap.put("customProfilePath", customProfilePath);
	 		paramMap.put("bootstrapPort", bootStrapPortNumber);
	 		paramMap.put("soaBootstrapPort", soaBootStrapPortNumber);
	 		// This read is why logger must exist before populateMap runs.
	 		paramMap.put("logFileLocation", logger.getLogFileName());
	 		paramMap.put("mtRunningMode", mtRunningMode);

	 		paramMap.put("OPSSSchemaPassword",oimOPSSSchemaPassword);
	 		paramMap.put("OPSSSchemaUser",oimOPSSSchemaUserName);
	 		paramMap.put("OPSSSchemaConnectString",oimOPSSJDBCUrl);

	              paramMap.put("oam.wls.admin.host", oamAdminHost);
	              paramMap.put("oam.wls.admin.port", oamAdminPort);
	              paramMap.put("oam.admin.username", oamAdminUserName);
	              paramMap.put("oam.admin.password", oamAdminPassword);
	              paramMap.put("oam.admin.trust.store.loc", oamTrustStoreLoc);
	              paramMap.put("oam.admin.trust.store.passcode", oamTrustStorePwd);
	              paramMap.put("oam.admin.trust.store.type", oamTrustStoreType);
	              paramMap.put("oam.version",oamVersion);
	              paramMap.put("wls.trustStore.loc",oimTrustStoreLoc);

	 		// A missing SSL_ARGS is stored as an empty string, so readers of the map find a
	 		// non-null ssl_args.
	 		try {
				// add auto discovery entries

					if ( null == ssl_args) {
						ssl_args = "";
						paramMap.put("ssl_args", ssl_args);
					}else {
						paramMap.put("ssl_args", ssl_args);
					}

				// Runs on the map filled so far, and weblogic_Protocol and soa_Protocol are read
				// back from the map afterwards. A failure is printed, logged at SEVERE and
				// rethrown as OIMUpgradeException, which main reports as a properties loading
				// error.
				Autodiscovery.discoverProperties(paramMap, m_logger);

				weblogicProtocol = paramMap.get("weblogic_Protocol");
				soaProtocol = paramMap.get("soa_Protocol");

			} catch (Exception e) {
				System.out.println("Error in autodiscovery");
				WriteLog.writeMessage(m_logger, ODLLevel.SEVERE,"Error in autodiscovery");
				throw new OIMUpgradeException(e);
			}

			paramMap.put("bipServerName", bipServerName);
			paramMap.put("bipClusterName", bipClusterName);
			paramMap.put("bipServerHostName", bipServerHostName);
			paramMap.put("bipServerPort", bipServerPort);
			paramMap.put("bipServerSSLPort", bipServerSSLPort);
			paramMap.put("bipServerSSLEnabled", iSBIPServerSSLEnabled);
			paramMap.put("bipJDBCUrl", bipJDBCUrl);
			paramMap.put("bipDatasourceName", bipDatasourceName);
			paramMap.put("bipSchemaName", bipSchemaName);
			paramMap.put("bipSchemaPassword", bipSchemaPassword);
			paramMap.put("soaSchemaPassword", soaSchemaPassword);
			paramMap.put("isBIPEnabled", isBIPEnabled);
			paramMap.put("isPolicyBackupReqd", isPolicyBackupReqd);
			// Called last, so OfflineUpgradeUtil receives the map with every entry above, BIP
			// values included.
			OfflineUpgradeUtil.initUtil(m_logger, paramMap);
    	}

    /***
     * Comma-separated list of the LDAP sync artifacts.
     * @return the artifact names
     */
    private static String getLdapArtifacts(){
    	// Ten names: four without and six with an .xml ending. Each serves as the MDS PATH_NAME
    	// looked up, the file name under server/metadata/db and the tail of the /db/ import path.
    	return "LDAPUser,LDAPRole,LDAPRoleHierarchy,LDAPRoleMembership,RA_LDAPROLE.xml,RA_LDAPROLEHIERARCHY.xml,RA_LDAPROLEMEMBERSHIP.xml,RA_LDAPUSER.xml,RA_MLS_LDAPROLE.xml,RA_MLS_LDAPUSER.xml";
    }

    /***
     * Checks whether a document with the given path name exists in MDS.
     * @param docName
     * @return true if the document is present
     */
    private static boolean ifDocumentExistInMDS(String docName) throws Exception {
    	 boolean exist = false;
		 int count =0;
		 PreparedStatement ps= null;
		 ResultSet rs = null;
		 // Exact match on PATH_NAME through mdsConn, so main must already have opened the MDS
		 // connection. count(1) returns one row, and any count above zero means the document is
		 // present.
		 String docQuery = "select count(1) as count from mds_paths where PATH_NAME = ?";

		 try{
			 ps = mdsConn.prepareStatement(docQuery);
			 ps.setString(1, docName);
			 rs = ps.executeQuery();
			 WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Verifying existence of  : " + docName + " in MDS");


			 if(rs.next()){
			    count = rs.getInt(1) ;
			 }
			 if(count > 0){
				 exist=true;
				 WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Doc : " + docName + " found in MDS");
			 }
		 }finally{
			 WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Finished ifDocumentExistInMDS - exist : " + exist);
		  // The nested finally closes the statement even if closing the result set throws. The log
		  // line above reports false when the query itself failed.
		  try {
		   if ( rs != null ) {
		     rs.close();
		   }
		  }finally {
		     if ( ps != null ) {
		      ps.close();
		     }
		  }
		 }
		 return exist;
    }

    /***
     * Re-imports the LDAP sync artifacts that already exist in MDS.
     * @param ldapArtifacts
     * @throws Exception
     */
    private static void updateLDAPSyncArtifacts(String ldapArtifacts)  throws Exception {
		StringTokenizer st = new StringTokenizer(ldapArtifacts,",");
		WriteLog.writeMessage(m_logger, ODLLevel.INFO," Count LDAP-SYNC Artifacts : " + st.countTokens());
		 String docName ="";
		 /** Copy LDAP artifacts at target directory **/
		 String sourcePath        = oimHomeDir + File.separator + "server" + File.separator + "metadata" + File.separator + "db";
		 // Sources come from OIM_HOME/server/metadata/db and are staged under
		 // outputReportFolder/mds_import/md2/db, the same import root that updateXmlMDS set up.
		 String targetPath 		  = outputReportFolder+File.separator +"mds_import"+File.separator +"md2" + File.separator +"db";

		 File targetDir = new File(targetPath);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

			while (st.hasMoreTokens()) {
				docName = st.nextToken();

				// Names not found in MDS are skipped without copying or importing. Found ones are
				// copied and then imported as /db/<name>, e.g. /db/RA_LDAPUSER.xml, through
				// upgradeUtil, which updateXmlMDS must already have created. The first failure
				// stops the loop.
				if(ifDocumentExistInMDS(docName)){
				 WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Importing docName : " + docName + " to MDS");
				 WriteLog.writeMessage(m_logger, ODLLevel.INFO," Source file path : "+sourcePath + File.separator + docName);
				 File source = new File(sourcePath + File.separator + docName);
				 WriteLog.writeMessage(m_logger, ODLLevel.INFO," Target file path : "+targetPath + File.separator + docName);
				 File target = new File(targetPath + File.separator + docName);
				 UpgradeUtil.copyFile(source, target);
				 WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Successfully copied " + docName + " at targetPath");
				 upgradeUtil.importMDS("/db/"+docName);
			}
		}
	}

    private static String formatJdbcURL(String jdbcURL) {

    	if( null != jdbcURL && !jdbcURL.startsWith("jdbc:")){
    		jdbcURL = "jdbc:oracle:thin:@" + jdbcURL;
    	}
    	return jdbcURL;
    }


    /**
     * Stages files under mds_import and mds_export and imports the merge-class map from the
     * classpath. It then takes schema/UpgradeVersionInfo.xml from the OIM feature zip, keeps an
     * unchanged copy in the export tree and imports a copy whose sourceVersion is the version read
     * from the OIM schema.
     */
    private static void updateXmlMDS() throws OIMUpgradeException

    {
        WriteLog.writeMessage(m_logger, ODLLevel.INFO,"Starting updateXmlMDS");
        String importDir = outputReportFolder + File.separator + "mds_import";
        String exportDir = outputReportFolder + File.separator + "mds_export";

        File importDirfile = new File(importDir + "/md2/metadata");

       	File exportDirfile = new File(exportDir + "/md2/metadata");

       	if (!importDirfile.exists()) importDirfile.mkdirs();

       	if (!exportDirfile.exists()) exportDirfile.mkdirs();

		// Put into the map before UpgradeUtil is built from it, so the new instance sees both
		// directories.
		paramMap.put("exportDir", exportDir);
		paramMap.put("importDir", importDir);
		WriteLog.writeMessage(m_logger, ODLLevel.INFO,"updateXmlMDS - importDir : " + importDir);
		WriteLog.writeMessage(m_logger, ODLLevel.INFO,"updateXmlMDS - exportDir : " + exportDir);

        upgradeUtil = new UpgradeUtil(paramMap,m_logger);

        boolean notPresentInMDS = true;

        CommonUtil cu = new CommonUtil();
		// The classpath resource is written to mds_import/md2/metadata/iam-features-oimupgrade,
		// matching the MDS path imported on the next line.
		cu.writeToFileSystemFromClassPath("metadata/mds-metadata-mergeclass-map.xml",importDir,"md2/metadata/iam-features-oimupgrade");
        upgradeUtil.importMDS("/metadata/iam-features-oimupgrade/mds-metadata-mergeclass-map.xml");

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();

        DocumentBuilder domBuilder = null;

        try {
			domBuilder = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException("An error occured while updating MDS");

		}

        String sourceVersionXSD = sourceVersion;


        if (notPresentInMDS) {
            FileInputStream fin = null;
			boolean xmlfound = false;
			ZipInputStream zin = null;
			try {
            // Reads the feature zip entry by entry until schema/UpgradeVersionInfo.xml. Breaking
            // there leaves zin positioned at that entry, so parse below reads only its content. If
            // the entry is absent, no version file is written or imported.
            fin = new FileInputStream(oimHomeDir + "/server/features/iam-features-oimupgrade.zip");
            	zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            // position the stream at the version info entry
            while ((ze = zin.getNextEntry()) != null) {
            	if(ze.getName().equals("schema/UpgradeVersionInfo.xml")) {
            		xmlfound = true;
            		break;
            	}
            }
			} catch (FileNotFoundException e) {
				WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while updating MDS");
			} catch (IOException e) {
				WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while updating MDS");

			}
            if(xmlfound){
            	String filestr = new StringBuilder().append(exportDir).append("/md2").append("/metadata/UpgradeVersionInfo.xml").toString();
            	File f = new File(filestr);
            	if (!f.exists()) {
            		try {
						f.createNewFile();
					} catch (IOException e) {
						WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
						WriteLog.write(m_logger, e);
						throw new OIMUpgradeException("An error occured while updating MDS");
					}
            	}
                Document document = null;

				try {
					document = domBuilder.parse(zin);
					// The export copy is written before sourceVersion changes, so it keeps the
					// packaged value. Only the import copy gets the database version, e.g.
					// 11.1.1.7.0.
					CommonUtil.write(document, exportDir + "/md2", "metadata/UpgradeVersionInfo.xml");
					NodeList nl = document.getElementsByTagName("sourceVersion");
					// Only the first sourceVersion element in the document is updated.
					Node n = nl.item(0);
					n.setTextContent(sourceVersionXSD);
					updateXML(importDir, document, upgradeUtil);
				} catch (SAXException e) {
					WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
					WriteLog.write(m_logger, e);
					throw new OIMUpgradeException("An error occured while updating MDS");
				} catch (IOException e) {
					WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXmlMDS - An error occured while updating MDS : " + e.getLocalizedMessage());
					WriteLog.write(m_logger, e);
					throw new OIMUpgradeException("An error occured while updating MDS");
				}
            }
        } else {
        	try {
        		String filestr = new StringBuilder().append(exportDir).append("/md2").append("/metadata/UpgradeVersionInfo.xml").toString();
        		if(new File(filestr).exists()) {
        			System.out.println("exists");
        		} else {
        			System.out.println("not exists");
        		}
				Document document = domBuilder.parse(new File(filestr));
				NodeList nl = document.getElementsByTagName("sourceVersion");
				Node n = nl.item(0);
				System.out.println("text:"+n.getTextContent());
				if ((n.getTextContent() != null) && ((!n.getTextContent().equals("")))) {
					 if(!n.getTextContent().equals(sourceVersionXSD)){
						 n.setTextContent(sourceVersionXSD);
						updateXML(importDir, document, upgradeUtil);
					 }
				} else {
					n.setTextContent(sourceVersionXSD);
					updateXML(importDir, document, upgradeUtil);
				}

			} catch (SAXException e) {
				System.out.println("upgradeXmlMDS failed : " + e.getLocalizedMessage());
				WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"upgradeXmlMDS failed : " + e.getLocalizedMessage());
	    		WriteLog.write(m_logger, e);
	    		throw new OIMUpgradeException("An error occured while updating MDS");
			} catch (IOException e) {
				System.out.println("upgradeXmlMDS failed : " + e.getLocalizedMessage());
				WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"upgradeXmlMDS failed : " + e.getLocalizedMessage());
	    		WriteLog.write(m_logger, e);
	    		throw new OIMUpgradeException("An error occured while updating MDS");
			}
        }




    }


    /**
     * Writes the document to importDir/md2/metadata/UpgradeVersionInfo.xml and imports it. The MDS
     * path /metadata/UpgradeVersionInfo.xml is the file path below importDir/md2.
     */
    private static void updateXML(String importDir, Document document, UpgradeUtil upgradeUtil) throws OIMUpgradeException {
        File f = new File(importDir + "/md2/metadata/UpgradeVersionInfo.xml");
    	if (!f.exists()) {
    		try {
				f.createNewFile();
			} catch (IOException e) {
				WriteLog.writeMessage(m_logger, ODLLevel.ERROR,"updateXML failed : " + e.getLocalizedMessage());
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while updating XML");


			}
    	}

        CommonUtil.write(document, importDir + "/md2", "metadata/UpgradeVersionInfo.xml");

        upgradeUtil.importMDS("/metadata/UpgradeVersionInfo.xml");
        System.out.println("Finished updateXML");
    }

	/**
	 * Turns the current Timestamp text into a file-name fragment by removing whitespace and
	 * colons. yyyy-mm-dd hh:mm:ss.fff becomes yyyy-mm-ddhhmmss.fff, keeping the dashes and the
	 * dot.
	 */
	private static String getCurrTimeForFileName() {

		String time = ""+new Timestamp(System.currentTimeMillis());
			time = time.replaceAll("\\s","");
			time = time.replaceAll(":","");
		return time;
	}

	/**
	 * Deletes the compiled jpsCmdHelp$py.class, jpsWlstCmd$py.class and
	 * Opss_handler$py.class files under oracle_common, if present.
	 */
	private static void removePyFiles() {
		 // Declared outside the try so the catch can list the paths for manual removal.
		 String[] fileList = null;
		try
		{
			WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Removing py.class files from oracle common");
			File classFile = null;
			// All three paths hang off paramMap middlewareHome, so populateMap must have run. Two
			// files sit in common/wlst and one in common/script_handlers.
			fileList = new String[]{paramMap.get("middlewareHome") + File.separator + "oracle_common" + File.separator + "common" + File.separator + "wlst" + File.separator + "jpsCmdHelp$py.class",
				paramMap.get("middlewareHome") + File.separator + "oracle_common" + File.separator + "common" + File.separator + "wlst" + File.separator + "jpsWlstCmd$py.class",
				paramMap.get("middlewareHome") + File.separator + "oracle_common" + File.separator + "common" + File.separator + "script_handlers" + File.separator + "Opss_handler$py.class"};

			for(String fileName : fileList)
			{
				WriteLog.writeMessage(m_logger, ODLLevel.INFO, ".py file to be removed : " + fileName);
			}

			for(String fileName : fileList)
			{
				classFile = new File(fileName);
				// Missing files are skipped silently; only existing ones are deleted and logged.
				if(classFile.exists())
				{
					classFile.delete();
					WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Removed " + fileName);
				}
			}

			WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Completed removing py.class files from oracle common");
		}
		catch(Exception e)
		{
			// A failure here does not stop the upgrade. It is logged together with the paths to
			// remove by hand before a re-run.
			WriteLog.writeMessage(m_logger, ODLLevel.SEVERE, "Could not remove py.class files from oracle common");
			WriteLog.writeMessage(m_logger, ODLLevel.INFO, "In case of failure in migrateSecurityStore.py, Remove the following files and re-run upgrade\n");
			for(String fileName : fileList)
				WriteLog.writeMessage(m_logger, ODLLevel.INFO, fileName);
		}
	}
}
