/*
 * Builds and runs the pre-upgrade report. init runs the base initialization and then reads the
 * pre-upgrade report metadata. From it, it assembles one plugin list: enabled common report
 * plugins, then release-specific report plugins for each hop of the upgrade path, then the
 * middle-tier manager's filtered plugins. That list is stored in the PreUpgradeReportVO. examine
 * prints the connection and location parameters from the shared parameter map and checks the
 * target version. report then rereads the list from the VO and invokes each plugin's
 * preUpgradeReport method by reflection, so init must run before report.
 */
package oracle.iam.oimupgrade.onehop;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.UpgradeMetadataUtil;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.oimupgrade.onehop.vo.PreUpgradeReportVO;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.upgrade.metadata.CommonReportPlugins;
import oracle.iam.upgrade.metadata.FeatureReportPlugins;
import oracle.iam.upgrade.metadata.Param;
import oracle.iam.upgrade.metadata.Params;
import oracle.iam.upgrade.metadata.Plugin;
import oracle.iam.upgrade.metadata.Plugins;
import oracle.iam.upgrade.metadata.ReleaseSpecificReportPlugins;

public class PreUpgradeManager extends UpgradeManager {

	// Variables

	boolean preUpgradeReportExamineStatus = false;
	boolean preUpgradeReportValidateStatus = false;
	private UpgradeProperties upgProperties = null;
	Connection oimConn = null;

	/**
	 * Static, so one value is shared by every instance; isValidTargetVersion resets it to false on
	 * each call before deciding.
	 */
	private static boolean isValidTargetVersion = false;
	/**
	 * Filled by populatePreUpgradeVO during init, then overwritten in report with the list read
	 * back from the VO.
	 */
	private List<Plugin> metadataPreUpgradeReportpluginList;
	private List<Plugin> executePreUpgradeReportPluginList;
	/**
	 * Set by isPreUpgradeContent when the metadata holds a FeatureReportPlugins element;
	 * getPreUpgradeReportPathPluginList dereferences it, so it is only called after that check
	 * returned true.
	 */
	FeatureReportPlugins featureReportPlugins  = null;
	PreUpgradeReportVO preUpgradeReportVO = null;
	CommonReportPlugins coomonReportPlugins = null;
	ReleaseSpecificReportPlugins releaseSpecificReportPlugins = null;
	
	private UpgradeMetadataUtil upgMetaDataUtil = null;

	 
	/**
	 * upgradeMode is inherited from UpgradeManager; this constructor sets nothing else, so the
	 * rest of the state waits for init.
	 */
	public PreUpgradeManager(UpgradeManagerFactory.UpgradeMode upgMode) {
		upgradeMode = upgMode;

	}

	/**
	 * 
	 * Method to initialize VO.
	 * 
	 */

	@Override
	public boolean init(Connection conn,
			Map<String, String> propertiesMap, Logger logger, Object plugin) throws OIMUpgradeException {
		
		boolean isPreUpgradeReportVOInitialized= false;
		
		// The base initialization must succeed first, because populatePreUpgradeVO casts
		// getUpgradeVO() and uses getConnection() and getLogger(), which the base init provides.
		boolean isBaseIntializationSuccessFul =  super.init(conn,
													propertiesMap,  logger,plugin);

		if(isBaseIntializationSuccessFul){
			
			// populatePreUpgradeVO returns true on every path, including failures it catches and
			// logs, so the combined result in practice follows the base initialization.
			isPreUpgradeReportVOInitialized = populatePreUpgradeVO(getUpgradeVO());
			
		}
		
		return (isBaseIntializationSuccessFul && isPreUpgradeReportVOInitialized);
	
		
	}

