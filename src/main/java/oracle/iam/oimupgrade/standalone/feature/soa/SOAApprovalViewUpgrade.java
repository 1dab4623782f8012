/*
 * Upgrades the SOA human-workflow "Pending Approvals" standard task view, choosing its steps from
 * the source release given in the parameter map. doUpgrade first copies connection settings from
 * the map into fields, then runs one or two step methods in order: R1 and R2 sources create the
 * view (WebLogic only), R2PS1 adds a namespace to the view's filter, and each listed release then
 * sets the WorkflowConfig MBean's custom classpath attribute and renames the view. The workflow
 * client, JNDI properties, admin context and composite list are built lazily and cached in fields,
 * so initParamsFromMap must run before any of them. Creation reads enabled workflow definitions
 * from the database, resolves their task namespaces through the SOA locator and builds a view
 * filtered on those namespaces.
 */
package oracle.iam.oimupgrade.standalone.feature.soa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.common.model.PrincipleRefType;
import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.metadata.taskdefinition.model.TaskDefinition;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.query.model.ClauseType;
import oracle.bpel.services.workflow.query.model.PredicateType;
import oracle.bpel.services.workflow.query.model.TaskPredicateType;
import oracle.bpel.services.workflow.repos.Column;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.ColumnListType;
import oracle.bpel.services.workflow.user.model.ColumnType;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.ReleaseVersionsEnum;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.feature.domainupgrade.DomainUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.soa.management.facade.Component;
import oracle.soa.management.facade.Locator;
import oracle.soa.management.facade.LocatorFactory;
import oracle.soa.management.util.ComponentFilter;

/**
 * This class upgrades the SOA pending approvals view.
 *
 */
public class SOAApprovalViewUpgrade implements OIMUpgradable {

    /**
     * Display name the view is searched for and created with; createPendingApprovalsView compares
     * it case-insensitively, while the map lookups built by fetchExistingViewsWithIds need an
     * exact match.
     */
    private static final String PENDING_APPROVALS_VIEW = "Pending Approvals";
    /**
     * Name the view receives in the R2PS2 to R2PS3 step; once renamed, lookups by
     * PENDING_APPROVALS_VIEW no longer find it, so a repeated rename changes nothing.
     */
    private static final String PENDING_APPROVALS_VIEW_UNTRANSLATED_NAME = "PENDING_APPROVALS_VIEW";
    /**
     * Compared case-insensitively with serverType; any other value, including null, stops the R1
     * and R2 creation paths.
     */
    private static final String WLS_SERVER = "WLS";
    /**
     * Task namespace that updatePendingApprovalsView appends to the view's namespace filter when
     * it is not already listed.
     */
    private static final String CHALLENGE_TASKE_NS = "http://xmlns.oracle.com/BPEL/DefaultRequestApproval/ChallengeTask";
    /**
     * Appended to the OIM home directory and prefixed with "file:" to form the
     * WorkflowCustomClasspathURL value.
     */
    private static final String ADF_LIB_PENDING_APPROVALS_UI_PATH = "/server/modules/oracle.iam.ui.view_11.1.2/adflibPendingApprovalsUI.jar";

    private Logger m_logger = null;

    private String sourceVersion = null;
    private String targetVersion = null;
    private String soaPortNumber = null;
    private String soaHostMachine = null;
    private String adminProtocol;
    private String WLName = null;
    private String WLPassWord = null;
    private String outputReportFolder = null;
    private String oim11gHome = "";
    private String soaUrl;
    private String adminHostMachine;
    private String adminPortNumber;
    private String adminUser;
    private String adminPassword;
    private String serverType;

