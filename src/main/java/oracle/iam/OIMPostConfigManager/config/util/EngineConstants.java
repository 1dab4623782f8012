package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;

/**
 * Interface fields are implicitly public static final, so every implementing class sees these keys
 * without qualification.
 */
public interface EngineConstants extends GenericConstants
{
	//Constants for Engine
	public static final String CONFIG_ENABLE_ABORT_OPTION="oracle.as.install.engine.configuration.abort.enabled";
	public static final String CONFIG_CONTINUE_ON_ERROR="oracle.as.install.engine.configuration.continue.onerror";

	public static final String INIT = "init";
	
	/**
	 * Paths inside a jar always use "/", whatever the host OS, so this must not be replaced by
	 * File.separator.
	 */
	public static final String JAR_SEPARATOR="/"; 
	
	public static final String ENGINE_CONFIG_FILE="engineConfig.xml";
	
	public static final String ENGINE_RESOURCES_FILE="oracle.as.install.engine.resources.EngineResources";
	
	public static final String INVENTORY_LOG_DIRECTORY = "logs";
	
	public static final String PARTNER_MODULE_INVOCATION_METHOD = "launchModule";
	
	public static final String OUI_RUNTIME_ARGS = "OUI_RUNTIME_ARGS";
	
	public static final String ENGINE_DEFAULT_LOGGER="oracle.as.install.engine";

	public static final String ENGINE_LAUNCH_TIME_STAMP ="oracle.install.engine.timestamp";

	public static final String ENGINE_LOG_FILE="oracle.install.engine.log.file";
	
	public static final String ENGINE_OPERATION="oracle.install.engine.operation";
			
	public static final String ENGINE_MODE="oracle.install.engine.mode";
    
	public static final String TEMP_LOCATION="oracle.install.engine.tmp.location";

	public static final String BOOTSTRAP_DIR_LOCATION="oracle.install.engine.bootstrap.location";
	
	public static final String TIME_STAMP="oracle.install.engine.launch.time";

	public static final String ENGINE_SET_TIME_STAMP="oracle.install.engine.launch.time.engineset";
	
	public static final String INSTALL_PROPERTIES_FILE="install.properties";
	
	public static final String SHIPHOME_DIR="oracle.install.shiphome.location";
	
	public static final String INVENTORY_LOCATION="oracle.install.inventory.location";
	
	public static final String INVENTORY_PTR_LOCATION="oracle.install.inventory_ptr.location";
	
	/**
	 * The key text reads "instal", with one l. Lookups must match it exactly as written.
	 */
	public static final String SHIPHOME_PATH="oracle.instal.engine.shiphome_location";
	
	public static final String SHIPHOME_SIZE="oracle.install.engine.shiphome_size";
	
	public static final String ORACLE_HOME_SIZE="oracle.install.engine.oh_size";
	
	public static final String INSTALL_MODE="oracle.install.engine.install_mode";

	public static final String ORACLE_HOME="oracle.install.engine.oracle_home";

	public static final String ORACLE_HOME_NAME="oracle.install.engine.oracle_home_name";
	
	public static final String POST_INSTALL_SCRIPT_EXECUTION_WEIGHTAGE="oracle.install.engine.postinstall.script.execution.weightage";

	public static final String ROOT_SH_EXECUTION_REQUIRED="oracle.install.engine.rootsh.execution.required";

	//Install modes...
	public static final String INSTALL_MODE_SILENT="SILENT";
	
	public static final String INSTALL_MODE_GUI="GUI";

	public static final String ENGINE_MODE_INSTALL="install";

	public static final String ENGINE_MODE_DEINSTALL="uninstall";

	public static final String ENGINE_MODE_CLONE="clone";

	public static final String CONFIG_LONGTERM_EXTERNALNAME = "CONFIG_LONGTERM";
	
	public static final String SKIP_SOFTWARE_UPDATES = "oracle.install.skip.software.updates";
	
	//If this property is set, then, after installation, product updates in the Software Updates folder
	//will automatically be applied.
	public static final String EXECUTE_PRODUCT_UPDATES = "oracle.install.product.updates";

	//**************************************************************//
	//ENGINE CONFIG PROPRTES START.....							   //
	//**************************************************************//
	
	//Property which stores the Engine Configuration Properties file name...
 	public static final String ENGINE_PROPS="/oracle/as/install/engine/external/engine.properties";
 	
