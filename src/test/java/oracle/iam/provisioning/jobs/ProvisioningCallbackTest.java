package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.xmlns.oracle.iam.provisioning.ProvisioningCallbackService;

import java.nio.file.Files;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The asynchronous answer of a target: the pending task 'Create User' of an account on a
 * disconnected application, onboarded with ApplicationManager.create, takes the status of the
 * response given (SUCCESS: completed, so the account is provisioned); a task that no longer waits,
 * or a response the task does not define, is refused.
 */
class ProvisioningCallbackTest {

    private static ApplicationInstance app;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        DirectoryFixture.actAsAdministrator();
        // This class uses its own application rather than DirectoryFixture's, so that Create User
        // waits for the callback.
        app = TestApplications.onboard("Callback37", Files.createTempDirectory("callback37"), true);
        User user = new User(null);
        user.setAttribute("User Login", "JCB87");
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 1L);
        // One user for the whole class; the test provisions its only account to it.
        Platform.getService(UserManager.class).create(user);
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed by actAsAdministrator.
        ContextManager.popContext();
    }

    @Test
    void theTargetsAnswerCompletesThePendingTask() throws Exception {
        long account = Platform.getService(ProvisioningService.class).provision("JCB87", TestApplications.account(app, "jcb87"));
        ProvisioningCallbackService callback = Platform.getService(ProvisioningCallbackService.class);

        // The refused response must leave the task waiting, because the SUCCESS answer right after
        // it is still taken.
        assertThrows(IllegalArgumentException.class,
            () -> callback.manualProvisioning(String.valueOf(account), "Create User", "UNKNOWN", null, null));
        // "C" is the task status that the answer SUCCESS gives.
        assertEquals("C", callback.manualProvisioning(String.valueOf(account), "Create User", "SUCCESS", null, null));
        assertEquals("Provisioned", DirectoryFixture.accountStatus(account));
        // The same answer again is refused, since the task no longer waits.
        assertThrows(IllegalArgumentException.class,
            () -> callback.manualProvisioning(String.valueOf(account), "Create User", "SUCCESS", null, null));
    }
}
