package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import oracle.iam.api.OIMService;
import oracle.iam.application.TestApplications;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.UnauthenticatedRequestService;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Requests under the shipped request models (metadata/iam-features-request) on the started
 * program, where no workflow server is configured, by the signed-in user REQ38 for the users
 * BEN38A and BEN38B (and BEN38C, BEN38D), made through the legacy API: on the resource Badge38
 * made through the legacy design API (LegacyDesign) and on the application Ldap38 onboarded with
 * its connector (TestApplications), with its entitlement Staff; and a self-registration without
 * signing in. Each request's change is read back through the legacy API and the provisioning
 * service, and from the application's target.
 */
class ShippedRequestModelsTest {

    /**
     * badge, staff and req are keys. beneficiaries holds BEN38A to BEN38D in that order, and the
     * tests index into it.
     */
    private static OIMClient requester;
    private static RequestService requests;
    private static long badge;
    private static Path target;
    private static ApplicationInstance ldap;
    private static long staff;
    private static long req;
    private static long[] beneficiaries;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        badge = LegacyDesign.resource("Badge38");
        target = Files.createTempDirectory("ldap38");
        ldap = LegacyDesign.asAdministrator(() -> TestApplications.onboard("Ldap38", target));
        staff = LegacyDesign.asAdministrator(() -> TestApplications.entitlement(ldap, "Staff").getEntitlementKey());
        // The data set can only be defined after Ldap38 is onboarded, because it names Ldap38's
        // first child form.
        LegacyDesign.dataSet("Ldap38DataSet", "Login", "Login", "endDate", "endDate", "Groups", ldap.getChildForms().get(0).getName());
        req = LegacyDesign.user("REQ38");
        beneficiaries = new long[] { LegacyDesign.user("BEN38A"), LegacyDesign.user("BEN38B"), LegacyDesign.user("BEN38C"),
                LegacyDesign.user("BEN38D") };
        requester = new OIMClient(new Hashtable<String, String>());
        requester.login("REQ38", "Welcome23".toCharArray());
        requests = requester.getService(RequestService.class);
    }

    @AfterAll
    static void logout() {
        requester.logout();
    }

    /** The resource is provisioned to both, then disabled, enabled and revoked, through the legacy provisioning operations. */
    @Test
    void resourceRequestsForTwoBeneficiariesChangeTheirResource() throws Exception {
        long[] two = { beneficiaries[0], beneficiaries[1] };
        // Each key is paired with the beneficiary at the same position. Provisioning names the
        // resource itself; the later steps name each user's resource instance.
        assertCompleted(submit("Provision Resource", two, badge, badge));
        long[] instances = { instance(two[0]), instance(two[1]) };
        for (long instance : instances) {
            assertEquals("Provisioning", resourceStatus(instance));
            // Each instance stays "Provisioning" until its Create User task is completed.
            LegacyDesign.completeTask(instance, "Create User");
            assertEquals("Provisioned", resourceStatus(instance));
        }
        // The steps run in this order, each checked on both instances. The step's name is the
        // assertion message.
        String[][] steps = { { "Disable Provisioned Resource", "Disabled" }, { "Enable Provisioned Resource", "Enabled" },
                { "De-Provision Resource", "Revoked" } };
        for (String[] step : steps) {
            assertCompleted(submit(step[0], two, instances[0], instances[1]));
            for (long instance : instances) {
                assertEquals(step[1], resourceStatus(instance), step[0]);
            }
        }
    }

    /** A user asks for the resource for himself; OIMService raises a request that provisions it too. */
    @Test
    void selfRequestAndOperationProvisionTheResource() throws Exception {
        // A self-request for REQ38 himself yields a single status, so it raises no child requests.
        assertEquals(List.of("Request Completed"), statuses(submit("Self-Request Resource", new long[] { req }, badge)));
        assertEquals("Provisioning", resourceStatus(instance(req)));

        // With Intent.REQUEST the operation is raised as a request, and the request's ID is
        // returned.
        String id = requester.getService(OIMService.class)
                .doOperation(data("Provision Resource", new long[] { beneficiaries[3] }, badge), OIMService.Intent.REQUEST).getRequestID();
        assertEquals(List.of("Request Completed"), statuses(id));
        assertEquals("Provisioning", resourceStatus(instance(beneficiaries[3])));
    }

    /**
     * The account of an application dependent on Ldap38, asked for a user without an account of
     * Ldap38, waits, then is provisioned with the requested login and group once that account is.
     */
    @Test
    void aRequestedDependentAccountWaitsWithItsDataForItsParentAccount() throws Exception {
        Path folder = Files.createTempDirectory("dep38");
        ApplicationInstance dependent = LegacyDesign.asAdministrator(() -> TestApplications.onboard("Dep38", folder, false, "Ldap38"));
        String group = LegacyDesign.asAdministrator(() -> TestApplications.entitlement(dependent, "Staff").getEntitlementCode());
        LegacyDesign.dataSet("Dep38DataSet", "Login", "Login", "Groups", dependent.getChildForms().get(0).getName());
        long user = LegacyDesign.user("BEN38E");
        RequestData data = data("Provision ApplicationInstance", new long[] { user }, dependent.getApplicationInstanceKey());
        RequestBeneficiaryEntity entity = data.getBeneficiaries().get(0).getTargetEntities().get(0);
        // The data set is switched from Ldap38DataSet, which data() set because it added Login.
        entity.setEntitySubType("Dep38DataSet");
        // Groups holds the Group record as a child attribute. It is entity data index 1 because
        // data() put Login first.
        entity.getEntityData().add(attribute("Groups", ""));
        entity.getEntityData().get(1).getChildAttributes().add(attribute("Group", group));
        assertEquals(List.of("Request Completed"), statuses(requests.submitRequest(data)));
        // The request completes, but nothing reaches Dep38's target while the user has no Ldap38
        // account.
        assertEquals(null, TestApplications.target(folder, "Login" + user));

        // Provisioning the Ldap38 account directly releases the waiting account, which then
        // carries the requested group.
        LegacyDesign.asAdministrator(() -> Platform.getService(ProvisioningService.class)
                .provision(login(user), TestApplications.account(ldap, "Login" + user)));
        assertEquals("Staff", TestApplications.target(folder, "Login" + user).getProperty("groups"));
    }

    /**
     * Accounts of the application are provisioned with the requested login, given, changed and
     * relieved of the entitlement, disabled, enabled and revoked, through the provisioning service;
     * the target follows each step.
     */
    @Test
    void accountAndEntitlementRequestsForTwoBeneficiariesChangeTheirAccess() throws Exception {
        long[] two = { beneficiaries[0], beneficiaries[1] };
        long instance = ldap.getApplicationInstanceKey();
        assertCompleted(submit("Provision ApplicationInstance", two, instance, instance));
        // Account IDs are parsed to keys for the account models.
        long[] accounts = { Long.parseLong(account(two[0]).getAccountID()), Long.parseLong(account(two[1]).getAccountID()) };
        for (long beneficiary : two) {
            assertEquals("Provisioned", account(beneficiary).getAccountStatus());
            assertEquals("Login" + beneficiary, onTarget(beneficiary, "__NAME__"));
        }

        assertCompleted(submit("Provision Entitlement", two, staff, staff));
        // The entitlement instance keys are what the Modify and Revoke models take.
        long[] grants = { grant(two[0]).getEntitlementInstanceKey(), grant(two[1]).getEntitlementInstanceKey() };
        assertEquals(accounts[0], grant(two[0]).getAccountKey());
        assertEquals("Staff", onTarget(two[1], "groups"));
        assertCompleted(submit("Modify Entitlement", two, grants[0], grants[1]));
        for (long beneficiary : two) {
            assertEquals(END, grant(beneficiary).getValidToDate().getTime());
        }
        assertCompleted(submit("Revoke Entitlement", two, grants[0], grants[1]));
        for (long beneficiary : two) {
            assertTrue(grants(beneficiary).isEmpty());
            // A revoked entitlement leaves an empty groups attribute on the target, not a missing
            // one.
            assertEquals("", onTarget(beneficiary, "groups"));
        }

        // The third value is the expected __ENABLE__. It is null after revocation, as onTarget
        // gives when the target holds no such account or attribute.
        String[][] steps = { { "Disable Account", "Disabled", "false" }, { "Enable Account", "Enabled", "true" },
                { "Revoke Account", "Revoked", null } };
        for (String[] step : steps) {
            assertCompleted(submit(step[0], two, accounts[0], accounts[1]));
            for (long beneficiary : two) {
                assertEquals(step[1], account(beneficiary).getAccountStatus(), step[0]);
                assertEquals(step[2], onTarget(beneficiary, "__ENABLE__"), step[0]);
            }
        }
    }

    /** The account is provisioned with the requested login and the group of its child form's record. */
    @Test
    void accessPolicyBasedRequestProvisionsAnAccount() throws Exception {
        // data() adds the login and a Groups record of Staff for this model.
        assertEquals(List.of("Request Completed"), statuses(submit("Access Policy Based Application Instance Provisioning",
                new long[] { beneficiaries[2] }, ldap.getApplicationInstanceKey())));
        assertEquals("Provisioned", account(beneficiaries[2]).getAccountStatus());
        assertEquals(staff, grant(beneficiaries[2]).getEntitlement().getEntitlementKey());
        assertEquals("Staff", onTarget(beneficiaries[2], "groups"));
    }

    /** A child naming a resource, an application instance or an entitlement that is not there fails; its parent and siblings complete. */
    @Test
    void aChildWhoseEntityIsNotThereFailsAndTheParentCompletes() throws Exception {
        long[] two = { beneficiaries[2], beneficiaries[3] };
        // The beneficiaries are in the order BEN38D then BEN38C. The first child, for the missing
        // key 99999, fails; the second completes. The parent still completes.
        String id = submit("Provision Resource", new long[] { beneficiaries[3], beneficiaries[2] }, 99999, badge);
        assertEquals(List.of("Request Completed", "Request Failed", "Request Completed"), statuses(id));
        // The failed child's error names the key that was not found.
        assertTrue(requests.getRequestError(requests.getChildRequests(id).get(0).getRequestID()).getErrorMessage().contains("99999"));
        assertEquals("Provisioning", resourceStatus(instance(beneficiaries[2])));

        List<String> failed = List.of("Request Completed", "Request Failed", "Request Failed");
        // Both children fail, yet the parent is still "Request Completed".
        assertEquals(failed, statuses(submit("Provision ApplicationInstance", two, 99999, 99999)));
        assertEquals(failed, statuses(submit("Provision Entitlement", two, 88888, 88888)));
        assertEquals(failed, statuses(submit("Revoke Entitlement", two, 88888, 88888)));
    }

    @Test
    void aSelfRegistrationCompletesWithoutSigningIn() throws Exception {
        // A client that never signs in.
        UnauthenticatedRequestService unauthenticated = new OIMClient(new Hashtable<String, String>())
                .getService(UnauthenticatedRequestService.class);

        String id = unauthenticated.submitRequest(registration("Last Name"));

        assertEquals("Request Completed", unauthenticated.getRequestStatusSummary(id)[0].getRequestStatus());
        // The login is given as self23 but stored in upper case.
        assertEquals("Self", OIMServerSupport.value("select usr_last_name from usr where usr_login = 'SELF23'"));
        // Salary is outside the self-registration data set, so the data is refused. Provision
        // Resource is not open without signing in, so the request is refused.
        assertThrows(InvalidRequestDataException.class, () -> unauthenticated.submitRequest(registration("Salary")));
        RequestData provision = registration("Last Name");
        provision.setRequestModelName("Provision Resource");
        assertThrows(InvalidRequestException.class, () -> unauthenticated.submitRequest(provision));
    }

    /** 2100-01-01, the end date the Modify Entitlement requests give. */
    private static final long END = 4102444800000L;

    /**
     * Submits, as REQ38, a request of the model asking for the entity of the key for each
     * beneficiary in turn; one for an account of Ldap38 gives the login "Login" and the
     * beneficiary's key (and, one based on access policies, a record of the group Staff), one to
     * modify an entitlement the end date END.
     */
    private static String submit(String model, long[] users, long... keys) throws Exception {
        return requests.submitRequest(data(model, users, keys));
    }

    /**
     * keys must have at least as many entries as users, since each users[i] takes keys[i]. The
     * entity type is read from the model on each pass.
     */
    private static RequestData data(String model, long[] users, long... keys) throws Exception {
        RequestData data = new RequestData();
        data.setRequestModelName(model);
        for (int i = 0; i < users.length; i++) {
            RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
            entity.setEntityType(requests.getModel(model).getEntityType());
            entity.setEntityKey(String.valueOf(keys[i]));
            if (model.equals("Access Policy Based Application Instance Provisioning") || model.equals("Provision ApplicationInstance")) {
                entity.getEntityData().add(attribute("Login", "Login" + users[i]));
            }
            if (model.equals("Access Policy Based Application Instance Provisioning")) {
                RequestBeneficiaryEntityAttribute groups = attribute("Groups", "");
                // The group is given as Ldap38's IT resource key, a tilde, and the code Staff.
                groups.getChildAttributes().add(attribute("Group", ldap.getItResourceKey() + "~Staff"));
                entity.getEntityData().add(groups);
            } else if (model.equals("Modify Entitlement")) {
                entity.getEntityData().add(attribute("endDate", new Date(END)));
            }
            // The data set is named only when some data is given.
            if (!entity.getEntityData().isEmpty()) {
                entity.setEntitySubType("Ldap38DataSet");
            }
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryKey(String.valueOf(users[i]));
            beneficiary.getTargetEntities().add(entity);
            data.getBeneficiaries().add(beneficiary);
        }
        return data;
    }

    private static RequestBeneficiaryEntityAttribute attribute(String name, Serializable value) {
        RequestBeneficiaryEntityAttribute attribute = new RequestBeneficiaryEntityAttribute();
        attribute.setName(name);
        // Dates are typed Date; every other value is typed String.
        attribute.setType(value instanceof Date ? RequestBeneficiaryEntityAttribute.TYPE.Date : RequestBeneficiaryEntityAttribute.TYPE.String);
        attribute.setValue(value);
        return attribute;
    }

    private static void assertCompleted(String id) throws Exception {
        // Expects exactly a parent and two children, so it only fits requests for two
        // beneficiaries.
        assertEquals(List.of("Request Completed", "Request Completed", "Request Completed"), statuses(id));
    }

    /** The status of the request, then those of its children. */
    private static List<String> statuses(String id) throws Exception {
        List<String> statuses = new ArrayList<String>();
        statuses.add(requests.getBasicRequestData(id).getRequestStatus());
        for (Request child : requests.getChildRequests(id)) {
            statuses.add(child.getRequestStatus());
        }
        return statuses;
    }

    /** The key of the user's instance of Badge38 that is not revoked. */
    private static long instance(long user) throws Exception {
        // Revoked instances are skipped because a user may keep earlier, revoked ones. The count
        // is read through Number because the column's Java type is not fixed.
        return ((Number) OIMServerSupport.value("select oiu.oiu_key from oiu, obi, ost where oiu.obi_key = obi.obi_key"
                + " and oiu.ost_key = ost.ost_key and oiu.usr_key = ? and obi.obj_key = ? and ost.ost_status <> 'Revoked'", user, badge))
                .longValue();
    }

    private static String resourceStatus(long instance) throws Exception {
        return (String) OIMServerSupport.value("select ost.ost_status from oiu, ost where oiu.ost_key = ost.ost_key and oiu.oiu_key = ?",
                instance);
    }

    /** The user's latest account of Ldap38. */
    private static Account account(long user) throws Exception {
        return LegacyDesign.asAdministrator(() -> {
            List<Account> accounts = Platform.getService(ProvisioningService.class)
                    .getUserAccountDetailsInApplicationInstance(login(user), ldap.getApplicationInstanceKey(), true);
            // The last account in the list is taken as the latest.
            return accounts.get(accounts.size() - 1);
        });
    }

    /** The attribute of the account of the user (its login "Login" and the user's key) on the target; null when it has none. */
    private static String onTarget(long user, String attribute) throws Exception {
        Properties account = TestApplications.target(target, "Login" + user);
        return null == account ? null : account.getProperty(attribute);
    }

    private static List<EntitlementInstance> grants(long user) throws Exception {
        return LegacyDesign.asAdministrator(() -> Platform.getService(ProvisioningService.class).getEntitlementsForUser(login(user)));
    }

    private static EntitlementInstance grant(long user) throws Exception {
        // Fails if the user holds no entitlement.
        return grants(user).get(0);
    }

    private static String login(long user) throws Exception {
        return (String) OIMServerSupport.value("select usr_login from usr where usr_key = ?", user);
    }

    /**
     * A self-registration of the user login self23 in the organization Xellerate Users giving a
     * value for the attribute of the self-registration data set.
     */
    private static RequestData registration(String attribute) {
        RequestEntity user = new RequestEntity();
        user.setEntityType("User");
        user.setEntityKey("self23");
        user.setEntitySubType("SelfRegistrationDataSet");
        // The organization is a Long and is typed Long; the other values are typed String.
        Object[][] values = { { attribute, "Self" }, { "User Login", "self23" }, { "Organization", Long.valueOf(2) } };
        for (Object[] given : values) {
            RequestBeneficiaryEntityAttribute value = new RequestBeneficiaryEntityAttribute();
            value.setName((String) given[0]);
            value.setType(given[1] instanceof Long ? RequestBeneficiaryEntityAttribute.TYPE.Long : RequestBeneficiaryEntityAttribute.TYPE.String);
            value.setValue((Serializable) given[1]);
            user.getEntityData().add(value);
        }
        RequestData data = new RequestData();
        data.setRequestModelName("Self Registration");
        data.getTargetEntities().add(user);
        return data;
    }
}
