/*
 * start pushes an administrator context (user key 1) for the whole class, and stop pops it. Every
 * service call in the tests therefore runs as that administrator. start also onboards Dir51 with a
 * password attribute, creates its Staff entitlement and makes users jdoe51 (legacy API), jroe51
 * and jay51 (user manager). The statics directory and staff, and these users, are shared by all
 * the tests, so each test must leave them usable by the others. The helpers build an Account for
 * Dir51 and an EntitlementInstance for a grant. completeTask finds a process task's schedule key
 * by SQL and marks that task complete through the legacy provisioning API.
 */
package oracle.iam.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.cache.CacheUtil;

import oracle.iam.application.TestApplications;
import oracle.iam.application.vo.DataType;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The provisioning services on the started program, as an administrator, for a user made through
 * the legacy API and one made through the user manager: the disconnected application Dir51,
 * onboarded (TestApplications) with an encrypted Password field, whose process form (UD_DIR51) has
 * a child form of groups (UD_DIR51_GROUPS) whose group field is an entitlement. An account is
 * provisioned to a user, becomes Provisioned when the target completes its "Create User" task, is
 * read back, and is given and relieved of a group; application instances and entitlements are
 * added and found.
 */
class ProvisioningServiceTest {

    /**
     * Holds the onboarded Dir51 instance; its IT resource key and object key build the entitlement
     * codes and search criteria in the tests.
     */
    private static ApplicationInstance directory;
    /**
     * The Staff group entitlement; its form and field keys are reused when the Admins entitlement
     * is defined.
     */
    private static Entitlement staff;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // The context stays pushed until stop, so the services see a signed-in administrator in
        // every test.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        // The one extra schema attribute, __PASSWORD__, becomes the form column UD_DIR51_PASSWORD
        // that the encryption test writes and reads back.
        directory = TestApplications.onboard("Dir51", Files.createTempDirectory("dir51"), true, null,
            new SchemaAttribute("__PASSWORD__", DataType.String, "Password", 100, false, true, "PasswordField"));
        staff = TestApplications.entitlement(directory, "Staff");
        // one user made through the legacy API, one through the user manager
        Map<String, String> legacy = new HashMap<String, String>();
        // The legacy API takes its own attribute names; the tests later look this user up as
        // JDOE51, in upper case.
        legacy.put("Users.User ID", "jdoe51");
        legacy.put("Users.First Name", "John");
        legacy.put("Users.Last Name", "Doe");
        legacy.put("usr_password", "Welcome1");
        legacy.put("Organizations.Key", "1");
        legacy.put("Users.Xellerate Type", "End-User");
        legacy.put("Users.Role", "Full-Time");
        Platform.getService(tcUserOperationsIntf.class).createUser(legacy);
        User user = new User(null);
        user.setAttribute("User Login", "jroe51");
        user.setAttribute("Last Name", "Roe");
        user.setAttribute("act_key", 1L);
        user.setAttribute("usr_password", "Secret51");
        Platform.getService(UserManager.class).create(user);
        // jay51 is made without a password and is used only by the encryption test.
        User jay = new User(null);
        jay.setAttribute("User Login", "jay51");
        jay.setAttribute("Last Name", "Jay");
        jay.setAttribute("act_key", 1L);
        Platform.getService(UserManager.class).create(jay);
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void accountIsProvisionedReadAndGivenAndRelievedOfAGroup() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        // The returned key is the account's oiu_key, which completeTask and the SQL in the
        // encryption test join on.
        long accountKey = provisioning.provision("jdoe51", account("jdoe"));
        // Until the target completes "Create User" the account stays Provisioning, as
        // provisioningRefusesWhatItCannotDo shows; completing the task makes it Provisioned.
        completeTask(accountKey, "Create User");

