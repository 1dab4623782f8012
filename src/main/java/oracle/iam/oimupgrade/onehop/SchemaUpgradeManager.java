/*
 * Upgrades the OIM database schema and checks its prerequisites beforehand. init builds ordered
 * lists of sys, stored-procedure-independent and stored-procedure-dependent scripts by walking the
 * upgrade path through the upgrade metadata, and stores them in the SchemaUpgradeVO. upgrade then
 * reads those lists, so init must succeed first. upgrade grants privileges, runs the sys scripts,
 * switches the DBA session to the OIM schema, and runs the independent scripts, stored procedures,
 * dependent scripts, compile script, OPSS stripe migration and XSD entries, in that order. examine
 * and isAlreadyUpgraded query the database without changing it.
 */
package oracle.iam.oimupgrade.onehop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.SchemaUpgrader;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.SchemaUpgradeVO;
import oracle.iam.oimupgrade.standalone.utils.JPSConfigUpdate;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WLSTCommandUtil;
import oracle.iam.rcu.LoadNotificationTemplate;
import oracle.iam.rcu.LoadTemplateDataLogger;
import oracle.iam.upgrade.metadata.SchemaUpgrade;
import oracle.iam.upgrade.metadata.UpgradeScripts;
import oracle.ias.update.plugin.UpgradePlugin;
import oracle.ias.version.SchemaVersion;

/**
 * The SchemaUpgradeManager will carry out all the functionality required to examine,report and upgrade the schema upgrade.
 */
public class SchemaUpgradeManager extends UpgradeManager {

  /**
   * upgrade() sets this from whether its plugin object is an UpgradePlugin; progressText and
   * progressPercent pass messages to upgradeplugin only while it is true.
   */
  boolean isUpgradeplugin=true;
  private static boolean isJPSHandlingDone=false;
  UpgradePlugin upgradeplugin=null;
  /**
   * Component id passed to SchemaVersion when reading the schema registry status and the upgraded
   * flag in isAlreadyUpgraded.
   */
  static String OIM_SCHEMA_NAME_TAG = "OIM";

  /**
   * This field and the four below it are filled by initJPSConfig from the upgrade parameter map,
   * and are read only by migrateOracleIdentityManagerStripeToOIMStripe.
   */
  String domainHome="";
  String MIDDLEWARE_HOME = "" ;
  String oimOracleHome ="";
  String reportDir = "";
  String jpsConfigTempFileName = "";
  
    public SchemaUpgradeManager(UpgradeManagerFactory.UpgradeMode upgMode) {
        this.upgradeMode=upgMode;
    }
    
    /**
     * Runs the base initialisation first; populateSchemaVO is attempted only if that returned
     * true, and the result is true only when both steps succeed.
     */
    @Override
    public boolean init(Connection conn, Connection DBAconn,Map<String, String>propertiesMap,Logger logger,Object plugin) throws OIMUpgradeException {

      boolean isBaseIntializationSuccessFul=false;
      boolean isSchemaVOInitializationSuccessful=false;
      isBaseIntializationSuccessFul=super.init(conn,DBAconn,propertiesMap, logger, plugin);
      if(isBaseIntializationSuccessFul){
        isSchemaVOInitializationSuccessful=populateSchemaVO(getUpgradeVO());
      }
      return (isBaseIntializationSuccessFul&&isSchemaVOInitializationSuccessful);
    }
    
