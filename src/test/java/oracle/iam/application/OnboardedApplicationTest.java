/*
 * Runs accounts of applications onboarded through TestApplications against file-backed targets,
 * then checks both the account status and the entry written to the target directory. The BeforeAll
 * method starts the server support, pushes a context for XELSYSADM, onboards Files37, Dependent37
 * with Files37 as its parent, and Mail37, each into its own temporary directory, and creates seven
 * users. All tests share these static instances and directories, and most keep to their own
 * logins. The helpers status, on and await read results back through the provisioning service, the
 * Files37 target and the orchestration tables.
 */
package oracle.iam.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcAccessPolicyOperationsIntf;
import Thor.API.Operations.tcObjectOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.vo.AccessPolicyResourceData;
import com.selmedor.xl.vo.workflow.StatusMapping;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An application onboarded with ApplicationManager.create provisions accounts through its
 * connector (TestApplications): each step of an account reaches the target, and the account's
 * status follows, also when access policies give and take back the account; the process tasks
 * keep their status mappings.
 */
class OnboardedApplicationTest {

    /**
     * Directory the Files37 connector writes its entries into; on and the checks with assertNull
     * read it back by account name.
     */
    private static Path target;
    /**
     * Directory of the Dependent37 connector, kept apart so a waiting or revoked dependent account
     * can be shown to have no entry.
     */
    private static Path dependentTarget;
    private static Path mailTarget;
    /**
     * Files37 instance. It is the parent of Dependent37 and the application that policy and the
     * status mapping test work on.
     */
    private static ApplicationInstance app;
    private static ApplicationInstance dependent;
    private static ApplicationInstance mail;

    /**
     * Runs once before any test, so every later service call finds a started server and a pushed
     * context.
     */
    @BeforeAll
    static void start() throws Exception {
        // The server support is started before the context is pushed and before any service is
        // looked up.
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        // Files37 is onboarded before Dependent37 because Dependent37 names it as its parent.
        target = Files.createTempDirectory("target37");
        app = TestApplications.onboard("Files37", target);
        dependentTarget = Files.createTempDirectory("dependent37");
        dependent = TestApplications.onboard("Dependent37", dependentTarget, false, "Files37");
        mailTarget = Files.createTempDirectory("mail37");
        mail = TestApplications.onboard("Mail37", mailTarget);
        // Each test provisions to its own login from this list, so a test that lists a user's
        // accounts sees no accounts of other tests.
        for (String login : new String[] {"ANN37", "BOB37", "DEP37", "HALF37", "NEV37", "REV37", "UPD37"}) {
            User user = new User(null);
            user.setAttribute("User Login", login);
            user.setAttribute("Last Name", "Doe");
            user.setAttribute("act_key", 1L);
            Platform.getService(UserManager.class).create(user);
        }
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed in start. The server support is left running.
        ContextManager.popContext();
    }

