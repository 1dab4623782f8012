/*
 * Declares string constants for an install module: symbol strings, installer command-line flags,
 * session and state key names, and logger, resource-bundle and file names. As interface fields
 * they are implicitly public, static and final, and extending GenericConstants lets any
 * implementer see those constants as well.
 */
package oracle.iam.OIMPostConfigManager.config.util;

/**
 * This interface contains all the constants specifically required by the
 * Install Module
 */
public interface InstallModuleConstants extends GenericConstants {

	String COLON_SYMBOL = ":";

	String EQUAL_TO = "=";

	String COMMA_SYMBOL = ",";

	String QUOTE = "\"";

	/*
	 * OUI Specific
	 */
	String INSTALL_COMPONENTS_FILE = "installData.xml";

	/**
	 * Read from the system property once, when the interface is initialized, so it holds the
	 * running platform's separator, for example "/" on Unix-like systems, rather than a fixed
	 * string.
	 */
	String FILE_SEP = System.getProperty("file.separator");

	String OCC_STARTUPLOC = "oracle.installer.startup_location";

	String OCC_LOG_CONFIG_FILE = "log.properties";

	String OCC_LOGGER_NAME = "asse.oneclick";

	String OCC_RESPONSE_FILE_DIR = "Response";

	String OCC_RESPONSE_FILE_FLAG = "-responseFile";

	String OCC_ORACLE_HOME_NAME = "session:ORACLE_HOME_NAME";

	String OCC_ORACLE_HOME = "session:ORACLE_HOME";

	String OCC_OUI_SPLASH_IMAGE = "/oracle/sysman/oio/images/10gOneClickbusybar.gif";

	String OCC_DEFAULT_HOMEPATH = "product/11.0.0/OracleAS";

	String OCC_OUI_EXIT_ON_PREREQ_FAILURE = "-exitOnPrereqFailure";

	String OCC_OUI_EXIT_ON_VAR_VALIDATION_FAILURE = "-exitOnVarValidationFailure";

	/**
	 * Holds the same text as OCC_OUI_RETURN_TO_ONECLICK_SCREEN, so either name yields an identical
	 * argument.
	 */
	String OCC_OUI_RETURN_TO_INTERVIEW_SCREEN = "-exitOnStopInstall";

	String OCC_OUI_NO_WELCOME = "-nowelcome";

	String OCC_OUI_DEFAULT_HOME_NAME = "-defaultHomeName";

	String OCC_OUI_NO_CLEANUP_ON_EXIT = "-nocleanUpOnExit";

	String OCC_OUI_NO_SPLASH = "-nosplash";

	/**
	 * The two echo constants are replacement texts for a secure value: one is a phrase, the other
	 * a fixed run of ten asterisks.
	 */
	String OCC_SECURE_VARIABLE_TEXT_ECHO = "<Secure Value. Not to be logged.>";

	String OCC_SECURE_VARIABLE_CHAR_ECHO = "**********";

	String OCC_OUI_DEFAULTIFY_LANGUAGES = "-defaultifyLanguages";

	String OCC_OUI_FORCE_INSTALL_IN_NON_EMPTY_DIR = "-force";

	String OCC_OUI_ONECLICK = "-oneclick";

	String LAUNCH_OUI_FLAG = "LAUNCH_OUI_FLAG";

	String OUI_RUNTIME_ARGS = "OUI_RUNTIME_ARGS";

	String OUI_FAILED_FLAG = "OUI_FAILED_FLAG";

	String OUI_FINISHED_SUCCESSFULLY_FLAG = "OUI_FINISHED_SUCCESSFULLY_FLAG";

	/**
	 * Equal to OUI_SILENT; both names give the same "-silent" argument.
	 */
	String SILENT_INSTALL_FLAG = "-silent";

	String OCC_OUI_RETURN_TO_ONECLICK_SCREEN = "-exitOnStopInstall";

	String OUI_BOOTSTRAP_DIR = "OUI_BOOTSTRAP_DIR";

	/*
	 * Install Module Specific Constants
	 */
	String CURLY_BRACKET_OPEN = "{";

	String CURLY_BRACKET_CLOSE = "}";

	String TOP_LEVEL_COMPONENT_ID = "TOPLEVEL_COMPONENT";

	String INSTALL_TYPE_ID = "INSTALL_TYPE";

	String DEPENDENCY_LIST_ID = "DEPENDENCY_LIST";

	String SELECTED_ITEM_ID = "selected";

	String LOGGER_NAME = "oracle.as.install.engine.modules.install";

	/**
	 * Adjacent string literals are joined at compile time, so this is one constant dotted name
	 * with no break in it.
	 */
	String MODULE_RESOURCE_BUNDLE = "oracle.as.install.engine.modules.install."
			+ "resources.InstallModuleResources";

	String OUI_RESPONSE_FILE = "oracle.install.engine.modules.install.oui_respFile";

	String INSTALL_DATA = "installData";

	/**
	 * Same value as LogConstants.INSTALL_MODULE_LOG_FILE_NAME; a change here does not carry over
	 * to that interface.
	 */
	String INSTALL_MODULE_LOG_FILE_NAME = "installActions";

	String MODULE_TYPE = "install";

	String OUI_PRINT_TIME = "-printtime";

	String OUI_PRINT_MEMORY = "-printmemory";

	String OUI_PRINT_DISK_USAGE = "-printdiskusage";

	String OUI_IGNORE_DISK_WARNING = "-ignoreDiskWarning";

	String OUI_SILENT = "-silent";

	String DEFAULT_LOCALE = "DEFAULT_LOCALE";

	/**
	 * Joined at compile time like the resource bundle name above.
	 */
	String INSTALL_DATA_MODEL_LIST = "oracle.as.install.engine.install.data"
			+ ".model.list";
}
