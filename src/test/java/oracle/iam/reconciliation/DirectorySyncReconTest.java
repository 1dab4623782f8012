/*
 * Starts an UnboundID in-memory LDAP server with a change log and seeded entries, then points the
 * server's directory settings at it through system properties before the server starts. It also
 * sets the Directory Server IT resource's search base. Each test runs shipped tasks once through
 * run(), which schedules a uniquely named job and returns the run's status. The tests then check
 * the database through queries that members(), children(), eves() and failed() join into one
 * comparable string. The tests run in declared order, and each builds on the directory and
 * database state that the earlier ones left.
 */
package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;
import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.LDAPUDFSync;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.UnsupportedOperationException;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.reconciliation.api.EventMgmtService;
import oracle.iam.reconciliation.vo.Organization;
import oracle.iam.reconciliation.vo.RoleHierarchy;
import oracle.iam.reconciliation.vo.RoleMember;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The shipped directory sync tasks, run by the scheduler against an in-memory directory server
 * with a change log (the settings Directory.URL and .Principal point at it) holding two users, one
 * with a manager, and two groups, one nested in the other: the full tasks make the users, roles,
 * memberships and hierarchy; the change-log tasks follow additions, changes and deletions; the
 * full delete tasks delete what the directory no longer has; a date the directory holds reaches the
 * user as that date.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DirectorySyncReconTest {

    private static final String PEOPLE = "ou=People,dc=example,dc=com";
    private static final String GROUPS = "ou=Groups,dc=example,dc=com";

    private static InMemoryDirectoryServer directory;
    /**
     * Counter appended to the job names so that every scheduled job gets its own name; it is never
     * reset.
     */
    private static int jobs;

    @BeforeAll
    static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // The extra bind account that XL.Directory.Principal and XL.Directory.Credential point at
        // below.
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret27");
        // Port 0 lets the listener take a free port, which getListenPort reads back once listening
        // starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        // A change log size above zero makes the server keep a change log and show
        // lastChangeNumber in its root DSE, which the change-log tests read.
        config.setMaxChangeLogEntries(1000);
        directory = new InMemoryDirectoryServer(config);
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        directory.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: People");
        directory.add("dn: " + GROUPS, "objectClass: organizationalUnit", "ou: Groups");
        directory.add("dn: uid=ann39," + PEOPLE, "objectClass: inetOrgPerson", "uid: ann39", "cn: Ann Lee", "sn: Lee");
        // Bob has Ann as manager; Readers39 holds Ann and the group Writers39, and Writers39 holds
        // Bob.
        directory.add("dn: uid=bob39," + PEOPLE, "objectClass: inetOrgPerson", "uid: bob39", "cn: Bob Ray", "sn: Ray",
            "manager: uid=ann39," + PEOPLE);
        directory.add("dn: cn=Writers39," + GROUPS, "objectClass: groupOfUniqueNames", "cn: Writers39",
            "uniqueMember: uid=bob39," + PEOPLE);
        directory.add("dn: cn=Readers39," + GROUPS, "objectClass: groupOfUniqueNames", "cn: Readers39",
            "uniqueMember: uid=ann39," + PEOPLE, "uniqueMember: cn=Writers39," + GROUPS);
        directory.startListening();
        // Set only after startListening, because the port is known only then, and before the
        // server starts.
        System.setProperty("XL.Directory.URL", "ldap://localhost:" + directory.getListenPort());
        System.setProperty("XL.Directory.Principal", "cn=Directory Manager");
        System.setProperty("XL.Directory.Credential", "secret27");
        OIMServerSupport.start();
        tcITResourceInstanceOperationsIntf resources = Platform.getService(tcITResourceInstanceOperationsIntf.class);
        // Takes the first IT resource that matches by name and sets its search base to the
        // directory root.
        tcResultSet found = resources.findITResourceInstances(Map.of("IT Resource.Name", "Directory Server"));
        found.goToRow(0);
        resources.updateITResourceInstanceParameters(found.getLongValue("IT Resource.Key"),
            Map.of("Search Base", "dc=example,dc=com"));
    }

    @AfterAll
    static void stop() {
        // true also closes any connections that are still open.
        directory.shutDown(true);
    }

    @Test
    @Order(1)
    void theFullTasksMakeTheUsersRolesMembershipsAndHierarchy() throws Exception {
        // Each of the four full tasks is run through run(); a String value becomes a string
        // parameter and a Long a number parameter.
        assertEquals("2", run("LDAP User Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", PEOPLE,
            "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users", "OIM Employee Type", "Full-Time"));
        assertEquals("2", run("LDAP Role Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", GROUPS));
        assertEquals("2", run("LDAP Role Membership Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", PEOPLE));
        assertEquals("2", run("LDAP Role Hierarchy Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", GROUPS));

        // Bob's type, organization, manager login (ANN39) and dn, with the dn lower-cased so that
        // the comparison does not depend on the case the directory returns.
        assertEquals("End-User/Xellerate Users/ANN39/uid=bob39,ou=people,dc=example,dc=com", OIMServerSupport.value(
            "select u.usr_type || '/' || a.act_name || '/' || m.usr_login || '/' || lower(u.usr_ldap_dn) from usr u, act a, usr m"
            + " where u.usr_login = 'BOB39' and a.act_key = u.act_key and m.usr_key = u.usr_manager_key"));
        // The role's namespace is the search base it was found under.
        assertEquals(GROUPS, OIMServerSupport.value("select ugp_namespace from ugp where ugp_rolename = 'Writers39'"));
        // Only direct uniqueMember values become memberships: Ann in Readers39 and Bob in
        // Writers39; Bob is not listed under Readers39 through the nesting.
        assertEquals("Readers39:ANN39,Writers39:BOB39", members());
        assertEquals("Readers39>Writers39", children());
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        RoleHierarchy hierarchy = events.getLinkedRoleHierarchyForEvent(lastEvent("LDAPRoleHierarchy"));
        assertEquals("Readers39>Writers39", hierarchy.getParentRoleName() + ">" + hierarchy.getChildRoleName());
        // For the latest membership event, the first matched member equals the linked role and the
        // linked user.
        RoleMember member = (RoleMember) events.getMatchedRoleMembersForEvent(lastEvent("LDAPRoleMembership")).get(0);
        assertEquals(member.getRoleName() + ":" + member.getUserLogin(), events.getLinkedRoleMemberForEvent(
            lastEvent("LDAPRoleMembership")).getRoleName() + ":" + events.getLinkedUserForEvent(lastEvent("LDAPRoleMembership")).getUserLogin());
        // min(re_key) is the first user event; both its matched and its linked organization are
        // Xellerate Users.
        long user = ((Number) OIMServerSupport.value("select min(re_key) from recon_events where re_profile_name = 'LDAPUser'")).longValue();
        assertEquals("Xellerate Users/Xellerate Users", ((Organization) events.getMatchedOrgsForEvent(user).get(0)).getOrgName() + "/"
            + events.getLinkedOrgForEvent(user).getOrgName());
        long role = lastEvent("LDAPRole");
        // The latest role event has no matched roles ("0") and is linked to the Writers39 ugp row.
        assertEquals("0:Writers39", events.getMatchedRolesForEvent(role).size() + ":"
            + OIMServerSupport.value("select ugp_rolename from ugp where ugp_key = ?", events.getLinkedRoleForEvent(role).getRoleKey()));
    }

    /**
     * The highest event key of the profile, which the tests use as its latest event.
     */
    private static long lastEvent(String profile) throws Exception {
        return ((Number) OIMServerSupport.value("select max(re_key) from recon_events where re_profile_name = ?", profile)).longValue();
    }

    @Test
    @Order(2)
    void theChangeLogTasksFollowTheDirectorysChangesAndDeletions() throws Exception {
        // The change number before the edits, passed below as Last Change Number.
        String last = directory.getRootDSE().getAttributeValue("lastChangeNumber");
        directory.add("dn: uid=cy39," + PEOPLE, "objectClass: inetOrgPerson", "uid: cy39", "cn: Cy Roe", "sn: Roe",
            "manager: uid=bob39," + PEOPLE);
        directory.modify("dn: uid=ann39," + PEOPLE, "changetype: modify", "replace: sn", "sn: Lea");
        directory.add("dn: cn=Auditors39," + GROUPS, "objectClass: groupOfUniqueNames", "cn: Auditors39",
            "uniqueMember: uid=cy39," + PEOPLE);
        directory.modify("dn: cn=Writers39," + GROUPS, "changetype: modify", "add: uniqueMember",
            "uniqueMember: cn=Auditors39," + GROUPS);
        directory.modify("dn: cn=Readers39," + GROUPS, "changetype: modify", "delete: uniqueMember",
            "uniqueMember: uid=ann39," + PEOPLE);
        // Each change-log task runs with the same parameters and a batch size of 2.
        for (String task : new String[] {"LDAP User Create and Update Reconciliation", "LDAP Role Create and Update Reconciliation",
            "LDAP Role Membership Reconciliation", "LDAP Role Hierarchy Reconciliation"}) {
            assertEquals("2", run(task, "Last Change Number", last, "Batch Size", 2L, "OIM User Type", "End-User",
                "OIM User Organization Name", "Xellerate Users"));
        }
        // Ann's surname became Lea, and the new user Cy has Bob as manager.
        assertEquals("Lea/BOB39", OIMServerSupport.value("select a.usr_last_name || '/' || m.usr_login from usr a, usr c, usr m"
            + " where a.usr_login = 'ANN39' and c.usr_login = 'CY39' and m.usr_key = c.usr_manager_key"));
        // Ann left Readers39 and Cy joined Auditors39; Writers39 gained Auditors39 as a child.
        assertEquals("Auditors39:CY39,Writers39:BOB39", members());
        assertEquals("Readers39>Writers39,Writers39>Auditors39", children());

        // A new starting point, so the delete tasks are given only the two deletions that follow.
        last = directory.getRootDSE().getAttributeValue("lastChangeNumber");
        directory.delete("uid=cy39," + PEOPLE);
        directory.delete("cn=Auditors39," + GROUPS);
        assertEquals("2", run("LDAP User Delete Reconciliation", "Last Change Number", last, "Batch Size", 1L));
        assertEquals("2", run("LDAP Role Delete Reconciliation", "Last Change Number", last, "Batch Size", 1L));
        // Cy's user is marked Deleted rather than removed, while no Auditors39 role remains, so
        // the count is 0.
        assertEquals("Deleted/0", OIMServerSupport.value("select usr_status || '/' || (select count(*) from ugp"
            + " where ugp_rolename = 'Auditors39') from usr where usr_login = 'CY39'"));
    }

    @Test
    @Order(3)
    void theFullDeleteTasksDeleteWhatTheDirectoryNoLongerHas() throws Exception {
        // Removed from the directory with no change-log run; only the full delete tasks are run
        // afterwards.
        directory.delete("uid=bob39," + PEOPLE);
        directory.delete("cn=Writers39," + GROUPS);
        assertEquals("2", run("LDAP User Delete Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", PEOPLE));
        assertEquals("2", run("LDAP Role Delete Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", GROUPS));
        // Ann stays Active and Bob becomes Deleted; of the roles ending in 39, only Readers39
        // remains.
        assertEquals("Active/Deleted", OIMServerSupport.value("select a.usr_status || '/' || b.usr_status from usr a, usr b"
            + " where a.usr_login = 'ANN39' and b.usr_login = 'BOB39'"));
        assertEquals("Readers39", OIMServerSupport.value("select listagg(ugp_rolename, ',') within group (order by ugp_rolename)"
            + " from ugp where ugp_rolename like '%39'"));
    }

    @Test
    @Order(4)
    void aSearchBaseThatDoesNotExistFailsTheTaskAndADatabaseEntityHasNoListing() throws Exception {
        // A search base that does not exist ends both full tasks with status "6".
        assertEquals("6", run("LDAP User Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base",
            "ou=Nowhere,dc=example,dc=com"));
        assertEquals("6", run("LDAP Role Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base",
            "ou=Nowhere,dc=example,dc=com"));
        EntityManager entities = Platform.getService(EntityManager.class);
        assertThrows(UnsupportedOperationException.class, () -> entities.getEntityCapability("User", Listable.class));
    }

    /**
     * A user attribute of type date mapped to a directory attribute takes the date that the directory holds in its
     * syntax, through the full task and the change-log task.
     */
    @Test
    @Order(5)
    void aDateOfTheDirectoryReachesTheUserAsThatDate() throws Exception {
        // Maps the user attribute Start Date to the directory attribute dateOfBirth; the
        // naturalPerson class below lets the entry hold it.
        Platform.getService(LDAPUDFSync.class).addUDFwithLDAP(Entity.USER, "Start Date", "dateOfBirth", true);
        directory.add("dn: uid=dee39," + PEOPLE, "objectClass: inetOrgPerson", "objectClass: naturalPerson", "uid: dee39",
            "cn: Dee Fox", "sn: Fox", "dateOfBirth: 20991214065420Z");
        assertEquals("2", run("LDAP User Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", PEOPLE,
            "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users", "OIM Employee Type", "Full-Time"));
        // The generalized time 20991214065420Z is 2099-12-14T06:54:20Z, and it must reach
        // usr_start_date as that instant.
        assertEquals(Timestamp.from(Instant.parse("2099-12-14T06:54:20Z")),
            OIMServerSupport.value("select usr_start_date from usr where usr_login = 'DEE39'"));
        // A start date in the future leaves the user Disabled Until Start Date.
        assertEquals("Disabled Until Start Date", OIMServerSupport.value("select usr_status from usr where usr_login = 'DEE39'"));

        String last = directory.getRootDSE().getAttributeValue("lastChangeNumber");
        // Moving the date back a year through the change log updates the start date to
        // 2098-12-14T06:54:20Z.
        directory.modify("dn: uid=dee39," + PEOPLE, "changetype: modify", "replace: dateOfBirth", "dateOfBirth: 20981214065420Z");
        assertEquals("2", run("LDAP User Create and Update Reconciliation", "Last Change Number", last, "Batch Size", 2L,
            "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users"));
        assertEquals(Timestamp.from(Instant.parse("2098-12-14T06:54:20Z")),
            OIMServerSupport.value("select usr_start_date from usr where usr_login = 'DEE39'"));
    }

    /**
     * A mapped date in another syntax goes on as its text, in the full task and the change-log task: text the user
     * store takes as a date (2099-12-14 08:12:13) reaches the user as that date; a word fails that entry's event
     * alone, with its reason.
     */
    @Test
    @Order(6)
    void aDateInAnotherSyntaxReachesTheUserAsItsTextOrFailsItsEntryAlone() throws Exception {
        Platform.getService(LDAPUDFSync.class).deleteUDFwithLDAP(Entity.USER, "Start Date");
        Platform.getService(LDAPUDFSync.class).addUDFwithLDAP(Entity.USER, "Start Date", "carLicense", true);
        // Entry eve<i> gets dates[i] as carLicense; the null gives eve4 a description and no
        // carLicense, and "someday" goes to eve3.
        String[] dates = {"2099-12-14 08:12:13", "2020-12-14 08:12:13", "2098-12-14 08:12:13", "someday", null};
        for (int i = 0; i < dates.length; i++) {
            directory.add("dn: uid=eve" + i + "," + PEOPLE, "objectClass: inetOrgPerson", "uid: eve" + i, "cn: Eve " + i,
                "sn: Eve", null == dates[i] ? "description: no date" : "carLicense: " + dates[i]);
        }
        long before = lastEvent("LDAPUser");
        assertEquals("2", run("LDAP User Full Reconciliation", "Batch Size", 1L, "Reconciliation Search Base", PEOPLE,
            "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users", "OIM Employee Type", "Full-Time"));
        // Future dates give Disabled Until Start Date and the 2020 date gives Active; EVE4 is
        // Active with an empty date, and EVE3 is missing because its creation failed.
        assertEquals("EVE0 Disabled Until Start Date 2099-12-14 08:12:13,EVE1 Active 2020-12-14 08:12:13,"
            + "EVE2 Disabled Until Start Date 2098-12-14 08:12:13,EVE4 Active ", eves());
        // Exactly one failed event follows the previous latest key: the creation for "someday",
        // with the timestamp format as its reason.
        assertEquals("Creation Failed: Invalid user attribute value: Timestamp format must be yyyy-mm-dd hh:mm:ss[.fffffffff]",
            failed(before));

        String last = directory.getRootDSE().getAttributeValue("lastChangeNumber");
        // eve1's date moves into the future, and eve4 gets a word where no date was before.
        directory.modify("dn: uid=eve1," + PEOPLE, "changetype: modify", "replace: carLicense", "carLicense: 2097-12-14 08:12:13");
        directory.modify("dn: uid=eve4," + PEOPLE, "changetype: modify", "add: carLicense", "carLicense: next monday");
        before = lastEvent("LDAPUser");
        assertEquals("2", run("LDAP User Create and Update Reconciliation", "Last Change Number", last, "Batch Size", 2L,
            "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users"));
        // EVE1 is now Disabled Until Start Date, EVE4 stays as it was, and its update event fails
        // with the same reason.
        assertEquals("EVE0 Disabled Until Start Date 2099-12-14 08:12:13,EVE1 Disabled Until Start Date 2097-12-14 08:12:13,"
            + "EVE2 Disabled Until Start Date 2098-12-14 08:12:13,EVE4 Active ", eves());
        assertEquals("Update Failed: Invalid user attribute value: Timestamp format must be yyyy-mm-dd hh:mm:ss[.fffffffff]",
            failed(before));
    }

    /** The users EVE*, as login status start date, ... */
    private static Object eves() throws Exception {
        // to_char fixes the date text; a null date gives an empty part after the status, as in
        // "EVE4 Active ".
        return OIMServerSupport.value("select listagg(usr_login || ' ' || usr_status || ' ' || to_char(usr_start_date,"
            + " 'YYYY-MM-DD HH24:MI:SS'), ',') within group (order by usr_login) from usr where usr_login like 'EVE%'");
    }

    /** The failed directory user events after the event key, as status: reason, ... */
    private static Object failed(long after) throws Exception {
        // Only LDAPUser events with a key above the argument and a status ending in Failed,
        // ordered by key.
        return OIMServerSupport.value("select listagg(re_status || ': ' || re_note, ',') within group (order by re_key)"
            + " from recon_events where re_profile_name = 'LDAPUser' and re_key > ? and re_status like '%Failed'", after);
    }

    /** The directory's roles with their members, as role:member, ... */
    private static Object members() throws Exception {
        // Joins the membership rows in usg with role and user names, limited to roles whose name
        // ends in 39.
        return OIMServerSupport.value("select listagg(g.ugp_rolename || ':' || u.usr_login, ',') within group"
            + " (order by g.ugp_rolename, u.usr_login) from usg s, ugp g, usr u"
            + " where s.ugp_key = g.ugp_key and s.usr_key = u.usr_key and g.ugp_rolename like '%39'");
    }

    /** The directory's roles with their children, as parent>child, ... */
    private static Object children() throws Exception {
        // gpg rows link a parent ugp_key to a child gpg_ugp_key; limited to parents whose name
        // ends in 39.
        return OIMServerSupport.value("select listagg(p.ugp_rolename || '>' || c.ugp_rolename, ',') within group"
            + " (order by p.ugp_rolename, c.ugp_rolename) from gpg r, ugp p, ugp c"
            + " where r.ugp_key = p.ugp_key and r.gpg_ugp_key = c.ugp_key and p.ugp_rolename like '%39'");
    }

    /** Runs the shipped task once as a job with the parameters name, value...; gives the run's status. */
    private static String run(String task, Object... values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // Pre-increment, so the first job gets the suffix 1.
        String job = task + " " + ++jobs;
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // values holds name and value pairs; an odd count throws an index error, and a String
        // value gives a string parameter while anything else gives a number parameter, passed as
        // its toString.
        for (int i = 0; i < values.length; i += 2) {
            String type = values[i + 1] instanceof String ? JobParameter.DATA_TYPE_STRING : JobParameter.DATA_TYPE_NUMBER;
            params.put((String) values[i], OIMServerSupport.param((String) values[i], type, values[i + 1].toString()));
        }
        // The trigger starts now and runs once.
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(task), job, params),
                              new Trigger(job, new Date(), 0L, 0, null, "ONCE"));
        // Returns the status of the run that awaitRun gives back for this job.
        return OIMServerSupport.awaitRun(scheduler, job).getStatus();
    }
}
