/*
 * Integration tests that start an OIM server once and build shared users, a role and an
 * application account. They then run user certifications end to end through the certification
 * services. Each test saves a definition under its own name and runs the creation task through
 * generate, then finds the certification by its primary reviewer. It reads the line items and
 * decides them, then checks stats, workflow tasks or role grants. The static fields set in users()
 * are shared by every test. Tests that need a separate reviewer create one with its own login, so
 * that reviewer's lookup finds a single certification.
 */
package oracle.iam.certification.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import oracle.iam.application.TestApplications;
import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.certification.dao.jpa.JpaCertificationStatsDaoImpl;
import oracle.iam.certification.exception.AlreadyExistsException;
import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.exception.InvalidPasswordException;
import oracle.iam.certification.exception.NotYetCompletedException;
import oracle.iam.certification.scheduledtasks.CertificationCreationTask;
import oracle.iam.certification.soa.CertificationTaskServiceImpl;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCActionHistory;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.UserCertificationStats;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.workflowservice.api.WorkflowService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User certifications as the program runs them: a definition is saved, the certification creation
 * task generates a certification for each reviewer with line items for the users' roles and
 * accounts, the reviewer reads and decides them and completes the certification, and the revoked
 * role is taken from its user.
 */
class CertificationServicesTest {

    /**
     * User key of the reviewer in the manager test, and the usr_manager_key of engineer and clerk.
     */
    private static String manager;
    private static String engineer;
    private static String clerk;
    private static String auditors;
    /**
     * Read by createUser for every new user, so it must be set before the first createUser call.
     */
    private static Long organizationKey;

