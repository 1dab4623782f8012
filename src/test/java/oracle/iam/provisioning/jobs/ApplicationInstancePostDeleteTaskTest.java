/*
 * Runs the post-delete scheduled job over deleted application instances and checks accounts and
 * tables afterwards. Each test onboards its own instance and provisions an account on it for a new
 * user. It deletes the instance through the service, then runs the job through the scheduler
 * support with mode, instance name and batch size as parameters.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import oracle.iam.application.TestApplications;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.scheduletasks.ApplicationInstancePostDeleteProcessingTask;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The post-delete processing job, run by the scheduler, on a deleted application instance
 * Directory87b (an instance of the application Directory87 with an IT resource of its own):
 * "Decommission" marks its accounts Revoked (a waiting dependent account's held provisioning
 * orchestration ends); "Delete" removes its accounts with their forms and processes, and the
 * instance itself; instances not deleted are left alone.
 */
class ApplicationInstancePostDeleteTaskTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void accountsOfADeletedInstanceAreDecommissionedThenDeletedWithIt() throws Exception {
        ApplicationInstance backup = TestApplications.onboardInstance("Directory87b", "Directory87",
            Files.createTempDirectory("directory87b"));
        DirectoryFixture.user("JDOE87");
        long account = DirectoryFixture.provisionedAccount("JDOE87", backup);
        // Read before deletion, since this process key is needed to check the form, task and
        // process rows after the Delete run has removed the account row that links to them.
        long orcKey = DirectoryFixture.longValue("select orc_key from oiu where oiu_key = ?", account);
        Platform.getService(ApplicationInstanceService.class).deleteApplicationInstance(backup.getApplicationInstanceKey());

        // The first run names only Directory87b, in Decommission mode; the job's result is
        // compared as a string.
        assertEquals("2", OIMServerSupport.runJob(ApplicationInstancePostDeleteProcessingTask.class, "Post Delete 87",
            "Mode", "Decommission", "Application Instance Name", "Directory87b", "Batch Size", 10L));
        assertEquals("Revoked", DirectoryFixture.accountStatus(account));

        // The second run names ALL, so it reaches any deleted instance; the last count shows that
        // Directory87, which was never deleted, is still present.
        assertEquals("2", OIMServerSupport.runJob(ApplicationInstancePostDeleteProcessingTask.class, "Post Delete 87b",
            "Mode", "Delete", "Application Instance Name", "ALL", "Batch Size", 10L));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from oiu where oiu_key = ?", account));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from ud_directory87 where orc_key = ?", orcKey));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from osi where orc_key = ?", orcKey));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from orc where orc_key = ?", orcKey));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from app_instance where app_instance_key = ?",
            backup.getApplicationInstanceKey()));
        assertEquals(1, DirectoryFixture.longValue("select count(*) from app_instance where app_instance_name = 'Directory87'"));
    }

    @Test
    void aWaitingAccountDecommissionedEndsItsHeldOrchestration() throws Exception {
        // An account on Dependent87 waits for a parent account on Directory87, so its provisioning
        // is held.
        ApplicationInstance dependent = TestApplications.onboard("Dependent87", Files.createTempDirectory("dependent87"), false,
            "Directory87");
        DirectoryFixture.user("JANE87");
        long account = DirectoryFixture.provisionedAccount("JANE87", dependent);
        // Before deletion the held PROVISION orchestration has to show as active, with its
        // dependency handler pending.
        assertEquals("ACTIVE/PENDING", awaitOrchestration(account, "ACTIVE/PENDING"));
        Platform.getService(ApplicationInstanceService.class).deleteApplicationInstance(dependent.getApplicationInstanceKey());

        assertEquals("2", OIMServerSupport.runJob(ApplicationInstancePostDeleteProcessingTask.class, "Post Delete 87w",
            "Mode", "Decommission", "Application Instance Name", "Dependent87", "Batch Size", 10L));
        assertEquals("Revoked", DirectoryFixture.accountStatus(account));
        // Decommission revokes the waiting account, after which both the held orchestration and
        // its handler complete.
        assertEquals("COMPLETED/COMPLETED", awaitOrchestration(account, "COMPLETED/COMPLETED"));
    }

    /**
     * The account's PROVISION orchestration as its status/the status of its AccountDependencyPostProcessHandler, once it is
     * the one awaited (ten seconds at most).
     */
    private static Object awaitOrchestration(long account, String awaited) throws Exception {
        // Starts as null, so the loop always queries at least once.
        Object status = null;
        // At most 100 reads; the update step increments and then sleeps 100 ms before the
        // condition is checked, so a match on the first read returns after 100 ms and a wait that
        // never matches returns after about 10 s.
        for (int i = 0; i < 100 && !awaited.equals(status); i++, Thread.sleep(100)) {
            // Joins the process with its AccountDependencyPostProcessHandler event and joins both
            // statuses with a slash, so ACTIVE and PENDING give ACTIVE/PENDING.
            status = OIMServerSupport.value("select p.status || '/' || e.status from orchprocess p, orchevents e where e.processid = p.id"
                + " and p.entitytype = 'ApplicationInstance' and p.operation = 'PROVISION' and p.entityid = ?"
                + " and e.name = 'AccountDependencyPostProcessHandler'", String.valueOf(account));
        }
        // Returns the last value read, so a wait that times out shows the actual status in the
        // failed assertion.
        return status;
    }
}