	public static final String DEFAULT_ENGINE_CONFIG_CONFIG_XMLFILENAME="oracle/as/install/engine/external/EngineConfig.xml";

	//Property which storesthe name of the roadmap class to be invoked...
	public static final String ENGINE_CONFIG_ROADMAP = "oracle.as.install.engine.roadmap";

	public static final String ENGINE_CONFIG_STANDALONE_VALIDATION_ROADMAP = "oracle.as.install.engine.standalone.validation.roadmap";

	//Property which stores the parser class to parse the argument in the command line...
	public static final String ENGINE_CONFIG_INPUT_PARSER = "oracle.as.install.engine.input.parser";

	//Property which stores the name of the jar to be loaded...
	public static final String ENGINE_CONFIG_JAR_NAME = "oracle.as.install.engine.jar.name";

	//Property which stores the location of the jar to be loaded...
	public static final String ENGINE_CONFIG_JAR_LOCATION = "oracle.as.install.engine.jar.location";

	//Property which stores the fully qualified class name which is to be invoke at preresentaion module...
	public static final String ENGINE_CONFIG_MODULES_PRESENTATION_CLASS="oracle.as.install.engine.modules.presentation.class";

	//Property which stores the fully qualified class name which is to be invoked at checkpoint engine module...
	public static final String ENGINE_CONFIG_MODULES_CHECKPOINT_CLASS = "oracle.as.install.engine.modules.checkpoint.class";

	//Property which stores the check point module's properties file name...	
	public static final String ENGINE_CONFIG_CHECKPOINT_FILENAME= "oracle.as.install.engine.checkpoint.fileName";

	public static final String ENGINE_CONFIG_CHECKPOINT_PARSER= "oracle.as.install.engine.checkpoint.parser";

	//Property which stores the fully qualified class name which is to be invoked in the Engine Modules handler...
	public static final String ENGINE_CONFIG_MODULES_HANDLER_CLASS="oracle.as.install.engine.modules.handler.class";

	//Property which stores the bootstrap operations xml file name...
	public static final String ENGINE_CONFIG_VALIDATION_XMLFILENAME="oracle.as.install.engine.validation.xmlFileName";

	public static final String ENGINE_CONFIG_VALIDATION_PARSER="oracle.as.install.engine.validation.parser";

	//Property which stores the location of the bootstrap operations handler dir...
	public static final String ENGINE_CONFIG_VALIDATION_HANDLERDIR="oracle.as.install.engine.validation.handlerDir";

	public static final String ENGINE_CONFIG_MODULES_INSTALL_CLASS="oracle.as.install.engine.modules.install.class";

//	Property which stores the install data...
	public static final String ENGINE_CONFIG_INSTALL_DATA="oracle.as.install.engine.install.data";

//	Property which stores the install data xml file name...
	public static final String ENGINE_CONFIG_INSTALL_XMLFILENAME="oracle.as.install.engine.install.xmlFileName";

//	Property which stores the installData parser class name...
	public static final String ENGINE_CONFIG_INSTALLDATA_PARSER="oracle.as.install.engine.installData.parser";

//	Property which stores the class name which we need to call in the config phase of the modules
	public static final String ENGINE_CONFIG_MODULES_CONFIGURATION_CLASS="oracle.as.install.engine.modules.configuration.class";

//	Property which holds the name of the configuration xml file
	public static final String ENGINE_CONFIG_CONFIG_XMLFILENAME="oracle.as.install.engine.config.xmlFileName";
	
//	Property which stores the config related data xml parser class name
	public static final String ENGINE_CONFIG_CONFIG_PARSER="oracle.as.install.engine.config.parser";
	
//	Property which stores the class name which we need to call in the prereq phase of the modules
	public static final String ENGINE_CONFIG_MODULES_PREREQ_CLASS="oracle.as.install.engine.modules.prereq.class";
	
//	Property which stores the fully qualified class name which is to be invoke at response modules handler...
	public static final String ENGINE_CONFIG_MODULES_RESPONSE_CLASS="oracle.as.install.engine.modules.response.class";
	
//	Property which stores the fully qualified class name which is to be invoke at silent installation modules handler...
	public static final String ENGINE_CONFIG_MODULES_SILENT_CLASS="oracle.as.install.engine.modules.silent.class";

//	Property which stores the fully qualified class name which is to be invoke at statistics modules handler...
	public static final String ENGINE_CONFIG_MODULES_STATISTICS_CLASS="oracle.as.install.engine.modules.statistics.class";

//	Property which stores the statistics.xml file name...
	public static final String ENGINE_CONFIG_STATISTICS_XMLFILENAME="oracle.as.install.engine.statistics.xmlFileName";
	
//	Property which stores the installProperties file name...
	public static final String ENGINE_CONFIG_INSTALL_PROPERTIES="oracle.as.install.engine.install.properties";

//	Property which stores the networkxml file location...
	public static final String ENGINE_CONFIG_NETWORKXML_LOCATION="oracle.as.install.engine.networkxml.location";
	
//	Separator between parameters...
		public static final String PARAMETER_SEPARATOR=";";
		
//	Property which holds the from location
	public static final String ENGINE_CONFIG_FROM_LOC="oracle.install.from.location";
	
//	Property which holds the release name
	public static final String RELEASE_NAME="oracle.install.engine.release.name";

//	Property which holds the release version
	public static final String RELEASE_VERSION="oracle.install.engine.release.version";

//	Property which holds minimum checkpoint version that can be supported by engine
	public static final String CHECKPOINT_MIN_VERSION="oracle.install.engine.checkpoint.min_version";

//	Property which holds maximum checkpoint version that can be supported by engine
	public static final String CHECKPOINT_MAX_VERSION="oracle.install.engine.checkpoint.max_version";
	
