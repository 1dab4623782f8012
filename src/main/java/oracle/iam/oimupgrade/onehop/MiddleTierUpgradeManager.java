/*
 * Drives the middle-tier step of a multi-hop upgrade by running feature plugins named in the
 * upgrade metadata and tracking each feature's state in the UPGRADE_FEATURE_STATE table. init
 * casts the VO and, when an upgrade path exists, filters the metadata plugins by path hop, server
 * type, running mode and exclusion list, then stores the result in the VO. examine registers
 * unknown features as pending rows, picks the enabled plugins that are pending or forced, and
 * calls each one's examine method by reflection. upgrade calls doUpgrade on that same list and
 * marks each success as upgraded through FeatureStateManager, and report prints a per-feature
 * summary with next steps for the running mode. init must come first, because the other calls read
 * the VO, properties and plugin list it sets; they also share the state manager, the offline lists
 * and the inherited alreadyUpgraded flag.
 */
package oracle.iam.oimupgrade.onehop;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.oimupgrade.standalone.ValidatorUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.FeatureStateManager;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeReport;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.upgrade.metadata.CommonPlugins;
import oracle.iam.upgrade.metadata.DomainPatching;
import oracle.iam.upgrade.metadata.FeatureUpgradePlugins;
import oracle.iam.upgrade.metadata.Param;
import oracle.iam.upgrade.metadata.Params;
import oracle.iam.upgrade.metadata.Plugin;
import oracle.iam.upgrade.metadata.Plugins;
import oracle.iam.upgrade.metadata.ReleaseSpecificPlugins;
import oracle.iam.upgrade.metadata.SchemaVersion;

/**
 * One instance carries state from init through examine, upgrade and report. The fields below are
 * filled in by those calls, so midTierUpgradeVO, which upgrade and report dereference, is only
 * assigned once init has reached populateMidTierVO.
 */
public class MiddleTierUpgradeManager extends UpgradeManager {
	
	/**
	 * Outcome of the latest examine. It is cleared at the start of each run that has an upgrade
	 * path, and it is set true only on the branch that actually examined the plugins and found
	 * that all of them passed.
	 */
	boolean preReqmet = false;
	
	/**
	 * Plugins to run in this session: enabled metadata plugins that are either forced or whose
	 * UPGRADE_FEATURE_STATE row is still 'N'. populatePluginListToExecute rebuilds it from
	 * scratch, and a null value tells upgrade that examine has not built it yet.
	 */
	private List<Plugin> executePluginList;
	/**
	 * Names of the methods looked up on every plugin class. Both must be public and take exactly
	 * (Connection, Map, Logger), as built in examineFeature and upgradeFeature.
	 */
	private String METHOD_NAME_EXAMINE = "examine";
	private String METHOD_NAME_DO_UPGRADE = "doUpgrade";
	/**
	 * Created lazily on first use, either by checkFeatureUpgradeStatus during examine or by
	 * upgrade, and then reused. It works on this manager's connection, so feature status updates
	 * go through the same session as the plugins.
	 */
	private FeatureStateManager fsm;
	/**
	 * Set in getMTUpgradePluginListForUpgradePath during init and fetched again at the start of
	 * examine. Its param map is the base set of parameters copied to every plugin and read by
	 * every query here that needs a version.
	 */
	private  UpgradeProperties upgProperties=null;
	/**
	 * Offline plugins that validateMTOfflineStatus found without a 'Y' flag. Entries are only ever
	 * added, and generateSummaryReport prints them when an offline run did not complete.
	 */
	private ArrayList<Plugin> failedPlugins = new ArrayList<Plugin>();
	/**
	 * The FeatureUpgradePlugins element read from the metadata. It is the source of both the
	 * common and the release-specific plugin groups.
	 */
	FeatureUpgradePlugins featureupgradeplugins = null;
	private CommonPlugins commonplugins = null;
	/**
	 * Filtered metadata plugins for this upgrade path. populateMidTierVO sets it, and examine
	 * reloads it from the VO. Registration, selection of the plugins to run and both summaries
	 * iterate over it.
	 */
	private List<Plugin> metadataXMlpluginList;
	private String domainChangeMetadatafile ="";
	/**
	 * Assigned only by populateMidTierVO. It carries the upgrade path, the filtered plugin list
	 * and the metadata values read during init.
	 */
	private  MidTierUpgradeVO midTierUpgradeVO = null;
	
	/**
	 * Enabled offline-mode plugins for the configured server type. getUpgradeFeatureList collects
	 * them whatever the current mode is, and validateMTOfflineStatus checks each of them against
	 * the rows flagged 'Y'.
	 */
	List<Plugin> offlinePluginList = new ArrayList<Plugin>();
	
	/**
	 * Only records the mode in the inherited field; connection, properties and VO arrive later
	 * through init.
	 */
	public MiddleTierUpgradeManager(UpgradeManagerFactory.UpgradeMode upgMode){
		this.upgradeMode = upgMode;
	}
	
	/**
	 * Runs the base initialisation first. It builds the mid-tier VO only when that succeeded and
	 * the base did not already find the system upgraded; in the already-upgraded case no metadata
	 * is loaded and the mid-tier part counts as successful. populateMidTierVO either returns true
	 * or throws, so the result is the base result unless it throws.
	 */
	@Override
	public boolean init(Connection conn, Map<String, String> propertiesMap,Logger logger, Object upgradeVO) throws OIMUpgradeException {
		boolean isMTVOInitializationSuccessful=false;
		boolean isBaseIntializationSuccessFul = super.init(conn, propertiesMap, logger, upgradeVO);
		if(isBaseIntializationSuccessFul && !super.alreadyUpgraded){
			isMTVOInitializationSuccessful = populateMidTierVO(this.getUpgradeVO());
		}else{
			isMTVOInitializationSuccessful=true;
		}
		return  isBaseIntializationSuccessFul && isMTVOInitializationSuccessful;
	}