    @Test
    void eachStepOfAnAccountReachesTheTarget() throws Exception {
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        // Only ann's account carries a MAIL value, so on can read "mail" for ann37 while bob's
        // entry stays plain.
        long ann = accounts.provision("ANN37", TestApplications.account(app, "ann37", "MAIL", "ann@example.com"));
        long bob = accounts.provision("BOB37", TestApplications.account(app, "bob37"));
        // The UID form field reads back as the login once the account is provisioned.
        assertEquals(Arrays.asList("Provisioned", "Provisioned", "ann@example.com", "ann37"),
                     Arrays.asList(status(ann), status(bob), on("ann37", "mail"), accounts.getAccountDetails(ann).getAccountData()
                         .getData().get("UD_FILES37_UID")));

        // The change carries only the MAIL field, keyed by the account form's key as a string, and
        // must still reach the target.
        Account change = accounts.getAccountDetails(ann);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("UD_FILES37_MAIL", "ann.doe@example.com");
        change.setAccountData(new AccountData(String.valueOf(app.getAccountForm().getFormKey()), null, data));
        accounts.modify(change);
        assertEquals("ann.doe@example.com", on("ann37", "mail"));

        // The target stores the enabled flag as the strings "false" and "true" under __ENABLE__,
        // next to the account status.
        accounts.disable(ann);
        assertEquals(Arrays.asList("Disabled", "false"), Arrays.asList(status(ann), on("ann37", "__ENABLE__")));
        accounts.enable(ann);
        assertEquals(Arrays.asList("Enabled", "true"), Arrays.asList(status(ann), on("ann37", "__ENABLE__")));

        // After the revoke, the groups attribute stays on the entry as an empty string rather than
        // disappearing.
        Entitlement staff = TestApplications.entitlement(app, "Staff");
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(ann);
        grant.setEntitlement(staff);
        accounts.grantEntitlement(grant);
        assertEquals("Staff", on("ann37", "groups"));
        accounts.revokeEntitlement(accounts.getEntitlementInstance(ann, staff.getEntitlementKey()));
        assertEquals("", on("ann37", "groups"));

        // Revoking removes the whole target entry and leaves bob's account Provisioned.
        // Provisioning to a login with no user throws UserNotFoundException.
        accounts.revoke(ann);
        assertEquals("Revoked", status(ann));
        assertNull(TestApplications.target(target, "ann37"));
        assertEquals("Provisioned", status(bob));
        assertThrows(UserNotFoundException.class, () -> accounts.provision("NOBODY37", TestApplications.account(app, "nobody")));
    }

    /** The shipped administrator has its User process, on which its accounts are ordered. */
    @Test
    void theAdministratorIsProvisionedAsAnyUser() throws Exception {
        // XELSYSADM is not among the users created in start, so this account goes to the shipped
        // administrator.
        long account = Platform.getService(ProvisioningService.class).provision("XELSYSADM", TestApplications.account(app, "admin37"));
        assertEquals("Provisioned", status(account));
        assertEquals("admin37", on("admin37", "__NAME__"));
    }