        List<Account> accounts = provisioning.getAccountsProvisionedToUser("JDOE51", true);
        assertEquals(1, accounts.size());
        assertEquals(String.valueOf(accountKey), accounts.get(0).getAccountID());
        assertEquals("Provisioned", accounts.get(0).getAccountStatus());
        // The login given to the account helper is stored in the form field UD_DIR51_NAME.
        assertEquals("jdoe", accounts.get(0).getAccountData().getData().get("UD_DIR51_NAME"));

        provisioning.grantEntitlement(grant(accountKey, staff));
        List<EntitlementInstance> granted = provisioning.getEntitlementsForUser("JDOE51");
        assertEquals(1, granted.size());
        // The child-form value is the entitlement code "<IT resource key>~Staff"; an IT resource
        // key of 7 would give "7~Staff".
        assertEquals(directory.getItResourceKey() + "~Staff", granted.get(0).getChildFormValues().get("UD_DIR51_GROUPS_GROUPS"));
        assertTrue(provisioning.isEntitlementProvisionedToUser("JDOE51", staff));
        // Granting the same group a second time to the same account is refused.
        assertThrows(EntitlementAlreadyProvisionedException.class, () -> provisioning.grantEntitlement(grant(accountKey, staff)));

        // The revocation is given the instance read back from the service, not the one built by
        // grant.
        provisioning.revokeEntitlement(granted.get(0));
        assertTrue(provisioning.getEntitlementsForUser("JDOE51").isEmpty());
        // Revoking a group that is no longer held is refused.
        assertThrows(EntitlementNotProvisionedException.class, () -> provisioning.revokeEntitlement(granted.get(0)));
    }

    /** The encrypted field of the form is kept with the key of the database key store the first start made. */
    @Test
    void anAccountIsProvisionedWithAnEncryptedFormField() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Account account = account("jay");
        // The plain text is placed in the form data before provisioning, and the service encrypts
        // it when it stores the field.
        account.getAccountData().getData().put("UD_DIR51_PASSWORD", "Secret-23");
        // (the encrypted fields are read once; this form's is new to them)
        CacheUtil.purgeCategory("ServerProperties");
        long accountKey = provisioning.provision("jay51", account);

        // Reads the stored column for this account through the oiu row that links the account key
        // to its process form.
        String kept = (String) OIMServerSupport.value("select ud_dir51_password from ud_dir51, oiu where ud_dir51.orc_key = oiu.orc_key"
            + " and oiu.oiu_key = ?", accountKey);
        assertNotEquals("Secret-23", kept);
        // Decrypting the stored text with the DBSecretKey key gives back the plain text, so the
        // column holds its encrypted form.
        assertEquals("Secret-23", CryptoUtil.decrypt(kept, "DBSecretKey", "UTF-8"));
    }

    /** No account for an unknown user or instance; no group on an account its target has not confirmed. */
    @Test
    void provisioningRefusesWhatItCannotDo() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        // No user has the login NOBODY51.
        assertThrows(UserNotFoundException.class, () -> provisioning.provision("NOBODY51", account("x")));
        Account elsewhere = account("x");
        // Key -51 names no application instance, so provisioning stops before any account is made.
        elsewhere.setAppInstance(new ApplicationInstance(-51));
        assertThrows(ApplicationInstanceNotFoundException.class, () -> provisioning.provision("JROE51", elsewhere));

        long accountKey = provisioning.provision("JROE51", account("jroe"));
        // Without completeTask the new account remains Provisioning.
        assertEquals("Provisioning", provisioning.getMinimalAccountDetails(accountKey).getAccountStatus());
        // A group can only be granted once the account is Provisioned.
        assertThrows(ImproperAccountStateException.class, () -> provisioning.grantEntitlement(grant(accountKey, staff)));
    }

    @Test
    void applicationInstanceIsFoundByNameAndCriteriaUntilDeleted() throws Exception {
        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        // A second IT resource of the Dir51 server type gives the backup instance its own target.
        long server = Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(Map.of(
            "IT Resource.Name", "Dir51 Backup", "IT Resources Type Definition.Server Type", "Dir51"));
        // The backup instance shares Dir51's object key but uses the new IT resource.
        ApplicationInstance backup = instances.addApplicationInstance(
            new ApplicationInstance("Dir51Backup", "Dir51 Backup", null, directory.getObjectKey(), server, null, null));
        // The lookup by name ignores case: "dir51backup" finds the instance "Dir51Backup".
        assertEquals(server, instances.findApplicationInstanceByName("dir51backup").getItResourceKey());
        // Both conditions must hold: the object name must be exactly Dir51, and the display name
        // is matched against the pattern "Dir51*". Together they find the onboarded instance and
        // the backup.
        SearchCriteria criteria = new SearchCriteria(new SearchCriteria("objectName", "Dir51", SearchCriteria.Operator.EQUAL),
            new SearchCriteria("displayName", "Dir51*", SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.AND);
        assertEquals(2, instances.findApplicationInstance(criteria, null).size());

        instances.deleteApplicationInstance(backup.getApplicationInstanceKey());
        // Once deleted, the instance can no longer be found by name.
        assertThrows(ApplicationInstanceNotFoundException.class, () -> instances.findApplicationInstanceByName("Dir51Backup"));
        // Only the onboarded Dir51 instance is left under the same criteria.
        assertEquals(1, instances.findApplicationInstance(criteria, null).size());
    }

    @Test
    void entitlementIsAddedOnceAndFoundByItsCode() throws Exception {
        EntitlementService entitlements = Platform.getService(EntitlementService.class);
        Entitlement admins = new Entitlement();
        // The code follows the "<IT resource key>~<value>" form that the Staff grant shows.
        admins.setEntitlementCode(directory.getItResourceKey() + "~Admins");
        admins.setEntitlementValue("Admins");
        admins.setItResourceKey(directory.getItResourceKey());
        admins.setObjectKey(directory.getObjectKey());
        admins.setFormKey(staff.getFormKey());
        admins.setFormFieldKey(staff.getFormFieldKey());
        long key = entitlements.addEntitlement(admins).getEntitlementKey();
        // Adding the same entitlement again is refused. This check must come before the IT
        // resource key is changed, or it would no longer be a duplicate.
        assertThrows(DuplicateEntitlementException.class, () -> entitlements.addEntitlement(admins));
        admins.setItResourceKey(-51);
        // With key -51 the IT resource does not exist, so the add is refused for that reason.
        assertThrows(ITResourceNotFoundException.class, () -> entitlements.addEntitlement(admins));

        // Only the Admins entitlement's code contains "Admins", and the object key keeps the
        // search to Dir51, so exactly one entitlement is found.
        SearchCriteria criteria = new SearchCriteria(new SearchCriteria("entitlementCode", "Admins", SearchCriteria.Operator.CONTAINS),
            new SearchCriteria("objectKey", directory.getObjectKey(), SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.AND);
        List<Entitlement> found = entitlements.findEntitlements(criteria, null);
        assertEquals(1, found.size());
        assertEquals(key, found.get(0).getEntitlementKey());
        assertEquals("Dir51", found.get(0).getAppInstance().getApplicationInstanceName());
    }

    /**
     * Builds a Dir51 account whose form carries the given login.
     */
    private static Account account(String login) {
        return TestApplications.account(directory, login);
    }

    /**
     * A grant needs only the account key and the entitlement; the service fills in the rest.
     */
    private static EntitlementInstance grant(long accountKey, Entitlement entitlement) {
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(accountKey);
        grant.setEntitlement(entitlement);
        return grant;
    }

    /** The target's answer to a task of the account's process: completed. */
    private static void completeTask(long accountKey, String task) throws Exception {
        // Finds the schedule key of the task named by mil_name in the account's process, joined
        // through oiu by the account key, and uses the first row found.
        long taskKey;
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
                 + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = ?")) {
            ps.setLong(1, accountKey);
            ps.setString(2, task);
            ResultSet rs = ps.executeQuery();
            rs.next();
            taskKey = rs.getLong(1);
        }
        // Setting sch_status to "C" reports the task as completed by the target.
        Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
    }
}