	/**
	 * Returns true at once when already upgraded or when the VO has no upgrade path. Otherwise it
	 * registers missing features and computes executePluginList. If nothing had to be registered
	 * and every selected plugin already reports upgraded, it sets alreadyUpgraded, so that upgrade
	 * and report return early, and skips all plugin checks. In any other case it calls each
	 * plugin's examine in list order and stops at the first plugin that does not pass.
	 */
	@Override
	public boolean examine() {
		UpgradeLogger.info("MiddleTierUpgradeManager.examine - Entering into the method examine...");
		if(super.alreadyUpgraded) {
			UpgradeLogger.info("MiddleTierUpgradeManager.examine - Already Upgraded. returning true...");
			return true;
		}
		// A null path means this instance has nothing to upgrade, and the else branch reports
		// success without touching the database.
		UpgradePath path = midTierUpgradeVO.getUpgPath();
		if(null != path){
			UpgradeLogger.info("MiddleTierUpgradeManager.examine - Starting examine : "+path);
			// Cleared up front so that the early return on a failed plugin below reports false
			// even if an earlier call on this instance had passed.
			this.preReqmet = false;
			boolean isPSAExecuted = false;
			boolean isOIMServerDown = false;
			boolean isExaminePassForAllFeature =false;
			try{
				// Refreshes the properties before any query. The plugin parameter maps and the
				// version lookups below all read them, so if they cannot be obtained examine gives
				// up with false.
				upgProperties=super.getUpgradeProperties();
			} catch(Exception e){
				UpgradeLogger.severe("MiddleTierUpgradeManager.examine - Failed to get upgProperties : "+e.getMessage(), e);
				return false;
			}
			// Taken from the VO where populateMidTierVO stored it, so registration and examination
			// cover the same filtered plugins.
			metadataXMlpluginList = midTierUpgradeVO.getFilteredPluginList();
			UpgradeLogger.info("MiddleTierUpgradeManager.examine - got metadataXMlpluginList");
			boolean isAnyFeatureExamineFailed = false;
			try {

				boolean isAllFeaturesAlreadyUpgraded = true;

				// Inserts a LOADED / 'N' row for each metadata plugin not yet recorded, and
				// returns true only when none was missing. This has to happen before the list of
				// plugins to run is built, because that list selects the 'N' rows, and a newly
				// inserted row must already be there to be picked up.
				boolean isAllFeaturesAlreadyRegistered = this.registerPluginInDB();
				UpgradeLogger.info("MiddleTierUpgradeManager.examine - isAllFeaturesAlreadyRegistered : "+isAllFeaturesAlreadyRegistered);

				//Populate the list of plugins which needs to be executed
				this.populatePluginListToExecute();
				
				UpgradeLogger.info("MiddleTierUpgradeManager.examine - finished isAllFeaturesAlreadyRegistered");
				
				// The short-circuit is tried only when nothing new was registered, since a freshly
				// inserted row is 'N' and that feature cannot count as upgraded. Example: three
				// forced plugins whose state manager reports all three upgraded leave the flag
				// true, so examine marks the run as already upgraded and returns true. An empty
				// list also leaves the flag true, because the loop never runs.
				if(isAllFeaturesAlreadyRegistered) {
					//Check whether all features to be executed are already upgraded
					for(Plugin plugin : executePluginList) {
						UpgradeLogger.info("MiddleTierUpgradeManager.examine - checkFeatureUpgradeStatus : "+plugin);
						
						// Asks FeatureStateManager, which also creates the manager on first use.
						// An error here becomes an OIMUpgradeException and is caught below as a
						// failed examine.
						boolean isFeatureAlreadyUpgraded = this.checkFeatureUpgradeStatus(plugin);
						UpgradeLogger.info("MiddleTierUpgradeManager.examine - isFeatureAlreadyUpgraded : "+isFeatureAlreadyUpgraded);
						if(!isFeatureAlreadyUpgraded){
							isAllFeaturesAlreadyUpgraded = false;
						}
					}

					if(isAllFeaturesAlreadyUpgraded){
						// Sets the inherited flag so that the later upgrade and report calls on
						// this instance return at once without running any plugin.
						this.alreadyUpgraded=true;
						UpgradeLogger.info("MiddleTierUpgradeManager.examine - isAllFeaturesAlreadyUpgraded : "+isAllFeaturesAlreadyUpgraded);
						return true;
					}
				}
				
				//Examine each feature to be executed
				for(Plugin plugin : executePluginList) {
					UpgradeLogger.info("Calling examine for feature :: "+plugin.getFeatureID());
					// True only when the plugin's own examine returned Boolean true. A reflection
					// error or any other return value counts as a failed check.
					boolean isExaminePassed = this.examineFeature(plugin);
					UpgradeLogger.info("examined the feature - "+plugin.getFeatureID()+" : "+isExaminePassed);
					//Stop if any of the examine methods fails
					if(!isExaminePassed){
						isAnyFeatureExamineFailed = true;
						System.out.println("\n************************************************************************************");
						System.out.println("\n\n OIM MT Upgrade Prerequisite Failed .Examine for feature " + plugin.getFeatureID() + " failed.");
						System.out.println("\n\n************************************************************************************");
						UpgradeLogger.severe("\n************************************************************************************");
						UpgradeLogger.severe("\n\n OIM MT Upgrade Prerequisite Failed .Examine for feature " + plugin.getFeatureID() + " failed.");
						UpgradeLogger.severe("\n\n************************************************************************************");
						// preReqmet is still false at this point, so examine returns false, and
						// the remaining plugins in the list are never examined.
						return this.preReqmet;
					}
				}
				
			} catch (OIMUpgradeException e) {
				UpgradeLogger.severe("MiddleTierUpgradeManager.examine - Error occured in isAnyFeatureExamineFailed() : "+e.getLocalizedMessage(), e);
				return false;
			}
			
			if(!isAnyFeatureExamineFailed){
				 isExaminePassForAllFeature=true;
			}

			// Recorded on the instance as well as returned, so the outcome stays readable after
			// the call.
			this.preReqmet = isExaminePassForAllFeature;
			UpgradeLogger.info("Exiting from the method examine... : "+this.preReqmet);
			return this.preReqmet;
		}
		else{
			return true;
		}
	}
	
	private boolean isPSAExecuted(Connection oimConn ) throws Exception{
		UpgradeLogger.info("MiddleTierUpgradeManager.isPSAExecuted - Entering into the method isPSAExecuted...");
		String query = "select upgraded,version,owner from schema_version_registry where owner=? or owner=?";
		String upgraded=null, version = null,owner = null ;
		PreparedStatement preparedStatement = null;
		ResultSet res = null;
		boolean ispsaexecuted = true;
		try{     
             preparedStatement = oimConn.prepareStatement(query);
             preparedStatement.setString(1,upgProperties.getParamMap().get("OIMSchemaOwner"));
             preparedStatement.setString(2,upgProperties.getParamMap().get("MDSSchemaOwner"));
             
             res = preparedStatement.executeQuery();
         while (res.next()) { 
				 owner=res.getString("OWNER");
				 version = res.getString("VERSION");  
				 upgraded = res.getString("upgraded");  
				 if (owner.equals(upgProperties.getParamMap().get("OIMSchemaOwner"))) {
					 System.out.println("Checking Status of OIM schema ");
					 
					  if(!version.equals(midTierUpgradeVO.getOimSchemaVersion()) ){
						  System.out.println("Checking version of OIM schema");
					      ispsaexecuted = false;
						  break;
					  }
				 }else if (owner.equals(upgProperties.getParamMap().get("MDSSchemaOwner"))) {
					 System.out.println("Checking status of OIM MDS Schema");
					  if(!version.equals(midTierUpgradeVO.getMdsSchemaVersion())){
						  System.out.println("Checking verison of OIM MDS Schema");
				    	  ispsaexecuted = false;
				    	  break;
				      }  
        		 }
       }
		}catch (Exception e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.isPSAExecuted - An error occured duing upgrade : "+ e.getLocalizedMessage(), e);
			e.printStackTrace();
			throw new OIMUpgradeException("An error occured duing upgrade."); 
		}
		finally{
			UpgradeUtil.closeResultSetandPreparedStatement(preparedStatement, res);
		}
		
		UpgradeLogger.info("MiddleTierUpgradeManager.isPSAExecuted - Exiting from the method isPSAExecuted...with retVal as "+ispsaexecuted);
		return ispsaexecuted;
	}
	
	/**
	 * Runs doUpgrade for every plugin in executePluginList in order, and each plugin is marked
	 * UPGRADED as it finishes. The first failure ends the loop: plugins done before it keep their
	 * 'Y' rows and the rest stay as they were. A rerun then selects only rows still 'N' plus the
	 * forced plugins. Returns true in every case that does not throw.
	 */
	@Override
	public boolean upgrade() throws OIMUpgradeException{
		UpgradePath path = null;
		if (super.alreadyUpgraded) {
			UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Already upgraded");
			return true;
		}
		// Still null when examine was not called on this instance. Building the list here needs
		// metadataXMlpluginList, which init has already set.
		if(null==executePluginList) {
			this.populatePluginListToExecute();
		}
		path = midTierUpgradeVO.getUpgPath();
		
		// Without an upgrade path there is nothing to run, so the else branch returns true.
		if (null != path) {
			UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Entering into the method doUpgrade... : "+path);
			try {
				try{
					// The manager may already exist from examine's status checks. If creating it
					// fails, the OIMUpgradeException thrown here is caught again by the outer
					// handler and wrapped a second time.
					if(null==fsm) {
						fsm = new FeatureStateManager(this.getConnection(), UpgradeLogger.logger);
					}
				} catch(Exception e){
					System.out.println("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : "+ e.getMessage());
					UpgradeLogger.severe("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : "+ e.getMessage(), e);
					throw new OIMUpgradeException("An error occured duing upgrade. "+e.getMessage(), e); 
				}

				// Creates the report directory, including missing parents, before any plugin runs.
				// A missing reportDir property makes the File constructor throw
				// NullPointerException, which the outer handler wraps.
				File repDir  = new File(upgProperties.getParamMap().get("reportDir"));
				if(!repDir.exists())	repDir.mkdirs();
				for(Plugin plugin : executePluginList) {
					UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Calling upgrade for feature :: "+plugin.getFeatureID());
					// Throws on failure, so no later plugin in the list runs after a failed one.
					this.upgradeFeature(plugin);
				}
				
			} catch (Exception e) {
				// Any error from the loop, including one from the first failing plugin, is logged,
				// printed and rethrown wrapped in OIMUpgradeException.
				System.out.println("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : "+ e.getMessage());
				UpgradeLogger.severe("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : "+ e.getMessage(), e);
				e.printStackTrace();
				throw new OIMUpgradeException(e);
			}
			
			UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Exiting from the method doUpgrade... true");
		}
		else{
			UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Upgrade not required ... true");
			return true;
		}
		return true;
	}
	