	private boolean populatePreUpgradeVO(BaseVO basevo) throws OIMUpgradeException{
		// get the getFilteredPluginList and populate PreUpgradeVO

		try {
			UpgradeLogger.info("Entering from the method populatePreUpgradeVO...");
			// If the base VO is not a PreUpgradeReportVO, the ClassCastException is caught below
			// and only logged.
			preUpgradeReportVO = (PreUpgradeReportVO)basevo;
			
			// Populate metadata plugin list.
			
			if(isPreUpgradeContent()){

				// Report plugins come first (common, then release-specific), so the middle-tier
				// plugins appended below run after them in report.
				metadataPreUpgradeReportpluginList = getPreUpgradeReportPathPluginList();
	
				// A separate middle-tier manager is initialized only to borrow its filtered plugin
				// list; its own VO is not otherwise used here.
				UpgradeManager upgradeManagerMT = UpgradeManagerFactory
						.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
	
				// Called for its effect before the static parameter map is read; the returned
				// properties are not kept.
				getUpgradeProperties();
				Map<String, String> paramMap = UpgradeProperties.getParamMap();
				// The flag is put into the map returned by getParamMap before that map is handed
				// to the middle-tier init call.
				paramMap.put("IsMiddleTierInitInPreupgradeReport", "true");
				upgradeManagerMT.init(getConnection(), paramMap, getLogger(),null);
				MidTierUpgradeVO mtVO = (MidTierUpgradeVO) upgradeManagerMT
						.getUpgradeVO();
				metadataPreUpgradeReportpluginList.addAll(mtVO
						.getFilteredPluginList());
	
				for (Plugin p : metadataPreUpgradeReportpluginList) {
	
					getLogger().log(Level.INFO,
							"Pre Upgrade Plugin : " + p.getFeatureID());
	
				}
				// setting the preUpgrade report plugins list in the preupgrade report
				// VO
				preUpgradeReportVO.setFilteredPluginList(metadataPreUpgradeReportpluginList);
			}


		} catch (Exception e) {
			// The error is logged, not rethrown; the VO's filtered list may then stay unset, and
			// report would fail when it iterates it.
			UpgradeLogger.severe("Error occured while populating PreUpgradeReportVO",e);
		}

		UpgradeLogger.info("Exiting from the method populatePreUpgradeVO...");
		return true;
	}