    @BeforeAll
    static void users() throws Exception {
        // The server must be running before any Platform.getService call below.
        OIMServerSupport.start();
        Organization org = new Organization(null);
        org.setAttribute("Organization Name", "Cert Org");
        // Set before the createUser calls that follow, which put each user into this organization
        // through act_key.
        organizationKey = Long.valueOf(Platform.getService(OrganizationManager.class).create(org));
        manager = createUser("certmgr4", null);
        engineer = createUser("certeng4", manager);
        clerk = createUser("certclk4", manager);
        Role role = new Role(null);
        role.setAttribute("Role Name", "Auditors 4");
        RoleManager roles = Platform.getService(RoleManager.class);
        auditors = roles.create(role).getEntityId();
        // Both reports hold Auditors 4, so the manager test can revoke the clerk's grant while
        // keeping the engineer's.
        roles.grantRole(engineer, Collections.singleton(auditors));
        roles.grantRole(clerk, Collections.singleton(auditors));
        // Onboarding and provisioning run in a pushed context as XELSYSADM. The finally block pops
        // it, so later calls do not run in this context.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            ApplicationInstance ledger = TestApplications.onboard("Ledger4", Files.createTempDirectory("ledger4"), true);
            // Only the engineer gets a Ledger4 account, so only his line item has an ACCOUNT
            // entry.
            Platform.getService(ProvisioningService.class).provision("certeng4", TestApplications.account(ledger, "certeng4"));
        } finally {
            ContextManager.popContext();
        }
    }

    /** A user lookup that fails on a later batch of keys fails, rather than giving the users of the batches before it. */
    @Test
    void aUserLookupThatFailsOnALaterBatchFails() {
        // A one-element array lets the lambda count its calls. The first lookup returns an empty
        // list and every later lookup throws.
        int[] batches = {0};
        UserManagerInternal failingLater = (UserManagerInternal) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {UserManagerInternal.class}, (proxy, method, args) -> {
                if (++batches[0] > 1) {
                    throw new UserSearchException("search failed");
                }
                return new ArrayList<User>();
            });
        // Subclass that routes the task's user lookups to the failing proxy.
        CertificationCreationTask task = new CertificationCreationTask() {
            @Override
            public UserManagerInternal getUserManagerInternal() {
                return failingLater;
            }
        };
        // 901 keys, so getUsers has to make more than one lookup for the proxy to reach its
        // throwing call.
        List<Long> keys = LongStream.rangeClosed(1, 901).boxed().collect(Collectors.toList());

        // The test expects failure, not the empty result of the first batch, once a later batch
        // throws.
        assertThrows(RuntimeException.class, () -> task.getUsers(keys, task.getMinimalUserQueryAttributes(), null));
    }

    @Test
    void managerCertifiesAndRevokesTheRolesAndAccountsOfHisUsers() throws Exception {
        // The reviewer argument is the global-user-manager certifier constant rather than a user
        // key. The certification goes to the selected users' manager.
        generate("Quarterly 4", CertificationConstants.CERTIFIER_TYPE_GLOBAL_USER_MANAGER, engineer, clerk);

        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewer = Long.valueOf(manager);
        List<?> certifications = service.findCertifications(new SearchCriteria("primary_reviewer_id", reviewer,
            SearchCriteria.Operator.EQUAL), null, null, null);
        // Engineer and clerk share one manager, so one certification for him covers both.
        assertEquals(1, certifications.size());
        String certification = String.valueOf(((IdentityCertification) certifications.get(0)).getId());
        assertEquals(reviewer, ((CertificationTaskInfo) service.getTaskInfoListByCert(reviewer, null, null, certification).get(0))
            .getReviewerId());
        List<?> lineItems = service.getIDCUsersByBatch(reviewer, null, null, certification);
        assertEquals(2, lineItems.size());
        Long engineerItem = lineItem(lineItems, engineer).getEntityId();
        Long clerkItem = lineItem(lineItems, clerk).getEntityId();
        // With a null key, the helper returns the engineer's first ACCOUNT entry, his Ledger4
        // account.
        Long account = item(service.loadBatchUserEntitlements(reviewer, engineerItem, null, (SearchCriteria) null, certification),
            EntityType.ACCOUNT, null);
        // The clerk's Auditors 4 item is matched by its catalog entity key against the role key.
        Long clerkAuditor = item(service.loadBatchUserEntitlements(reviewer, clerkItem, null, (SearchCriteria) null, certification),
            EntityType.USER_ROLE, Long.valueOf(auditors));
        // The password is correct here, so the failure comes from the undecided line items.
        assertThrows(NotYetCompletedException.class, () -> service.completeCertification(reviewer, "Secret1".toCharArray(), certification));

        // Revokes the engineer's account. The next call certifies the rest of his content, so he
        // ends fully decided.
        service.certifyUserEntitlements(reviewer, engineerItem, null, Collections.singleton(account), null,
            CertificationConstants.STATUS_REVOKED, null, "left the ledger team", certification);
        service.certifyRemainingUserContent(reviewer, Collections.singletonList(engineerItem), "ok", certification);
        // The clerk is certified as a whole first. His Auditors 4 item is then revoked on its own,
        // so the item-level decision comes after the user-level one.
        service.certifyUsers(reviewer, Collections.singletonList(clerkItem), CertificationConstants.STATUS_CERTIFIED, "fine",
            certification);
        service.certifyUserEntitlements(reviewer, clerkItem, null, null, Collections.singleton(clerkAuditor),
            CertificationConstants.STATUS_REVOKED, null, "no longer audits", certification);
        // The account's history must record the revoke action together with its comment.
        assertTrue(service.getLineItemDetailActionHistory(reviewer, engineerItem, account, EntityType.ACCOUNT, certification)
            .stream().anyMatch(e -> ((IDCActionHistory) e).getAction() == CertificationConstants.ACTION_HISTORY_EVENT_REVOKE
                && "left the ledger team".equals(((IDCActionHistory) e).getComments())));
        UserCertificationStats stats = service.getUserCertificationStats(reviewer, certification);
        // Both users are complete and the single account is decided.
        assertEquals(2, stats.getUserComplete());
        assertEquals(1, stats.getAccountComplete());
        assertTrue(service.canBeCompleted(reviewer, certification));

        // A wrong password fails with InvalidPasswordException. The correct one, set for every
        // user in createUser, then completes the certification.
        assertThrows(InvalidPasswordException.class, () -> service.completeCertification(reviewer, "wrong".toCharArray(), certification));
        service.completeCertification(reviewer, "Secret1".toCharArray(), certification);
        // Found by id set rather than by reviewer, to read the certification's state after
        // completion.
        IdentityCertification done = (IdentityCertification) service.findCertifications(null,
            Collections.singleton(Long.valueOf(certification)), null, null).get(0);
        assertEquals(CertificationConstants.STATE_COMPLETE, done.getState());
        // A completed certification can no longer be completed.
        assertFalse(service.canBeCompleted(reviewer, certification));
        RoleManager roles = Platform.getService(RoleManager.class);
        // Completion removed the clerk's revoked Auditors 4 grant. The engineer keeps his, because
        // his roles were certified with the remaining content.
        assertFalse(roles.isRoleGranted(auditors, clerk, false));
        assertTrue(roles.isRoleGranted(auditors, engineer, false));
    }

    @Test
    void certificationOfAnOrganizationIsKeptToItsReviewerAndItsDefinitionUnique() throws Exception {
        // Selects users by business unit, the organization from users().
        BasicSelectionCriteria organization = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        organization.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT);
        organization.setIds(Collections.singletonList(organizationKey));
        generate("Annual 4", Long.valueOf(clerk), organization);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewer = Long.valueOf(clerk);
        String certification = String.valueOf(((IdentityCertification) service.findCertifications(new SearchCriteria(
            "primary_reviewer_id", reviewer, SearchCriteria.Operator.EQUAL), null, null, null).get(0)).getId());
        List<?> lineItems = service.getIDCUsersByBatch(reviewer, null, null, certification);
        // The three users from users() belong to the organization, and the assertion expects
        // exactly those three line items.
        assertEquals(3, lineItems.size());
        Long engineerItem = lineItem(lineItems, engineer).getEntityId();

        // The manager is not this certification's reviewer, so both reading and deciding its line
        // items are rejected.
        assertThrows(CertificationServiceException.class,
            () -> service.getIDCUsersByBatch(Long.valueOf(manager), null, null, certification));
        assertThrows(CertificationServiceException.class, () -> service.certifyUsers(Long.valueOf(manager),
            Collections.singletonList(engineerItem), CertificationConstants.STATUS_CERTIFIED, null, certification));
        // 99 is not one of the certification statuses, so the decision is rejected.
        assertThrows(CertificationServiceException.class, () -> service.certifyUsers(reviewer,
            Collections.singletonList(engineerItem), 99, null, certification));
        // Generating again under the name Annual 4 fails because that definition already exists.
        assertThrows(AlreadyExistsException.class, () -> generate("Annual 4", Long.valueOf(clerk), organization));
        HashMap<String, Object> unknown = new HashMap<String, Object>();
        unknown.put("Certification Definition Name", "No such definition 4");
        // The creation task fails when no definition has the given name.
        assertThrows(Exception.class, () -> new CertificationCreationTask().execute(unknown));
    }

    @Test
    void theTaskOfADisabledReviewerClosesAtSignOff() throws Exception {
        // A reviewer of his own, so the lookup below finds only this certification.
        String reviewer = createUser("certrev4", null);
        generate("Closing 4", Long.valueOf(reviewer), engineer);
        CertificationService service = Platform.getService(CertificationService.class);
        Long reviewerKey = Long.valueOf(reviewer);
        String certification = String.valueOf(((IdentityCertification) service.findCertifications(new SearchCriteria(
            "primary_reviewer_id", reviewerKey, SearchCriteria.Operator.EQUAL), null, null, null).get(0)).getId());
        String taskUid = ((CertificationTaskInfo) service.getTaskInfoListByCert(reviewerKey, null, null, certification).get(0)).getUid();
        WorkflowService workflow = Platform.getService(WorkflowService.class);
        // The certification's task uid has one open approval task before sign-off.
        assertEquals(1, workflow.getApprovalTasks(taskUid, true, false).length);

        // Disables the reviewer before sign-off.
        Platform.getService(UserManager.class).disable(reviewer, false);
        // Built directly, not through Platform, so its CertificationUtil has to be set before use.
        CertificationTaskServiceImpl tasks = new CertificationTaskServiceImpl();
        tasks.setCertificationUtil(new CertificationUtil());
        // Sign-off is passed the reviewer's login in upper case.
        tasks.updateCertificationSignOff(taskUid, "CERTREV4", CertificationTaskServiceImpl.signOff);
        // After sign-off for the disabled reviewer, no approval task remains under the uid.
        assertEquals(0, workflow.getApprovalTasks(taskUid, true, false).length);
    }

    @Test
    void theStatisticsOfACertificationAreCountedByItsDao() throws Exception {
        Long reviewer = Long.valueOf(createUser("certstat4", null));
        // Three users are certified, so every count below comes from one three-user certification.
        generate("Statistics 4", reviewer, engineer, clerk, manager);
        CertificationService service = Platform.getService(CertificationService.class);
        String certification = String.valueOf(((IdentityCertification) service.findCertifications(new SearchCriteria(
            "primary_reviewer_id", reviewer, SearchCriteria.Operator.EQUAL), null, null, null).get(0)).getId());
        Long clerkItem = lineItem(service.getIDCUsersByBatch(reviewer, null, null, certification), clerk).getEntityId();
        // Certifying the clerk as a whole also completes his role assignments, as the checks below
        // rely on.
        service.certifyUsers(reviewer, Collections.singletonList(clerkItem), CertificationConstants.STATUS_CERTIFIED, null, certification);
        String taskUid = ((CertificationTaskInfo) service.getTaskInfoListByCert(reviewer, null, null, certification).get(0)).getUid();

        JpaCertificationStatsDaoImpl stats = new JpaCertificationStatsDaoImpl();
        long id = Long.parseLong(certification);
        // The single task covers all three users, so filtering by its uid gives the same count as
        // no filter.
        assertEquals(3, stats.getUserEntityIds(id, null).size());
        assertEquals(3, stats.getUserEntityIds(id, taskUid).size());
        assertEquals(1, stats.getUserComplete(id, null));
        assertEquals(1, stats.getUserComplete(id, taskUid));
        assertEquals(5, stats.getRoleAsgnInUserTotal(id, null)); // two Auditors 4, three ALL USERS
        // The clerk has two role assignments: Auditors 4 and ALL USERS.
        assertEquals(2, stats.getUserRoleAsgnTotal(clerkItem, id));
        assertEquals(2, stats.getUserRoleAsgnComplete(clerkItem, id, taskUid)); // certified with the user
        // Finds the certification's snapshot id for Auditors 4. Grouping by role_id gives one row
        // even though engineer and clerk both hold the role.
        Long roleSnapshot = ((Number) OIMServerSupport.value("select a.role_id from certds_user_role_asgn a join certs_role r"
            + " on r.id = a.role_id where a.cert_id = ? and r.iam_role_id = ? group by a.role_id", id, Long.valueOf(auditors))).longValue();
        // Two assignments of the role, for engineer and clerk. Only the clerk's is complete.
        assertEquals(2, stats.getTotalRoleAsgnByRoleId(id, roleSnapshot));
        assertEquals(1, stats.getCompleteRoleAsgnByRoleId(id, roleSnapshot, null));
    }

    @Test
    void aUserWhoseAccountIsDelegatedStaysOpenWhenHisRolesAreDecided() throws Exception {
        Long reviewer = Long.valueOf(createUser("certdlg4", null));
        // Created only so the account can be delegated to the login certhlp4.
        createUser("certhlp4", null);
        generate("Delegation 4", reviewer, engineer);
        CertificationService service = Platform.getService(CertificationService.class);
        String certification = String.valueOf(((IdentityCertification) service.findCertifications(new SearchCriteria(
            "primary_reviewer_id", reviewer, SearchCriteria.Operator.EQUAL), null, null, null).get(0)).getId());
        Long engineerItem = lineItem(service.getIDCUsersByBatch(reviewer, null, null, certification), engineer).getEntityId();
        List<?> content = service.loadBatchUserEntitlements(reviewer, engineerItem, null, (SearchCriteria) null, certification);
        // Collects the entity ids of all the engineer's role items so they can be certified in one
        // call.
        Set<Long> roles = new HashSet<Long>();
        for (Object item : content) {
            if (((IDCAccountAttributeAndRoleWrapper) item).getEntityType() == EntityType.USER_ROLE) {
                roles.add(((IDCAccountAttributeAndRoleWrapper) item).getEntityId());
            }
        }

        // Delegates only the engineer's account item to certhlp4.
        service.delegateItems(reviewer, Long.valueOf(certification), null,
            Collections.singletonList(item(content, EntityType.ACCOUNT, null)), null, null, "certhlp4", "ledger team decides");
        // Certifies every role of the engineer, which leaves the delegated account as his one
        // undecided item.
        service.certifyUserEntitlements(reviewer, engineerItem, null, null, roles, CertificationConstants.STATUS_CERTIFIED, null,
            "roles fine", certification);
        // With the delegated account still open, the engineer is not counted as complete even
        // though his roles are decided.
        assertEquals(0, service.getUserCertificationStats(reviewer, certification).getUserComplete());
    }

    /** Saves a user certification definition of the users and runs the creation task on it. */
    private static void generate(String name, Long reviewer, String... users) throws Exception {
        // The selection holds the given user keys, one per line item the task should create.
        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_USER);
        Long[] keys = new Long[users.length];
        // Each key is parsed with Long.valueOf, so a non-numeric key throws NumberFormatException.
        for (int i = 0; i < users.length; i++) {
            keys[i] = Long.valueOf(users[i]);
        }
        selection.setIds(Arrays.asList(keys));
        generate(name, reviewer, selection);
    }

    /**
     * Saves the definition first and then runs the creation task by its name. The name must be
     * new, or generation fails with AlreadyExistsException.
     */
    private static void generate(String name, Long reviewer, BasicSelectionCriteria selection) throws Exception {
        CertificationDefinition definition = new CertificationDefinition();
        // This name is also the parameter the creation task uses to find the definition below.
        definition.setCertificationName(name);
        definition.setCertificationType(CertificationConstants.TYPE_USER);
        definition.setMainReviewerId(reviewer);
        definition.setBasicSelectionCriteria(selection);
        Platform.getService(CertificationAdministrationService.class).saveCertificationDefinition(definition);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Certification Definition Name", name);
        new CertificationCreationTask().execute(parameters);
    }

    /**
     * Every user gets the password Secret1 and the shared organization. A manager key is set only
     * when one is given.
     */
    private static String createUser(String login, String managerKey) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Cert");
        user.setAttribute("act_key", organizationKey);
        user.setAttribute("usr_password", "Secret1");
        if (managerKey != null) {
            user.setAttribute("usr_manager_key", Long.valueOf(managerKey));
        }
        // Returns the new user's key as a string, which callers parse with Long.valueOf.
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    private static IDCUser lineItem(List<?> lineItems, String userKey) {
        // Matches on the IAM user id of each line item. An AssertionError is thrown if the user
        // has none.
        for (Object item : lineItems) {
            if (Long.valueOf(userKey).equals(((IDCUser) item).getIamUserId())) {
                return (IDCUser) item;
            }
        }
        throw new AssertionError("No line item of user " + userKey);
    }

    /** The line item of the type (on the role with the key, if one is given). */
    private static Long item(List<?> content, EntityType type, Long key) {
        // Returns the first match in list order. A null key accepts any item of the type,
        // otherwise the catalog entity key must match. An AssertionError is thrown if nothing
        // matches.
        for (Object item : content) {
            IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper) item;
            if (w.getEntityType() == type && (key == null || key.equals(w.getCatalogEntityKey()))) {
                return w.getEntityId();
            }
        }
        throw new AssertionError("No " + type + " " + key);
    }
}
