/*
 * Collects upgrade diagnostics from the command line by filling static fields in a fixed order and
 * handing them to DiagnosticUtility.collectdata as a string map. main reads
 * oim_upgrade_input.properties, with non-empty environment variables taking precedence for the
 * home directories, then creates LOG_HOME/logs/Diagnostic and a logger there. It then prompts for
 * two schema passwords, validates both database connections, reads the source version and loads
 * oimupgrade.properties. Every later step reads static fields set by an earlier one, so
 * populateMap is valid only after all of these have run.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.diagnostic.DiagnosticUtility;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.apache.tools.ant.input.InputRequest;

public class LOGCollectionUtility {

	/**
	 * Created in main once the report folder is known; m_logger is the underlying
	 * java.util.logging logger taken from it and used for all later messages.
	 */
	static UpgradeLogger logger = null;

	static Logger m_logger = null;

	/**
	 * Like the other home directories below, this takes the environment variable when it is set
	 * and non-empty, and otherwise the matching input property, which may itself be null.
	 */
	static String WLServerDir = null;

	static String oimHomeDir = null;

	static String soaHomeDir = null;

	static String domainLocation = null;

	static String wasCellHome = null;

	static String wasHome = null;

	static String customProfilePath = null;

	static String serverType = null;

	static String csfSeed = null;

	static String oim91Home = null;

	static String logHome = null;

	static String deltaJobsFile = "delta_jobs.xml";

	/**
	 * Passed to the collectors unchanged as a bare relative name under deltaFilesLocationDWtoPS1;
	 * no directory is prepended.
	 */
	static String deltaDir = "deltadir";

	static String deltaDirPS1toPs2 = "deltadirps1ps2";

	static String middeWareHome = "";

	static String scriptHome = "";

	static String OOTBpoliciesHome = "";

	static DW2PS1Upgrade dwps1UpgradeUtil = null;

	static String deltaPolicies = "_oes_policies.xml";

	static String jdbcURL = null;

	static String logs = "logs";

	static String mt = "MT";

	static String diagnostic = "Diagnostic";

	/**
	 * Built in main as LOG_HOME/logs/Diagnostic; for example, LOG_HOME=/u01/log gives
	 * /u01/log/logs/Diagnostic on a Unix separator.
	 */
	static String outputReportFolder = null;

	static String oimSchemaUsername = null;

	static String oimSchemaPassword = null;

	static String dbDriver = "oracle.jdbc.xa.client.OracleXADataSource";

	static String oimMDSSchemaPassword = null;

	static String oimMDSUserName = null;

	static String oimMDSJDBCUrl = null;

	/**
	 * Passed as the mdsApplication entry of the parameter map.
	 */
	static String oimMDSApplicationName = "oim";

	static String soaPortNumber = null;

	static String soaHostMachine = null;

	static String soaUserName = null;

	static String soaPassWord = null;

	static String adminUserName = null;

	static String adminPassWord = null;

	static String adminHostMachine = null;

	static String adminPortNumber = null;

	static String bootStrapPortNumber = null;

	static String soaBootStrapPortNumber = null;

	/**
	 * Used here only to read the source version; both connections stay open in these static fields
	 * after main returns.
	 */
	static Connection oimConn = null;

	static Connection mdsConn = null;

	static String msg = "";

	static HashMap<String, String> paramMap;

	/**
	 * Loaded in main from oimupgrade.properties; it is separate from the local Properties in
	 * getInputsFromPropertiesFile, and populateMap reads the patch entries from it, so it must be
	 * loaded first.
	 */
	private static Properties properties;

	private static String sourceVersion;

	/**
	 * Subfolder name appended to outputReportFolder to form the reportDir and migrationDir
	 * entries.
	 */
	private static String reportDir = "diagnostic";

	static UpgradeUtil upgradeUtil = null;

	private static String migrationDir = "";

	/**
	 * Prints usage, then runs inputs, report folder, logger, passwords, connections, source
	 * version, properties and map before starting collection; any failure after the logger exists
	 * is logged and rethrown as OIMUpgradeException.
	 */
	public static void main(String[] args) throws Exception {
		System.out
				.println("******************************************************************************************");

		System.out
				.println("\n Oracle Identity Manager Diagnostic Utility .\n This Utility collects all the relevant diagnostic data for OIM Upgrade.");
		System.out
				.println("\n ---------------------------------------------------------------------------------------");
		System.out
				.println("\n Usage : Run Diagnostic Utility using Input file : ");
		System.out
				.println("\n 1) Provide the input values in OIM_HOME/server/bin/oim_upgrade_input.properties file.");
		System.out
				.println("\n 2) Provide the pre upgrade home and report location in OIM_HOME/server/bin/diagnostic_utility.properties file.\n ");
		System.out
				.println("\n ---------------------------------------------------------------------------------------");
		System.out
				.println("\n The control points for the Log Collection Utility can be toggled from diagnostic_utility.properties file.\n ");
		System.out
				.println("******************************************************************************************");

		try
		{
			// The logger does not exist yet, so the error goes to standard output before being
			// rethrown unchanged.
			getInputsFromPropertiesFile();
		}
		catch (Exception e)
		{
			System.out
					.println("Error in reading the properties file" + e.getMessage());
			throw e;
		}
		try
		{
			try {

				outputReportFolder = logHome + File.separator + logs
						+ File.separator + diagnostic;

				File outRepDir = new File(outputReportFolder);

				// The mkdirs result is not checked; if creation fails, canWrite on the missing
				// directory returns false and the run stops with the permission message.
				if (!outRepDir.exists()) {
					outRepDir.mkdirs();
				}
				if (!outRepDir.canWrite()) {
					System.out.println("The log directory "
							+ outputReportFolder
							+ "does not have write permission ");
					return;
				}

				// Messages before this point can only go to standard output because the log file
				// lives inside outputReportFolder.
				logger = new UpgradeLogger(outputReportFolder,
						"DiagnosticUtility");
				if (null == logger.getLogger()) {
					System.out.println("Problem in initiating Logger");
					return;
				}
				m_logger = logger.getLogger();
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
						"logger initiated");
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION,
						"Log file can be found at :" + logger.getLogFileName());

				// Keeps records from also being passed to the parent logger's handlers, so they go
				// only to this logger's own handlers.
				m_logger.setUseParentHandlers(false);

				// Must precede the connection checks below, which need the two passwords read
				// here.
				getPasswords();

				oimConn = UpgradeUtil.validateAndGetConnection(oimSchemaUsername,
						oimSchemaPassword, jdbcURL, m_logger);

				mdsConn = UpgradeUtil.validateAndGetConnection(oimMDSUserName,
						oimMDSSchemaPassword, oimMDSJDBCUrl, m_logger);

				// Requires the oim connection opened just above; the value ends up under the
				// sourceVersion key.
				sourceVersion = UpgradeUtil.getSourceVersion(oimConn);

				try
				{
					properties = new Properties();
					// A relative path, resolved against the working directory like
					// oim_upgrade_input.properties, so both files must sit in the directory the
					// utility is started from.
					properties.load(new FileInputStream("oimupgrade.properties"));
				}
				catch(IOException e)
				{
					WriteLog.write(m_logger, e);
					throw new OIMUpgradeException("Error while loading the properties file");
				}

				// loading the input parameters from properties file
				paramMap = new HashMap<String, String>();

				// Depends on sourceVersion, properties, outputReportFolder and logger all being
				// set by the steps above.
				populateMap();

				// Both calls write the same system property; the value is fixed to wls whatever
				// server.type says, while serverType itself travels separately in the map.
				System.setProperty("APPSERVER_TYPE", "wls");
				System.getProperties().setProperty("APPSERVER_TYPE", "wls");

				DiagnosticUtility du=new DiagnosticUtility();
				du.collectdata(paramMap,m_logger);
			} catch (Exception e) {
				// Also catches the OIMUpgradeException thrown for oimupgrade.properties, which is
				// logged and then wrapped again.
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException(e);
			}
		}finally
		{
		}
	}

	/**
	 * Reads connection, host, port and user entries as given, and resolves each home directory
	 * from its environment variable or property; a missing file or a missing LOG_HOME stops the
	 * run.
	 */
	private static void getInputsFromPropertiesFile() throws Exception {
		System.out
		.println("Getting the inputs from oim_upgrade_input.properties file..");
		Properties properties = new Properties();
		try {
			properties
			.load(new FileInputStream("oim_upgrade_input.properties"));
		} catch (Exception e) {
			System.out
			.println("error occured while reading input properties from oim_upgrade_input.properties file "
					+ e.getMessage());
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
		if (!verifyEnvProperty("WL_HOME")) {
			WLServerDir = properties.getProperty("wl.home");
			// directory for wls server home
		} else {
			WLServerDir = System.getenv("WL_HOME");
		}
		if (!verifyEnvProperty("MW_HOME")) {
			middeWareHome = properties.getProperty("oim.mw.home");
			// directory for middleware home
		} else {
			middeWareHome = System.getenv("MW_HOME");
		}

		// LOG_HOME has no property fallback, because the report folder and the log file are both
		// built from it.
		if (!verifyEnvProperty("LOG_HOME")) {
			throw new OIMUpgradeException("Log home not found");
		} else {
			logHome = System.getenv("LOG_HOME");
			// directory for log location
		}

		if (!verifyEnvProperty("SOA_HOME")) {
			soaHomeDir = properties.getProperty("soa.home");
		} else {
			soaHomeDir = System.getenv("SOA_HOME");
		}

		if (!verifyEnvProperty("OIM_HOME")) {
			oimHomeDir = properties.getProperty("oim.home");
		} else {
			oimHomeDir = System.getenv("OIM_HOME");
		}

		wasCellHome = properties.getProperty("wasCellHome");
		serverType = properties.getProperty("server.type");
		// Normalises the type to upper case, for example "was" becomes "WAS"; a missing or empty
		// value defaults to "WLS".
		if (null != serverType && !"".equals(serverType)) {
			serverType = serverType.toUpperCase();
		} else {
			serverType = "WLS";
		}
		csfSeed = properties.getProperty("CSFSeed");
		oim91Home = properties.getProperty("oim91Home");
		if (!verifyEnvProperty("WAS_HOME")) {
			wasHome = properties.getProperty("ws.home");
		} else {
			wasHome = System.getenv("WAS_HOME");
		}
		if (!verifyEnvProperty("CUSTOM_PROFILE")) {
			customProfilePath = properties.getProperty("ws.custom.path");
		} else {
			customProfilePath = System.getenv("CUSTOM_PROFILE");
		}

	}

	/**
	 * Returns true only for a non-null, non-empty value, so a variable set to an empty string
	 * counts as unset and the property fallback is used.
	 */
	private static boolean verifyEnvProperty(String envProp) throws Exception {
		boolean retVal = false;
		try {
			String envPropVal = System.getenv(envProp);
			if (null != envPropVal && !"".equals(envPropVal)) {
				retVal = true;
			}
		} catch (Exception e) {
			System.out.println("Error in verifying the Envproperty " + envProp
					+ " With the error :: " + e.getMessage());
			throw e;
		}
		return retVal;
	}

	private static void getPasswords() throws Exception {
		System.out.println("Enter Passwords");
		PasswordInputHandler pwdInputHandler = new PasswordInputHandler();

		// Prompts run in this order, first the oim schema and then MDS; each answer is read back
		// from its InputRequest after handleInput returns.
		InputRequest request = new InputRequest("OIM Schema Password");
		pwdInputHandler.handleInput(request);
		oimSchemaPassword = request.getInput();

		InputRequest mdsPassword = new InputRequest("MDS Password");
		pwdInputHandler.handleInput(mdsPassword);
		oimMDSSchemaPassword = mdsPassword.getInput();
	}

	/**
	 * Copies the static inputs into paramMap under the key names the collectors read; entries
	 * whose input was absent are stored as null values, which HashMap permits.
	 */
	private static void populateMap() {
		paramMap.put("sourceVersion", sourceVersion);
		paramMap.put("schemaConnectionString", "oim");
		paramMap.put("jdbcURL", jdbcURL);
		paramMap.put("OIMSchemaOwner", oimSchemaUsername);
		paramMap.put("OIMSchemaPassword", oimSchemaPassword);
		// Only the MDS URL is passed through formatJdbcURL; the oim jdbcURL is stored exactly as
		// read.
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
		// For example, /u01/log/logs/Diagnostic becomes /u01/log/logs/Diagnostic/diagnostic.
		paramMap.put("reportDir", 	outputReportFolder + File.separator + reportDir);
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


		// For example, /u01/log/logs/Diagnostic becomes
		// /u01/log/logs/Diagnostic/diagnostic/migrationDir; the value is also kept in the
		// migrationDir field.
		migrationDir = outputReportFolder + File.separator + reportDir
				+ File.separator + "migrationDir";
		paramMap.put("migrationDir", migrationDir);
		paramMap.put("metadataLocation",
				oimHomeDir + "/server/upgrade/UpgradeMetadata.xml");
		paramMap.put("serverType", serverType);
		paramMap.put("wasCellHome", wasCellHome);
		paramMap.put("csfSeed", csfSeed);
		paramMap.put("oim91Home", oim91Home);
		paramMap.put("oimSourceHome", oim91Home);
		// Uses this literal driver name, not the dbDriver field.
		paramMap.put("DB_DRIVER", "oracle.jdbc.OracleDriver");
		paramMap.put("dbType", "ORACLE");
		// Host h and port 9000 give corbaloc:iiop:h:9000.
		paramMap.put("soa_rmi_url_was", "corbaloc:iiop:" + soaHostMachine + ":"
				+ soaPortNumber);
		paramMap.put("wasHome", wasHome);
		paramMap.put("customProfilePath", customProfilePath);
		paramMap.put("bootstrapPort", bootStrapPortNumber);
		paramMap.put("soaBootstrapPort", soaBootStrapPortNumber);
		// Requires logger to be non-null, which main guarantees by returning early when logger
		// setup fails.
		paramMap.put("logFileLocation", logger.getLogFileName());
	}

	/**
	 * A null URL is returned as null; any other value is converted by UpgradeUtil.toJdbcUrl.
	 */
	private static String formatJdbcURL(String jdbcURL) {
		if (null != jdbcURL) {
			jdbcURL = UpgradeUtil.toJdbcUrl(jdbcURL);
		}
		return jdbcURL;
	}

}