    /**
     * A policy of the user's role gives the account with the policy's form data; taken off the
     * policy, the application's account is revoked; a policy deleted with revoke takes back its
     * account, and evaluating the user again gives none anew.
     */
    @Test
    void aPolicyThatRevokesTakesBackTheAccountItGave() throws Exception {
        // POL37 is created here rather than in start, because the test counts all its accounts at
        // the end.
        User user = new User(null);
        user.setAttribute("User Login", "POL37");
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 1L);
        String userKey = Platform.getService(UserManager.class).create(user).getEntityId();
        Role role = new Role(null);
        role.setAttribute("Role Name", "Clerks37");
        RoleManager roles = Platform.getService(RoleManager.class);
        String roleKey = roles.create(role).getEntityId();
        roles.grantRole(userKey, Collections.singleton(roleKey));
        tcAccessPolicyOperationsIntf legacy = Platform.getService(tcAccessPolicyOperationsIntf.class);
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);

        // The policy's single application carries the revoke flag true. Taking the application off
        // the policy then revokes the account at the next evaluation.
        long removed = policy(legacy, roleKey, "pol37a");
        policies.evalutePoliciesForUser(userKey);
        // POL37 has no accounts before this evaluation, so index 0 is the account the policy gave.
        long first = Long.parseLong(accounts.getAccountsProvisionedToUser("POL37").get(0).getAccountID());
        assertEquals(Arrays.asList("Provisioned", "pol37a"), Arrays.asList(status(first), on("pol37a", "__NAME__")));
        legacy.unAssignObjects(removed, new long[] {app.getObjectKey()});
        policies.evalutePoliciesForUser(userKey);
        assertEquals("Revoked", status(first));
        assertNull(TestApplications.target(target, "pol37a"));

        // A second policy gives pol37b. Deleting it with true, then evaluating again, revokes that
        // account and gives no new one.
        long deleted = policy(legacy, roleKey, "pol37b");
        policies.evalutePoliciesForUser(userKey);
        assertEquals("pol37b", on("pol37b", "__NAME__"));
        policies.deleteAccessPolicy(String.valueOf(deleted), true);
        policies.evalutePoliciesForUser(userKey);
        assertNull(TestApplications.target(target, "pol37b"));
        // Two accounts, one per policy, both Revoked, show that the last evaluation provisioned
        // nothing.
        assertEquals(2, accounts.getAccountsProvisionedToUser("POL37").size());
        for (Account account : accounts.getAccountsProvisionedToUser("POL37")) {
            assertEquals("Revoked", account.getAccountStatus());
        }
    }

    /**
     * An application onboarded with a parent application depends on it: the user's account of it
     * waits for the user's account of the parent, then is provisioned with its data, its entitlement
     * record granted. An administrator
     * may change the dependencies of onboarded objects, as of objects made with the design client.
     */
    @Test
    void aDependentAccountWaitsForItsParentAccount() throws Exception {
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        // The child record adds the entitlement code under the first field of the first child
        // form. It is wrapped in an ArrayList rather than the immutable List.of.
        Entitlement admins = TestApplications.entitlement(dependent, "Admins");
        Account account = TestApplications.account(dependent, "dep37d");
        ChildTableRecord record = new ChildTableRecord();
        record.setAction(ChildTableRecord.ACTION.Add);
        record.setChildData(Map.of(dependent.getChildForms().get(0).getFormFields().get(0).getName(), admins.getEntitlementCode()));
        account.getAccountData().setChildData(Map.of(dependent.getChildForms().get(0).getName(), new ArrayList<>(List.of(record))));
        // DEP37 has no Files37 account yet, so this account waits and writes nothing to the
        // dependent target.
        long waiting = accounts.provision("DEP37", account);
        assertEquals("Waiting", status(waiting));
        assertNull(TestApplications.target(dependentTarget, "dep37d"));

        // Provisioning the parent account releases the waiting one before provision returns, as
        // the next assertions check at once.
        accounts.provision("DEP37", TestApplications.account(app, "dep37"));
        assertEquals("Provisioned", status(waiting));
        assertEquals("dep37d", TestApplications.target(dependentTarget, "dep37d").getProperty("__NAME__"));
        assertEquals("Admins", TestApplications.target(dependentTarget, "dep37d").getProperty("groups"));
        // The call itself is the check: it fails unless the child record was granted as an
        // entitlement instance.
        accounts.getEntitlementInstance(waiting, admins.getEntitlementKey());
        tcObjectOperationsIntf objects = Platform.getService(tcObjectOperationsIntf.class);
        // Adding a dependency between two onboarded objects and removing it again must both
        // succeed.
        objects.addDependency(mail.getObjectKey(), dependent.getObjectKey());
        objects.removeDependency(mail.getObjectKey(), dependent.getObjectKey());
    }

    /**
     * A dependent account revoked while it waits stays revoked once the parent account is provisioned, and never reaches the
     * target; its held provisioning orchestration ends, also when the parent account never comes.
     */
    @Test
    void aDependentAccountRevokedWhileWaitingStaysRevoked() throws Exception {
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        // Neither REV37 nor NEV37 has a Files37 account yet, so both accounts wait.
        long revoked = accounts.provision("REV37", TestApplications.account(dependent, "rev37d"));
        long never = accounts.provision("NEV37", TestApplications.account(dependent, "nev37d"));
        // Counts the AccountDependencyPostProcessHandler events of the PROVISION orchestration for
        // one application instance account, matched on the account key passed as the entity id.
        String orchestration = "select count(*) from orchprocess p, orchevents e where e.processid = p.id and p.entitytype ="
            + " 'ApplicationInstance' and p.operation = 'PROVISION' and p.entityid = ? and e.name = 'AccountDependencyPostProcessHandler'";
        // Both handlers must be PENDING before the revokes, so that each revoke hits an account
        // that is really held.
        assertTrue(await(orchestration + " and e.status = 'PENDING'", revoked)
            && await(orchestration + " and e.status = 'PENDING'", never));
        accounts.revoke(revoked);
        accounts.revoke(never);
        // Only REV37 gets its parent account. NEV37's never comes, yet both orchestrations must
        // reach COMPLETED.
        accounts.provision("REV37", TestApplications.account(app, "rev37"));
        assertEquals("Revoked", status(revoked));
        assertNull(TestApplications.target(dependentTarget, "rev37d"));
        assertTrue(await(orchestration + " and p.status = 'COMPLETED'", revoked)
            && await(orchestration + " and p.status = 'COMPLETED'", never));
    }

    /** An account that has no form data yet (its required login is empty) is listed, with no data, beside the others. */
    @Test
    void theAccountListHoldsAnAccountWithoutFormData() throws Exception {
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        // HALF37 gets a Files37 account first, then a Dependent37 account whose login is empty.
        long made = accounts.provision("HALF37", TestApplications.account(app, "half37"));
        long half = accounts.provision("HALF37", TestApplications.account(dependent, ""));
        Map<String, AccountData> listed = new HashMap<String, AccountData>();
        // The true flag asks for account data, so the empty account shows how missing form data is
        // listed.
        for (Account account : accounts.getAccountsProvisionedToUser("HALF37", true)) {
            listed.put(account.getAccountID(), account.getAccountData());
        }
        assertEquals("half37", listed.get(String.valueOf(made)).getData().get("UD_FILES37_NAME"));
        // The half account lists an empty data map, but its child table is still keyed, with an
        // empty list.
        assertEquals(Collections.emptyMap(), listed.get(String.valueOf(half)).getData());
        assertEquals(Collections.emptyList(), listed.get(String.valueOf(half)).getChildData().get("UD_DEPENDENT37_GROUPS"));
    }

    /** A policy updated with an element of an application instance gives its role's members an account with the element's data. */
    @Test
    void aPolicyUpdatedWithAnApplicationGivesItsAccounts() throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", "Mailers37");
        String roleKey = Platform.getService(RoleManager.class).create(role).getEntityId();
        String userKey = Platform.getService(UserManager.class).getDetails("UPD37", null, true).getEntityId();
        Platform.getService(RoleManager.class).grantRole(userKey, Collections.singleton(roleKey));
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        // The policy takes priority one above getLowestPriority, starts with no elements, and the
        // role is assigned through the legacy interface.
        String key = policies.createAccessPolicy(new AccessPolicy("Mailers37", null, true, policies.getLowestPriority() + 1, null, null));
        Platform.getService(tcAccessPolicyOperationsIntf.class).assignGroups(Long.parseLong(key), new long[] {Long.parseLong(roleKey)});

        AccessPolicy policy = policies.getAccessPolicy(key, true);
        // The element gives the Mail37 instance and revokes it where it no longer applies. Its
        // default data is keyed by the Mail37 account form's key.
        AccessPolicyElement element = new AccessPolicyElement(mail.getApplicationInstanceKey(), false,
            AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE);
        // The server field takes the IT resource key as a string, the same way policy fills
        // UD_FILES37_SERVER.
        element.getDefaultData().addData(mail.getAccountForm().getFormKey(), Map.of("UD_MAIL37_NAME", "upd37",
            "UD_MAIL37_MAIL", "upd37@example.com", "UD_MAIL37_SERVER", String.valueOf(mail.getItResourceKey())));
        policy.getPolicyElements().add(element);
        // Only the update adds the application, so this evaluation is the first that can give
        // UPD37 a Mail37 account.
        policies.updateAccessPolicy(policy);
        policies.evalutePoliciesForUser(userKey);
        assertEquals("upd37@example.com", TestApplications.target(mailTarget, "upd37").getProperty("mail"));
    }

    /** A policy of the role that gives the application, revoking it where it no longer applies, with that login. */
    private static long policy(tcAccessPolicyOperationsIntf legacy, String roleKey, String login) throws Exception {
        // The attributes go by column name. pol_retrofit_policy is set to "1" for every policy
        // this helper makes.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("pol_name", "Policy " + login);
        attributes.put("pol_retrofit_policy", "1");
        // Each call reads the lowest priority afresh and adds one, so the pol37a and pol37b
        // policies get different priorities.
        attributes.put("pol_priority", String.valueOf(legacy.getLowestPriority() + 1));
        AccessPolicyResourceData data = new AccessPolicyResourceData(app.getObjectKey(), "Files37", app.getAccountForm().getFormKey(),
            app.getAccountForm().getName(), "P");
        // The login becomes the account's name field, which on and TestApplications.target use to
        // find the entry.
        data.setValue("UD_FILES37_NAME", login);
        data.setValue("UD_FILES37_SERVER", String.valueOf(app.getItResourceKey()));
        // Object keys and revoke flags are parallel arrays, so {true} belongs to the single
        // Files37 object. The returned value is the new policy's key.
        return legacy.createAccessPolicy(attributes, new long[] {app.getObjectKey()}, new boolean[] {true}, new long[0],
            new long[] {Long.parseLong(roleKey)}, new AccessPolicyResourceData[] {data});
    }

    @Test
    void taskStatusMappingsAreSavedAndReadBack() throws Exception {
        // The Files37 workflow as onboarded maps completion (C) of Disable User to Disabled, which
        // the first assertion checks.
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        WorkflowDefinition workflow = workflows.getWorkflowDefinition("Files37");
        TaskDefinition disable = workflow.getTask("Disable User");
        assertEquals("Disabled", ((StatusMapping) disable.getStatusMappings().get("C")).getObjectStatus());

        StatusMapping rejected = new StatusMapping();
        rejected.setTaskStatus("R");
        rejected.setObjectStatus("Provisioned");
        // Clearing the map before setting R leaves exactly one mapping. The update is not undone,
        // so the Files37 workflow keeps it for any test that runs later.
        disable.getStatusMappings().clear();
        disable.setStatusMapping(rejected);
        workflows.updateWorkflow(workflow);
        TaskDefinition read = workflows.getWorkflowDefinition("Files37").getTask("Disable User");
        // A size of 1 shows the removed C mapping was deleted in storage, not only in memory.
        assertEquals(1, read.getStatusMappings().size());
        assertEquals("Provisioned", ((StatusMapping) read.getStatusMappings().get("R")).getObjectStatus());
    }

    /** Whether the count the query gives for the account's key comes to 1 within ten seconds (orchestrations go on asynchronously). */
    private static boolean await(String count, long account) throws Exception {
        // Up to 100 checks 100 ms apart, about ten seconds. The first check runs before any sleep,
        // and only a count of exactly 1 ends the wait early.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            if (((Number) OIMServerSupport.value(count, String.valueOf(account))).longValue() == 1) {
                return true;
            }
        }
        return false;
    }

    /** A change of the dependent instance's description alone keeps its parent. */
    @Test
    void aDescriptionChangeKeepsTheParentOfTheInstance() throws Exception {
        // The change sets only the key and the description, so any other field the update wrote
        // back would show in the joined query.
        ApplicationInstance change = new ApplicationInstance(dependent.getApplicationInstanceKey());
        change.setDescription("Depends on Files37");
        Platform.getService(ApplicationInstanceService.class).updateApplicationInstance(change);
        // The query joins the instance to its parent by app_instance_parent_key, so "Files37/"
        // appears only if the parent key survived the update.
        assertEquals("Files37/Depends on Files37", OIMServerSupport.value("select p.app_instance_name || '/' || c.app_instance_description"
            + " from app_instance c, app_instance p where c.app_instance_key = ? and p.app_instance_key = c.app_instance_parent_key",
            dependent.getApplicationInstanceKey()));
    }

    /**
     * Reads the status from the minimal account details rather than from the target.
     */
    private static String status(long account) throws Exception {
        return Platform.getService(ProvisioningService.class).getMinimalAccountDetails(account).getAccountStatus();
    }

    /**
     * Looks only in the Files37 target, so it fits accounts of app and not of Dependent37 or
     * Mail37.
     */
    private static String on(String name, String attribute) throws Exception {
        return TestApplications.target(target, name).getProperty(attribute);
    }
}