	public static final String CHECKPOINT_IMAGE = "oracle.install.engine.checkpoint.image";
	
	public static final String OPTIONS_DISABLE="oracle.install.engine.options.disable";
	
	public static final String CONFIG_LOCATION = "oracle.install.engine.config.location";
	
	public static final String CONFIGTOOLS_PATH = "oracle.install.engine.configtools.path";
	
	//Engine resources base package path...
	public static final String SCREENRESOURCE_BASEPACKAGEPATH="oracle.install.engine.screenresource.basepackagepath";
	
	//Engine images base package path...
	public static final String IMAGE_BASEPACKAGEPATH="oracle.install.engine.image.basepackagepath";
	
	//Property which holds the shiphome jar name...
	public static final String SHIPHOME_JAR="oracle.install.engine.shiphome.jar";

	/**
	 * Multiple shiphome jar names are joined with this, e.g. "one.jar;two.jar".
	 */
	public static final String SHIPHOME_JAR_SEPERATOR=";";
	
	public static final String DEFAULT_SHIPHOME_JAR_NAME = "shiphome.jar";

	public static final String SHIPHOMEJAR_PATH = "oracle.install.engine.shiphomejar.path";

	
	/**
	 * This is built from File.separator, so it is "ext/jlib" on Unix and "ext\jlib" on Windows.
	 * Use it for file-system paths, not jar entries.
	 */
	public static final String SHIPHOMEJAR_EXTPATH="ext"+File.separator+"jlib";
	
	/**
	 * Same rule as above: "oui/jlib" or "oui\jlib" depending on the platform.
	 */
	public static final String SHIPHOMEJAR_OUIPATH="oui"+File.separator+"jlib";
	
	public static final String VALUES = "oracle.install.values";

	public static final String UNIX_ROOT_SERVICE="oracle.as.install.engine.modules.root.content.UnixRootInformationService";

	public static final String FINISH_BUTTON_SERVICE="oracle.install.engine.modules.presentation.finish.button.service";
	
	public static final String PATCH_ACTION_INTERFACE="oracle.as.install.engine.modules.patch.action.PatchActionInterface";

	public static final String INSTALL_ACTION_PROVIDER_CLASS 	="oracle.install.engine.installaction.provider";
	
	public static final String INVENTORY_PROPERTIES_FILE_LOCATION="/oracle/as/install/engine/modules/install/config/oraInventoryLocation.properties";

	public static final String INSTALL_OPTIONS="oracle.install.engine.install.options";

	public static final String ORACLE_HOME_INSTALL_OPTIONS="oracle.install.engine.oraclehome.install.options";
	
	public static final String SUPPORTED_LANGS="oracle.install.engine.supportedlangs";
	
	public static final String BANNER_IMAGE_NAME="oracle.install.engine.banner";
	
	public static final String WIZARD_TITLE="oracle.install.engine.wizard.title";
	
