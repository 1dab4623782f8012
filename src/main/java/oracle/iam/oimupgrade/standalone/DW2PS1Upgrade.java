/*
 * Runs a command-line upgrade of an identity server schema and its metadata store, driven from
 * main, which takes five folder arguments and then prompts until the OIM schema, MDS schema and
 * SOA server credentials each pass a live check. All state lives in static fields that main fills
 * before any step runs, and the step methods read those fields, so they only work after the
 * prompts have completed. Which steps run is read from dwps1upgrade.properties. Each guarded step
 * is skipped if a FeatureStateManager row says it is already upgraded, and gets a row only after
 * it returns normally, so a rerun retries only what failed. Step failures set a shared flag that
 * generateSummaryReport combines with the stored feature rows to decide whether the server may be
 * started.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants.CONNECTION_PROPERTY;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.authzpolicydefn.loader.PolicyLoaderUpg;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.pendingTransactionReport.util.PasswordInputHandler;
import oracle.iam.oimupgrade.standalone.encryption.DBEncryption;
import oracle.iam.oimupgrade.standalone.utils.FeatureStateManager;
import oracle.iam.oimupgrade.standalone.utils.MergeOIMConfig;
import oracle.iam.oimupgrade.standalone.utils.MetadataSync;
import oracle.iam.oimupgrade.standalone.utils.SyncEntityMetaData;
import oracle.iam.oimupgrade.standalone.utils.UpdateEventHandlers;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.scheduler.seed.SeedSchedulerData;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;

import org.apache.tools.ant.input.InputRequest;

/**
 * Has no instance state of its own; the single instance in dwps1UpgradeUtil exists so writeJobs
 * can reach a class loader through getClass.
 */
public class DW2PS1Upgrade {

   /**
    * The jobs file is read from the classpath folder deltaDir, copied into the report folder under
    * this name, and that copy is what the scheduler loader reads.
    */
   static String deltaJobsFile = "delta_jobs.xml";
   static String deltaDir = "deltadir";
   static String middeWareHome = "";
   static String scriptHome = "";
   static String OOTBpoliciesHome = "";
   
   static DW2PS1Upgrade dwps1UpgradeUtil = null;
   /**
    * Name of the change list that getOesPoliciesToBeSeeded hands to CommonUtil.readChanges.
    */
   static String deltaPolicies = "_oes_policies.xml";

   static String jdbcURL = null;
   static String outputReportFolder = null;
   static String oimSchemaUsername = null;
   static String oimSchemaPassword = null;
   /**
    * Passed to validateConenction as its last argument.
    */
   static String dbDriver = "oracle.jdbc.xa.client.OracleXADataSource";

   static String oimMDSSchemaPassword = null;
   static String oimMDSUserName = null;
   static String oimMDSJDBCUrl = null;
   /**
    * Application name given to every MDS helper: config merge, event handler load, entity sync and
    * namespace update.
    */
   static String oimMDSApplicationName = "oim";


   static String soaPortNumber = null;
   static String soaHostMachine = null;

   static String WLName = null;
   static String WLPassWord = null;
   static String WLServerDir = null;

   static String oimHomeDir = null;
    
   static String templateLocation = null;
   static String domainLocation = null;
    
   static boolean oim_ps1_config_upgraded = false;
   static boolean oim_ps1_soacomposite_upgraded = false;
   static boolean oim_ps1_seedscheduledtask_upgraded = false;
   static boolean oim_ps1_seedoespolicies_upgraded = false;
   static boolean oim_ps1_namespace_upgraded = false;
   static boolean oim_ps1_domainextension_upgraded = false;
   /**
    * Set by the catch block of any guarded step; read once by generateSummaryReport, where true
    * always yields the failure message.
    */
   static boolean upgradeStepFailed = false;
    
   /**
    * Opened once in main and shared by FeatureStateManager, the DB encryption step and the
    * summary; it stays null if opening failed.
    */
   static Connection oimConn = null;

   private static UpgradeLogger logger = null;
   private static Logger m_logger = null;

