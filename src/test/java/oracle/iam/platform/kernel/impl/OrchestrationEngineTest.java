/*
 * Starts the program once for the class, takes its OrchestrationEngine and runs CREATE
 * orchestrations of the KernelTest entity. Their parameters steer the handlers, whose calls show
 * up in the shared RecordingHandlers.CALLS list as "stage:name" entries. The list is cleared
 * before each test. Post-processing can still be running when orchestrate returns, so tests that
 * check the final state poll the process through the orchestration DAO with awaitEnd. Each test
 * then compares the recorded calls, the engine's per-step status, the failure reason or the child
 * processes.
 */
package oracle.iam.platform.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.OrchestrationEngine.ProcessStatus;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.dao.OrchProcess;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.MutableEntity;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Orchestrations run by the started program's engine through the handlers of
 * metadata/iam-features-kerneltest/EventHandlers.xml (RecordingHandlers).
 */
class OrchestrationEngineTest {

    private static OrchestrationEngine engine;

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
        engine = Platform.getService(OrchestrationEngine.class);
    }

    @BeforeEach
    void clearCalls() {
        // CALLS is static and shared by all tests; without clearing, one test's entries would run
        // into the next test's list.
        RecordingHandlers.CALLS.clear();
    }

    /**
     * The name parameter appears in every recorded call. When flag is not null, one more parameter
     * is added, which picks failure, veto or a child orchestration.
     */
    private static Orchestration create(String name, String flag, String value) {
        Orchestration o = new Orchestration("CREATE", true, new EntityOrchestration("KernelTest"));
        o.addParameter("name", name);
        if (null != flag) {
            o.addParameter(flag, value);
        }
        return o;
    }

    /** The post-process stage of a sync orchestration runs asynchronously. */
    private static String awaitEnd(long processId) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), and stops at the first status
        // that is not ACTIVE. If the process is still active after that, the last status read is
        // returned and the caller's assertion fails.
        String status = null;
        for (int i = 0; i < 100; i++) {
            status = KernelObjFactory.getInstance().getOrchestrationDao().findOrchProcess(processId).getStatus();
            if (!ProcessStatus.ACTIVE.toString().equals(status)) {
                break;
            }
            Thread.sleep(100);
        }
        return status;
    }

    /** The wrapped form of a mutable entity carries its values after its id and type. */
    @Test
    void aWrappedMutableEntityCarriesItsValues() {
        // Entity of type "User" with id "7" and one attribute, Title, whose value is the
        // ContextAwareString "Dr".
        Entity entity = new Entity("User", "7", false, Map.of("Title", new ContextAwareString("Dr")), null);
        Document wrapped = (Document) new ContextAwareMutableEntity(new MutableEntity(entity)).wrap();

        // The root's last child must be the attribute part, and its first Value element must hold
        // the text Dr.
        assertEquals("Dr", ((Element) wrapped.getDocumentElement().getLastChild()).getElementsByTagName("Value").item(0)
                .getTextContent());
    }

    @Test
    void orchestrationRunsItsHandlersByStageThenCompletes() throws Exception {
        // No extra parameter, so every stage is expected to succeed.
        OrchestrationResult result = engine.orchestrate(create("a", null, null));

        // The result holds the ContextAware value the action made from the name: "made a" for name
        // a.
        assertEquals("made a", ((ContextAware) result.getResult()).getObjectValue());
        assertEquals("COMPLETED", awaitEnd(result.getProcessId()));
        assertEquals(List.of("validate:a", "preprocess:a", "action:a", "postprocess:a"), RecordingHandlers.CALLS);
        List<String> steps = new ArrayList<String>();
        // getStatus gives one step per handler that ran, each with its event name, stage and
        // status, listed in stage order.
        for (OrchestrationStep step : engine.getStatus(result.getProcessId())) {
            steps.add(step.getEventName() + " " + step.getStage().getName() + " " + step.getStatus());
        }
        assertEquals(List.of("KernelTestValidate validation-handler COMPLETED", "KernelTestPre preprocess COMPLETED",
                "KernelTestAction action COMPLETED", "KernelTestPost postprocess COMPLETED"), steps);
    }

    @Test
    void failingActionFailsTheProcessAndKeepsItsReason() throws Exception {
        // With fail=action, orchestrate still returns a result, now with status FAILED, and
        // post-processing is never called.
        OrchestrationResult result = engine.orchestrate(create("b", "fail", "action"));

        assertEquals(ProcessStatus.FAILED, result.getProcessStatus());
        // The stored failure reason keeps the action handler's message.
        assertEquals("action failed", engine.getFailureReason(result.getProcessId()).getMessage());
        assertEquals(List.of("validate:b", "preprocess:b", "action:b"), RecordingHandlers.CALLS);
    }

    @Test
    void failedValidationStopsTheOrchestrationBeforeAnyChange() {
        // Unlike a failed action, a failed validation makes orchestrate throw
        // ValidationFailedException, and no later stage is called.
        assertThrows(ValidationFailedException.class, () -> engine.orchestrate(create("c", "fail", "validate")));
        assertEquals(List.of("validate:c"), RecordingHandlers.CALLS);
    }

    @Test
    void vetoRunsTheVetoHandlersInsteadOfTheAction() throws Exception {
        // With veto=yes, the veto handlers run after preprocessing and the process still ends
        // COMPLETED. No KernelTestAction step may be recorded.
        OrchestrationResult result = engine.orchestrate(create("d", "veto", "yes"));

        assertEquals("COMPLETED", awaitEnd(result.getProcessId()));
        assertEquals(List.of("validate:d", "preprocess:d", "veto:d"), RecordingHandlers.CALLS);
        assertTrue(engine.getStatus(result.getProcessId()).stream().noneMatch(s -> s.getEventName().equals("KernelTestAction")));
    }

    @Test
    void immediateChangeOfAPostProcessHandlerRunsBeforeTheProcessCompletes() throws Exception {
        // With child=e1, the post-process handler starts a child orchestration named e1. All of
        // the child's stages run after the parent's postprocess entry and before the parent
        // completes.
        OrchestrationResult result = engine.orchestrate(create("e", "child", "e1"));

        assertEquals("COMPLETED", awaitEnd(result.getProcessId()));
        assertEquals(List.of("validate:e", "preprocess:e", "action:e", "postprocess:e", "validate:e1", "preprocess:e1",
                "action:e1", "postprocess:e1"), RecordingHandlers.CALLS);
        // The child is found by its parent's process id; exactly one must exist, and it must have
        // completed too.
        List<OrchProcess> children = KernelObjFactory.getInstance().getOrchestrationDao()
                .findProcessesByParentId(result.getProcessId());
        assertEquals(1, children.size());
        assertEquals("COMPLETED", children.get(0).getStatus());
    }
}
