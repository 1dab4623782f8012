package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.application.TestApplications;
import oracle.iam.connectors.icfcommon.recon.LookupReconTask;
import oracle.iam.connectors.icfcommon.recon.SearchReconDeleteTask;
import oracle.iam.connectors.icfcommon.recon.SearchReconTask;
import oracle.iam.connectors.icfcommon.recon.SyncReconTask;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.scheduler.api.SchedulerService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reconciliation jobs of the connector framework, run by the scheduler, against the target of
 * an application onboarded with its connector (TestApplications): the lookup job makes the groups
 * on the target the values of the application's entitlement lookup, keyed by IT resource, and
 * removes the values of the IT resource the target no longer has, keeping those of other IT
 * resources; the search job makes each account on the target an account reconciliation event of
 * the application's resource, applied to its account or owner; the sync job applies the changes and
 * deletes since its token; the delete job revokes the account the target lost, and no account
 * of another IT resource nor any user.
 */
class ConnectorReconTaskTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theTargetsObjectsBecomeTheLookupsValues() throws Exception {
        Path target = Files.createTempDirectory("lookup87");
        ApplicationInstance app = TestApplications.onboard("Lookup87", target);
        onTarget(target, "ann87", "Staff,Admins");
        String lookup = "Lookup.Lookup87.GROUPS";
        long server = app.getItResourceKey();
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupValue(lookup, server + "~Old", "Lookup87~Old group", "", "");
        lookups.addLookupValue(lookup, "99~Other", "Other~Other group", "", "");

        assertEquals("2", OIMServerSupport.runJob(LookupReconTask.class, "Lookup Recon 87", "IT Resource Name", "Lookup87",
            "Object Type", "Group", "Lookup Name", lookup, "Code Key Attribute", "__UID__", "Decode Attribute", "displayName"));