   /**
    * Scratch text for the most recent error, overwritten by each failing method before it prints
    * or wraps it.
    */
   private static String msg = "";

   /**
    * Runs the prompts, the enabled steps and the summary in a fixed order: scheduler, OES
    * policies, SOA composites, namespaces, DB encryption, OIM config.
    */
   public static void main(String[] args) {

       dwps1UpgradeUtil = new DW2PS1Upgrade();
       FeatureStateManager fsm = null;

       String oim_ps1_config_patch = "false";
       String oim_ps1_soacomposite_patch = "false";
       String oim_ps1_eardeploy_patch = "false";
       String oim_ps1_seedscheduledtask_patch = "false";
       String oim_ps1_seedoespolicies_patch = "false";
       String oim_ps1_namespace_patch = "false";
       String oim_ps1_domainextension_patch = "false";
       String oim_ps1_dbencryption_patch = "false";

       // Fewer than five arguments prints usage and exits; any extra arguments are ignored.
       if (args.length < 5) {
           System.out.println("Usage: DW2PS1Upgrade <server folder> <middleware home> <OIM home> <domain folder> <report folder>");
           return;
       }
       WLServerDir = args[0];
       middeWareHome = args[1];
       oimHomeDir = args[2];
       domainLocation = args[3];
       outputReportFolder = args[4];

       logger = new UpgradeLogger(outputReportFolder);
       // Without a logger nothing else can report, so the run stops before any prompt.
       if (null == logger.getLogger()) {
           System.out.println("Problem in initiating Logger");
           return;
       }
       m_logger = logger.getLogger();
       m_logger.log(ODLLevel.NOTIFICATION, "logger initiated");
       m_logger.log(ODLLevel.NOTIFICATION, "Log file can be found at :" + logger.getLogFileName());

       m_logger.setUseParentHandlers(false);

       PasswordInputHandler pwdInputHandler = new PasswordInputHandler();

       // Taking Connection Details of OIM Database
       do {
           System.out.println("OIM Schema Information");

           // A bare hostname:port:sid gets the thin-driver prefix from getConnection and the step
           // methods; a full JDBC URL is taken as it is.
           InputRequest requestJDBCUrl = new InputRequest("jdbc url [hostname:portname:sid]");

           pwdInputHandler.handlePlainTextInput(requestJDBCUrl);

           jdbcURL = requestJDBCUrl.getInput();

           InputRequest requestDBUserName = new InputRequest("OIM Schema User Name");

           pwdInputHandler.handlePlainTextInput(requestDBUserName);
           oimSchemaUsername = requestDBUserName.getInput();


           InputRequest request = new InputRequest("OIM Schema Password");
           pwdInputHandler.handleInput(request);

           oimSchemaPassword = request.getInput();

       } while (!validateSchemaDetails(oimSchemaUsername, oimSchemaPassword, jdbcURL));

       // Taking MDS Schema Details
       do {
           System.out.println("OIM MDS Information");

           InputRequest mdsJDBCURL = new InputRequest("MDS JDBC URL [hostname:portname:sid]");

           pwdInputHandler.handlePlainTextInput(mdsJDBCURL);

           oimMDSJDBCUrl = mdsJDBCURL.getInput();

           InputRequest mdsUserName = new InputRequest("MDS User Name");

           pwdInputHandler.handlePlainTextInput(mdsUserName);
           oimMDSUserName = mdsUserName.getInput();


           InputRequest mdsPassword = new InputRequest("MDS Password");
           pwdInputHandler.handleInput(mdsPassword);

           oimMDSSchemaPassword = mdsPassword.getInput();

       } while (!validateSchemaDetails(oimMDSUserName, oimMDSSchemaPassword, oimMDSJDBCUrl));

       System.out.println("Weblogic Server Details");

       do {

           InputRequest soahostName = new InputRequest("SOA Server HostName");

           pwdInputHandler.handlePlainTextInput(soahostName);

           soaHostMachine = soahostName.getInput();

           InputRequest soaPort = new InputRequest("SOA Server Port");

           pwdInputHandler.handlePlainTextInput(soaPort);

           soaPortNumber = soaPort.getInput();

           InputRequest weblogicName = new InputRequest("Weblogic User name");

           pwdInputHandler.handlePlainTextInput(weblogicName);
           WLName = weblogicName.getInput();


           InputRequest weblogicPassword = new InputRequest("Weblogic Password");
           pwdInputHandler.handleInput(weblogicPassword);
           WLPassWord = weblogicPassword.getInput();
           
       } while (!validateSOAServerDetails(soaHostMachine, soaPortNumber, WLName, WLPassWord));
       
           templateLocation =
               oimHomeDir + File.separator + "common" + File.separator + "templates" + File.separator +
               "applications" + File.separator + "oracle.oim_11.1.1.3.0_template_patch.jar";
       
       // A failure here is only logged; the run continues with oimConn null, and the summary then
       // reports failure whatever the steps did.
       try {
           oimConn = getConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL);
       } catch (Exception e) {
           WriteLog.write(m_logger,e);
       }
       try {
           fsm = new FeatureStateManager(oimConn, logger.getLogger());
       } catch (Exception e) {
           WriteLog.write(m_logger,e);
       }
       
