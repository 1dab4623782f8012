package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import oracle.iam.ldapsync.scheduletasks.role.LDAPRoleFullReconTask;
import oracle.iam.ldapsync.scheduletasks.user.LDAPUserFullReconTask;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.UnsupportedOperationException;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The full reconciliation jobs of the directory sync, run by the scheduler against an in-memory
 * directory server (the settings Directory.URL and .Principal point at it) holding two users, one
 * of them with a manager, and two groups: each job lists its entries a page of one at a time and
 * makes reconciliation events of them.
 */
class DirectorySyncReconTest {

    private static InMemoryDirectoryServer directory;

    @BeforeAll
    static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret27");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        directory = new InMemoryDirectoryServer(config);
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People");
        directory.add("dn: ou=Groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: Groups");
        directory.add("dn: uid=ann27,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann27", "cn: Ann Lee",
            "sn: Lee", "givenName: Ann", "mail: ann27@example.com");
        directory.add("dn: uid=bob27,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob27", "cn: Bob Ray",
            "sn: Ray", "givenName: Bob", "manager: uid=ann27,ou=People,dc=example,dc=com");
        directory.add("dn: cn=Readers27,ou=Groups,dc=example,dc=com", "objectClass: groupOfUniqueNames", "cn: Readers27",
            "uniqueMember: uid=ann27,ou=People,dc=example,dc=com", "uniqueMember: uid=bob27,ou=People,dc=example,dc=com");
        directory.add("dn: cn=Writers27,ou=Groups,dc=example,dc=com", "objectClass: groupOfUniqueNames", "cn: Writers27",
            "businessCategory: Editors27", "uniqueMember: uid=bob27,ou=People,dc=example,dc=com");
        directory.startListening();
        System.setProperty("XL.Directory.URL", "ldap://localhost:" + directory.getListenPort());
        System.setProperty("XL.Directory.Principal", "cn=Directory Manager");
        System.setProperty("XL.Directory.Credential", "secret27");
        OIMServerSupport.start();
    }

    @AfterAll
    static void stop() {
        directory.shutDown(true);
    }

    @Test
    void theDirectorysUsersAndGroupsBecomeReconEvents() throws Exception {
        assertEquals("2", run(LDAPUserFullReconTask.class, "LDAP User Full Recon 27", "Batch Size", 1L,
            "Reconciliation Search Base", "ou=People,dc=example,dc=com", "Reconciliation User Search Filter",
            "objectclass=inetOrgPerson", "OIM User Type", "End-User", "OIM User Organization Name", "Xellerate Users",
            "OIM Employee Type", "Full-Time"));
        // each user once with its own attributes, the one with a manager once more with the manager
        assertEquals(3L, count("LDAPUser", "User"));

        assertEquals("2", run(LDAPRoleFullReconTask.class, "LDAP Role Full Recon 27", "Batch Size", 1L,
            "Reconciliation Search Base", "ou=Groups,dc=example,dc=com", "Reconciliation Role Search Filter",
            "objectclass=groupOfUniqueNames"));
        assertEquals(2L, count("LDAPRole", "Role"));
    }

    @Test
    void aDatabaseEntityHasNoListingAndABadSearchFails() throws Exception {
        EntityManager entities = Platform.getService(EntityManager.class);
        assertThrows(UnsupportedOperationException.class, () -> entities.getEntityCapability("User", Listable.class));

        HashMap<String, Object> controls = new HashMap<String, Object>();
        controls.put("Reconciliation Search Base", "ou=Nowhere,dc=example,dc=com");
        Listable users = (Listable) entities.getEntityCapability("LDAPUser", Listable.class);
        assertEquals("FAILURE", users.list(10, controls, new HashSet<String>()).getStatus().name());
    }

    private static long count(String profile, String entityType) throws Exception {
        return ((Number) OIMServerSupport.value("select count(*) from recon_events where re_profile_name = ? and re_entity_type = ?"
            + " and re_status = 'Data Received'", profile, entityType)).longValue();
    }

    /** Defines a task of the class with the parameters name, value..., runs it once and gives the run's status. */
    private static String run(Class<?> task, String name, Object... values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask definition = new ScheduledTask(name, task.getName());
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        for (int i = 0; i < values.length; i += 2) {
            String type = values[i + 1] instanceof String ? JobParameter.DATA_TYPE_STRING : JobParameter.DATA_TYPE_NUMBER;
            definition.getParameters().put((String) values[i], OIMServerSupport.param((String) values[i], type, null));
            params.put((String) values[i], OIMServerSupport.param((String) values[i], type, values[i + 1].toString()));
        }
        scheduler.createScheduledTask(definition);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", params),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        return OIMServerSupport.awaitRun(scheduler, name + " Job").getStatus();
    }
}