	private boolean isPreUpgradeContent() throws OIMUpgradeException {
	
		
		UpgradeLogger.info("Entering into the method isPreUpgradeContent...");

		
		try{

			// Every content object is scanned; if several are FeatureReportPlugins, the last one
			// wins.
			List<Object> contents = getUpgMetaDataUtil().getPreUpgradeReportMetadata().getContent();
	
		
			for (Object content : contents) {
	
				if(content instanceof FeatureReportPlugins){
	
					featureReportPlugins = (FeatureReportPlugins) content;
					
				}
			}
		} catch (Exception e){
	
			UpgradeLogger.severe("Error occured while checking the content from PreUpgradeReport ",e);
		}finally {
			// Returning from finally makes the result depend only on whether featureReportPlugins
			// is set. An exception in the scan is logged and yields false, unless an earlier call
			// already set the field.
			if(featureReportPlugins!=null){
				return true;
			}
			else
				return false;
		}
	
	}

	
	
	
	private List<Plugin> getPreUpgradeReportPathPluginList() throws OIMUpgradeException{

			
		
		// Get metadata plugin list

		List<Plugin> metadataXMlpluginList  = new ArrayList<Plugin>();
		try {

			
			// A missing common or release-specific section throws a NullPointerException here,
			// which is caught and passed to customException.
			CommonReportPlugins commonReportPlugins =  featureReportPlugins.getCommonReportPlugins();

			List<Plugin> commonPluginList = commonReportPlugins.getPlugin();
			
	
			List<Plugin> metadataXMlCommonReportPluginList = getCommonReportPluginsList(commonPluginList);
			metadataXMlpluginList.addAll(metadataXMlCommonReportPluginList);
			UpgradeLogger.info("commonnPlugin List... with RetVal as " + commonPluginList);
	
			ReleaseSpecificReportPlugins releaseSpecificReportPlugins = featureReportPlugins.getReleaseSpecificReportPlugins();

			List<Plugins> releaseSpecificReportPluginList = releaseSpecificReportPlugins.getPlugins();
		
			List<Plugin> metadataXMlRelSpecificReportPluginList = getReleaseSpecificReportPluginsList(releaseSpecificReportPluginList);
			metadataXMlpluginList.addAll(metadataXMlRelSpecificReportPluginList);
			UpgradeLogger
					.info("Release specific Plugin List... with RetVal as " + metadataXMlRelSpecificReportPluginList);
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,
					"Error occured while getting PreUpgradeManagerPreUpgradeReportPluginList ::" + e.getMessage(),
					true);
		}
		UpgradeLogger.info("Exiting from the method PreUpgradeManeger.getPreUpgradeReportPathPluginList...");
		return metadataXMlpluginList;
	}


	
	/**
	 * Common plugins are filtered by the enabled and excludeList rules only; the upgrade path
	 * plays no part.
	 */
	private List<Plugin> getCommonReportPluginsList(List<Plugin> pluginList) throws OIMUpgradeException{
		return getReportFeatureList(pluginList);
	}
	
	
	
	private List<Plugin> getReleaseSpecificReportPluginsList(List<Plugins> pluginsList) throws OIMUpgradeException{
		UpgradeLogger.info("Entering into the method getReleaseSpecificReportPluginsList...");

		List<Plugin> metadataRelSpecificReportPluginList  = new ArrayList<Plugin>();
		try {
			// Sections are keyed by their from-version; if two sections share a from-version, the
			// later one replaces the earlier.
			Map<String, Plugins> sourcePluginsMap = new HashMap<String, Plugins>();
			if (null != pluginsList) {
				for (Plugins plugins : pluginsList) {
					sourcePluginsMap.put(plugins.getFrom(), plugins);
				}
			}

			UpgradePath path = preUpgradeReportVO.getUpgPath();
			// navigate through the upgrade path
			for (String hopVersion : path.getUpgradePath()) {
				Plugins plugins = sourcePluginsMap.get(hopVersion);
				if (null != plugins) {
					
					List<Plugin> executePluginList = getReportFeatureList(plugins.getPlugin());
					metadataRelSpecificReportPluginList.addAll(executePluginList);
				
				}
			}
		} catch (OIMUpgradeException e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in PreUpgradeManager.getReleaseSpecificReportPluginsList ::"
					+ e.getMessage(), true);
		}
		UpgradeLogger.info(
				"Exiting from the method PreUpgradeManager.getReleaseSpecificReportPluginsList... with RetVal as "
						+ metadataRelSpecificReportPluginList);
		return metadataRelSpecificReportPluginList;
	}
	
	
	
	/**
	 * Keeps a plugin only when its enabled attribute equals "true" ignoring case and no
	 * excludeList entry matches the source version; input order is preserved.
	 */
	private List<Plugin> getReportFeatureList(List<Plugin> pluginList) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method getReportFeatureList...");
		List<Plugin> validPluginList = new ArrayList<Plugin>();
		try {
			if (null != pluginList) {
				for (Plugin plugin : pluginList) {
					String serverSuported = null;
					String enabled = null;
					Params otherParams = null;
					String[] excludeValues = null;
					boolean skipFeature = false;
					// Read from the shared parameter map for each plugin; it is only dereferenced
					// when an excludeList parameter is present.
					String sourceVersion = UpgradeProperties.getParamMap().get("sourceVersion");

					serverSuported = plugin.getServer();
					enabled = plugin.getEnabled();
					otherParams = plugin.getParams();
					if (null != otherParams) {
						List<Param> otherParamList = otherParams.getParam();
						if (null != otherParamList) {
							for (Param otherParam : otherParamList) {
								if (otherParam.getParamName().equals("excludeList")
										&& otherParam.getParamValue() != null) {
									excludeValues = otherParam.getParamValue().split(",");
									for (String excludeValue : excludeValues) {
										// The source version loses its last character before the
										// prefix test, so "11.1.2.3.0" becomes "11.1.2.3." and
										// matches exclude entries "11.1.2.3.0" or "11.1.2.3.5".
										// Entries are not trimmed, so " 11.1.2.3.0" with a leading
										// space does not match. An empty or absent sourceVersion
										// throws here, and that exception is caught below.
										if (excludeValue
												.startsWith(sourceVersion.substring(0, sourceVersion.length() - 1))) {
											skipFeature = true;
										}
									}
								}
							}
						}
					}

					UpgradeLogger.info("upgradeFeature received " + "enabled" + " :: " + enabled + " Feature ID ::"
							+ plugin.getFeatureID());
					// A null or any non-"true" enabled value drops the plugin even when nothing
					// excludes it.
					if ("true".equalsIgnoreCase(enabled) && !skipFeature) {
						validPluginList.add(plugin);
						UpgradeLogger.info("upgradeFeature recievd " + "serverSuported" + " :: "
								+ plugin.getUpgradeClass() + " Feature ID ::" + plugin.getFeatureID());
					}
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,
					"Error in PreUpgradeManager.getReportFeatureList ::" + e.getMessage(), true);
		}
		UpgradeLogger.info("Exiting from the method getUpgradeFeatureList... with RetVal as " + validPluginList);
		return validPluginList;
	}

	
	/**
	 * Method to check whether the target version is valid or not
	 * 
	 * 
	 * @param version
	 *            target version
	 */

	public static boolean isValidTargetVersion(String version) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method isValidTargetVersion...");
		// Reset first, so a rejected version or a caught exception (for example, a null version)
		// leaves the result false.
		isValidTargetVersion = false;
		try {

			if (!((version.startsWith("11.1.1.7.0")) || (version.startsWith("11.1.2.1.0"))
					|| (version.startsWith("11.1.1.5")) || (version.startsWith("11.1.2.0.0"))
					|| (version.startsWith("11.1.2.2.0")) || (version.startsWith("11.1.2.3.0"))
					|| (version.startsWith("12.2.1.3.0")))) {
				System.out
						.println("\n************************************************************************************");
				System.out.println("\n\n Invalid Target Version");
				System.out
						.println("\n\n************************************************************************************");
			} else {
				isValidTargetVersion = true;
			}

		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Excpetion in Validating Target Version ::" + e.getMessage(), true);
		}
		UpgradeLogger.info("Exiting from the method isValidTargetVersion...");
		return isValidTargetVersion;
	}

	
	
	public void printDataFromParamMap() {

		Map<String, String> tempMap = new HashMap<String, String>();

		tempMap = UpgradeProperties.getParamMap();

		Set keys = tempMap.keySet();
		// Keys are compared exactly and case-sensitively; only these four names are kept out of
		// the log.
		String[] excludeVals = { "OIMSchemaPassword", "mdsPassword", "DBAPassword", "oimPassword" };
		boolean found = false;

		Iterator i = keys.iterator();
		while (i.hasNext()) {

			found = false;

			String key = (String) i.next();
			for (int j = 0; j < excludeVals.length; j++) {
				if (key.equals(excludeVals[j])) {
					found = true;
				}
			}

			if (!found) {

				getLogger().log(Level.INFO,
						"PreUpgradeMap Key : " + key + " PreUpgradeMap Value : " + tempMap.get(key));

			}
		}
	}

	
	
	
	@Override
	public boolean examine() {
		UpgradeLogger.info("Enetering the method examine...");
		// Stored in the field for later use by this manager.
		this.upgProperties = getUpgradeProperties();
		preUpgradeReportExamineStatus = false;
		boolean validateTargetVersion = false;
		
		printDataFromParamMap();
		System.out
				.println("JDBC URL  : " + UpgradeProperties.getParamMap().get("jdbcURL"));
		
		// check9x must be present in the map, because a null value throws here, outside the try
		// block. The MDS lines print only when it equals "false" ignoring case.
		if (UpgradeProperties.getParamMap().get("check9x").equalsIgnoreCase("false")) {
			System.out
			.println("MDS JDBC URL : " + UpgradeProperties.getParamMap().get("mdsConnection"));
		}
		
		System.out
				.println("Output Folder : " + UpgradeProperties.getParamMap().get("PreUpgradeReportDir"));
		System.out
				.println("Log directory is  : " + UpgradeProperties.getParamMap().get("PreUpgradeReportLogDir"));
		System.out.println("DBA User Name : " + UpgradeProperties.getParamMap().get("DBAUserName"));

		System.out.println(
				"OIM Schema User Name : " + UpgradeProperties.getParamMap().get("OIMSchemaOwner"));
		
		if (UpgradeProperties.getParamMap().get("check9x").equalsIgnoreCase("false")) {
			System.out.println(
					"MDS Schema User Name : " + UpgradeProperties.getParamMap().get("mdsUserName"));
		}
		
		System.out.println(
				"Metadata FileLocation is : " + UpgradeProperties.getParamMap().get("metadataLocation"));
		try {

			// An exception from the version check is logged and swallowed; validateTargetVersion
			// then stays false, so examine returns false.
			if (!isValidTargetVersion(UpgradeProperties.getParamMap().get("targetVersion"))) {

				System.out
						.println("\n************************************************************************************");
				System.out.println("\n\n Target Version is not valid Please provide valid target version");
				System.out
						.println("\n\n************************************************************************************");
				UpgradeLogger.info("Target Version is not valid Please provide valid target version");
				return preUpgradeReportExamineStatus;
			} else {
				validateTargetVersion = true;

			}

		} catch (Exception e) {
			UpgradeLogger.severe(e.getMessage());
		}
		
		preUpgradeReportExamineStatus= validateTargetVersion;
		UpgradeLogger.info("Exiting from the method examine...");
		return preUpgradeReportExamineStatus;
	}

	@Override
	public boolean upgrade() throws OIMUpgradeException {
		// Performs no work and reports success unconditionally.
		return true;

	}

	@Override
	public boolean report() throws OIMUpgradeException {
		boolean checkReportStatus = false;
		String sucMsg = null;
	
		try {

			// This local variable shadows the field. The list is read back from the VO, so report
			// runs exactly what init stored. If init never set the list, the loop throws a
			// NullPointerException, which the OIMUpgradeException catch does not handle.
			PreUpgradeReportVO preUpgradeReportVO = (PreUpgradeReportVO) super.getUpgradeVO();
			metadataPreUpgradeReportpluginList = preUpgradeReportVO.getFilteredPluginList();

			for (Plugin plugin : metadataPreUpgradeReportpluginList) {
				UpgradeLogger.info("Calling generatereport for feature :: " + plugin.getFeatureID());

				// Three feature IDs are gated by flags inherited from UpgradeManager. Each branch
				// continues after handling its plugin, so the unconditional generateReport call
				// below never runs the plugin a second time.
				if (plugin.getFeatureID().equals("DATABASE_VAULT_PREUPGRADE.REPORT")) {
					if (!isDataBaseVaultEnabled) {
						UpgradeLogger.info("Database Vault is disabled for this system.");
						continue;
					}else{
						generateReport(plugin);
						continue;
					}
				}

				if (plugin.getFeatureID()
						.equals("DATABASE_VERSION_INCOMPATIBLE_PREUPGRADE.REPORT")) {
					if (!isDBVersionInCompatible) {
						UpgradeLogger.info("Database Version is Compatibile for this system.");
						continue;
					}else{
						generateReport(plugin);
						continue;
					}
				}

				if (plugin.getFeatureID()
						.equals("NOTIFICATION_TEMPLATE_CUSTMIZATION_PREUPGRADE.REPORT")) {
					if (!isNotificationTemplateCustomized) {
						UpgradeLogger.info("Notification Template Customizations does not exists for this system.");
						continue;
					}else{
						generateReport(plugin);
						continue;
					}
				}
				//For reports that needs to run without any criteria
				generateReport(plugin);
				

			}

			// Reached only when the loop completes; generateReport routes its own failures to
			// customException instead of throwing them directly.
			checkReportStatus = true;

		} catch (OIMUpgradeException e) {
			checkReportStatus = false;
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while Generating Report ::" + e.getMessage(), true);
		}
		// The success banner points the user at index.html in the configured PreUpgradeReportDir.
		if (checkReportStatus) {
			// Successful message
			sucMsg = "Successfully generated the Pre-Upgrade Report , Please open the index.html using any browser from the location  :"
					+ UpgradeProperties.getParamMap().get("PreUpgradeReportDir");
			System.out.println("************************************************************");
			System.out.println(sucMsg);
			System.out.println("************************************************************");
			UpgradeLogger.info(sucMsg);
		}
		return checkReportStatus;
	}

	private void generateReport(Plugin plugin) throws OIMUpgradeException {
		String featureID = null;
		String className = null;

		try {

			if (null == plugin) {
				throw new OIMUpgradeException("Invalid plugin passed as input");

			}
			featureID = plugin.getFeatureID();
			className = plugin.getUpgradeClass();
			UpgradeLogger
					.info("Entering into the method generateReport for featureID :: " + featureID + " , className :: "
							+ className);
			// The plugin class needs a public no-argument constructor and a public
			// preUpgradeReport(Connection, Map, Logger) method, since getMethod finds only public
			// methods.
			Class<?> upg = Class.forName(className);
			Class[] types = new Class[3];
			types[0] = Connection.class;
			types[1] = Map.class;
			types[2] = Logger.class;

			Method m = upg.getMethod("preUpgradeReport", types);

			Object obj = upg.newInstance();
			m.setAccessible(true);
			Object[] params = new Object[3];

			// Only the MDS backup report receives the MDS connection; every other report gets the
			// OIM connection from getConnection().
			if (plugin.getFeatureID()
					.equals("BACKUP_MDS_DATA_PREUPGRADE.REPORT")) {
				params[0] = getMDSConnection();
				
			} else {
				params[0] = getConnection();

			}
			params[1] = UpgradeProperties.getParamMap();
			// Plugins receive the static UpgradeLogger logger, not the logger passed to init.
			params[2] = UpgradeLogger.logger;

			m.invoke(obj, params);

			UpgradeLogger.info(" END OF INVOCATION " + featureID + ":" + className);
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while Generating Report ::" + e.getMessage(), true);
		}
		UpgradeLogger.info("Exiting from the method generateReport...");
	}

	@Override
	public boolean validate() {
		// Performs no validation and always returns true.
		return true;
	}

	

	@Override
	public boolean isAlreadyUpgraded() {

		// Always returns true, whatever the state of the system.
		return true;
	}

}