    private String soaBootstrapPort = null;
    private String soaContextFactory = null;
    /**
     * Built on first use by getWorkflowServiceClient and reused for the rest of this object's
     * life.
     */
    private IWorkflowServiceClient workflowServiceClient = null;
    /**
     * Built once by getJndiProps; it feeds the SOA locator and also supplies the user and password
     * that getAdminContext authenticates with.
     */
    private Hashtable<String, String> jndiProps = null;
    /**
     * Cached authenticated context; createPendingApprovalsView and createView read this field
     * directly, so they rely on getAdminContext having been called earlier in the same run.
     */
    private IWorkflowContext adminCtx = null;
    /**
     * Null until the first database read, then reused as is, even when that read produced an empty
     * or partial list.
     */
    private List<String> allRegisteredComposites;

    private DomainUpgradeUtil util;
    /**
     * Static, so it is shared by all instances; assigned by updateWorkflowConfigMbeanValue and
     * distinct from the JDBC Connection parameters that shadow it in several methods.
     */
    private static MBeanServerConnection connection;
    private static ObjectName service;

    public SOAApprovalViewUpgrade() {
        super();
    }

    /**
     * The JDBC connection parameter is used only on the creation path, to read registered
     * composites. Within each case the steps run in order, so a view created by the first step is
     * already there when the rename runs. Example: source "R2PS1" runs updatePendingApprovalsView,
     * then the MBean update and the rename; a release that matches none of the listed cases does
     * nothing.
     */
    @Override
    public void doUpgrade(Connection connection, Map<String, String> map, Logger logger) throws
        OIMUpgradeException {

        // Initialize
        this.m_logger = logger;
        // All URLs, credentials and the server type come from the map, so this has to happen
        // before any remote or database call.
        this.initParamsFromMap(map);

        ReleaseVersionsEnum relVersionEnumVal =
            ReleaseVersionsEnum.getEnumFromRelString(this.sourceVersion);
        // A source version string that matches no release is rejected before any remote work
        // starts.
        if (null == relVersionEnumVal) {
            throw new OIMUpgradeException("Invalid source version");
        }

        switch (relVersionEnumVal) {
        case R1PS1:
        case R1PS2:
            this.upgradeR1ToR2PS2(connection);
            this.upgradeR2PS2ToR2PS3(connection, map);
            break;
        case R2:
            this.upgradeR2ToR2PS2(connection);
            this.upgradeR2PS2ToR2PS3(connection, map);
            break;
        case R2PS1:
            this.upgradeR2PS1ToR2PS2(connection, map);
            this.upgradeR2PS2ToR2PS3(connection, map);
            break;
        case R2PS2:
            this.upgradeR2PS2ToR2PS3(connection, map);
            break;
        default:
            break;
        }
    }

    private void initParamsFromMap(Map<String, String> map) {
        this.sourceVersion = map.get("sourceVersion");
        this.targetVersion = map.get("targetVersion");
        this.soaHostMachine = map.get("soaHostMachine");
        this.WLName = map.get("SOAUsername");
        this.WLPassWord = map.get("SOAPassword");
        this.soaPortNumber = map.get("soaPortNumber");
        this.oim11gHome = map.get("OIMHomeDirectory");
        this.outputReportFolder = map.get("loggingDirectory");
        this.adminHostMachine = map.get("adminHostMachine");
        this.adminPortNumber = map.get("adminport");
        this.adminUser = map.get("adminUsername");
        this.adminPassword = map.get("adminPassword");
        this.serverType = map.get("serverType");
        this.adminProtocol = map.get("weblogic_Protocol");
        this.soaUrl = map.get("soa_Protocol") + "://" + this.soaHostMachine + ":" + this.soaPortNumber;
        this.soaContextFactory = "weblogic.jndi.WLInitialContextFactory";
        // Sets a JVM-wide system property before any SOA client object is created.
        System.setProperty("oracle.fabric.config.platform", "weblogic");
    }

