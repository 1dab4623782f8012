package com.selmedor.xl.util.logging;

/**
  * This class has the names of the different modules of Xellerate that clients can
  * set configure with different debug levels
  */
public class LoggerModules
 {
    /**
     * Account Management Related debug messages
     */
    public static final String XL_ACCOUNT_MGMT = "Xellerate.AccountManagement";

     /**
      * These are general debug messages related to the Xellerate server
      */
     public static final String XL_SERVER = "Xellerate.Server";

    /**
     * These are debug messages related to resource management
     */
    public static final String XL_RESOURCE_MGMT = "Xellerate.ResourceManagement";

    /**
     * These are debug messages related to flags and requests
     */
    public static final String XL_REQUESTS = "Xellerate.Requests";

    /**
     * These are debug messages related to workflow engine
     */
    public static final String XL_WORKFLOW = "Xellerate.Workflow";


    /**
     * These are debug messages related to webapp
     */
    public static final String XL_WEBAPP = "Xellerate.WebApp";

    /**
     * Debug messages related to the scheduler
     */
    public static final String XL_SCHEDULER = "Xellerate.Scheduler";

    /**
     * Debug messages related to the scheduler tasks
     */
    public static final String XL_SCHEDULER_TASKS = "Xellerate.Scheduler.Task";


    /**
     * This module stores the logs related to the Adapters Execution
     */
    public static final String XL_ADAPTERS = "Xellerate.Adapters";

    /**
     * This modules stores the logs related to the XLClient application
     */
    public static final String XL_JAVA_CLIENT = "Xellerate.JavaClient";

    /**
     *  These are debug message realted to policies
     */
    public static final String XL_POLICIES = "Xellerate.Policies";

    /**
     * These are debug message related to rules
     */
    public static final String XL_RULES = "Xellerate.Rules";

    /**
     * These are debug message related to Database Operations
     */
    public static final String XL_DATABASE = "Xellerate.Database";

    /**
     * These are debug messages related to APIs
     */
    public static final String XL_APIS = "Xellerate.APIs";

    /**
     *  These are debug messages related to Object Management
     */
    public static final String  XL_OBJECT_MGMT = "Xellerate.ObjectManagement";

    /**
     * These are debug messages related to JMS
     */
    public static final String XL_JMS = "Xellerate.JMS";

    /**
     *  These are debug messages related to RemoteManager
     */
    public static final String XL_REMOTE_MANAGER = "Xellerate.RemoteManager";

    /**
     *  These are debug messages related to  Cache Management
     */
    public static final String XL_CACHE_MGMT = "Xellerate.CacheManagement";

    /**
     *  These are debug messages related to Audit
     */
    public static final String XL_AUDITOR = "Xellerate.Auditor";


        /**
         * These are diagnostic Information for Audit Dump goals
         */
        public static final String XL_AUDITDUMP = "Xellerate.Auditor.Diagnostics";


    /**
     * This module is for logging the progress of the Attestation process
     */
    public static final String XL_ATTESTATION =  "Xellerate.Attestation";

        /**
          * This module is for logging statements to the database through a prepared statement
          */
        public static final String XL_PREPAREDSTATEMENT =  "Xellerate.PreparedStatement";

        /**
          * This module is for logging performance information
          */
        public static final String XL_PERFORMANCE =  "Xellerate.Performance";

    /**
     * This module is for logging SoD messages
     */
    public static final String  XL_SODUTIL =  "Xellerate.SoD";

    /**
     *   Modules for the Generic Connector (GC)
     */
    public static final String GC_STARTUP = "Xellerate.GC.StartUp";
    /**
     * The GC names share the "Xellerate.GC" prefix. In log4j's dotted hierarchy, a level set on a
     * parent category applies to every child category that has no level of its own.
     */
    public static final String GC_PROV_REGN = "Xellerate.GC.ProviderRegistration";
    /**
     * This name sits under "Xellerate.DataFlow", not "Xellerate.GC", so GC-wide settings do not
     * cover it.
     */
    public static final String FORMDATAFLOW_IMAGE_GENERATION = "Xellerate.DataFlow.ImageGeneration";
    public static final String GC_IMAGE_GENERATION = "Xellerate.GC.ImageGeneration";
    public static final String GC_FWK_PROV = "Xellerate.GC.FrameworkProvisioning";
    /**
     * The provisioning format and transport names sit one level deeper under
     * "Xellerate.GC.Provider", so a level on that category covers all Provider modules together.
     */
    public static final String GC_PROVIDER_PROVFORMAT =  "Xellerate.GC.Provider.ProvisioningFormat";
    public static final String GC_PROVIDER_PROVTRANSPORT =  "Xellerate.GC.Provider.ProvisioningTransport";
    public static final String GC_FWK_RECON = "Xellerate.GC.FrameworkReconciliation";
    /**
     * The reconciliation provider names share the same "Xellerate.GC.Provider" parent as the
     * provisioning ones.
     */
    public static final String GC_PROVIDER_RECONFORMAT =  "Xellerate.GC.Provider.ReconciliationFormat";
    public static final String GC_PROVIDER_RECONTRANSPORT =  "Xellerate.GC.Provider.ReconciliationTransport";
    public static final String GC_PROVIDER_VALIDATION =  "Xellerate.GC.Provider.Validation";
    public static final String GC_PROVIDER_TRANSFORM =  "Xellerate.GC.Provider.Transformation";
    /**
     * GC_MODEL and GC_SERVER are direct children of "Xellerate.GC", at the same depth as
     * GC_STARTUP.
     */
    public static final String GC_MODEL  = "Xellerate.GC.Model";
    public static final String GC_SERVER = "Xellerate.GC.Server";

    /**
     * This module is for logging Xellerate Entitlements messages
     */
    public static final String  XL_ENTITLEMENTS =  "Xellerate Entitlement";


 }