       // The file is resolved against the working directory. If it is missing, load fails, every
       // getProperty returns null, "true".equals is false for all, and only the summary runs.
       Properties properties = new Properties();
           try {
               properties.load(new FileInputStream("dwps1upgrade.properties"));
           } catch (IOException e) {
               WriteLog.write(m_logger,e);
           }
           
       // Each step runs only when its value is exactly lowercase true; "TRUE" or "yes" leaves the
       // step off.
       oim_ps1_config_patch = properties.getProperty("oim.ps1.config.patch");
       oim_ps1_soacomposite_patch = properties.getProperty("oim.ps1.soacomposite.patch");
       oim_ps1_seedscheduledtask_patch = properties.getProperty("oim.ps1.seedscheduledtask.patch");
       oim_ps1_seedoespolicies_patch = properties.getProperty("oim.ps1.seedoespolicies.patch");
       oim_ps1_namespace_patch = properties.getProperty("oim.ps1.namespace.patch");
       oim_ps1_domainextension_patch = properties.getProperty("oim.ps1.domainextension.patch");
       oim_ps1_dbencryption_patch = properties.getProperty("oim.ps1.dbencryption.patch");
           
           if ("true".equals(oim_ps1_seedscheduledtask_patch)) {
               m_logger.log(ODLLevel.NOTIFICATION, " scheduler : true");
               try {
                   // The row is written only after seedSchedulerJobs returns, so an
                   // OIMUpgradeException leaves no UPGRADED row and the next run tries the step
                   // again. Only OIMUpgradeException is caught here, so a runtime exception leaves
                   // main and skips the later steps and the summary.
                   if (!fsm.isUpgraded("DW2PS1UPG.Scheduler")) {
                       m_logger.log(ODLLevel.NOTIFICATION, " scheduler db : true");
                       seedSchedulerJobs();
                       // Start and end timestamps are both taken at completion, and the row
                       // records the move from 11.1.1.3.0 to 11.1.1.4.0.
                       fsm.updateFeatureStatus("DW2PS1UPG.Scheduler", "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
                                               new Timestamp(System.currentTimeMillis()), "11.1.1.3.0", "11.1.1.4.0", null);
                   }
               } catch (OIMUpgradeException e) {
                   upgradeStepFailed = true;
                   WriteLog.write(m_logger,e);
               }
               
           }
               if ("true".equals(oim_ps1_seedoespolicies_patch)) {
                   try {
                       if (!fsm.isUpgraded("DW2PS1UPG.OES")) {
                           seedOOTBOESPolicies();
                           fsm.updateFeatureStatus("DW2PS1UPG.OES", "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
                                                   new Timestamp(System.currentTimeMillis()), "11.1.1.3.0", "11.1.1.4.0", null);
                       }
                   } catch (OIMUpgradeException e) {
                       upgradeStepFailed = true;
                       WriteLog.write(m_logger,e);
                   }
                   
               }
               // This step has no feature row and no catch, so it runs on every invocation where
               // the property is true, and its outcome neither sets upgradeStepFailed nor appears
               // in the summary.
               if ("true".equals(oim_ps1_soacomposite_patch)) {
                   CompositeDeployerItem cdi = new CompositeDeployerItem(m_logger);
                   cdi.deployComposites(soaHostMachine, WLName, WLPassWord, Integer.parseInt(soaPortNumber), middeWareHome,outputReportFolder);
               }
               // Unlike the scheduler, OES and config steps, this catch takes any Exception, so a
               // runtime failure also marks the run failed and lets the later steps run.
               if ("true".equals(oim_ps1_namespace_patch)) {
                   try {
                      if (!fsm.isUpgraded("DW2PS1UPG.MDSNSUpdate")) {
                       DW2PS1Upgrade.updateNamespaces();
                       fsm.updateFeatureStatus("DW2PS1UPG.MDSNSUpdate", "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
                                               new Timestamp(System.currentTimeMillis()), "11.1.1.3.0", "11.1.1.4.0", null);
                   }} catch (Exception e) {
                       upgradeStepFailed = true;
                       WriteLog.write(m_logger,e);
                   }
                   
               }
               if ("true".equals(oim_ps1_dbencryption_patch)) {
                   try {
                       if (!fsm.isUpgraded("DW2PS1UPG.DBEncryption")) {
                       // DBEncryption is given the domain folder from args[3] and works over the
                       // shared OIM connection.
                       DBEncryption dbEncryption = new DBEncryption(domainLocation, m_logger);

                       dbEncryption.doUpgrade(oimConn);
                       fsm.updateFeatureStatus("DW2PS1UPG.DBEncryption", "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
                                               new Timestamp(System.currentTimeMillis()), "11.1.1.3.0", "11.1.1.4.0", null);

                   }
                   }catch (Exception e) {
                       upgradeStepFailed = true;
                       WriteLog.write(m_logger, e);
                   }
                   
               }
               
