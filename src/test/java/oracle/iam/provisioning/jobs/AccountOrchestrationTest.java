package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import oracle.iam.application.TestApplications;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.PostProcessOnlyOrchestration;
import oracle.iam.provisioning.api.ProvisioningService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Account orchestrations through the kernel (entity ApplicationInstance, target: the account) on
 * Directory87: a MODIFY writes the form values given by field label into the account's process
 * form, and its target has them; after a PROVISION, an account that waits for its parent account
 * holds the process, one provisioned lets it complete.
 */
class AccountOrchestrationTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        // Runs once after every test in the class and pops one context off the context stack.
        ContextManager.popContext();
    }

    @Test
    void anAccountIsModifiedWithTheFormValuesOfTheOrchestration() throws Exception {
        // The target entry keeps the key jan87 after the rename; only its __NAME__ property takes
        // the new login.
        long account = DirectoryFixture.provisionedAccount("JAN87");
        Orchestration modify = new Orchestration("MODIFY", false, new EntityOrchestration("ApplicationInstance", String.valueOf(account)),
            true, false);
        modify.addParameter("AccountKey", String.valueOf(account));
        // The values are keyed by field label ("Login"); the value is read back below by its
        // column, UD_DIRECTORY87_NAME.
        HashMap<String, Object> parentData = new HashMap<String, Object>();
        parentData.put("Login", "jan.new");
        modify.addParameter("ParentData", parentData);

        assertEquals("COMPLETED", DirectoryFixture.orchestrate(modify));
        assertEquals("jan.new", Platform.getService(ProvisioningService.class).getAccountDetails(account).getAccountData().getData()
            .get("UD_DIRECTORY87_NAME"));
        // The new login reaches the target, not only the process form.
        assertEquals("jan.new", TestApplications.target(DirectoryFixture.target, "jan87").getProperty("__NAME__"));
    }

    @Test
    void aProvisionedAccountWaitingForItsParentHoldsItsProcess() throws Exception {
        long account = DirectoryFixture.provisionedAccount("JIM87");
        // The same account runs twice. Only its status changes between runs, so the handler's
        // result depends on that status alone: Waiting holds it, Provisioned lets it complete.
        setStatus(account, "Waiting");
        assertEquals("PENDING", DirectoryFixture.orchestrate(provision(account), "AccountDependencyPostProcessHandler"));

        setStatus(account, "Provisioned");
        assertEquals("COMPLETED", DirectoryFixture.orchestrate(provision(account), "AccountDependencyPostProcessHandler"));
    }

    /** The account takes the status of its object of that name, as its parent account's step would set it. */
    private static void setStatus(long account, String status) throws Exception {
        // The subquery picks the status row of the directory's object with that name. If the
        // object has no such status, the subquery yields null and ost_key is set to null.
        OIMServerSupport.execute("update oiu set ost_key = (select ost_key from ost where obj_key = ? and ost_status = ?)"
            + " where oiu_key = ?", DirectoryFixture.directory.getObjectKey(), status, account);
    }

    /** The PROVISION orchestration of the account made already, as ProvisioningService runs it for a waiting account. */
    private static Orchestration provision(long account) {
        // Only the post-process handlers run, on the account made already; the account key also
        // serves as the orchestration's entity id.
        return new PostProcessOnlyOrchestration("PROVISION", false, new EntityOrchestration("ApplicationInstance", String.valueOf(account)),
            account);
    }
}
