/*
 * Names logging configuration files, system property keys and log file name parts. LOG_FILE_NAME,
 * FILE_SEPARATOR_CHAR and LOG_FILE_EXTENSION are separate pieces; joined in that order they spell
 * install.log.
 */
package oracle.iam.OIMPostConfigManager.config.util;

/**
 * This class contains the constants used for logging for the Assembly Module
 */
public interface LogConstants {

	String LOG_CONFIG_FILE = "log-config.xml";

	String OJDL_LOGGING_CONFIG_CLASS = "oracle.core.ojdl.logging."
			+ "LoggingConfiguration";

	String OJDL_LOGGING_CONFIG_FILE_PROPERTY = "oracle.core.ojdl.logging"
			+ ".config.file";

	/**
	 * Same text as LOG_CONFIG_FILE; the two constants are independent, so changing one does not
	 * change the other.
	 */
	String OJDL_LOGGING_CONFIG_FILE = "log-config.xml";

	String ENGINE_LOG_DIR_PROPERTY = "oracle.install.engine.log.dir";

	String ENGINE_LOG_FILE_PROPERTY = "oracle.install.engine.log.file";

	String CONFIG_LOG_FILE_PROPERTY = "oracle.as.config.log.file";

	String LOG_FILE_NAME = "install";

	String DEINSTALL_LOG_FILE_NAME = "deinstall";

	String CONFIG_LOG_FILE_NAME = "configActions";

	/**
	 * A dot, the mark between a base name and its extension, not a path separator.
	 */
	String FILE_SEPARATOR_CHAR = ".";

	String LOG_FILE_EXTENSION = "log";

	String INSTALL_MODULE_LOG_FILE_NAME = "installActions";

	String INSTALL_MODULE_LOG_FILE_PROPERTY = "oracle.install.engine.modules"
			+ ".install.log.file";

	String ENGINE_LOG_LEVEL = "oracle.install.engine.log.level";
}