        String values = "select count(*) from lkv, lku where lkv.lku_key = lku.lku_key and lku.lku_type_string_key = ?";
        assertEquals(3, DirectoryFixture.longValue(values, lookup));
        assertEquals(1, DirectoryFixture.longValue(values + " and lkv_encoded = ? and lkv_decoded = 'Lookup87~Staff group'", lookup,
            server + "~Staff"));
        assertEquals(1, DirectoryFixture.longValue(values + " and lkv_encoded = ?", lookup, server + "~Admins"));
        assertEquals(1, DirectoryFixture.longValue(values + " and lkv_encoded = '99~Other'", lookup));
    }

    /**
     * ann's changed mail and groups reach her form (the group Staff added on the target becomes a
     * row and a grant made by reconciliation, the group Old the target removed loses both), cat's new account is given to
     * the user CAT without a change on the target, dan's account matches no user; an unknown IT
     * resource fails the job.
     */
    @Test
    void theTargetsAccountsAreAppliedToTheirAccountsAndOwners() throws Exception {
        Path target = Files.createTempDirectory("search87");
        ApplicationInstance app = TestApplications.onboard("Search87", target);
        for (String login : new String[] {"ANN87S", "CAT87S"}) {
            DirectoryFixture.user(login);
        }
        long ann = DirectoryFixture.provisionedAccount("ANN87S", app);
        Entitlement staff = TestApplications.entitlement(app, "Staff");
        EntitlementInstance old = new EntitlementInstance();
        old.setAccountKey(ann);
        old.setEntitlement(TestApplications.entitlement(app, "Old"));
        Platform.getService(ProvisioningService.class).grantEntitlement(old);
        onTarget(target, "ann87s", "Staff", "mail", "ann@new");
        onTarget(target, "cat87s", "", "mail", "cat@target");
        onTarget(target, "dan87s", "");

        assertEquals("2", OIMServerSupport.runJob(SearchReconTask.class, "Search Recon 87", "IT Resource Name", "Search87",
            "Object Type", "User", "Resource Object Name", "Search87"));

        assertEquals("ann@new", DirectoryFixture.accountValue(ann, "UD_SEARCH87_MAIL"));
        assertEquals(app.getItResourceKey() + "~Staff/Staff", OIMServerSupport.value("select listagg(g.ud_search87_groups_groups)"
            + " from ud_search87_groups g, oiu where g.orc_key = oiu.orc_key and oiu.oiu_key = ?", ann) + "/" + OIMServerSupport.value(
            "select listagg(ent_value) from ent_assign, ent_list where ent_assign.ent_list_key = ent_list.ent_list_key"
            + " and ent_assign.oiu_key = ?", ann));
        assertEquals("RECONCILIATION", Platform.getService(ProvisioningService.class).getEntitlementInstance(ann,
            staff.getEntitlementKey()).getProvisionedByMechanism());
        long cat = DirectoryFixture.longValue("select oiu.oiu_key from oiu, usr where oiu.usr_key = usr.usr_key and usr_login = 'CAT87S'");
        assertEquals("Provisioned/cat@target/" + app.getItResourceKey(), DirectoryFixture.accountStatus(cat) + "/"
            + DirectoryFixture.accountValue(cat, "UD_SEARCH87_MAIL") + "/" + DirectoryFixture.accountValue(cat, "UD_SEARCH87_SERVER"));
        assertEquals("cat@target", TestApplications.target(target, "cat87s").getProperty("mail"));
        assertEquals("Creation Succeeded, No User Match Found, Update Succeeded", OIMServerSupport.value("select listagg(re_status,"
            + " ', ') within group (order by re_status) from recon_events where re_profile_name = 'Search87'"));
        assertEquals("6", OIMServerSupport.runJob(SearchReconTask.class, "Search Recon 87b", "IT Resource Name", "No Such 87",
            "Object Type", "User", "Resource Object Name", "Search87"));
    }

    /** The sync job applies ann's change and revokes bob's account, which the target deleted, and keeps its token. */
    @Test
    void theTargetsChangesSinceTheSyncTokenAreApplied() throws Exception {
        Path target = Files.createTempDirectory("sync87");
        ApplicationInstance app = TestApplications.onboard("Sync87", target);
        for (String login : new String[] {"ANN87Y", "BOB87Y"}) {
            DirectoryFixture.user(login);
        }
        long ann = DirectoryFixture.provisionedAccount("ANN87Y", app);
        long bob = DirectoryFixture.provisionedAccount("BOB87Y", app);
        onTarget(target, "ann87y", "", "mail", "ann@sync");
        Files.move(target.resolve("bob87y.properties"), target.resolve("bob87y.deleted"));

        assertEquals("2", OIMServerSupport.runJob(SyncReconTask.class, "Sync Recon 87", "IT Resource Name", "Sync87",
            "Object Type", "User", "Resource Object Name", "Sync87", "Sync Token", "", "Scheduled Task Name", "Sync Recon 87 Job"));

        assertEquals("ann@sync/Revoked", DirectoryFixture.accountValue(ann, "UD_SYNC87_MAIL") + "/" + DirectoryFixture.accountStatus(bob));
        assertTrue(Platform.getService(SchedulerService.class).getJobDetail("Sync Recon 87 Job").getParams().get("Sync Token")
            .getValue().toString().contains("Long"));
    }

    @Test
    void theAccountTheTargetLostIsRevokedAndNoUserDeleted() throws Exception {
        Path target = Files.createTempDirectory("delete87");
        ApplicationInstance app = TestApplications.onboard("Delete87", target);
        ApplicationInstance other = TestApplications.onboardInstance("Delete87b", "Delete87", Files.createTempDirectory("delete87b"));
        for (String login : new String[] {"DEL87A", "DEL87B", "DEL87C"}) {
            DirectoryFixture.user(login);
        }
        long kept = DirectoryFixture.provisionedAccount("DEL87A", app);
        long lost = DirectoryFixture.provisionedAccount("DEL87B", app);
        long elsewhere = DirectoryFixture.provisionedAccount("DEL87C", other);
        Files.delete(target.resolve("del87b.properties"));
        long deletedUsers = DirectoryFixture.longValue("select count(*) from usr where usr_status = 'Deleted'");

        assertEquals("2", OIMServerSupport.runJob(SearchReconDeleteTask.class, "Delete Recon 87", "IT Resource Name", "Delete87",
            "Object Type", "User", "Resource Object Name", "Delete87"));

        assertEquals("Provisioned/Revoked/Provisioned", DirectoryFixture.accountStatus(kept) + "/" + DirectoryFixture.accountStatus(lost)
            + "/" + DirectoryFixture.accountStatus(elsewhere));
        assertEquals(deletedUsers, DirectoryFixture.longValue("select count(*) from usr where usr_status = 'Deleted'"));
        assertEquals(1, DirectoryFixture.longValue("select count(*) from recon_events where re_profile_name = 'Delete87'"
            + " and re_change_type = 'DELETE' and re_status = 'Delete Succeeded'"));
    }

    /** An account on the target whose values fail the reconciliation validation is still on the target: it is kept. */
    @Test
    void theAccountThatFailsValidationIsKeptByTheDeleteJob() throws Exception {
        ApplicationInstance app = TestApplications.onboard("Valid87", Files.createTempDirectory("valid87"));
        DirectoryFixture.user("VAL87A");
        long account = DirectoryFixture.provisionedAccount("VAL87A", app);
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupValue("Lookup.Valid87.UM.Configuration", "Recon Validation Lookup", "Lookup.Valid87.UM.Validation", "", "");
        lookups.addLookupCode("Lookup.Valid87.UM.Validation");
        lookups.addLookupValue("Lookup.Valid87.UM.Validation", "Email", MailCheck.class.getName(), "", "");

        assertEquals("2", OIMServerSupport.runJob(SearchReconDeleteTask.class, "Delete Recon 87v", "IT Resource Name", "Valid87",
            "Object Type", "User", "Resource Object Name", "Valid87"));
        assertEquals("Provisioned", DirectoryFixture.accountStatus(account));
    }

    /** The reconciliation validator of the field: its value is an e-mail address. */
    public static class MailCheck {
        public boolean validate(HashMap<String, String> fields, HashMap<String, ?> childTables, String label) {
            return String.valueOf(fields.get(label)).contains("@");
        }
    }

    /** The target has the account of that name, in those groups (comma-separated). */
    private static void onTarget(Path target, String name, String groups, String... values) throws Exception {
        Properties account = new Properties();
        account.setProperty("__NAME__", name);
        account.setProperty("groups", groups);
        for (int i = 0; i < values.length; i += 2) {
            account.setProperty(values[i], values[i + 1]);
        }
        try (Writer out = Files.newBufferedWriter(target.resolve(name + ".properties"))) {
            account.store(out, null);
        }
    }
}
