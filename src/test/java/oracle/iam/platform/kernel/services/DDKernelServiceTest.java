/*
 * Starts the in-process server, adds a user row and signs in one client that both tests share, so
 * signIn must run before either test. The orchestrate helper sends CREATE orchestrations of the
 * KernelTest entity through the kernel service's generic invoke entry, and can tell the action
 * handler to fail. The first test reads the resulting processes back through the same service and
 * checks how a failed process and a refused operation name are reported. The second finds the
 * failing run's callback failure through the callback service by handler pattern.
 */
package oracle.iam.platform.kernel.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.systemverification.api.DDKernelService;
import com.selmedor.xl.systemverification.api.Exceptions.KernelOperationAccessDeniedException;

import oracle.iam.callbacks.api.CallbackService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.OrchestrationEngine.ProcessStatus;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The orchestration engine as the diagnostic dashboard and the failed-callback list reach it,
 * signed in as a client, on orchestrations of the kernel tests' handlers
 * (metadata/iam-features-kerneltest): one that completes and one whose action fails.
 */
class DDKernelServiceTest {

    /**
     * Set once by signIn and read by both tests.
     */
    private static OIMClient client;

    @BeforeAll
    static void signIn() throws Exception {
        OIMServerSupport.start();
        // The user must exist in usr before login; key 26051 and login T26KERNEL appear nowhere
        // else in these tests.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26051, 'T26KERNEL', 'Welcome1', 'Active', 1)");
        client = new OIMClient(new Hashtable<String, String>());
        client.login("T26KERNEL", "Welcome1".toCharArray());
    }

    /**
     * Adds the "fail"="action" parameter only when fail is true, so the same entity either
     * completes or fails in its action stage. The explicit parameter types select the one-argument
     * "orchestrate" operation, and the cast is needed because invoke is not typed to the result.
     */
    private static OrchestrationResult orchestrate(DDKernelService kernel, String name, boolean fail) {
        Orchestration o = new Orchestration("CREATE", true, new EntityOrchestration("KernelTest"));
        o.addParameter("name", name);
        if (fail) {
            o.addParameter("fail", "action");
        }
        return (OrchestrationResult) kernel.invoke("orchestrate", new Object[] {o}, new Class[] {Orchestration.class});
    }

    @Test
    void processesAreRunAndReportedThroughTheKernelService() throws Exception {
        DDKernelService kernel = client.getService(DDKernelService.class);
        OrchestrationResult done = orchestrate(kernel, "t26a", false);
        OrchestrationResult failed = orchestrate(kernel, "t26b", true);

        // The completed process's first event is its validation event.
        assertEquals("KernelTestValidate", kernel.getStatus(done.getProcessId()).get(0).getEventName());
        assertEquals(ProcessStatus.FAILED, failed.getProcessStatus());
        // In the failing run the third event, at index 2, is the one that ends FAILED.
        assertEquals("FAILED", kernel.getStatus(failed.getProcessId()).get(2).getStatus().toString());
        // A null result for a failed process is refused rather than ignored.
        assertThrows(FailedEventResultIsNullException.class, () -> kernel.handleFailed(failed.getProcessId(), null));
        // "dao" is an operation name that invoke refuses with an access-denied exception, even for
        // a signed-in client.
        assertThrows(KernelOperationAccessDeniedException.class,
            () -> kernel.invoke("dao", new Object[0], new Class[0]));
    }

    @Test
    void failedCallbacksAreListedByHandler() throws Exception {
        OrchestrationResult failed = orchestrate(client.getService(DDKernelService.class), "t26c", true);
        CallbackService callbacks = client.getService(CallbackService.class);

        // The "*" in the pattern lets it match the KernelTest action handler without spelling out
        // its full name.
        List<Map<String, Object>> found = callbacks.getCallbackFailures("kerneltest*action");
        // The process id comes back as some Number type, so it is widened to long before it is
        // compared.
        assertEquals(failed.getProcessId(), ((Number) found.get(0).get("processId")).longValue());
        assertEquals("action failed", found.get(0).get("errorMessage"));
        // An unknown handler yields an empty list, not null.
        assertEquals(List.of(), callbacks.getCallbackFailures("T26 no such handler"));
    }
}
