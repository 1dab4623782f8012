package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.xmlns.oracle.iam.provisioning.ProvisioningCallbackService;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The asynchronous answer of a target: the account's pending task 'Create User' takes the status of
 * the response given (SUCCESS: completed, so the account is provisioned); a task that no longer
 * waits, or a response the task does not define, is refused.
 */
class ProvisioningCallbackTest {

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87027, 'JCB87', 'x', 'Active', 87001)");
        OIMServerSupport.execute("insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87027, 87027, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'");
        OIMServerSupport.execute("insert into rsc (rsc_key, mil_key, sta_key, rsc_data) values (87027, 87002,"
            + " (select min(sta_key) from sta where sta_status = 'C'), 'SUCCESS')");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theTargetsAnswerCompletesThePendingTask() throws Exception {
        long account = Directory87.pendingAccount("JCB87", Directory87.directory);
        ProvisioningCallbackService callback = Platform.getService(ProvisioningCallbackService.class);

        assertThrows(IllegalArgumentException.class,
            () -> callback.manualProvisioning(String.valueOf(account), "Create User", "UNKNOWN", null, null));
        assertEquals("C", callback.manualProvisioning(String.valueOf(account), "Create User", "SUCCESS", null, null));
        assertEquals("Provisioned", Directory87.accountStatus(account));
        assertThrows(IllegalArgumentException.class,
            () -> callback.manualProvisioning(String.valueOf(account), "Create User", "SUCCESS", null, null));
    }
}