    /**
     * The first call authenticates against the "jazn.com" realm with the principal and credentials
     * from getJndiProps and caches the result, so later calls return the same context without a
     * new login.
     */
    private IWorkflowContext getAdminContext() throws WorkflowException {

        if (adminCtx != null) {
            return adminCtx;
        } else {
            ITaskQueryService querySvc = this.getWorkflowServiceClient().getTaskQueryService();
            String userName = this.getJndiProps().get("java.naming.security.principal");
            String password = this.getJndiProps().get("java.naming.security.credentials");
            adminCtx = querySvc.authenticate(userName, password.toCharArray(), "jazn.com");
            return adminCtx;
        }
    }

    /**
     * Creates the view for R1PS1 and R1PS2 sources; the unsupported-server exception is thrown
     * inside the try, so it also ends up in the catch and is passed to UpgradeUtil.customException
     * like any other failure.
     */
    private void upgradeR1ToR2PS2(Connection connection) throws OIMUpgradeException {

        WriteLog.writeMessage(this.m_logger, ODLLevel.NOTIFICATION,
                             "Performing R1PS1 to R2PS2 SOA Approval View upgrade");
        try {
            // equalsIgnoreCase returns false for a null serverType, so a missing "serverType" key
            // also takes this branch.
            if (!WLS_SERVER.equalsIgnoreCase(this.serverType)) {
                this.m_logger.log(Level.SEVERE,
                                  "Upgrade is not supported in websphere from R1 to R2PS2 ");
                throw new OIMUpgradeException("Upgrade is not supported in websphere from R1 to R2PS2 ");
            }
            this.createPendingApprovalsView(connection);

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error occured during R1 to R2PS2 during SOAApprovalViewUpgrade :" +
                                        e.getMessage(), true);
        }
    }

    /**
     * Same creation path as the R1 step, with the same WebLogic-only check, for R2 sources.
     */
    private void upgradeR2ToR2PS2(Connection connection) throws OIMUpgradeException {

        WriteLog.writeMessage(this.m_logger, ODLLevel.NOTIFICATION,
                             "Performing R2 to R2PS2 SOA Approval View upgrade");
        try {
            if (!WLS_SERVER.equalsIgnoreCase(this.serverType)) {
                this.m_logger.log(Level.SEVERE,
                                  "Upgrade is not supported in websphere from R2 to R2PS2 ");
                throw new OIMUpgradeException("Upgrade is not supported in websphere from R2 to R2PS2 ");
            }
            this.createPendingApprovalsView(connection);

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error occured during R2 to R2PS2 during SOAApprovalViewUpgrade :" +
                                        e.getMessage(), true);
        }
    }

    /**
     * For R2PS1 the view already exists, so only its namespace filter is extended instead of
     * creating it.
     */
    private void upgradeR2PS1ToR2PS2(Connection connection, Map<String,
                                                          String> m_map) throws OIMUpgradeException {

        WriteLog.writeMessage(this.m_logger, ODLLevel.NOTIFICATION,
                             "Performing R2PS1 to R2PS2 SOA Approval View upgrade");
        try {
            this.updatePendingApprovalsView(connection, m_map);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error occured during R2PS1 to R2PS2 during SOAApprovalViewUpgrade :" +
                                        e.getMessage(), true);
        }
    }

    /**
     * Runs last for every listed source release. Both calls share one try, so if the MBean update
     * throws, the rename is skipped.
     */
    private void upgradeR2PS2ToR2PS3(Connection connection, Map<String,
                                                          String> m_map) throws OIMUpgradeException {
        WriteLog.writeMessage(this.m_logger, ODLLevel.NOTIFICATION,
                              "Performing R2PS2 to R2PS3 SOA Approval View upgrade");
        try {
            this.updateWorkflowConfigMbeanValue();
            this.updatePendingApprovalsViewName(connection);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error occured during R2PS2 to R2PS3 during SOAApprovalViewUpgrade :" +
                                        e.getMessage(), true);
        }
                            
    }



    /**
     * Builds a map from view names to ids, looks up the exact name "Pending Approvals" and renames
     * that view in place. When no view has that exact name, nothing is updated, but the success
     * message is still logged.
     */
    private void updatePendingApprovalsViewName(Connection connection) throws OIMUpgradeException {

        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "Updating Pending Approvals View Name");

        try {
            IWorkflowServiceClient wfsClient = this.getWorkflowServiceClient();
            IWorkflowContext adminCtx = this.getAdminContext();
            IUserMetadataService userMetadataService = wfsClient.getUserMetadataService();
            Map<String, String> existingStandardViewNames =
                this.fetchExistingViewsWithIds(userMetadataService, adminCtx);
            String pendingApprViewId = existingStandardViewNames.get(PENDING_APPROVALS_VIEW);
            if (existingStandardViewNames != null &&
                existingStandardViewNames.containsKey(PENDING_APPROVALS_VIEW)) {
                UserViewDetail pendingApprovalsView =
                    userMetadataService.getStandardTaskViewDetails(adminCtx, pendingApprViewId);
                // Only the name changes; the id stays the same, so updateUserTaskView writes back
                // to the existing view rather than adding a new one.
                pendingApprovalsView.setName(PENDING_APPROVALS_VIEW_UNTRANSLATED_NAME);
                userMetadataService.updateUserTaskView(adminCtx, pendingApprovalsView);
            }
            WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
                                  "Pending Approvals View Name Updated successfully");

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error while Updating Pending Approvals View name :" +
                                        e.getMessage(), true);

        }
    }

    /**
     * Connects to the admin server's MBean server and fills WorkflowCustomClasspathURL on the
     * human-workflow WorkflowConfig MBean only when it is null or empty. Example: OIM home
     * "/u01/oim" gives
     * "file:/u01/oim/server/modules/oracle.iam.ui.view_11.1.2/adflibPendingApprovalsUI.jar". A
     * value that is already set is logged and left unchanged.
     */
    public void updateWorkflowConfigMbeanValue() throws OIMUpgradeException,
                                                        MalformedObjectNameException,
                                                        Exception {
        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "Updating WorkflowConfig MBean Value");                  
        this.util = new DomainUpgradeUtil(this.m_logger);

        connection =
                this.util.getMBeanServerConnectionWLSForApplicationDefinedMbean(this.adminHostMachine, this.adminPortNumber,
                                                                                this.adminUser,
                                                                                this.adminPassword,
                                                                                this.adminProtocol);


        // The pattern is a wildcard on the domain and on any extra key properties; only the first
        // name returned by the set's iterator is used, so with several matches the choice follows
        // set order.
        Set<ObjectName> mbeans =
            connection.queryNames(new ObjectName("*:name=human-workflow,type=WorkflowConfig,*"), null);

        if (mbeans != null) {
            service = mbeans.iterator().next();
        }
        
        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "\n ApllicationDefinedMbean Connection established ....");

        // The attribute comes back as an Object; the checks below treat both null and the empty
        // string as unset.
        Object workflowCustomClasspathURL = connection.getAttribute(service, "WorkflowCustomClasspathURL");

        if (workflowCustomClasspathURL != null && !workflowCustomClasspathURL.equals("")) {
            WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "\n WorkflowCustomClasspathURL value is already set, and value is:-" + workflowCustomClasspathURL.toString());            
        } else {
            WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "\n WorkflowCustomClasspathURL value is null");
            String workflowCustomClasspathURLValue =
                "file:" + this.oim11gHome + ADF_LIB_PENDING_APPROVALS_UI_PATH;
            Attribute workflowCustomClasspathURLAttribue =
                new Attribute("WorkflowCustomClasspathURL", workflowCustomClasspathURLValue);
            connection.setAttribute(service, workflowCustomClasspathURLAttribue);
        }
    }

    /**
     * Gets each view's details with its own call to read its name, then maps name to id. If two
     * views share a name, the later one's id wins. Returns an empty map, never null, when the
     * service returns no list.
     */
    private Map<String, String> fetchExistingViewsWithIds(IUserMetadataService userMetadataService,
                                                         IWorkflowContext adminCtx) throws WorkflowException {

        Map<String, String> existingStandardViewNames = new HashMap<String, String>();
        UserViewList userViewList = userMetadataService.getStandardTaskViewList(adminCtx);

        if (userViewList != null) {
            List<ViewSummaryType> existingViews = userViewList.getView();

            for (ViewSummaryType existingView : existingViews) {

                UserViewDetail viewDetails =
                    userMetadataService.getStandardTaskViewDetails(adminCtx, existingView.getId());

                existingStandardViewNames.put(viewDetails.getName(), viewDetails.getId());
            }
        }
        return existingStandardViewNames;
    }


    /**
     * Scans the standard views for the display name, ignoring case, and returns without changes if
     * one is found; otherwise it builds and creates a new view. If the lookup throws and
     * customException returns normally, pendingApprovalView is still null, so creation is still
     * attempted.
     */
    private void createPendingApprovalsView(Connection connection) throws OIMUpgradeException {
        IUserMetadataService userMetadataService =
            this.getWorkflowServiceClient().getUserMetadataService();

        UserViewDetail pendingApprovalView = null;
        List userViewDetailLst = null;
        try {

            // This call also fills the adminCtx field, which the details lookup below and
            // createView read directly.
            UserViewList userViewList = userMetadataService.getStandardTaskViewList(this.getAdminContext());
            // get all the Views registered in SOA
            userViewDetailLst = userViewList.getView();
            int n = userViewDetailLst.size();
            // check if "Pending Approvals" does not exist
            for (int i = 0; i < n; i++) {
                ViewSummaryType viewSummary = (ViewSummaryType)userViewDetailLst.get(i);
                UserViewDetail view =
                    userMetadataService.getStandardTaskViewDetails(this.adminCtx, viewSummary.getId());
                if (view.getName().equalsIgnoreCase(PENDING_APPROVALS_VIEW)) {
                    pendingApprovalView = view;
                    break;
                }
            }

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error while getting '" + PENDING_APPROVALS_VIEW + "' view :" +
                                        e.getMessage(), true);
        }

        // if "Pending Approvals" view already exists
        if (pendingApprovalView != null) {
            this.m_logger.log(Level.INFO,
                              "'" + PENDING_APPROVALS_VIEW + "' view already exists the view doesn't get updated");
            return;
        }

        // if "Pending Approvals" view doesn't exist
        this.m_logger.log(Level.INFO, "Creating 'Pending Approvals' view ");
        createView(connection, userMetadataService);

    }

    /**
     * Order matters: composite ids from the database feed the namespace lookup, and both the
     * namespaces and the fixed column list are needed before the view can be built and saved under
     * the admin context.
     */
    private void createView(Connection connection,
                            IUserMetadataService userMetadataService) throws OIMUpgradeException {
        try {
            // fetch required data
            List<String> composites = this.getAllRegisteredComposites(connection);
            List<String> taskDefinitionNameSpaces = this.getTaskDefNameSpaces(composites);
            List<String> requiredColumns = this.getRequiredColumnNames();

            UserViewDetail pendingApprovalsView =
                buildUserView(requiredColumns, taskDefinitionNameSpaces);

            // create's Pending Approvals view
            userMetadataService.createUserTaskView(this.adminCtx, pendingApprovalsView);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error while creating '" + PENDING_APPROVALS_VIEW + "' view :" +
                                        e.getMessage(), true);
        }
    }

    /**
     * Builds a STANDARD_VIEW whose name and description are both "Pending Approvals" and whose
     * owner is the authenticated admin user in the "jazn.com" realm. If a step throws and
     * customException returns, the method returns whatever was built so far, which may be null or
     * a view without a filter or columns.
     */
    private UserViewDetail buildUserView(List<String> requiredColumns,
                                         List<String> namespaceNames) throws OIMUpgradeException {

        UserViewDetail userViewDetail = null;
        String viewName = PENDING_APPROVALS_VIEW;
        try {

            userViewDetail = new oracle.bpel.services.workflow.user.model.ObjectFactory().createUserViewDetail();
            userViewDetail.setName(viewName);
            userViewDetail.setDescription(viewName);
            userViewDetail.setViewType("STANDARD_VIEW");

            PrincipleRefType principleRefType =
                new oracle.bpel.services.workflow.common.model.ObjectFactory().createPrincipleRefType();

            principleRefType.setName(this.getAdminContext().getUser());
            principleRefType.setRealm("jazn.com");
            userViewDetail.setOwner(principleRefType);


            // Limits the view to tasks whose namespace is in the collected list.
            userViewDetail.setViewPredicate(buildPredicates(namespaceNames));

            // fetch all attributes registered with the composites
            List<String> existingColumns = this.fetchAllAttributeColumnNames();

            userViewDetail.setViewColumns(defineTaskViewColumns(existingColumns, requiredColumns));

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error while buliding '" + PENDING_APPROVALS_VIEW + "' view :" +
                                        e.getMessage(), true);
        }
        return userViewDetail;
    }

    /**
     * Collects the column name of every task attribute known to the task metadata service, in the
     * order the service returns them; defineTaskViewColumns uses this list to drop required
     * columns that are not available.
     */
    private List<String> fetchAllAttributeColumnNames() throws Exception {

        List<String> attributeColumnNames = new ArrayList<String>();
        ITaskMetadataService taskMetadataService =
            this.getWorkflowServiceClient().getTaskMetadataService();

        List<TaskAttribute> attributes =
            taskMetadataService.getTaskAttributes(this.getAdminContext());

        for (TaskAttribute attribute : attributes) {
            attributeColumnNames.add(attribute.getAttributeColumn());
        }
        return attributeColumnNames;
    }

    /**
     * Keeps the required columns that appear among the available ones, in the required list's
     * order. Example: available ["title","state","priority"] with the five required names gives
     * the columns title and state. A null available list returns null, and an empty one gives an
     * empty column list.
     */
    private ColumnListType defineTaskViewColumns(List<String> availableAttributeColumnNames,
                                                 List<String> requiredViewColumns) throws
        WorkflowException {

        if (availableAttributeColumnNames != null) {
            ColumnListType columnListType =
                new oracle.bpel.services.workflow.user.model.ObjectFactory().createColumnListType();

            for (String requiredTaskColumn : requiredViewColumns) {
                if (availableAttributeColumnNames.contains(requiredTaskColumn)) {
                    ColumnType columnType =
                        new oracle.bpel.services.workflow.user.model.ObjectFactory().createColumnType();
                    columnType.setColumnName(requiredTaskColumn);
                    columnListType.getColumn().add(columnType);
                }
            }
            return columnListType;
        }
        return null;
    }

    /**
     * Wraps one taskNamespace predicate, built with the same operator code that
     * updatePendingApprovalsView uses, in a task predicate that carries the "My+Group" assignment
     * filter.
     */
    private TaskPredicateType buildPredicates(List<String> namespaceNames) throws WorkflowException {

        Predicate namespacePredicate =
            new Predicate(oracle.bpel.services.workflow.repos.Column.getColumn("taskNamespace"),
                          9, namespaceNames);

        TaskPredicateType taskPredicateType =
            new oracle.bpel.services.workflow.query.model.ObjectFactory().createTaskPredicateType();

        taskPredicateType.setAssignmentFilter("My+Group");

        PredicateType predicateType = namespacePredicate.getPredicateType();
        taskPredicateType.setPredicate(predicateType);

        return taskPredicateType;
    }


    /**
     * For each composite id, lists its workflow components and loads each task definition by the
     * id compositeDN + "/" + component name (composite "X" and task "Y" give "X/Y"), collecting
     * its target namespace. Duplicate namespaces are kept, and no composites give an empty list.
     */
    private List<String> getTaskDefNameSpaces(List<String> composites) throws OIMUpgradeException {

        List<String> taskDefinitionNameSpaceList = new ArrayList<String>();

        try {
            Locator locator = LocatorFactory.createLocator(this.getJndiProps());

            for (String compositeDN : composites) {
                // A new filter for each composite, so a DN set for one composite does not carry
                // over to the next; a null or empty DN leaves the filter limited only by engine
                // type.
                ComponentFilter compfilter = new ComponentFilter();
                compfilter.setEngineType("workflow");

                if (compositeDN != null && !"".equals(compositeDN)) {
                    compfilter.setCompositeDN(compositeDN);
                }
                List<Component> humanTasks = locator.getComponents(compfilter);

                if (humanTasks != null && !humanTasks.isEmpty()) {

                    ITaskMetadataService iTaskMetadataService =
                        this.getWorkflowServiceClient().getTaskMetadataService();


                    for (int i = 0; i < humanTasks.size(); i++) {
                        TaskDefinition taskDefinition =
                            iTaskMetadataService.getTaskDefinitionById(this.getAdminContext(),
                                                                       humanTasks.get(i).getCompositeDN() +
                                                                       "/" + humanTasks.get(i).getName());
                        taskDefinitionNameSpaceList.add(taskDefinition.getTargetNamespace());
                    }
                }
            }
            locator.close();
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error while getting custom approval task definitions :" +
                                        e.getMessage(), true);
        }
        return taskDefinitionNameSpaceList;
    }

    /**
     * Built once from the fields set by initParamsFromMap; later changes to those fields are not
     * picked up.
     */
    private Hashtable<String, String> getJndiProps() {

        if (this.jndiProps != null) {
            return this.jndiProps;
        }


        this.jndiProps = new Hashtable<String, String>();
        this.jndiProps.put("java.naming.factory.initial", this.soaContextFactory);
        this.jndiProps.put("java.naming.provider.url", this.soaUrl);
        this.jndiProps.put("java.naming.security.principal", this.WLName);
        this.jndiProps.put("java.naming.security.credentials", this.WLPassWord);
        this.jndiProps.put("dedicated.connection", "true");

        return this.jndiProps;
    }

    /**
     * Creates a REMOTE workflow client with the same provider URL, context factory and credentials
     * as the JNDI properties, and caches it; the task query, metadata and user metadata services
     * are all taken from this one client.
     */
    private IWorkflowServiceClient getWorkflowServiceClient() {

        if (this.workflowServiceClient != null) {
            return this.workflowServiceClient;
        }
        HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String> props =
            new HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String>();
        props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY, this.soaContextFactory);
        props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_PROVIDER_URL, this.soaUrl);
        props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS, this.WLPassWord);
        props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL, this.WLName);
        this.workflowServiceClient =
                WorkflowServiceClientFactory.getWorkflowServiceClient("REMOTE", props, null);
        return this.workflowServiceClient;
    }


    /**
     * Reads the ids of enabled workflow definitions and caches them. A SQLException is only
     * logged, so the partial or empty list is still cached and returned; an empty list leads to an
     * empty namespace filter on the new view.
     */
    private List<String> getAllRegisteredComposites(Connection connection) throws OIMUpgradeException {

        if (this.allRegisteredComposites != null) {
            return allRegisteredComposites;
        } else {
            this.allRegisteredComposites = new ArrayList<String>();
            String query = "SELECT DEFINITIONID FROM WF_DEFINITION WHERE ENABLED=1";
            PreparedStatement stmt = null;

            try {
                stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, 
                            ResultSet.CONCUR_READ_ONLY);
                                           
                // The ResultSet is not closed on its own; under JDBC, closing the statement in the
                // finally block also closes its result set.
                ResultSet resultSet = stmt.executeQuery();
                while (resultSet != null && resultSet.next()) {
                    String compositeName = resultSet.getString(1);
                    allRegisteredComposites.add(compositeName);

                }
            } catch (SQLException e) {
                this.m_logger.log(Level.SEVERE, "Error while getting registered custom composites ",
                                  e);                
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception e) {
                    UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                                "Error while closing DB connection :" + e.getMessage(),
                                                true);
                }
            }
            return this.allRegisteredComposites;
        }
    }

    /**
     * Fixed column set for the new view, in display order; defineTaskViewColumns keeps only the
     * ones registered as task attributes.
     */
    private List<String> getRequiredColumnNames() {
        List<String> requiredColumnNames = new ArrayList<String>();

        requiredColumnNames.add("title");
        requiredColumnNames.add("assignees");
        requiredColumnNames.add("state");
        requiredColumnNames.add("createdDate");
        requiredColumnNames.add("expirationDate");

        return requiredColumnNames;
    }

    /**
     * Reporting hooks do nothing for this feature.
     */
    @Override
    public void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger) {
    }

    /**
     * Always reports that the upgrade can proceed.
     */
    @Override
    public boolean examine(Connection connection, Map<String, String> map, Logger logger) {
        return true;
    }

    @Override
    public void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger) {
    }

    /**
     * Looks up the view by its exact name, reads the namespace list from the first clause of the
     * existing predicate's left side, adds the challenge-task namespace if it is missing and saves
     * the view with a rebuilt predicate. If the view or that left side is absent, nothing is
     * changed.
     */
    private void updatePendingApprovalsView(Connection connection,
                                            Map<String, String> m_map) throws OIMUpgradeException {
        try {

            this.m_logger.log(Level.INFO, "Updating '" + PENDING_APPROVALS_VIEW + "' view ");
            IWorkflowContext adminCtx = getAdminContext();
            IUserMetadataService userMetadataService =
                this.getWorkflowServiceClient().getUserMetadataService();
            Map<String, String> existingStandardViewNames =
                this.fetchExistingViewsWithIds(userMetadataService, adminCtx);

            String pendingApprViewId = existingStandardViewNames.get(PENDING_APPROVALS_VIEW);

            if (pendingApprViewId != null && !pendingApprViewId.trim().equals("")) {
                UserViewDetail pendingApprovalsView =
                    userMetadataService.getStandardTaskViewDetails(adminCtx, pendingApprViewId);
                TaskPredicateType oldViewPredicate = pendingApprovalsView.getViewPredicate();
                PredicateType oldPredicate =
                    oldViewPredicate.getPredicate().getLhs();
                if (oldPredicate != null) {
                    // Only the first clause's value list is read; the list returned is changed in
                    // place and then reused to build the new predicate.
                    ClauseType clause = oldPredicate.getClause().get(0);
                    List taskNameSpaces = clause.getValueList().getValue();
                    if (!taskNameSpaces.contains(CHALLENGE_TASKE_NS)) {
                        taskNameSpaces.add(CHALLENGE_TASKE_NS);
                    }
                    
                    // The rebuilt predicate holds just this one namespace clause; only the old
                    // assignment filter is copied over from the previous view predicate.
                    Predicate newPredicate =
                        new Predicate(Column.getColumn("taskNamespace"), 9, taskNameSpaces);
                    TaskPredicateType newViewPredicate =
                        new oracle.bpel.services.workflow.query.model.ObjectFactory().createTaskPredicateType();


                    newViewPredicate.setAssignmentFilter(oldViewPredicate.getAssignmentFilter());
                    newViewPredicate.setPredicate(newPredicate.getPredicateType());
                    pendingApprovalsView.setViewPredicate(newViewPredicate);
                    userMetadataService.updateUserTaskView(adminCtx, pendingApprovalsView);
                }

            }

        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error occurred while updating pending approvals view :" +
                                        e.getMessage(), true);
        }


    }
}
