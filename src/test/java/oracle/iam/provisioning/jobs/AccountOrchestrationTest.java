package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Account orchestrations through the kernel (entity ApplicationInstance, target: the account): a
 * MODIFY writes the form values given by field label into the account's process form; after a
 * PROVISION, an account that waits for its parent account holds the process, one provisioned lets
 * it complete.
 */
class AccountOrchestrationTest {

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void anAccountIsModifiedWithTheFormValuesOfTheOrchestration() throws Exception {
        long account = Directory87.provisionedAccount("JAN87");
        Orchestration modify = new Orchestration("MODIFY", false, new EntityOrchestration("ApplicationInstance", String.valueOf(account)),
            true, false);
        modify.addParameter("AccountKey", String.valueOf(account));
        HashMap<String, Object> parentData = new HashMap<String, Object>();
        parentData.put("Login", "jan.new");
        modify.addParameter("ParentData", parentData);

        assertEquals("COMPLETED", Directory87.orchestrate(modify));
        assertEquals(1, Directory87.longValue("select count(*) from ud_dir87 u, oiu where u.orc_key = oiu.orc_key and oiu.oiu_key = ?"
            + " and u.ud_dir87_login = 'jan.new'", account));
    }

    @Test
    void aProvisionedAccountWaitingForItsParentHoldsItsProcess() throws Exception {
        long account = Directory87.provisionedAccount("JIM87");
        OIMServerSupport.execute("update oiu set ost_key = 87002 where oiu_key = ?", account);
        assertEquals("PENDING", Directory87.orchestrate(provision(account), "AccountDependencyPostProcessHandler"));

        OIMServerSupport.execute("update oiu set ost_key = 87004 where oiu_key = ?", account);
        assertEquals("COMPLETED", Directory87.orchestrate(provision(account), "AccountDependencyPostProcessHandler"));
    }

    private static Orchestration provision(long account) {
        return new Orchestration("PROVISION", false, new EntityOrchestration("ApplicationInstance", String.valueOf(account)), true, false);
    }
}