	/**
	 * Loads the plugin's upgrade class by name, creates an instance with the no-argument
	 * constructor and calls doUpgrade(Connection, Map, Logger) on it. Only after doUpgrade returns
	 * normally is the feature recorded as UPGRADED with flag 'Y', the current time as both
	 * timestamps, and the configured source and target versions. Each failure is logged and
	 * rethrown as an OIMUpgradeException with a generic message, so the original cause appears
	 * only in the log.
	 */
	private void upgradeFeature(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - Entering into the method upgradeFeature...");
		String featureID = null;
		String className =null;
		Params otherParams =null;
		try{
			if(null==plugin) {
				UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - Invalid plugin passed as input : null plugin");
				throw new OIMUpgradeException("Invalid plugin passed as input");
			}
			featureID = plugin.getFeatureID();
			className = plugin.getUpgradeClass();
			otherParams = plugin.getParams();
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - upgradeFeature recievd featureID :: "+featureID+", className :: "+className+", otherParams :: "+otherParams);
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature -  START: INVOCATION"+featureID+":"+className);
			// Resolved through the calling class's loader. A missing class gets its own message
			// naming the class, unlike the other failures below.
			Class<?> upg = Class.forName(className);
			
			@SuppressWarnings("rawtypes")
			Class[] types = new Class[3];
			types[0] = Connection.class;
			types[1] = Map.class;
			types[2] = Logger.class;
			
			// getMethod finds only public methods, inherited ones included, and the parameter
			// types must match exactly. A doUpgrade declared with HashMap instead of Map would not
			// be found and ends in NoSuchMethodException.
			Method m = upg.getMethod(METHOD_NAME_DO_UPGRADE, types);
			Map<String, String> newParamMap = new HashMap<String, String>();
			// The global parameters are copied first and the plugin's own params are laid over
			// them, so a name used in both takes the plugin's value. Example: with batchSize=100
			// in the global map and batchSize=500 declared on the plugin, doUpgrade receives 500,
			// and every other global key passes through unchanged.
			newParamMap.putAll(upgProperties.getParamMap());
			
			if(null != otherParams) {
				List<Param> otherParamList = otherParams.getParam();
				if(null!=otherParamList) {
					for(Param otherParam : otherParamList) {
						newParamMap.put(otherParam.getParamName(), otherParam.getParamValue());
					}
				}
			}

			// Needs an accessible no-argument constructor. Without one the call fails with
			// InstantiationException or IllegalAccessException, each caught below.
			Object obj = upg.newInstance();
			// getMethod already returned a public method, but its class may itself not be public.
			// Turning off the access check lets invoke work in that case too.
			m.setAccessible(true);
				
			Object[] params = new Object[3];
			params[0] = this.getConnection();
			params[1] = newParamMap;
			params[2] = UpgradeLogger.logger;
			

			System.out.println("MiddleTierUpgradeManager.upgradeFeature - Performing upgrade for "+featureID);
			// The return value is ignored. An exception thrown inside doUpgrade arrives wrapped in
			// InvocationTargetException, and the handler below logs the wrapped exception.
			m.invoke(obj, params);
			
			// Reached only after doUpgrade returned, so a failed plugin keeps its earlier state.
			// fsm must already exist here, which upgrade makes sure of before its loop.
			fsm.updateFeatureStatus(featureID, "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()), 
					new Timestamp(System.currentTimeMillis()), 
					upgProperties.getParamMap().get("sourceVersion"), 
					upgProperties.getParamMap().get("targetVersion"), null);
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature -  END: INVOCATION"+featureID+":"+className);
		} catch(OIMUpgradeException e) {
			// This handler also covers the null-plugin check above and any OIMUpgradeException
			// raised while the status is being recorded.
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - OIMUpgradeException: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");				
		} catch(ClassNotFoundException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - ClassNotFoundException: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			System.out.println("Class "+className+"is not found.");
			throw new OIMUpgradeException("Class "+className+"is not found.");
		} catch (IllegalAccessException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - IllegalAccessException: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (InvocationTargetException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - InvocationTargetException: "+e.getLocalizedMessage());
			// Logs the plugin's own exception rather than the reflective wrapper, since the
			// wrapper's message says nothing about the cause.
			UpgradeLogger.severe(e.getTargetException().getMessage(), e.getTargetException());
			
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (InstantiationException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - InstantiationException: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (NoSuchMethodException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - NoSuchMethodException: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch(Exception e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - Exception: "+e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		}

		UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - Exiting from the method upgradeFeature...");
	}
	
	/**
	 * Rebuilds executePluginList from the UPGRADE_FEATURE_STATE rows and the filtered metadata
	 * list, keeping metadata order. The list is reset before the query, so entries from an earlier
	 * call never survive. Errors go to UpgradeUtil.customException and the log, and the statement
	 * and result set are closed in every case.
	 */
	private void populatePluginListToExecute() throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method populatePluginListToExecute...");
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> featureIdList = new ArrayList<String>();
		executePluginList = new ArrayList<Plugin>();

		try {
			// Reads every pending feature ID without filtering by source version. Example: plugins
			// A (forced), B and C, all enabled, with rows A='Y', B='N' and C missing give the list
			// [A, B]. A runs because it is forced, and C is skipped because it has no pending row.
			ps = this.getConnection().prepareStatement("select feature_id from upgrade_feature_state where is_feature_upgraded=?");
			ps.setString(1, "N");
			rs = ps.executeQuery();
			while (rs.next()) {
				featureIdList.add(rs.getString(1));
			}
			//Populate executePluginList on the basis of featureIdList and metadataXMlpluginList
			for(Plugin plugin : metadataXMlpluginList) {
				// A plugin that is both forced and still pending is added only once.
				if(null!=plugin.getForce() && plugin.getEnabled().equalsIgnoreCase("true") && plugin.getForce().equalsIgnoreCase("true")){
					executePluginList.add(plugin);
				}
				else if( featureIdList.contains(plugin.getFeatureID()) && plugin.getEnabled().equalsIgnoreCase("true") ){
					executePluginList.add(plugin);
				}
			}			
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while populatePluginListToExecute :: " + e.getMessage(), true);
			UpgradeLogger.severe(e.getMessage(), e);			
		}finally{
			UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
		}
		UpgradeLogger.info("Exiting from the method populatePluginListToExecute... with RetVal as "+executePluginList);
	}
	
	/**
	 * Compares the filtered metadata plugins with the feature IDs recorded for the configured
	 * sourceVersion and inserts rows for the missing ones. The lookup matches on
	 * oim_source_version, but insertFeatureIntoDB checks FEATURE_ID alone. As a result, a feature
	 * with a row under any version is never inserted twice, yet it still counts as unregistered
	 * here and makes the method return false.
	 */
	private boolean registerPluginInDB() throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method registerPluginInDB...");
		boolean allFeaturesAlreadyRegistered = false;
		List<String> featureIdList = selectFeatureFromDB();
		
		List<Plugin> pluginsToBeRegistered = new ArrayList<Plugin>();
		for(Plugin plugin : metadataXMlpluginList){
			if(!featureIdList.contains(plugin.getFeatureID())) {
				pluginsToBeRegistered.add(plugin);
			}
		}
		
		
		// Also true when the metadata list itself is empty, because then nothing can be missing.
		if(pluginsToBeRegistered.isEmpty()) {
			allFeaturesAlreadyRegistered = true;
		}
		for(Plugin plugin : pluginsToBeRegistered) {
			insertFeatureIntoDB(plugin);
		}
		UpgradeLogger.info("Exiting from the method registerPluginInDB...");
		return allFeaturesAlreadyRegistered;
	}

	/**
	 * Returns the feature IDs whose row carries the configured sourceVersion; the list is empty
	 * when nothing matches. Errors are handed to UpgradeUtil.customException, and if that call
	 * returns, the rows read so far are returned.
	 */
	private List<String> selectFeatureFromDB() throws OIMUpgradeException{
		UpgradeLogger.info("Entering into the method selectFeatureFromDB...");
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> featureIdList = new ArrayList<String>();
		try{
			ps = this.getConnection().prepareStatement("select feature_id from upgrade_feature_state where oim_source_version=?");
			ps.setString(1, upgProperties.getParamMap().get("sourceVersion"));
			rs = ps.executeQuery();
			while(rs.next()){
				featureIdList.add(rs.getString(1));
			}
		}
		catch(Exception e){
			UpgradeUtil.customException(ODLLevel.SEVERE,e,"Error occured while selectFeatureFromDB :: "+e.getMessage(), true);
			UpgradeLogger.severe(e.getMessage(), e);
		}
		finally{
			UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
		}
		UpgradeLogger.info("Exiting from the method selectFeatureFromDB... with RetVal as "+featureIdList);
		return featureIdList;
	}
	
	/**
	 * True when any row has this FEATURE_ID, whatever its version or state. Errors are logged and
	 * rethrown, and the finally block closes the statement and result set after either early
	 * return as well.
	 */
	private boolean ifFeatureExistsinDB(String FEATURE_ID) throws OIMUpgradeException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = this.getConnection().prepareStatement("SELECT FEATURE_ID FROM UPGRADE_FEATURE_STATE WHERE FEATURE_ID=?");
			ps.setString(1,FEATURE_ID );
			rs = ps.executeQuery();
			if(rs.next()){
				return true;
			}
			else{
				return false;
			}
		}
		catch (Exception e) {		
	    	UpgradeLogger.severe(e.getMessage(), e);			
			throw new OIMUpgradeException(e);
		}
		finally{
			UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
		}
	}

	private void disableConstraint() throws OIMUpgradeException{
		UpgradeLogger.info("Entering into the method disableConstraint()...");
		String selectTableSQL = "ALTER TABLE upgrade_feature_state DISABLE CONSTRAINT UPG_FEATURE_FK1";
		Statement ps = null;
		try{
		   ps =  this.getConnection().createStatement();
		   ps.execute(selectTableSQL);
		}catch (SQLException e) {
		  UpgradeLogger.severe(e.getMessage(), e);			
		  throw new OIMUpgradeException(e);
		}finally{
			if (ps!=null)
				try {
					ps.close();
				} catch (SQLException e) {}			
		}
		UpgradeLogger.info("Exiting from the method disableConstraint...");
	}
	
	/**
	 * Adds a row in state LOADED with IS_FEATURE_UPGRADED 'N', but only when no row for the
	 * feature exists, so a second call for the same ID does nothing. That 'N' is what
	 * populatePluginListToExecute selects, which is how a newly registered enabled plugin runs in
	 * the same session. No commit is issued here, so whether the row is kept depends on the
	 * connection's commit settings.
	 */
	private void insertFeatureIntoDB(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method insertFeatureIntoDB...");
		PreparedStatement ps = null;
		
		try{
			if(!this.ifFeatureExistsinDB(plugin.getFeatureID())){
				
				ps = this.getConnection().prepareStatement("insert into upgrade_feature_state(FEATURE_ID, FEATURE_UPGRADE_STATE, IS_FEATURE_UPGRADED) values(?, 'LOADED', 'N')");
				ps.setString(1, plugin.getFeatureID());
				ps.executeUpdate();
			}
		}
		catch (Exception e) {		
	    	UpgradeLogger.severe(e.getMessage(), e);			
			throw new OIMUpgradeException(e);
		}finally{
			if (ps!=null)
				try {
					ps.close();
				} catch (SQLException e) {}
		}
		UpgradeLogger.info("Exiting from the method insertFeatureIntoDB...");
	}

	/**
	 * Delegates the question to FeatureStateManager.isUpgraded and creates the manager on first
	 * use, so upgrade can reuse it. Any failure becomes an OIMUpgradeException, which examine
	 * reports as a failed run.
	 */
	private boolean checkFeatureUpgradeStatus(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method checkFeatureUpgradeStatus...");
		
		boolean isFeatureAlreadyUpgraded = false;
		String featureID = plugin.getFeatureID();
		String className =plugin.getUpgradeClass();
		try{
			if(null==fsm) {
				fsm = new FeatureStateManager(this.getConnection(), UpgradeLogger.logger);
			}
			isFeatureAlreadyUpgraded = fsm.isUpgraded(featureID);
		} catch(Exception e) {
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("An error occured duing examine. "+e.getMessage(), e);
		}	
		UpgradeLogger.info(" END: checkFeatureUpgradeStatus() for "+featureID+":"+className+" :Already upgraded status is "+isFeatureAlreadyUpgraded);
		System.out.println("Alex featureID: " + featureID + " Alex isFeatureAlreadyUpgraded: " + isFeatureAlreadyUpgraded);
		return isFeatureAlreadyUpgraded;
	}
	
	/**
	 * Follows the same reflective pattern as upgradeFeature: the parameter map is built the same
	 * way and the same instance creation is used, but examine is called instead and its return
	 * value is read. It records no feature state and does not rethrow. Exceptions go to the log
	 * and to UpgradeUtil.customException, and if that call returns, the result is false.
	 */
	private boolean examineFeature(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Entering into the method examineFeature...");
		boolean isExaminePassed = false;
		String featureID = null;
		String className =null;
		Params otherParams =null;
		try{
			if(null==plugin) {
				UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Invalid plugin passed as input");
				throw new OIMUpgradeException("Invalid plugin passed as input");
			}
			featureID = plugin.getFeatureID();
			className = plugin.getUpgradeClass();
			otherParams = plugin.getParams();
			
			UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Examine feature recievd featureID :: "+featureID+", className :: "+className+", otherParams :: "+otherParams);
			UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature -  START: EXAMINE for "+featureID+":"+className);
			Class<?> upg = Class.forName(className);
			
			@SuppressWarnings("rawtypes")
			Class[] types = new Class[3];
			types[0] = Connection.class;
			types[1] = Map.class;
			types[2] = Logger.class;
			
			Method m = upg.getMethod(METHOD_NAME_EXAMINE, types);
			Map<String, String> newParamMap = new HashMap<String, String>();
			newParamMap.putAll(upgProperties.getParamMap());
			
			if(null != otherParams) {
				List<Param> otherParamList = otherParams.getParam();
				if(null!=otherParamList) {
					for(Param otherParam : otherParamList) {
						newParamMap.put(otherParam.getParamName(), otherParam.getParamValue());
					}
				}
			}

			Object obj = upg.newInstance();
			m.setAccessible(true);
				
			Object[] params = new Object[3];
			params[0] = this.getConnection();
			params[1] = newParamMap;
			params[2] = UpgradeLogger.logger;
			System.out.println("MiddleTierUpgradeManager.examineFeature - Performing examine for "+featureID);
			// Only a Boolean result is read. A null or any other type leaves the result false, so
			// such a plugin fails its check.
			Object returnValObj = m.invoke(obj, params);
			if(returnValObj instanceof Boolean){
				isExaminePassed = (Boolean)returnValObj;
			}
			UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature -  END: EXAMINE for "+featureID+":"+className+" :Examine passed is "+isExaminePassed);
		}
		 catch(Exception e) {
			 UpgradeLogger.severe("MiddleTierUpgradeManager.examineFeature - "+e.getMessage(), e);
			 
			 UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while examineFeature for class "+className+" :: "+e.getMessage(), true);
		}

		UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Exiting from the method examineFeature... with RetVal as "+isExaminePassed);
		return isExaminePassed;
	}
	
	/*
	 * Checks whether OIMAuthenticator.jar, oimsigmbean.jar, oimsignaturembean.jar or oimmbean.jar
	 * are still present in the WebLogic mbeantypes directory. Returns true if any of them is found.
	 */
	private boolean validateWLSLibraryDirectoriesForOIMUpgrade() throws Exception {
		UpgradeLogger.info("Entering into the method validateWLSLibraryDirectoriesForOIMUpgrade...");
		boolean isFileExist = false;
		String oimauthenticatorJarPath = null;
		String oimmbeanJarPath = null;
		String oimsignaturembeanJarPath = null;
		String WLSMBeanDirPATH = null;
		String oimMbeanJar = null;
		StringBuffer tempJarFoundMsg = new StringBuffer("Please Delete the JARS ");


		if( "WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {

			String WLSHOME = upgProperties.getParamMap().get("WeblogicServerDirectory");
			if(null != WLSHOME) {
				oimauthenticatorJarPath = WLSHOME + File.separator +"server/lib/mbeantypes/OIMAuthenticator.jar";
				oimmbeanJarPath = WLSHOME + File.separator +"server/lib/mbeantypes/oimsigmbean.jar";
				oimsignaturembeanJarPath = WLSHOME + File.separator +"server/lib/mbeantypes/oimsignaturembean.jar";		
				WLSMBeanDirPATH = WLSHOME + File.separator +"server/lib/mbeantypes/";
				oimMbeanJar = WLSHOME + File.separator +"server/lib/mbeantypes/oimmbean.jar";
				
				String tempJarPathFoundMsg = "available   in "+ WLSMBeanDirPATH +" from all nodes in cluster.before Executing Mid-Tier Upgrade";
			try {

			    File f1 = new File(oimauthenticatorJarPath);
			    File f2 = new File(oimmbeanJarPath);
			    File f3 = new File(oimsignaturembeanJarPath);
			    File f4= new File(oimMbeanJar);
			    
			    if(f1.isFile()){
			    	tempJarFoundMsg.append("OIMAuthenticator.jar ,");
				}
				if(f2.isFile()){
					tempJarFoundMsg.append("oimsigmbean.jar ,");
				}
				if(f3.isFile()){
					tempJarFoundMsg.append("oimsignaturembean.jar ,");
				}
				if(f4.isFile()){
					tempJarFoundMsg.append("oimmbean.jar ");
				}
				
				
				String finalTempJarFoundMsg = tempJarFoundMsg.toString();

				if(finalTempJarFoundMsg.endsWith(",")){
					finalTempJarFoundMsg = finalTempJarFoundMsg.substring(0 , finalTempJarFoundMsg.length() -1);
				}

				boolean checkFileExist = f1.isFile() || f2.isFile()|| f3.isFile() || f4.isFile();
				if(checkFileExist){
					isFileExist = true;
					String errMsg = finalTempJarFoundMsg + tempJarPathFoundMsg;
					System.out.println("*******************************************");
					System.out.println(errMsg);
					System.out.println("*******************************************");
					UpgradeLogger.info(errMsg);
				}else{
					isFileExist = false;
					UpgradeLogger.info("In wls Library Directory the jars are not present..." +isFileExist);
				}


			} catch (Exception e) {
				UpgradeUtil.customException(ODLLevel.SEVERE,e,"Validation failed while checking presence for OIMAuthenticator.jar,oimsigmbean.jar,oimsignaturembean.jar,oimmbean.jar in  wls Library Directory ::"+e.getMessage(), true);
				UpgradeLogger.severe(e.getMessage(), e);

			}

			}



		}
		else{
			isFileExist = false;
		}
		
		UpgradeLogger.info("Exiting from the method validateWLSLibraryDirectoriesForOIMUpgrade...");
		return isFileExist;
	}

	/*
	 * Validates the inputs and prints messages for the invalid ones.
	 * Returns true if any input is invalid.
	 */
	private boolean validateInputsForOIMUpgrade() throws Exception {
		UpgradeLogger.info("Entering into the method validateInputsForOIMUpgrade...");
		boolean invalidInput = false;
		boolean isOnlineValidationNeeded ;
		//validate db url format
		boolean dbURLFormatValid = this.validateDBUrlFormat();
		if(!dbURLFormatValid) {
			return true;
		}
		
		String mtRunningMode = upgProperties.getParamMap().get("mtRunningMode");
		UpgradeLogger.info("MT running mode :: "+mtRunningMode);
		if( "offline".equalsIgnoreCase(mtRunningMode)) {
			isOnlineValidationNeeded = false;
		} else {
			isOnlineValidationNeeded = true;
		}
		
		//Validate OIM Schema
		boolean retVal = false;
		retVal = ValidatorUpgradeUtil.validateSchemaDetails(upgProperties.getParamMap().get("OIMSchemaOwner"), upgProperties.getParamMap().get("OIMSchemaPassword"), upgProperties.getParamMap().get("jdbcURL"), UpgradeLogger.logger);
		if(!retVal) {
			invalidInput = true;
			System.out.println("*******************************************");
		}
		//Validate MDS Schema
		retVal = ValidatorUpgradeUtil.validateSchemaDetails(upgProperties.getParamMap().get("MDSSchemaOwner"), upgProperties.getParamMap().get("MDSSchemaPassword"), upgProperties.getParamMap().get("MDSConnectionString"), UpgradeLogger.logger);
		if(!retVal) {
			invalidInput = true;
			System.out.println("*******************************************");
		}

		//validate server type
		String serverType = upgProperties.getParamMap().get("serverType");
		retVal = ValidatorUpgradeUtil.validateServerType(serverType);
                                                             
		if(!retVal) {
			invalidInput = true;
			System.out.println("Server type value is not WAS/WLS");
			System.out.println("*******************************************");
			UpgradeLogger.severe("Server type value is not WAS/WLS");
		}
		
		if(isOnlineValidationNeeded) {
			if( "WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
				retVal = false;
				try{
					retVal = ValidatorUpgradeUtil.validateWeblogicDetails(upgProperties.getParamMap().get("adminHostMachine"), upgProperties.getParamMap().get("adminport"), upgProperties.getParamMap().get("adminUsername"), upgProperties.getParamMap().get("adminPassword"), upgProperties.getParamMap().get("weblogic_Protocol"), UpgradeLogger.logger);
				} catch(Exception e){
					UpgradeLogger.severe(e.getMessage(), e);
					retVal = false;
				}
				UpgradeLogger.info("Weblogic server valiation status is "+retVal);
				if(!retVal) {
					invalidInput = true;
					System.out.println("Not able to connect to the admin server with Provided Information  Host : "+upgProperties.getParamMap().get("adminHostMachine")+" , User Name :"+upgProperties.getParamMap().get("adminUsername")+" , Port :"+upgProperties.getParamMap().get("adminport"));
					System.out.println("*******************************************");
					UpgradeLogger.severe("Not able to connect to the admin server with Provided Information Host : "+upgProperties.getParamMap().get("adminHostMachine")+" , User Name :"+upgProperties.getParamMap().get("adminUsername")+" , Port :"+upgProperties.getParamMap().get("adminport"));
				
				}
			}
		}else{
			//In offline mode the admin server must be down
			String adminProtocol = "";
			try{
				if(upgProperties.getParamMap().get("weblogic_Protocol").equals("t3s")) {
					adminProtocol = "https";
				}else if(upgProperties.getParamMap().get("weblogic_Protocol").equals("t3")){
					adminProtocol = "http";
				}
				String adminUrl = adminProtocol+"://"+upgProperties.getParamMap().get("adminHostMachine")+":"+upgProperties.getParamMap().get("adminport")+"/"+"console";
				URL url = new URL(adminUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				int code = connection.getResponseCode();
				UpgradeLogger.info("Response code of the object is "+code);
				if(code == HttpURLConnection.HTTP_OK){
						invalidInput = true;
						String errMsg= "Please shutdown the admin server for running Mid-Tier Upgrade in offline mode";
						System.out.println("*****************************************************************************");
						System.out.println(errMsg);
						System.out.println("*****************************************************************************");
						UpgradeLogger.severe(errMsg);
				}
				
			}catch (ConnectException e) {
				UpgradeLogger.severe("Admin server is down",e);
			}catch(Exception ex){
				UpgradeLogger.severe("Unable to communicate with Admin server with the provided information, adminProtocol :"+adminProtocol+" Host : "+upgProperties.getParamMap().get("adminHostMachine")+" Port : "+upgProperties.getParamMap().get("adminport"),ex);
				
			}
		}
		
		if(isOnlineValidationNeeded) {
			if( "WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
				retVal = false;
				try{
					retVal = ValidatorUpgradeUtil.validateSOAServerDetails(upgProperties.getParamMap().get("soaHostMachine"), upgProperties.getParamMap().get("soaPortNumber"), upgProperties.getParamMap().get("SOAUsername"), upgProperties.getParamMap().get("SOAPassword"), upgProperties.getParamMap().get("soa_Protocol"), UpgradeLogger.logger);
				} catch(Exception e){
					UpgradeLogger.severe(e.getMessage(), e);
					retVal = false;
				}
				UpgradeLogger.info("SOA Server valiation status is "+retVal);
				if(!retVal) {
					invalidInput = true;
					String errMsg="Not able to establish connection with SOA server with the detail Host : "+upgProperties.getParamMap().get("soaHostMachine")+" , User Name : "+upgProperties.getParamMap().get("SOAUsername")+" , Port :"+upgProperties.getParamMap().get("soaPortNumber");
					System.out.println("*******************************************");
					UpgradeLogger.severe(errMsg);
				}
			}
		}else{
			//In offline mode the SOA server must be down
			String soaProtocol = "";
			try{
				if(upgProperties.getParamMap().get("soa_Protocol").equals("t3s")) {
					soaProtocol = "https";
				}else if(upgProperties.getParamMap().get("soa_Protocol").equals("t3")){
					soaProtocol = "http";
				}
				String soaUrl = soaProtocol+"://"+upgProperties.getParamMap().get("soaHostMachine")+":"+upgProperties.getParamMap().get("soaPortNumber")+"/"+"soa-infra";
				URL url = new URL(soaUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				int code = connection.getResponseCode();
				UpgradeLogger.info("Response code of the object is "+code);
				if(code == HttpURLConnection.HTTP_UNAUTHORIZED){
						invalidInput = true;
						String errMsg= "Please shutdown the soa server for running Mid-Tier Upgrade in offline mode";
						System.out.println("*****************************************************************************");
						System.out.println(errMsg);
						System.out.println("*****************************************************************************");
						UpgradeLogger.severe(errMsg);
				}
				
			}catch (ConnectException e) {
				UpgradeLogger.severe("Soa server is down",e);
			}catch(Exception ex){
				UpgradeLogger.severe("Unable to communicate with Soa server with the provided information, soaProtocol :"+soaProtocol+" Host : "+upgProperties.getParamMap().get("soaHostMachine")+" Port : "+upgProperties.getParamMap().get("soaPortNumber"),ex);
				
			}
		}
if( "WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {    
			retVal = ValidatorUpgradeUtil.validateDirectory(upgProperties.getParamMap().get("domainHome"));
			if( !retVal) {
				invalidInput = true;
				System.out.println("Domain is not present at the location :"+upgProperties.getParamMap().get("domainHome"));
				System.out.println("*******************************************");
				UpgradeLogger.severe("Domain is not present at the location : "+ upgProperties.getParamMap().get("domainHome"));
		}
		}
		
		if( "WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
			retVal = ValidatorUpgradeUtil.validateDirectory(upgProperties.getParamMap().get("domainHome"));
			if( retVal) {
				File f = new File(upgProperties.getParamMap().get("domainHome"));
				if(!f.canWrite()){
					System.out.println("Domain present at "+upgProperties.getParamMap().get("domainHome") + "does not have write permissions. Please give write permission on the Domain Directory and run again.");
					UpgradeLogger.severe("Domain present at "+upgProperties.getParamMap().get("domainHome")+"does not have write permissions. Please give write permission on the Domain Directory and run again.");
					invalidInput = true;
				}
			}
		}
		
		retVal = ValidatorUpgradeUtil.validateTargetVersion(upgProperties.getParamMap().get("targetVersion"));
		if( !retVal) {
			invalidInput = true;
			System.out.println("Target version property is not in correct format like 11.1.2.2.0");
			System.out.println("*******************************************");
			UpgradeLogger.severe("Target version property is not in correct format like 11.1.2.2.0");
		}
		if(invalidInput) {
			PrintStream out = System.out;
			out.println("Not able to run the Mid-Tier Upgrade Using above data. For more details please refer to the logs located at : "+ upgProperties.getParamMap().get("logFileLocation"));
		}
		
		UpgradeLogger.info("Exiting from the method validateInputsForOIMUpgrade...with retVal as "+invalidInput);
		return invalidInput;
	}
	
	private boolean validateDBUrlFormat() {

		boolean isValid = false;
		
		String invalidMsgString = "is invalid. It should be in the format host:port/ServiceName. Please refer to logs for more details.";
		String decorator = "*****************************************************************************************";
		String jdbcURL = upgProperties.getParamMap().get("jdbcURL");
		String oimMDSJDBCUrl = upgProperties.getParamMap().get("MDSJdbcUrl");
		String bipJDBCUrl = upgProperties.getParamMap().get("bipJDBCUrl");
		String oppsJDBCUrl = upgProperties.getParamMap().get("OPSSSchemaConnectString");
		
		boolean isDBURLFormatValid = validateDBURLFormat(jdbcURL);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("OIM DB Url("+ jdbcURL+") "+invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
		isDBURLFormatValid = validateDBURLFormat(oimMDSJDBCUrl);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("MDS DB Url("+ oimMDSJDBCUrl+") "+invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
		isDBURLFormatValid = validateDBURLFormat(bipJDBCUrl);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("BIP DB Url("+ bipJDBCUrl+") "+invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
		if(!OfflineUpgradeUtil.checkTemplateApplied("oracle.opss_11.1.1.3.0_template.jar", upgProperties.getParamMap().get("domainHome") )) {
			isDBURLFormatValid = validateDBURLFormat(oppsJDBCUrl);
			if(!isDBURLFormatValid) {
				System.out.println(decorator);
				System.out.println("OPSS DB Url("+ oppsJDBCUrl+") "+invalidMsgString);
				System.out.println(decorator);
				return isValid;
			}
		}
		//if we are not returning by this time, mark the db url format as valid
		isValid = true;
		
		return isValid;
	}
	
	private boolean validateDBURLFormat(String dbUrl ) {
		
		boolean isValid = false;
		
		if(null != dbUrl) {
			//Check to see if the url is of the format host:port/ServiceName
			//trim url to remove unnecessary spaces, tabs, etc
			dbUrl = dbUrl.trim();
			
			String[] urlPartsArr = dbUrl.split(":");
		
			if( null != urlPartsArr && urlPartsArr.length == 2) {
				//Second part should be further split - lets split it by /
				String[] portServiceNameArr = urlPartsArr[1].split("/");
				if( null != portServiceNameArr && portServiceNameArr.length == 2) {
					//port should be a valid integer
					String portStr = portServiceNameArr[0];
					try{
						Integer.parseInt(portStr);
						isValid = true;
					} catch( NumberFormatException nef) {
						UpgradeLogger.severe("Port value in url(host:port/ServiceName) is not a valid number");
						isValid=false;
						return isValid;
					}	
				}
			}
		}
		if( !isValid) {
			UpgradeLogger.severe("DB URL is not valid as it is not of the format host:port/ServiceName");
		}
		
		return isValid;
	}
	
	/**
	 * Returns true at once when already upgraded or when there is no upgrade path. Otherwise it
	 * passes the filtered plugin list to UpgradeReport, which writes the summary under reportDir,
	 * and then prints the console summary. The returned status is whether every listed feature
	 * that has a row is flagged 'Y'. Any failure in either step is wrapped in OIMUpgradeException.
	 */
	@Override
	public boolean report() throws OIMUpgradeException {
		boolean reportStatus = false; 
		if(super.alreadyUpgraded) {
			UpgradeLogger.info("Already upgraded...");
			reportStatus = true;
			return reportStatus;
		}
		UpgradePath path = midTierUpgradeVO.getUpgPath();
		if(null != path){
			UpgradeLogger.info("Entering into the method report...");//For printing the html report
			try{
			Connection c =this.getConnection();
			UpgradeReport upgRep = new UpgradeReport(c,UpgradeLogger.logger,upgProperties.getParamMap().get("reportDir"),upgProperties.getParamMap().get("sourceVersion"));
			upgRep.generateSummaryReport(metadataXMlpluginList);
			reportStatus = this.generateSummaryReport(this.getConnection(),upgProperties.getParamMap().get("sourceVersion"));
			} catch(Exception e) {
				throw new OIMUpgradeException(e);
			}
		} else{
			UpgradeLogger.info("Already upgraded...");
			reportStatus = true;
		}
			UpgradeLogger.info("Exiting from the method report...");
		return reportStatus;
	}
	
	/**
	 * Loads IS_FEATURE_UPGRADED for every row, then prints one line for each metadata plugin that
	 * has a row; plugins without a row are not printed and do not affect the result. The result
	 * turns false when any printed feature is not 'Y'. The closing message depends on
	 * mtRunningMode: online judges only that result, offline also requires every tracked offline
	 * plugin to be 'Y', and any other mode prints no closing message.
	 */
	private boolean generateSummaryReport(Connection conn,String sourceVersion ) throws Exception {
		UpgradeLogger.info("Entering into the method generateSummaryReport...");
		System.out.println("**************************************");
		System.out.println("Summary Report");
		System.out.println("**************************************");
		System.out.println("Feature ID :Upgraded");
		UpgradeLogger.info("**************************************");
		UpgradeLogger.info("Summary Report");
		UpgradeLogger.info("**************************************");
		UpgradeLogger.info("Feature ID :Upgraded");
		ResultSet result = null;
		PreparedStatement ps = null;
		boolean canStartOIMServer = true;
		HashMap<String, String> featureStatusMap = new HashMap<String, String>();
		try {
			String featureID = null;
			String featureStatus = null;
			// With a null connection no row is read, so nothing is printed and canStartOIMServer
			// stays true.
			if(null!=conn){
				ps = conn.prepareStatement("select  FEATURE_ID ,IS_FEATURE_UPGRADED from UPGRADE_FEATURE_STATE");
				result = ps.executeQuery();
				Map<String,String> sourcePluginsMap = new HashMap<String, String>();
				while(result.next()){
					// Rows for the same feature under several source versions share one map key,
					// so the flag from the last row read wins.
					sourcePluginsMap.put(result.getString("FEATURE_ID"),result.getString("IS_FEATURE_UPGRADED"));
				}
				for(Plugin plugin : metadataXMlpluginList){
					UpgradeLogger.info("Checking upgrade status for feature :: "+plugin.getFeatureID());
					featureID = plugin.getFeatureID();
					featureStatus = sourcePluginsMap.get(plugin.getFeatureID());
					if(null!= featureStatus ){
						if(!featureStatus.equals("Y")){
							canStartOIMServer = false;	
						}
						featureStatusMap.put(featureID , featureStatus);
						System.out.println("**************************************");
						System.out.println(featureID+":"+featureStatus);
						System.out.println("**************************************");
						UpgradeLogger.info("**************************************");
						UpgradeLogger.info(featureID+":"+featureStatus);
						UpgradeLogger.info("**************************************");
					}
				}
				
			}
		} 
		catch (SQLException e) {
			// A query failure is logged and the method goes on to the closing messages using
			// whatever was read before the error.
			UpgradeUtil.customException(ODLLevel.SEVERE,e,"Error occured while executing generateSummaryReport ::" +e.getMessage(), true);
			UpgradeLogger.severe(e.getMessage(), e);
			
		}
		finally{
			UpgradeUtil.closeResultSetandPreparedStatement(ps, result);
		}
		
		UpgradeProperties upgProperties = this.upgProperties;
		String mtRunningMode = upgProperties.getParamMap().get("mtRunningMode");
		
		// Evaluated in every mode, so it queries the database and may add entries to failedPlugins
		// even when only the online branch below uses the result.
		boolean statusMTOffline = this.validateMTOfflineStatus(this.offlinePluginList);
		
		if("online".equalsIgnoreCase(mtRunningMode)){
			if(canStartOIMServer){
				System.out.println("**************************************");
				System.out.println("OIMUpgrade online utility successful. Please follow steps below : ");
				System.out.println("1. Start OIM server");
				System.out.println("2. Proceed with post upgrade steps as per the documentation");
				System.out.println("**************************************");
				UpgradeLogger.info("**************************************");
				UpgradeLogger.info("OIMUpgrade online utility successful. Please follow steps below : ");
				UpgradeLogger.info("1. Start OIM server");
				UpgradeLogger.info("2. Proceed with post upgrade steps as per the documentation");
				UpgradeLogger.info("**************************************");
			}else {
				System.out.println("**************************************");
				System.out.println("Upgrade Failed . Please check the logs for further deails.");
				System.out.println("Please re-run OIMUpgrade online utility after fixing the problem. ");
				System.out.println("Avoid following any other step before successfully running OIMUpgrade online utility");
				System.out.println("**************************************");
				UpgradeLogger.info("**************************************");
				UpgradeLogger.info("Upgrade Failed . Please check the logs for further deails.");
				UpgradeLogger.info("Please re-run OIMUpgrade online utility  after fixing the problem ");
				UpgradeLogger.info("Avoid following any other step before successfully running OIMUpgrade online utility");
				UpgradeLogger.info("**************************************");
			}
		} else if("offline".equalsIgnoreCase(mtRunningMode)) {
		// The order of these branches decides the message. Example: feature flags all 'Y' but an
		// offline plugin pending lists failedPlugins; a non-'Y' flag with the offline plugins
		// complete prints the generic failure. When both fail, the pending-plugin list is shown,
		// because the !statusMTOffline branch is tested first.
		if(canStartOIMServer && statusMTOffline ){
			System.out.println("**************************************");
			System.out.println("OIMUpgrade offline utility successful. Please follow steps below : ");
			System.out.println("1. All manual changes (those not done via weblogic templates) to domain files are overwritten.\n" +
					"Please reapply ALL such customizations before any further actions\n" +
					"For example, ADMIN URL or other parameters in startManagedWeblogic.sh; JVM parameters, SSL parameters etc in setDomainEnv.sh ; and other such files.\n" +
					"Backup of domain config can be found in : "+upgProperties.getParamMap().get("loggingDirectory") + "/OIMUpgrade_backup/");
			System.out.println("2. Pack the domain and unpack on other nodes");
			System.out.println("3. If starting SOA server before online upgarde on any other node than this, copy $DOMAIN/soa/autodeploy from current node to the node on which SOA server will be started");
			System.out.println("4. Start Admin and SOA server");
			System.out.println("**************************************");
			UpgradeLogger.info("**************************************");
			UpgradeLogger.info("OIMUpgrade offline utility successful. Please follow steps below : ");
			UpgradeLogger.info("1. All manual changes (those not done via weblogic templates) to domain files are overwritten.\n" +
					"Please reapply ALL such customizations before any further actions\n" +
					"For example, ADMIN URL or other parameters in startManagedWeblogic.sh; JVM parameters, SSL parameters etc in setDomainEnv.sh ; and other such files.\n" +
					"Backup of domain config can be found in : "+upgProperties.getParamMap().get("loggingDirectory") + "/OIMUpgrade_backup/");
			UpgradeLogger.info("2. Pack the domain and unpack on other nodes");
			UpgradeLogger.info("3. If starting SOA server before online upgarde on any other node than this, copy $DOMAIN/soa/autodeploy from current node to the node on which SOA server will be started");
			UpgradeLogger.info("4. Start Admin and SOA server");
			UpgradeLogger.info("**************************************");
			
		} else if(!statusMTOffline){
			System.out.println("----------------------------------------------------------------------------------------------------");
			System.out.println("Follwoing plugins are yet not upgraded, please Check logs and re-run MToffline or disable these plugins in  UpgradeMetadata.xml ");
			System.out.println("----------------------------------------------------------------------------------------------------");
			System.out.println("Feature_ID : List");
			
			for(Plugin plugin: failedPlugins){
				System.out.println(plugin.getFeatureID());
			}	
			
		}else{
				System.out.println("**************************************");
				System.out.println("Upgrade Failed . Please check the logs for further deails.");
				System.out.println("Please re-run OIMUpgrade offline utility after fixing the problem. ");
				System.out.println("Avoid following any other step before successfully running OIMUpgrade offline utility");
				System.out.println("**************************************");
				UpgradeLogger.info("**************************************");
				UpgradeLogger.info("Upgrade Failed . Please check the logs for further deails.");
				UpgradeLogger.info("Please re-run OIMUpgrade offline utility  after fixing the problem ");
				UpgradeLogger.info("Avoid following any other step before successfully running OIMUpgrade offline utility");
				UpgradeLogger.info("**************************************");
				
			}
		}
		UpgradeLogger.info("Exiting from the method generateSummaryReport...");
		// The offline check does not change this value, and report returns it unchanged.
		return canStartOIMServer;
	}

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public boolean isAlreadyUpgraded() {
		return false;
	}
	
	/**
	 * Scans the mid-tier section of the upgrade metadata, keeping the domain patching file name
	 * and the FeatureUpgradePlugins element. If either appears more than once, the last one read
	 * wins. The method returns true only when the file name is non-null and the plugins element
	 * was found.
	 */
	private boolean readMiddleTierUpgradeContentFromUpgradeMetadata() throws OIMUpgradeException{
		
		//iterating through the xml UpgradeMetadata
		try {
			// The content list mixes element types, so each entry is type-tested below and entries
			// of any other type are ignored.
			List<Object> contents = getUpgMetaDataUtil().getMiddleTierUpgradeMetadata().getContent();
			for(Object content: contents){
				if(content instanceof DomainPatching){
					DomainPatching domainpatching = (DomainPatching) content;
					domainChangeMetadatafile=domainpatching.getDomainChangeMetadata();
					UpgradeLogger.info("The file "+domainChangeMetadatafile+" contains the changes to the domain over different releases");
				}
					
				if(content instanceof FeatureUpgradePlugins){
					featureupgradeplugins=(FeatureUpgradePlugins)content;
				}
			}
		} catch (Exception e) {
			
			throw new OIMUpgradeException("Error while reading MidTier Content from Upgrade Metadata", e) ;
		}
		finally{
		if(domainChangeMetadatafile==null ||  featureupgradeplugins==null)
		{
			return false;
		}
		else
			return true;
		}
	}
	

	/**
	 * Builds the plugin list for this run. Common plugins come first, but only when the source and
	 * target versions share the part before the first dot; release-specific plugins for each hop
	 * of the upgrade path follow them. Example: source 1.2 and target 1.3 both give '1', so the
	 * common plugins are included, while source 1.2 and target 2.0 leave them out. In online mode
	 * it refuses to continue unless every tracked offline plugin is already 'Y'.
	 */
	private List<Plugin> getMTUpgradePluginListForUpgradePath() throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method getUpgradePathPluginList...");
		
		
		List<Plugin> metadataXMlpluginList = new ArrayList<Plugin>() ;
		
		try{
		
			// Setting the properties here makes them available during init, before examine fetches
			// them again, because getUpgradeFeatureList and the version split below read them.
			this.upgProperties = super.getUpgradeProperties();
			CommonPlugins commonPlugins = featureupgradeplugins.getCommonPlugins();
			
			ReleaseSpecificPlugins releaseSpecificPlugins = featureupgradeplugins.getReleaseSpecificPlugins();
			
			List<Plugin> commonPluginList=commonPlugins.getPlugin();
			
			List<Plugin> metadataXMlCommonPluginList=getCommonPluginsList(commonPluginList);
			
			//Handling Common Plugins for minor release upgrade
			String sourceVersion = upgProperties.getParamMap().get("sourceVersion");
			String targetVersion = upgProperties.getParamMap().get("targetVersion");
			// split takes a regular expression, hence the escaped dot. A version without a dot is
			// compared whole, and a missing version property ends in the catch below as an
			// OIMUpgradeException.
			String sourceRelease = sourceVersion.split("\\.")[0];
			String targetRelease = targetVersion.split("\\.")[0];
			if(sourceRelease.equalsIgnoreCase(targetRelease)){
				UpgradeLogger.info("Minor release common plugins will be invoked");
				metadataXMlpluginList.addAll(metadataXMlCommonPluginList);
			}
			else{
				UpgradeLogger.info("Major release common plugins will not be invoked");
			}
			
			List<Plugins> releaseSpecificPluginList=releaseSpecificPlugins.getPlugins();
			List<Plugin> metadataXMlRelSpecificPluginList=getReleaseSpecificPluginsList(releaseSpecificPluginList);
			
			metadataXMlpluginList.addAll(metadataXMlRelSpecificPluginList);
			
			UpgradeProperties upgProperties = this.upgProperties;
			String mtRunningMode = upgProperties.getParamMap().get("mtRunningMode");
			// The condition throws only when mtRunningMode equals "online" ignoring case and the
			// offline check fails. Because of short-circuit evaluation the database check runs
			// only in online mode. It must follow the two list builds above, which fill
			// offlinePluginList.
			if(!(null == mtRunningMode || !mtRunningMode.equalsIgnoreCase("online") || this.validateMTOfflineStatus(this.offlinePluginList))) {
				System.out.println("------------------------------------------------------------");
				System.out.println("Please execute MT script in offline mode successfully first");
				System.out.println("------------------------------------------------------------");
				throw new OIMUpgradeException("Please execute MT script in offline mode successfully first");
			}
			
			UpgradeLogger.info("Exiting from the method populatePluginListFromMetaDataXML... with RetVal as "+metadataXMlpluginList);
		}catch(Exception e){
			// Everything is wrapped here, including the OIMUpgradeException thrown just above,
			// which therefore reaches the caller as a cause.
			throw new OIMUpgradeException(e);
		}
		return metadataXMlpluginList;
	}

	/**
	 * Common plugins go through the same server, enabled, exclusion and mode filter as the
	 * release-specific ones.
	 */
	private List<Plugin> getCommonPluginsList(List<Plugin> pluginList) throws OIMUpgradeException {
		
		return getUpgradeFeatureList(pluginList);
		
	}
	
	/**
	 * Indexes the release groups by their from attribute, then walks the hops of the upgrade path
	 * in order and appends the filtered plugins of the group whose from value equals each hop.
	 * Hops without a group add nothing, and of two groups with the same from value the later one
	 * replaces the earlier. Example: path [a, b, c] with groups from a and c yields a's plugins
	 * followed by c's.
	 */
	private List<Plugin> getReleaseSpecificPluginsList(List<Plugins> pluginsList) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method getReleaseSpecificPluginsList...");
		
		List<Plugin> metadataXMlRelSpecificPluginList = new ArrayList<Plugin>();
		Map<String,Plugins> sourcePluginsMap = new HashMap<String, Plugins>();
		if(null != pluginsList){
			for(Plugins plugins : pluginsList){
				sourcePluginsMap.put(plugins.getFrom(), plugins);
			}
		}

		UpgradePath path = midTierUpgradeVO.getUpgPath();
		// The path is non-null here because populateMidTierVO reaches this code only when the VO
		// has an upgrade path.
		for(String hopVersion : path.getUpgradePath()){
			Plugins plugins = sourcePluginsMap.get(hopVersion);
			if(null != plugins){
				List<Plugin> executePluginList = getUpgradeFeatureList(plugins.getPlugin());
				metadataXMlRelSpecificPluginList.addAll(executePluginList);
			}
		}
		UpgradeLogger.info("Exiting from the method getReleaseSpecificPluginsList... with RetVal as "+metadataXMlRelSpecificPluginList);
		return metadataXMlRelSpecificPluginList;
		
	}
	
	
	/**
	 * Keeps a plugin when its server attribute equals serverType or is "both", it is enabled,
	 * nothing in its excludeList applies, and its mode matches mtRunningMode; when the running
	 * mode is unset or "validate", any mode qualifies. Separately, each enabled offline plugin for
	 * this server type is added to offlinePluginList whether or not it was kept. All text
	 * comparisons here ignore case except the exclusion entries.
	 */
	private List<Plugin> getUpgradeFeatureList(List<Plugin> pluginList) throws OIMUpgradeException{
		UpgradeLogger.info("Entering into the method getUpgradeFeatureList...");
		List<Plugin> executePluginList = new ArrayList<Plugin>();
		if(null != pluginList) {
			for(Plugin plugin : pluginList){
				
				String serverSuported = null;
				String runningPluginMode = null;
				String enabled = null;
				Params otherParams =null;
				String[] excludeValues = null;
				boolean skipFeature = false;
				String sourceVersion = upgProperties.getParamMap().get("sourceVersion");
				serverSuported = plugin.getServer();
				runningPluginMode = plugin.getMode();
				enabled = plugin.getEnabled();
				otherParams = plugin.getParams();
				if(null != otherParams){
					List<Param> otherParamList = otherParams.getParam();
					if(null!=otherParamList){
						for(Param otherParam : otherParamList){
							if(otherParam.getParamName().equals("excludeList")){
								if(otherParam.getParamValue() != null){
									excludeValues = otherParam.getParamValue().split(",");
									for(String excludeValue : excludeValues){
										if(excludeValue.equals("skipPreUpgradeReport")){
											skipFeature = true;
										}
										if(excludeValue.startsWith(sourceVersion.substring(0,sourceVersion.length()-1))){
											skipFeature = true;
										}
									}
								}
								
							}
						}
					}
				}
				
				UpgradeLogger.info("upgradeFeature recievd serverSuported :: "+serverSuported+", enabled :: "+enabled);
				// A plugin without a server attribute fails both comparisons and is therefore
				// never kept.
				boolean isServerSuported = upgProperties.getParamMap().get("serverType").equalsIgnoreCase(serverSuported) || "both".equalsIgnoreCase(serverSuported);
				UpgradeLogger.info("Server supported :: "+isServerSuported);
				
				String mtRunningMode = upgProperties.getParamMap().get("mtRunningMode");
				// Example: in offline mode an online plugin is dropped, while with mode unset or
				// "validate" both online and offline plugins are kept.
				boolean isMTModeSupported = mtRunningMode == null || mtRunningMode.equalsIgnoreCase("validate") || mtRunningMode.equalsIgnoreCase(runningPluginMode);
				if(isServerSuported && "true".equalsIgnoreCase(enabled) && !(skipFeature) && isMTModeSupported) {
					executePluginList.add(plugin);
				}
				
				//Remember enabled offline plugins for the offline status check
				if(runningPluginMode.equalsIgnoreCase("offline") && isServerSuported && "true".equalsIgnoreCase(enabled)){
					offlinePluginList.add(plugin);
				}
			}
		}
		UpgradeLogger.info("Exiting from the method getUpgradeFeatureList... with RetVal as "+executePluginList);
		return executePluginList;
	}
	
	/*
	 * Checks whether all the given offline plugins are upgraded; the ones that are not are added to failedPlugins.
	 */
	private boolean validateMTOfflineStatus(List<Plugin> offlinePluginList) throws OIMUpgradeException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<String> featureIdList = new ArrayList<String>();
		boolean validateMTOffline = true;
		try {
			ps = this.getConnection().prepareStatement("select feature_id from upgrade_feature_state where is_feature_upgraded=?");
			ps.setString(1, "Y");
			rs = ps.executeQuery();
			while (rs.next()) {
				featureIdList.add(rs.getString(1));
			}
			UpgradeLogger.debug("featureIdList retrived from DB in validateMTOfflineStatus :: "+featureIdList);
			if(offlinePluginList.isEmpty()){
				validateMTOffline= true;
			}
			else{
				for(Plugin plugin : offlinePluginList){
					UpgradeLogger.debug("Inside for loop for plugin.... "+plugin.getFeatureID());
					if(!featureIdList.contains(plugin.getFeatureID())) {
						UpgradeLogger.info("Offline Plugin found which is not upgraded with feature Id "+plugin.getFeatureID() +". Going to fail offline validation.");
						this.failedPlugins.add(plugin);
							validateMTOffline= false;
					}
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while executing validateMTOfflineStatus ::" +e.getMessage(), true);
			UpgradeLogger.severe(e.getMessage(), e);			
		}finally{
			UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
		}
		UpgradeLogger.debug("Returning from validate offline method with value :: "+validateMTOffline);
		return validateMTOffline;
	}

	/**
	 * Casts the base VO to MidTierUpgradeVO; an incompatible VO fails with ClassCastException,
	 * which is not caught here. When there is an upgrade path and the metadata section was read,
	 * it stores the domain patching file, the filtered plugin list and the two schema versions in
	 * the VO. An OIMUpgradeException is logged and not rethrown, and true is returned whenever the
	 * method completes.
	 */
	private boolean populateMidTierVO(BaseVO baseVO) throws OIMUpgradeException{
			try{
            midTierUpgradeVO=(MidTierUpgradeVO)baseVO;
            UpgradePath path = midTierUpgradeVO.getUpgPath();
    		if(null != path) {
    			if(readMiddleTierUpgradeContentFromUpgradeMetadata()){
    				
    				midTierUpgradeVO.setDomainPatchingMetadataFile(domainChangeMetadatafile);
    			
    				//Filter the plugin list after factoring for upgrade path 
    				metadataXMlpluginList = getMTUpgradePluginListForUpgradePath();
    				// examine reads this list back from the VO, so this assignment decides which
    				// plugins are registered and run.
    				midTierUpgradeVO.setFilteredPluginList(metadataXMlpluginList);
    				
    				//Populate schema upgrade value from UpgradeMetadata.xml
    				List<SchemaVersion> schemaVersionList =  this.getUpgMetaDataUtil().getCurrentReleaseMetadata().getSchemaVersion();
    				// Component names are compared ignoring case, and a later entry for the same
    				// component overwrites an earlier one.
    				for(SchemaVersion s : schemaVersionList){
    					if(s.getComponent().equalsIgnoreCase("OIM")){
    						midTierUpgradeVO.setOimSchemaVersion(s.getVersion());
    					}
    					if(s.getComponent().equalsIgnoreCase("MDS")){
    						midTierUpgradeVO.setMdsSchemaVersion(s.getVersion());
    					}
    				}
    			}
    		}
			}catch(OIMUpgradeException e){
				UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while populating populateMidTierVO ::" +e.getMessage(), true);
				UpgradeLogger.severe("Error while populatng MidTierVo",e);
			}
			return true;
	}

}