	public static final String CONFIG_MODE_FLAG="oracle.config.mode";
	
	public static final String INSTALLER_COPYRIGHT_TEXT="oracle.install.engine.copyright.text";
	
	public static final String SILENT_INSTALL_RETRY_OPTION="oracle.install.engine.silent.install.continue.onfailure";

	//Property to enable inventory backup
	public static final String BACKUP_INVENTORY="oracle.install.engine.backup.inventory";
	
	public static final String UNPROCESSED_ARGUMENTS="oracle.install.engine.unprocessed.arguments";
	
	public static final String RESTART_MODE="oracle.install.engine.restart.mode";
	
	public static final String PATCHSET_INSTALL="oracle.install.engine.patchset.install";
	
	public static final String CHECKIN_RELATIVE_DIR="oracle.install.engine.patchset.checkin.relative.dir";
	

	public static final String SYSTEM_DEFAULT_LOCALE="oracle.install.engine.system.default.locale";
	
	public static final String ADD_LANGS_MODE="oracle.install.engine.addLangs.mode";
	
	public static final String DISABLE_ADD_LANGS_MODE="oracle.install.engine.disable.addLangs.mode";
	
	
	public static final String RESPONSEFILE_VALIDATION_STRICT="oracle.install.engine.responsefile.validation.strict";
	
	public static final String PATCHSET_INSTALL_UPDATE_ORACLE_COMMON="oracle.install.engine.patchset.install.update.oracle.common";
	
	
	public static final String CHECKPOINT_MODULE_PROPERTIES_RETAIN_ONSUCESS="oracle.install.engine.checkpoint.retain.module.properties.onsucess";
	
	public static final String RESTORE_FROM_CHECKPOINT="oracle.as.install.engine.restore.from.checkpoint";
	
	public static final String ENABLE_PARALLEL_CONFIG="oracle.as.install.engine.enable.parallel.configuration";
	
	public static final String IS_INSTALL_MODULE_LAUNCHING_FINISHED="oracle.as.install.engine.install.module.launch.finished";
	
	public static final String INSTALL_MODULE_ENABLED="oracle.as.install.engine.install.module.enabled";
	
	public static final String SILENT_SOFTWARE_UPDATE_COUNTINUE_ONFAILURE="oracle.install.engine.silent.software.update.continue.onfailure";
	
	public static final String SOFTWARE_UPDATE_HIDE_MY_ORACLE_SUPPORT_OPTION = "oracle.install.engine.software.update.option.my.oracle.support.hide";
	
	public static final String ENABLE_HIERARCHICAL_CONFIG = "oracle.as.install.engine.enable.hierarchical.configuration";

	public static final String DISABLE_OH_UPGRADE_OPTIMIZATION = "oracle.as.install.engine.disable.oh.upgrade.optimization";
	
	/**
	 * These keys are grouped as entries that other property sources must not override. The array
	 * is public and mutable, so changing an element affects every user of the list.
	 */
	public static final String[] NO_OVERRIDE_PROPERTIES = {
		ENGINE_CONFIG_ROADMAP,
		ENGINE_CONFIG_INPUT_PARSER,
		ENGINE_CONFIG_JAR_NAME,
		ENGINE_CONFIG_JAR_LOCATION,
		ENGINE_CONFIG_INSTALL_PROPERTIES,
		CONFIG_LOCATION,
		"oracle.as.install.engine.shiphome.jar",
		ENGINE_CONFIG_CHECKPOINT_FILENAME,
		ENGINE_CONFIG_CHECKPOINT_PARSER,
		ENGINE_CONFIG_VALIDATION_XMLFILENAME,
		ENGINE_CONFIG_VALIDATION_PARSER,
		ENGINE_CONFIG_VALIDATION_HANDLERDIR,
		ENGINE_CONFIG_INSTALL_XMLFILENAME,
		ENGINE_CONFIG_INSTALLDATA_PARSER,
		ENGINE_CONFIG_CONFIG_XMLFILENAME,
		ENGINE_CONFIG_CONFIG_PARSER,
		ENGINE_CONFIG_NETWORKXML_LOCATION
	};
	
	public static final String AUTOUPDATE_CHILD_FAILURE="autoupdate.child.failure";
	
	public static final String ENGINE_CLEANUP = "oracle.as.install.engine.cleanup";
}