    /**
     * Runs every prerequisite check even after one fails, so each missing component is logged in a
     * single pass; any failure or exception turns the result false, and nothing is thrown.
     */
    @Override
    public boolean examine() {
      Connection oimDBAConn = null;
      Connection oimSchemaConn = null;
      String msg = "";
      boolean status = true;
      UpgradeLogger.info("Entering into the method examine...");

         
      try {
        oimDBAConn = getDBAConnection();
        oimSchemaConn = getConnection();
        // The base version read here decides which of the checks below apply.
        String version=getOIMBaseVersion(UpgradeManagerFactory.UpgradeMode.Schema);
       
       boolean textInstalled =this.checkTextCatalog(oimDBAConn);
        if(textInstalled==false){
          UpgradeLogger.info("Oracle Text not installed..");
          status=false;
        }
       boolean checkXDBCheck =this.checkXDB(oimDBAConn);
        if(checkXDBCheck==false){
          UpgradeLogger.info("Oracle XDB not installed");
          status=false;
        }
        // Dots become zeros so the version can be parsed as a number: "11.1.2.2.0" turns into
        // 1101102020, and "11.1.2.3.0" turns into 1101102030, which passes the test and triggers
        // the password-policy check.
        if(Double.valueOf(version.replace('.', '0'))>=Double.valueOf("11.1.2.2.0".replace('.', '0'))){   
          boolean checkPasswordPolicyExist =this.checkPasswordPolicy(oimSchemaConn);
          if(checkPasswordPolicyExist==false){
            UpgradeLogger.info("Password Policy does not exist on Top Org");
            status=false;
          }
        }        
            
        // The OSI utility check runs only when the base version string is exactly "9.1"; every
        // other version skips it.
        if (version.equals("9.1")) {
        msg = "OIM OSI data upgrade utility status";
        UpgradeLogger.log(ODLLevel.NOTIFICATION, msg);
        boolean osiDataUpgradeUtility =  checkOSIDataUpgradeUtilityStatus(oimSchemaConn);
        if(!osiDataUpgradeUtility){
            msg = "OIM OSI data upgrade utility not applied";
          UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, new Exception(msg));
          status=false;
        }
         } 
        else {
        UpgradeLogger.info("Skipping OSI check as it is not required");
        }
        
        
      }
      catch (SQLException sqle) {
          // SQL failures and all other failures are logged under different keys, but both make
          // examine return false.
          msg = "OIM_ERROR_SQL";
          UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, sqle);
          status=false;
         }
      catch (Exception e) {
                msg = "OIM_ERROR_UNKNOWN";
                UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
                status=false;
       }    
     
     return status;
        
    }    
    
    /**
     * Runs the whole schema upgrade; every failure is rethrown as an OIMUpgradeException, and true
     * is returned only after the last script has run.
     */
    @Override
    public boolean upgrade() throws OIMUpgradeException {
      SchemaVersion sver = null;
      String compID = OIM_SCHEMA_NAME_TAG;
      Object plugin=getUpgradeplugin();
      SchemaUpgrader schemaUpgraderHandler=null;
      Connection oimDBAConn =getDBAConnection();
      Connection oimSchemaConn =getConnection();
      try{
        // Both connections leave auto-commit, so the session helpers below (alterSessionSet,
        // changeDBUser) commit explicitly.
        oimDBAConn.setAutoCommit(false);
        oimSchemaConn.setAutoCommit(false);
      }catch (Exception e) {
        throw new OIMUpgradeException("error in autocommit", e);
      }
      try {
        schemaUpgraderHandler = new SchemaUpgrader(oimSchemaConn,oimDBAConn, this.getUpgradeProperties().getOimSchemaName(),this.getLogger());
    }
    catch (Exception e) {
        String msg="Error in Initializaing SchemaUpgrader";
        UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, e.getMessage(), e);
        throw new OIMUpgradeException(msg, e);
    }
      // Any other plugin type turns off progress reporting instead of failing the cast.
      if(plugin instanceof UpgradePlugin)
      {
        upgradeplugin=(UpgradePlugin)plugin;
        isUpgradeplugin=true;
      }
      else
      {
        isUpgradeplugin=false;
      }
      // These lists and the stored-procedure location were stored by populateSchemaVO during init,
      // already in upgrade-path order.
      SchemaUpgradeVO schemaVO=(SchemaUpgradeVO)this.getUpgradeVO();
      List<String> spIndependentScripts=schemaVO.getSpIndepententScript();
      List<String> spDependentScripts=schemaVO.getSpDependentScripts();
      List<String>sysScripts=schemaVO.getSysScripts();
      String spLocation=schemaVO.getSpLocation();
     
      try{
        String oimSchemaName=this.getUpgradeProperties().getOimSchemaName();
        // Grants are issued through the DBA connection before any script runs, so the scripts can
        // use the granted packages and privileges.
        this.grantPermissions(oimDBAConn,oimSchemaName);
        UpgradeUtil.insertSourceVersionInXSD(oimSchemaConn);
        // Sys scripts run before the session switch below, while the handler still holds the
        // connections it was constructed with.
        for(String scriptLocation:sysScripts){
          this.progressText(scriptLocation);
          schemaUpgraderHandler.loadScriptAsSys(scriptLocation);           
        }
       
        // The current user is logged, then the DBA session gets CHAR length semantics and the OIM
        // schema as its current schema, and the handler is moved onto it. Later scripts therefore
        // run with DBA rights but resolve unqualified object names in the OIM schema; logging the
        // user a second time shows the switch.
        this.checkCurrentUser(oimSchemaConn);
        this.alterSessionSet(oimDBAConn);
        this.changeDBUser(oimDBAConn,oimSchemaName);
        schemaUpgraderHandler.setConnection(oimDBAConn);
        this.checkCurrentUser(oimDBAConn);
        this.progressText("OIM INSTALLING UPGRADE INDEPENDENT SCRIPTS");
        for(String scriptLocation:spIndependentScripts){
          this.progressText(scriptLocation);
          schemaUpgraderHandler.loadScript(scriptLocation);          
        }
        
        // Progress is reported at 60, 75 and 85 percent, between the independent scripts, the
        // stored procedures and the dependent scripts.
        this.progressPercent(60);
        this.progressText("OIM INSTALLING UPGRADE STORED PROCEDURES");
        // The stored-procedure folder from the metadata gets a trailing "/" here; "Upgrade" is
        // passed alongside it to the handler.
        schemaUpgraderHandler.loadStoredProcedures(spLocation+"/","Upgrade");
        this.progressPercent(75);
        this.progressText("OIM INSTALLING UPGRADE DEPENDENT SCRIPTS");
        for(String scriptLocation:spDependentScripts){
          this.progressText(scriptLocation);
          schemaUpgraderHandler.loadScript(scriptLocation);          
        }
        
        // After 85 percent the schema objects are compiled, and only then does the OPSS stripe
        // migration run, followed by the XSD entry script.
        this.progressPercent(85);
        // Compile the OIM schema objects
        schemaUpgraderHandler.loadScript(getUpgradeProperties().getOimHome()+File.separator+"server"+File.separator+"db"+File.separator+"oim"+File.separator+"oracle"+File.separator+"Upgrade"+File.separator+"oim_upg_compile_schema.sql");
        
        // Reads the domain and home paths and runs an external Python script; a non-zero exit
        // throws, and the broad catch below rewraps it, so the XSD entry script is then skipped.
        this.migrateOracleIdentityManagerStripeToOIMStripe();
        
        // Insert the XSD entries
        schemaUpgraderHandler.loadScript(getUpgradeProperties().getOimHome()+File.separator+"server"+File.separator+"db"+File.separator+"oim"+File.separator+"oracle"+File.separator+"Upgrade"+File.separator+"oim_upg_xsd_entries.sql");
        return true;
      }catch(FileNotFoundException e){
        String msg="Upgrade Scripts not found";
        throw new OIMUpgradeException(msg, e);
      }catch(SQLException e){
        e.printStackTrace();
        String msg="SQL Exception in  running Upgrade Scripts";
        throw new OIMUpgradeException(msg, e);
      }catch(Exception e){
        String msg="Error in Schema Upgrade";
        e.printStackTrace();
        throw new OIMUpgradeException(msg, e);
      }
    }
    
    /**
     * Copies the domain, middleware, OIM home and logging directory from the static parameter map.
     * doJPSHandling returns the name of a temporary jps config file, which later becomes the
     * Python script's only argument.
     */
    private void initJPSConfig() throws Exception{
      getUpgradeProperties();
      Map<String, String> upgProperties = UpgradeProperties.getParamMap();
      this.domainHome = upgProperties.get("domainHome");
      UpgradeLogger.info("Domain Home: "+this.domainHome);
      this.MIDDLEWARE_HOME = upgProperties.get("middlewareHome");
      UpgradeLogger.info("MIDDLEWARE HOME: "+this.MIDDLEWARE_HOME);
      this.oimOracleHome = upgProperties.get("oimHome");
      UpgradeLogger.info("OIM HOME: "+this.oimOracleHome);
      System.getProperty("line.separator");
      this.reportDir = upgProperties.get("loggingDirectory");
      this.jpsConfigTempFileName = JPSConfigUpdate.doJPSHandling(this.domainHome);        
    }

    /**
     * Must run after initJPSConfig, which it calls itself, because every path used here comes from
     * fields set there.
     */
    private void migrateOracleIdentityManagerStripeToOIMStripe() throws Exception{
      this.initJPSConfig();

      // Paths are converted with convertToWindowsPathForWLSTCommand before being handed to
      // executePyScript.
      String path_to_python_file = this.oimOracleHome + "/server/upgrade/migrateOracleIdentityManagerStripeToOIMStripe.py";
      File migrateOracleIdentityManagerStripeToOIMStripePy = new File(WLSTCommandUtil.convertToWindowsPathForWLSTCommand(path_to_python_file,  UpgradeLogger.logger));
      // The log file name ends in the current time in milliseconds, so repeated runs write
      // separate logs in the report directory.
      String migrateOracleIdentityManagerStripeToOIMStripeLogFile= WLSTCommandUtil.convertToWindowsPathForWLSTCommand(this.reportDir,  UpgradeLogger.logger) + File.separator + "migrateOracleIdentityManagerStripeToOIMStripe_" + System.currentTimeMillis()+ ".log";
      WLSTCommandUtil wlsutil = new WLSTCommandUtil();
      String[] envp=null;
      // A null environment array is passed to executePyScript, and its integer return value is the
      // script's exit status.
      int retValue = wlsutil.executePyScript(this.MIDDLEWARE_HOME, migrateOracleIdentityManagerStripeToOIMStripePy, new String[] {WLSTCommandUtil.convertToWindowsPathForWLSTCommand(this.jpsConfigTempFileName,  UpgradeLogger.logger)}, envp,migrateOracleIdentityManagerStripeToOIMStripeLogFile, UpgradeLogger.logger);

      // Only a return value of 0 counts as success; any other value is logged and thrown as
      // OIMUpgradeException.
      if(retValue !=0){
        String msg ="Python script for migrating OPSS application policies from OracleIdentityManager Stripe to OIM Stripe fails";
        UpgradeLogger.info(msg);
        OIMUpgradeException  exception = new OIMUpgradeException(msg);
        throw exception;
      }else
      {
        UpgradeLogger.log(ODLLevel.NOTIFICATION,"***********OPSS policy migration from OracleIdentityManager Stripe to OIM stripe completes**********");
      }
    }
    
    /**
     * Loads notification templates from notification.zip under the OIM home seed data through the
     * schema connection. It first creates the server/upgrade/logs folder if needed and points the
     * template loader's log there. setUpgradable(true) is set on the class before loadTemplate is
     * called.
     */
    private void seedNotificationTemplates(Connection oimSchemaConn) throws Exception{
      getUpgradeProperties();
      UpgradeProperties.getParamMap();
      String scriptHome=getUpgradeProperties().getOimHome()+File.separator+"server"+File.separator+"seed_data"+File.separator+"Seed"+File.separator+"Template"+File.separator+"templates"+File.separator+"notification.zip";
      UpgradeLogger.log(ODLLevel.NOTIFICATION,"***********Seeding Notification Templates Begins **********");
      UpgradeLogger.log(ODLLevel.NOTIFICATION,"Notification Zip File:"+scriptHome);
      String logDirectory= getUpgradeProperties().getOimHome() + File.separator + "server" + File.separator + "upgrade" + File.separator + "logs";
      File logDir = new File(logDirectory);
      if (!logDir.exists())
      { 
        logDir.mkdirs();
      }
      LoadTemplateDataLogger.createLogFile(logDirectory);
      LoadNotificationTemplate lt= new LoadNotificationTemplate();
      LoadNotificationTemplate.setUpgradable(true);
      
      lt.loadTemplate(oimSchemaConn,scriptHome, true, "oracle");
     
      UpgradeLogger.log(ODLLevel.NOTIFICATION,"***********Seeding Notification Templates Completes**********");
      
    }

    /**
     * CHAR semantics make column lengths in the DDL run afterwards count characters rather than
     * bytes; the setting lasts only for this session, so it must go on the same connection the
     * later scripts use.
     */
    private void alterSessionSet(Connection conn) throws SQLException{
      String query="ALTER SESSION SET NLS_LENGTH_SEMANTICS = CHAR";
      Statement stmt = conn.createStatement();
      stmt.execute(query);
      stmt.close();
      conn.commit();  
      UpgradeLogger.log(ODLLevel.NOTIFICATION,"***********ALTER SESSION SET NLS_LENGTH_SEMANTICS = CHAR is executed**********");
    }
    
    /**
     * A null schema name is rejected with an SQLException. Otherwise the name is concatenated into
     * the statement, because JDBC bind parameters cannot supply identifiers.
     */
    private void changeDBUser(Connection conn,String schemaName) throws SQLException{
      if(schemaName==null){
        String msg="Schema Name found null while changing the session";
        throw new SQLException(msg);
      }
      String query="ALTER SESSION SET CURRENT_SCHEMA = "+schemaName;
      Statement stmt = conn.createStatement();
      stmt.execute(query);
      stmt.close();
      conn.commit();       
    }
    /**
     * Logs the session user and the USERENV CURRENT_SCHEMA value; upgrade calls it on the schema
     * connection, then again on the DBA connection after the schema switch, so the log shows the
     * change.
     */
    private void checkCurrentUser(Connection conn) throws SQLException{
	  String query1="SELECT user FROM DUAL";
      String query="SELECT sys_context(?,? )  as schema_owner FROM DUAL";
      Statement stmt = conn.createStatement();
      Statement st1 = conn.prepareStatement(query1);
      PreparedStatement st = conn.prepareStatement(query);
      st.setString(1, "USERENV");
      st.setString(2, "CURRENT_SCHEMA");
      stmt.execute(query1);
      ResultSet rs = st1.executeQuery(query1);
      while (rs.next()) {
        String user = rs.getString("USER");
        UpgradeLogger.log(ODLLevel.INFO,"User Found is : "+user);
       
      }
      ResultSet rs1 = st.executeQuery();
      while (rs1.next()) {
        String schema_owner = rs1.getString("schema_owner");
        UpgradeLogger.log(ODLLevel.INFO,"Schema Owner is : "+schema_owner);
       
      }
      rs.close();
      rs1.close();
      stmt.close();
    }

    /**
     * Does nothing unless upgrade() has found an UpgradePlugin.
     */
    private void progressText(String displaytext)
    {
      if(isUpgradeplugin){
      upgradeplugin.setProgressText(displaytext);
      }
    }
   
    /**
     * Percent values come only from upgrade(): 60, 75 and 85.
     */
    private void progressPercent(int setPercent)
    {
      if(isUpgradeplugin){
      upgradeplugin.setProgressPercent(setPercent);
      }
    }
   
    @Override
    public boolean report() throws OIMUpgradeException {
      return false;
    }
   
    @Override
    public boolean validate() {
        return false;
    }
    
    /**
     * Reads the registry status and upgraded flag for the OIM component, then compares the base
     * version with the target version. An SQL error or any other exception is logged and yields
     * false, which lets the upgrade go ahead.
     */
    @Override
      public boolean isAlreadyUpgraded() {
      SchemaVersion sver = null;
      String compID = OIM_SCHEMA_NAME_TAG;
      Connection oimDBAConn =getDBAConnection();
      String oimSchemaName=this.getUpgradeProperties().getOimSchemaName();
      try
      {
        // The MRC namespace is taken from the OIM schema name, and the MR namespace is set to two
        // empty strings before the registry is queried.
        sver = new SchemaVersion(oimDBAConn);
        sver.setMRCNamespace(sver.getMRCNamespaceForSchema(oimSchemaName));
        sver.setMRNamespace("", "");

        String retStatus = sver.getStatusFromRegistry(compID);
        UpgradeLogger.log(ODLLevel.NOTIFICATION,"OIM_SCHEMA_STATUS : "+retStatus);

        boolean isUpgraded = sver.schemaHasBeenUpgraded(compID, oimSchemaName);

        String retVersion=getOIMBaseVersion(UpgradeManagerFactory.UpgradeMode.Schema);
        UpgradeLogger.log(ODLLevel.NOTIFICATION,"OIM_SCHEMA_VERSION : "+retVersion);
        String TARGET_RELEASE_VERSION= this.getTargetVersion();
        UpgradeLogger.log(ODLLevel.NOTIFICATION,"OIM_TARGET_VERSION : "+TARGET_RELEASE_VERSION);
        // Matching version, VALID status and upgraded flag give true. A different version gives
        // false. A matching version with a non-VALID status or an unset flag reaches the last
        // branch, which also returns true.
        if((retVersion.equalsIgnoreCase(TARGET_RELEASE_VERSION)) && (retStatus.equalsIgnoreCase("VALID")) && isUpgraded) {
          UpgradeLogger.info("Schema already upgraded");
          return true;
        } else if(!(retVersion.equalsIgnoreCase(TARGET_RELEASE_VERSION))) {
          return false;
        }else {
          UpgradeLogger.info("Enviornment is at leatest version, no need for upgarde");
          return true;
        }  
      } catch (SQLException sqle)
      {
        UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, "OIM_ERROR_SQL", sqle);
        return false;
      } catch (Exception e)
      {
        UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, "OIM_ERROR_UNKNOWN", e);
        return false;
      }

      
  }
    
  /**
   * Turns the upgrade path into flat script lists stored on the VO. If the path is null nothing is
   * set, yet the method still returns true.
   */
  private boolean populateSchemaVO(BaseVO baseVO) throws OIMUpgradeException {
    
    SchemaUpgradeVO schemaVO = (SchemaUpgradeVO) baseVO;
    UpgradePath path = schemaVO.getUpgPath();
    if(path != null)
    {
      UpgradeProperties upgProperties = getUpgradeProperties();
      String commonStoredProcs="";
      List<String> sysScripts= new ArrayList<String>();
      List<String> independentscripts= new ArrayList<String>();
      List<String> dependentscripts= new ArrayList<String>();
      HashMap<String,UpgradeScripts>mapUpgScripts = new HashMap<String,UpgradeScripts>();
      
      SchemaUpgrade schemaupgrade = this.getUpgMetaDataUtil().getSchemaUpgadeMetadata();
      commonStoredProcs=schemaupgrade.getCommonSchemaUpgradeModules().getStoredProcedures();
      // Example: with the OIM home "/u01/oim", "$OIM_HOME/server/sp" becomes "/u01/oim" +
      // separator + "/server/sp", because the text after the placeholder is kept as-is.
      if(commonStoredProcs.startsWith("$OIM_HOME")){
        commonStoredProcs=upgProperties.getOimHome()+File.separator+commonStoredProcs.substring("$OIM_HOME".length(),commonStoredProcs.length());
      }
      
      UpgradeLogger.info("Stored Procedure Location : + "+commonStoredProcs);
      // Loading the Version specific Upgradation Scripts
      List<UpgradeScripts>upgradescripts= schemaupgrade.getUpgradeScripts();
      for(UpgradeScripts upgScript:upgradescripts){
        String fromVersion=upgScript.getFrom();
        UpgradeLogger.info(" Upgrade Script for Version : + "+fromVersion+" Loaded");
        // Scripts are keyed by their from-version; if two entries share a from-version, the later
        // one replaces the earlier.
        mapUpgScripts.put(fromVersion,upgScript);
      }
      // Computing Sequnce of Scripts to be run for each version on the upgrade path
      UpgradeLogger.info(" Upgrade Path : + "+path.getUpgradePath());
      boolean isFileExist=true;
      // Hops are visited in path order and each hop's scripts are appended, so for a path of A
      // then B, all of A's scripts come before B's in every list. A hop with no metadata entry is
      // skipped without a message.
      for(String hopVersion:path.getUpgradePath()){
        
        UpgradeLogger.info(" Computing SP indepdependent and dependent scripts for : + "+hopVersion);
                
        UpgradeScripts upgScript=mapUpgScripts.get(hopVersion);
        if(null!=upgScript){
        String sequenceIndependentScripts=upgScript.getStoredProcedureIndependentScripts();
        String sequenceDependentScripts=upgScript.getStoredProcedureDependentScripts();
        String sequneceSysScripts= upgScript.getSysScripts();
        String upgradeScriptFolder=upgScript.getScriptLocation();
        // readSequence throws if a sequence file is missing, which makes init fail through the
        // exception rather than through a false result.
        List<String> independentScriptSequence= readSequence(upgradeScriptFolder,sequenceIndependentScripts);
        independentscripts.addAll(independentScriptSequence);
        List<String> dependentScriptSequence= readSequence(upgradeScriptFolder,sequenceDependentScripts);
        dependentscripts.addAll(dependentScriptSequence);
        // Sys scripts are optional per hop; only hops that name a sys sequence file add to that
        // list.
        if(null!=sequneceSysScripts){
          List<String> sysScriptSequence= readSequence(upgradeScriptFolder,sequneceSysScripts);
          if(null!=sysScriptSequence){
            sysScripts.addAll(sysScriptSequence);
          }
        }
       
        }
      }
      // Even an empty list is stored, so upgrade's loops run zero times rather than meeting a null
      // for a hop-free path.
      schemaVO.setSpIndepententScript(independentscripts);
      schemaVO.setSpDependentScripts(dependentscripts);
      schemaVO.setSpLocation(commonStoredProcs);
      schemaVO.setSysScripts(sysScripts);
    }
    return true;
  }
    
  /**
   * Reads a sequence file line by line and prefixes each line with the script folder. For example,
   * folder "/x/upg" and the line "a.sql" give "/x/upg" + separator + "a.sql". Blank lines are
   * added unchanged, and the order of lines is kept.
   */
  private List<String> readSequence(String upgradeScriptFolder,String sequenceScriptLocation) throws OIMUpgradeException{
    UpgradeProperties upgProperties = getUpgradeProperties();
    List<String> sequenceOfScripts=new ArrayList<String>();
    upgProperties.getOimHome();
    
    // Both arguments are trimmed before the $OIM_HOME placeholder is replaced, so leading spaces
    // in the metadata do not stop the substitution.
    upgradeScriptFolder=upgradeScriptFolder.trim();
    if(upgradeScriptFolder.startsWith("$OIM_HOME")){
      upgradeScriptFolder=upgProperties.getOimHome()+File.separator+upgradeScriptFolder.substring("$OIM_HOME".length(),upgradeScriptFolder.length());
    }
    
    sequenceScriptLocation=sequenceScriptLocation.trim();
    if(sequenceScriptLocation.startsWith("$OIM_HOME")){
      sequenceScriptLocation=upgProperties.getOimHome()+File.separator+sequenceScriptLocation.substring("$OIM_HOME".length(),sequenceScriptLocation.length());
    }
    
      File scriptFile = new File(sequenceScriptLocation);
      try{
        BufferedReader input;
        input = new BufferedReader(new FileReader(scriptFile));
        String readScript=null;
        while ((readScript = input.readLine()) != null) {
          sequenceOfScripts.add(upgradeScriptFolder+File.separator+readScript);
        }
      }catch(FileNotFoundException e){
        String msg=" Uprgade Scripts not found";
        UpgradeLogger.severe(msg+sequenceScriptLocation);
        e.printStackTrace();
        throw new OIMUpgradeException(msg, e);
       }catch(IOException e){
        String msg="Error in reading the sequence of Uprgade Scripts";
        UpgradeLogger.severe(msg);
        e.printStackTrace();
        throw new OIMUpgradeException(msg, e);
     }
    return sequenceOfScripts;
  }
    
  // Mehtod to check if the Oracle XDB is installed on DB
  private boolean checkXDB(Connection conn)throws Exception{
    // The registry count for XDB must be exactly "1"; then the number of XDB-owned objects whose
    // status is not VALID must be "0". Any other count returns false, and SQL errors are logged
    // and rethrown as a new SQLException.
    UpgradeLogger.log(ODLLevel.INFO,"Checking Oracle XDB existence on DB for OIM Catalog");
    String query="select count(*) AS COUNT from dba_registry where comp_id = ?";
    try{
    PreparedStatement st = conn.prepareStatement(query);
    st.setString(1, "XDB");      
     
     ResultSet rs = st.executeQuery();
     while (rs.next()) {
       String textStatus = rs.getString("COUNT");
       // The count is compared as a string, so only the exact text "1" passes.
       if(textStatus.equals("1")){
         UpgradeLogger.log(ODLLevel.INFO,"Oracle XDB Exists on DB");
         
         //Checking for Oracle XDB installtion hygiene, if any objects of XDB schema are in invalid state.
         String query1 = "select count(*) AS COUNT from dba_objects where owner = ? and status != ?";
         try
         {
           PreparedStatement st1 = conn.prepareStatement(query1);
           st1.setString(1, "XDB");
           st1.setString(2, "VALID");

           ResultSet rs1 = st1.executeQuery();
           while (rs1.next()) 
           {
             String textStatus1 = rs1.getString("COUNT");
             if(!textStatus1.equals("0"))
             {
               UpgradeLogger.log(ODLLevel.ERROR,"Error: Oracle XDB is installed on the database with some errors. Objects in CTXSYS schema are in unusable/invalid state.");
               UpgradeLogger.log(ODLLevel.ERROR,"Action: Make sure all the objects in your CTXSYS schema are valid and then proceed with OIM schema install.");
               return false;
             }
             else
             {
               UpgradeLogger.log(ODLLevel.INFO,"Oracle XDB installed properly on DB ");
             }
           }

           rs1.close();
           st1.close();
         }catch(SQLException e){
           String msg="OIM_ERROR_SQL";
           UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
           throw new SQLException("Error in Oracle XDB verification");
         }
       }else{
         UpgradeLogger.log(ODLLevel.ERROR,"Error: Oracle XDB is not installed on the Database.Oracle Text is required to use OIM Catalog feature.");
         UpgradeLogger.log(ODLLevel.ERROR,"Action: Install Oracle XDB on the database.Follow 'My Oracle Support' document ID 1292089.1 to install Oracle XDB and then proceed with OIM schema install.");
         return false;
       }
     }
     rs.close();
     st.close();
   }catch(SQLException e){
    String msg="OIM_ERROR_SQL";
    UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
    throw new SQLException("Error in Oracle XDB Existence");
  }
   return true;
  }

  
  
  /**
   * Requires exactly one ACT row named 'Top' with a non-null password policy key; a count of 0 or
   * of 2 or more both return false. The statement and result set are closed in the finally block
   * on every path.
   */
  private boolean checkPasswordPolicy(Connection conn)throws Exception{
    
    UpgradeLogger.log(ODLLevel.INFO,"Checking Password Policy exist on Top Org");
    String query="Select Count(1) AS COUNT from act where ACT_NAME ='Top' And ACT_PASSWORD_POLICY_KEY IS Not Null ";
    PreparedStatement st=null;
    ResultSet rs=null;
    try{
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      while (rs.next()) {
        String textStatus = rs.getString("COUNT");
        if(!textStatus.equals("1")){
          UpgradeLogger.log(ODLLevel.ERROR,"Error: Password Policy missing in Top org");
          return false;
        }else{
          UpgradeLogger.log(ODLLevel.INFO,"Password Policy exist in Top org");
        }
      }
      return true;
    }catch(SQLException e){
      String msg="OIM_ERROR_SQL";
      UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
      throw new SQLException("Error in checkPasswordPolicy");
    }finally{
      UpgradeUtil.closeResultSetandPreparedStatement(st, rs);
    }
    
   }
  
  
  
  // Mehtod to check if the Oracle Text is installed on DB
  private boolean checkTextCatalog(Connection conn)throws Exception{
    
    // Same two-step test as checkXDB, but for the CONTEXT component and CTXSYS-owned objects. The
    // outer catch here takes any Exception and rethrows it as an SQLException.
    UpgradeLogger.log(ODLLevel.INFO,"Checking Oracle Text component existence on DB for OIM Catalog");
    String query="select count(*) AS COUNT from dba_registry where comp_id = ?";
    try{
    PreparedStatement st = conn.prepareStatement(query);
    st.setString(1, "CONTEXT");      
     
     ResultSet rs = st.executeQuery();
     while (rs.next()) {
       String textStatus = rs.getString("COUNT");
       if(textStatus.equals("1")){
         UpgradeLogger.log(ODLLevel.INFO,"Oracle Text Exists on DB");
         
         //Checking for Oracle TEXT schema installtion hygiene, if any objects of CTXSYS are in invalid state.
         String query1 = "select count(*) AS COUNT from dba_objects where owner = ? and status != ?";
         try
         {
           PreparedStatement st1 = conn.prepareStatement(query1);
           st1.setString(1, "CTXSYS");
           st1.setString(2, "VALID");

           ResultSet rs1 = st1.executeQuery();
           while (rs1.next()) 
           {
             String textStatus1 = rs1.getString("COUNT");
             // Any count other than "0" means at least one CTXSYS object is not VALID, so the
             // check fails right away.
             if(!textStatus1.equals("0"))
             {
               UpgradeLogger.log(ODLLevel.ERROR,"Error: Oracle TEXT is installed on the database with some errors. Objects in CTXSYS schema are in unusable/invalid state.");
               UpgradeLogger.log(ODLLevel.ERROR,"Action: Make sure all the objects in your CTXSYS schema are valid and then proceed with OIM schema install.");
               return false;
             }
             else
             {
               UpgradeLogger.log(ODLLevel.INFO,"Oracle Text installed properly on DB ");
             }
           }

           rs1.close();
           st1.close();
         }catch(SQLException e){
           String msg="OIM_ERROR_SQL";
           UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
           throw new SQLException("Error in Oracle Text verification");
         }
       }else{
         UpgradeLogger.log(ODLLevel.ERROR,"Error: Oracle TEXT is not installed on the Database.Oracle Text is required to use OIM Catalog feature.");
         UpgradeLogger.log(ODLLevel.ERROR,"Action: Install Oracle Text component on the database.Follow 'My Oracle Support' document ID 970473.1 to install Oracle Text and then proceed with OIM schema install.");
         return false;
       }
     }
     rs.close();
     st.close();
   }catch(Exception e){
    String msg="OIM_ERROR_SQL";
    UpgradeLogger.log(ODLLevel.INCIDENT_ERROR, msg, e);
    throw new SQLException("Error in Oracle Text Existence");
  }
   return true;
  }
      
  /*
   * This method is used for verifying whether the utility for fixing OSI data issue 
   * in upgrade is applied or not
   * 
   */
  public boolean checkOSIDataUpgradeUtilityStatus(Connection conn) throws SQLException		
	{
			// check for the status of OIM OSI data upgrade utility done or not.
		 boolean applied =false;
	 String msg = "";
      StringBuffer query = new StringBuffer();      
			// Looks for the XSD row whose code is XL_OSI_UPGRADE and value is UtilityCompleted;
			// finding at least one such row means the utility was applied.
			query.append("SELECT XSD_KEY FROM XSD where XSD_CODE='XL_OSI_UPGRADE' AND XSD_VALUE='UtilityCompleted'");
			PreparedStatement ps = conn.prepareStatement(query.toString());
			ResultSet rs = ps.executeQuery();
       if (rs.next()){
         applied = true;
         msg="OIM OSI data upgrade utility is applied";
       }
       
       // With no matching row, applied stays false and the "not applied" message is logged
       // instead.
       if (!applied){
         msg="OIM OSI data upgrade utility is not applied";       
       }

      UpgradeLogger.log(ODLLevel.NOTIFICATION, msg);
			return applied;
  }
  
  /**
   * Runs each GRANT in list order through the DBA connection; the first grant that fails throws
   * the SQLException, and the grants after it are not issued.
   */
  private void grantPermissions(Connection oimDBAConn, String oimSchemaName) throws SQLException {
    UpgradeLogger.log(ODLLevel.INFO,"GRANTING RREQUIRED PERMISSSIONS TO OIM USER");
    List<String> sqlstatements = new ArrayList<String>();
    // The schema name is concatenated into every statement, because a grantee cannot be passed as
    // a bind parameter.
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_FLASHBACK TO  " + oimSchemaName);
    sqlstatements.add("GRANT CREATE MATERIALIZED VIEW TO  " + oimSchemaName);
    sqlstatements.add("GRANT ALL ON SCHEMA_VERSION_REGISTRY TO  " + oimSchemaName);
    sqlstatements.add("GRANT CREATE SYNONYM TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_ADM TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_CLS TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_DDL TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_DOC TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_OUTPUT TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_QUERY TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_REPORT TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_THES TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON CTXSYS.CTX_ULEXER TO " + oimSchemaName);
    sqlstatements.add("GRANT CREATE JOB TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_XMLGEN TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_DB_VERSION TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_SCHEDULER TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_ASSERT TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_SQL TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON SYS.DBMS_UTILITY TO " + oimSchemaName);
    sqlstatements.add("GRANT EXECUTE ON DBMS_SCHEDULER TO " + oimSchemaName);
    sqlstatements.add("GRANT CTXAPP TO " + oimSchemaName);
    // Each statement is prepared, executed and closed one at a time.
    for (Object s : sqlstatements) {
      PreparedStatement ps = oimDBAConn.prepareStatement(s.toString());
      ps.execute();
      ps.close();
    }

  
  }
   
}