               // The three MDS changes run in order under one feature ID. If the second or third
               // throws, the earlier ones are already applied but no row is written, so a rerun
               // repeats all three from the merge onward.
               if ("true".equals(oim_ps1_config_patch)) {
                   try {
                       if (!fsm.isUpgraded("DW2PS1UPG.OIMConfig")) {
                       upgradeOIMConfig();
                       loadLDAPEventHandler();
                       syncMetaDataEntityXSD();
                       
                       fsm.updateFeatureStatus("DW2PS1UPG.OIMConfig", "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
                                               new Timestamp(System.currentTimeMillis()), "11.1.1.3.0", "11.1.1.4.0", null);
                   }} catch (OIMUpgradeException e) {
                       upgradeStepFailed = true;
                       WriteLog.write(m_logger,e);
                   }
               }
               
               // Called even when no step was enabled; with every step off and a working
               // connection it still prints whatever rows already exist.
               generateSummaryReport(oimConn);
       m_logger.setUseParentHandlers(true);
       m_logger.log(ODLLevel.NOTIFICATION, "Log file can be found at :" + logger.getLogFileName());
   }

    /**
     * Prints one line per stored feature row, then a verdict. Example: Scheduler stored as Y and
     * OES stored as N gives canStartOIMServer false and the failure text, even if no step failed
     * in this run.
     */
    public static void generateSummaryReport(Connection conn) {


        System.out.println("**************************************");
        System.out.println("Summary Report");
        System.out.println("**************************************");
        System.out.println("Feature ID :Upgraded");
        // The verdict starts from this run's failure flag and the connection, and can only be
        // turned to false below, never back to true.
        boolean canStartOIMServer = !upgradeStepFailed && null != conn;

        HashMap<String, String> featureStatusMap = new HashMap<String, String>();   

         // Only the five guarded features are listed. Any row not equal to "Y" marks the upgrade
         // as failed. A feature with no row counts as a failure only if its step failed in this run.
         String selectQuery = "select  FEATURE_ID ,IS_FEATURE_UPGRADED from UPGRADE_FEATURE_STATE where " + 
        "feature_id in ('DW2PS1UPG.DBEncryption','DW2PS1UPG.MDSNSUpdate','DW2PS1UPG.OES','DW2PS1UPG.OIMConfig','DW2PS1UPG.Scheduler')";
        try {

            String featureID = null;
            String featureStatus = null;
            

            // If no connection was opened, no rows are read. canStartOIMServer is then false.
            if (null != conn) {
                Statement selectStmt = conn.createStatement();
                ResultSet result = selectStmt.executeQuery(selectQuery);
                while (result.next()) {
                    featureID = result.getString("FEATURE_ID");
                    featureStatus = result.getString("IS_FEATURE_UPGRADED");
                    if(!featureStatus.equals("Y")){
                        canStartOIMServer = false;
                    }
                    featureStatusMap.put(featureID, featureStatus);
                    System.out.println();
                    System.out.println(featureID + ":" + featureStatus);
                    System.out.println();
                }
            }

        } catch (SQLException e) {
            // If the query cannot be read, for example because the table is absent, the verdict is
            // failure.
            canStartOIMServer = false;
            WriteLog.write(m_logger,e);
        }
        
        if(canStartOIMServer){
            System.out.println("**************************************");
            System.out.println("Upgrade Successful.OIM Server can be started");
            System.out.println("**************************************");
        }else{
            System.out.println("**************************************");
            System.out.println("Upgrade Failed . Please check the logs for further deails.");
            System.out.println("Please re-run DW2PS1Upgrade utility again after fixing the problem ");
            System.out.println("**************************************");
            System.out.println("OIM Server should not be started" );
        }

    }

    /**
     * Checks that all three values are non-null, then defers to a real connection attempt; a null
     * in any of them returns false without touching the database.
     */
    private static boolean validateSchemaDetails(String schemaName, String schemaPassword, String jdbcURL) {

        boolean isSchemaValid = false;
        if (null != schemaName && null != schemaPassword && null != jdbcURL) {
            isSchemaValid = validateConenction(schemaName, schemaPassword, jdbcURL, dbDriver);
        } else {
            isSchemaValid = false;
        }
        return isSchemaValid;
    }

    private static boolean validateSOAServerDetails(String host, String portNumber, String username,
                                                    String password) {

        boolean isvalid = false;
        int port = -1;

        if (null != host && null != portNumber && null != username && null != password) {
            try {

                // A value such as "8001 " with a trailing space fails parseInt and returns false
                // before any network call.
                port = Integer.parseInt(portNumber);

            } catch (Exception e) {
                return false;
            }

            try {
                HashMap<CONNECTION_PROPERTY, String> props = new HashMap<CONNECTION_PROPERTY, String>();
                String soaURL = "t3://" + host + ":" + port + "/soa-infra";
                props.put(CONNECTION_PROPERTY.EJB_PROVIDER_URL, soaURL);
                props.put(CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL, username);
                props.put(CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS, password);
                props.put(CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY,
                                  "weblogic.jndi.WLInitialContextFactory");
                


                IWorkflowServiceClient wfSvcClient =
                    WorkflowServiceClientFactory.getWorkflowServiceClient("REMOTE",
                                                                          props, null);

                ITaskQueryService querySvc = wfSvcClient.getTaskQueryService();
                // Authenticates in the jazn.com identity context; a non-null workflow context is
                // taken as proof that the host, port and credentials all work.
                IWorkflowContext adminCtx =
                    querySvc.authenticate(username, password.toCharArray(), "jazn.com");

                if (null != adminCtx) {
                    isvalid = true;
                }

            } catch (Exception e) {
                System.out.println("Unable to establish connection with SOA server");
                isvalid = false;
            }


        } else {
            isvalid = false;
        }
        return isvalid;
    }

    
    /**
     * Prints a notice and hands both paths to DWPS1PatchDomain.
     */
    private static void patchDomain(String domainLocation, String templateLocation) {
        System.out.println("Patching domain...");
        DWPS1PatchDomain domainPatcher = new DWPS1PatchDomain();
        domainPatcher.patchDomain(domainLocation, templateLocation);
    }


   /**
    * Passes the MDS credentials, converting the entered URL through UpgradeUtil.toJdbcUrl, to
    * MergeOIMConfig, which writes its output into the report folder; its OIMUpgradeException
    * propagates to main's catch.
    */
   private static void upgradeOIMConfig() throws OIMUpgradeException {

        m_logger.log(ODLLevel.NOTIFICATION, "Modifying oim-config");

        MergeOIMConfig mergeOIMConfig = new MergeOIMConfig(m_logger);
        mergeOIMConfig.merge(oimMDSUserName, oimMDSSchemaPassword, UpgradeUtil.toJdbcUrl(oimMDSJDBCUrl),
                             oimMDSApplicationName, outputReportFolder);
    }

    /**
     * Same argument pattern as upgradeOIMConfig; runs second within the OIMConfig feature.
     */
    private static void loadLDAPEventHandler() throws OIMUpgradeException {
        m_logger.log(ODLLevel.NOTIFICATION, "Loading LDAP Event Handlers");
        UpdateEventHandlers loadEventHandlers = new UpdateEventHandlers(m_logger);
        loadEventHandlers.update(oimMDSUserName, oimMDSSchemaPassword, UpgradeUtil.toJdbcUrl(oimMDSJDBCUrl),
                                 oimMDSApplicationName, outputReportFolder);

    }

    /**
     * Third and last MDS change of the OIMConfig feature; once it returns, main records the
     * feature row.
     */
    private static void syncMetaDataEntityXSD() throws OIMUpgradeException {
        m_logger.log(ODLLevel.NOTIFICATION, "Syncing Entity MetaData with entity.xsd");
        SyncEntityMetaData syncEntityMetaData = new SyncEntityMetaData(m_logger);
        syncEntityMetaData.sync(oimMDSUserName, oimMDSSchemaPassword, UpgradeUtil.toJdbcUrl(oimMDSJDBCUrl),
                                oimMDSApplicationName, outputReportFolder);
    }

    /**
     * The jobs file must be copied out first, because the loader is given the path
     * outputReportFolder/delta_jobs.xml.
     */
    private static void seedSchedulerJobs() throws OIMUpgradeException {

        dwps1UpgradeUtil.writeJobs(outputReportFolder);

        m_logger.log(ODLLevel.NOTIFICATION, "***********Seeding Scheduler Jobs**********");

        try {
            // The driver class name comes from whichever registered driver accepts the converted
            // URL; if none does, DriverManager throws and the failure is wrapped below.
            SeedSchedulerData.loadSchedulerData(oimSchemaUsername, oimSchemaPassword,
                                                DriverManager.getDriver(UpgradeUtil.toJdbcUrl(jdbcURL)).getClass().getName(),
                                                UpgradeUtil.toJdbcUrl(jdbcURL),
                                                outputReportFolder + File.separator + deltaJobsFile,
                                                outputReportFolder);
        } catch (Exception e) {
            msg = "Error in Seeding Scheduler Jobs";
            System.out.println(msg);
            WriteLog.write(m_logger,e);
            throw new OIMUpgradeException(msg, e);
        }

    }
    
   

    /**
     * Copies every XML file from the OIM home seed folder OESPolicies into a scriptHome folder
     * under the report folder, then runs the policy loader over that folder. Failure to list the
     * seed folder, copy a file or load the policies ends the step with an OIMUpgradeException.
     */
    private static void seedOOTBOESPolicies() throws OIMUpgradeException {

        m_logger.log(ODLLevel.NOTIFICATION, "***********Seeding OOTB OES Polcies **********");

        String buildFileDir =
            oimHomeDir + File.separator + "server" + File.separator + "setup" + File.separator +
            "deploy-files";
        String serverDir = oimHomeDir + File.separator + "server";
        File scriptHomeDir, logDir, newlogDir;
        File sourcFile, targetFile;
        List<String> newOesPolicies = new ArrayList<String>();

        // scriptHome and its log subfolder are created under the report folder; mkdirs also
        // creates missing parents.
        scriptHomeDir = new File(outputReportFolder + File.separator + "scriptHome");
        if (!scriptHomeDir.exists()) {
            scriptHomeDir.mkdirs();
        }

        logDir = new File(outputReportFolder + File.separator + "scriptHome" + File.separator + "log");
        if (logDir.exists()) {
        }
        
        newlogDir = new File(outputReportFolder + File.separator + "scriptHome" + File.separator + "log");
        if (!newlogDir.exists()) {
            newlogDir.mkdirs();
        }

        scriptHome = outputReportFolder + File.separator + "scriptHome";
        OOTBpoliciesHome = oimHomeDir + File.separator + "server" + File.separator + "seed_data" + File.separator + 
        "Seed" + File.separator + "OESPolicies";
        
        File ootbOesPolDir = new File(OOTBpoliciesHome);
        
        // list returns null when the path is not a directory or cannot be read; that case is
        // raised with a FileNotFoundException naming the folder as the cause.
        String[] oesOOTBPolicyDirContents = ootbOesPolDir.list();
        if (null == oesOOTBPolicyDirContents) {
            msg = "Error in reading the oes files to be seeded";
            System.out.println(msg);
            throw new OIMUpgradeException(msg, new FileNotFoundException(OOTBpoliciesHome));
        }
        
        for (int i = 0; i < oesOOTBPolicyDirContents.length; i++) {
            String policyName = oesOOTBPolicyDirContents[i];

                    // Matches ".xml" anywhere in the name, so both policy.xml and policy.xml.bak
                    // are copied.
                    if (policyName.indexOf(".xml") != -1) {
                        newOesPolicies.add(policyName);
                    }

            }

        for (String oesfile : newOesPolicies) {
            sourcFile = new File(OOTBpoliciesHome + File.separator + oesfile);
            targetFile = new File(scriptHome + File.separator + oesfile);

            try {
                copyFile(sourcFile, targetFile);
            } catch (IOException e) {
                msg = "Error in copying the oes files to be seeded";
                System.out.println(msg);
                WriteLog.write(m_logger,e);
                throw new OIMUpgradeException(msg, e);
            }

        }

        try {
            String jarPath = null;
            jarPath =
                    middeWareHome + File.separator + "Oracle_IDM1" + File.separator + "modules" +
                    File.separator + "oracle.oes_11.1.1";


            // After this line jdbcURL holds the full JDBC form, which is not prefixed again.
            jdbcURL = UpgradeUtil.toJdbcUrl(jdbcURL);

            PolicyLoaderUpg policyLoader = new PolicyLoaderUpg();
            // Given the OIM server folder, the WebLogic server folder from args[0], the
            // deploy-files build folder and the scriptHome copy of the policies.
            policyLoader.loadPolicies(oimSchemaUsername, oimSchemaPassword,
                                      DriverManager.getDriver(jdbcURL).getClass().getName(), jdbcURL, serverDir,
                                      WLServerDir, buildFileDir, scriptHome, true);

        } catch (Exception e) {
            
            msg = "Error in Seeding OES Policies";
            m_logger.log(ODLLevel.NOTIFICATION, msg);
            WriteLog.write(m_logger,e);
            throw new OIMUpgradeException(msg, e);
        }

    }

    /**
     * Returns true exactly when getConnection hands back a non-null connection. A
     * ClassNotFoundException or SQLException is printed, logged and turned into false; other
     * exceptions propagate to the caller.
     */
    private static boolean validateConenction(String oimSchemaUsername, String oimSchemaPassword,
                                              String jdbcURL, String dbDriver) {

        Connection conn = null;

        try {
            conn = getConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL);
        } catch (ClassNotFoundException e1) {
            msg = "Not able to create connection with provided information";
            
            System.out.println(msg);
            m_logger.log(ODLLevel.NOTIFICATION, msg);
            m_logger.log(ODLLevel.ERROR, e1.getMessage());
            WriteLog.write(m_logger,e1);

        } catch (SQLException e1) {
            msg = "Not able to create connection with provided information";
            System.out.println(msg);
            
            m_logger.log(ODLLevel.NOTIFICATION, msg);
            m_logger.log(ODLLevel.ERROR, e1.getMessage());
            WriteLog.write(m_logger,e1);

        }

        if (null != conn) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reads the delta change list and flattens the value of every Param of every Entity into one
     * list, in read order and with duplicates kept; any failure is wrapped with msg.
     */
    private static List<String> getOesPoliciesToBeSeeded() throws OIMUpgradeException {

        CommonUtil cu = new CommonUtil();

        List<String> newPolicies = new ArrayList<String>();
        List<Entity> oesChanges = null;
        try {
            oesChanges = cu.readChanges(deltaPolicies);

            for (Entity ent : oesChanges) {
                List<Param> paramList = ent.getParam();
                for (Param p : paramList) {
                    String policyName = p.getValue();
                    newPolicies.add(policyName);
                }
            }
        } catch (Exception e) {
            msg = "Error in getting OES policyNames to be seeded";
            System.out.println(msg);            
            WriteLog.write(m_logger,e);
            throw new OIMUpgradeException(msg, e);
        }
        
        return newPolicies;
    }

    /**
     * Copies the delta jobs resource from the classpath into the report folder. If the resource is
     * not on the classpath, nothing is written and no error is raised.
     */
    private void writeJobs (String outputReportFolder) throws OIMUpgradeException {
               
        try{
            InputStream in =
                    getClass().getClassLoader().getResourceAsStream(deltaDir +"/" + deltaJobsFile);
           
            if (null != in) {
                m_logger.log(ODLLevel.NOTIFICATION,"Input Sream found");
                OutputStream os = new FileOutputStream(outputReportFolder + File.separator + deltaJobsFile);
                if (null != os) {


                    byte[] buffer = new byte[4096];
                    int n;

                    // read returns -1 only at end of stream, so each chunk of n bytes, up to 4096,
                    // is written until the resource is exhausted.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                    os.flush();

                    in.close();

                    os.close();
                }
            }
        
        } catch (FileNotFoundException e) {
            msg = "Error in fetching delta Jobs to be seeded";
            System.out.println(msg);  
            WriteLog.write(m_logger,e);
            throw new OIMUpgradeException(msg, e);
        } catch (IOException e) {
            msg = "Error in fetching delta Jobs to be seeded";
            System.out.println(msg);  
                  WriteLog.write(m_logger,e);
                  throw new OIMUpgradeException(msg, e);
        }
        
    }


    /**
     * Every connection in this class, both for validation and for the run, goes through
     * UpgradeUtil.getConnection.
     */
    private static Connection getConnection(String schema, String password,
                                            String dbConnect) throws ClassNotFoundException,
                                                                     SQLException {
        return UpgradeUtil.getConnection(schema, password, dbConnect);
    }


    /**
     * True when anything exists at the path, whether file or directory.
     */
    private static boolean validateDirectory(String outputReporrtFolder) {
        boolean valid = false;
        File file = new File(outputReporrtFolder);
        if (file.exists()) {
            valid = true;
        }
        return valid;
    }



    /**
     * Copies src to dst in chunks of up to 1024 bytes, creating or overwriting dst;
     * seedOOTBOESPolicies uses it to stage the policy files.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }


    /**
     * Unlike the other MDS steps, this passes the MDS URL as entered, not through
     * UpgradeUtil.toJdbcUrl, into MetadataSync; any exception is wrapped into an
     * OIMUpgradeException with msg.
     */
    public static void updateNamespaces() throws OIMUpgradeException {
        try {
            MetadataSync metaDataSync  = new MetadataSync(oimMDSUserName, oimMDSSchemaPassword, oimMDSJDBCUrl,
                              oimMDSApplicationName, m_logger);
            metaDataSync.updateNameSpace();
        } catch (Exception e) {
            msg = "Error in updating the  Name spaces";
            System.out.println(msg);
            WriteLog.write(m_logger,e);
            throw new OIMUpgradeException(msg, e);    
        }
    }
}
