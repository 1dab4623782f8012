/*
 * Tests the InitiateApproval and InitiateChildRequests event handlers against REQUEST rows
 * inserted straight into the database of a server started once for the class. Each handler call
 * goes through forRequest, which pushes a context holding the request key under requestData, runs
 * the handler, and pops the context again. The tests read rows back with row to check the status,
 * stage, event id and process id the handlers write. One test also drives the approval repository
 * directly on the approval row a handler creates. Every test uses its own request keys, so no test
 * reads another's rows.
 */
package oracle.iam.request.eventhandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareHashMap;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.tx.OIMTransactionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.repository.ApprovalRepository;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The handlers of a submitted request's orchestration, on requests stored in the started
 * program's database and the request models of metadata/iam-features-requesttest.
 */
class RequestHandlersTest {

    /**
     * Shared by all tests and set only once the server is up, since the non-XA data source comes
     * from the running platform.
     */
    private static JdbcTemplate db;

    @BeforeAll
    static void start() {
        // The server must be started before the platform is asked for its data source, so this
        // call comes first.
        OIMServerSupport.start();
        db = new JdbcTemplate(Platform.getNonXADataSource());
    }

    /**
     * Inserts a request already at status 'Request Submitted'. isParent is stored as the string
     * "true" or "false", and a null parentKey marks a request with no parent; for example, 1003
     * points at parent 1002.
     */
    private static void request(long key, String model, String isParent, Long parentKey) {
        db.update("INSERT INTO REQUEST (REQUEST_KEY, REQUEST_MODEL_NAME, REQUEST_STATUS, REQUEST_ISPARENT, REQUEST_PARENT_KEY)"
                + " VALUES (?, ?, 'Request Submitted', ?, ?)", key, model, isParent, parentKey);
    }

    /**
     * Reads the whole REQUEST row as a map from column name to value; queryForMap throws if the
     * key matches no row or more than one.
     */
    private static Map<String, Object> row(long key) {
        return db.queryForMap("SELECT * FROM REQUEST WHERE REQUEST_KEY = ?", key);
    }

    /** Runs the call in a context whose request is the one with this key, as the engine does. */
    private static <T> T forRequest(long key, Callable<T> call) throws Exception {
        // The key goes into the context as a string wrapped in a ContextAwareString; for example,
        // 1001 becomes "1001". The handlers later read it back from the requestData entry.
        HashMap<String, ContextAware> requestData = new HashMap<String, ContextAware>();
        requestData.put("requestKey", new ContextAwareString(String.valueOf(key)));
        // A fresh context is pushed so the value set below stays out of any outer context. The
        // finally pops it even when the call throws, so a failing handler leaves no request key
        // behind for the next call.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setValue("requestData", new ContextAwareHashMap(requestData));
            return call.call();
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Builds a CREATE orchestration whose target is the Request entity of the key. It then runs
     * InitiateApproval.execute with the given process and event ids inside that request's context.
     */
    private static EventResult initiateApproval(long key, long processId, long eventId) throws Exception {
        return forRequest(key, () -> new InitiateApproval().execute(processId, eventId,
                new Orchestration("CREATE", false, new EntityOrchestration("Request", String.valueOf(key)))));
    }

    @Test
    void withoutApprovalWorkflowsARequestIsAutoApprovedAtItsLevel() throws Exception {
        // A standalone request, a parent and the parent's child, all of one model. No
        // workflowservice.enabled property is set here, so the handler approves each of them
        // without waiting.
        request(1001, "Provision Test", "false", null);
        request(1002, "Provision Test", "true", null);
        request(1003, "Provision Test", "false", 1002L);

        EventResult result = initiateApproval(1001, 55, 66);
        initiateApproval(1002, 56, 67);
        initiateApproval(1003, 57, 68);

        // The result does not wait. The handler records on the row the event id it ran with (66
        // for 1001) and the process id (57 for 1003).
        assertFalse(result.isProcessingWait());
        assertEquals(66L, ((Number) row(1001).get("EVENT_ID")).longValue());
        // The standalone request's stage and the parent's status both read 'Request Approval Auto
        // Approved'. The child, approved at operation level, reads 'Operation Approval Auto
        // Approved' instead.
        assertEquals("Request Approval Auto Approved", row(1001).get("REQUEST_STAGE"));
        assertEquals("Request Approval Auto Approved", row(1002).get("REQUEST_STATUS"));
        assertEquals("Operation Approval Auto Approved", row(1003).get("REQUEST_STATUS"));
        assertEquals(57L, ((Number) row(1003).get("ORCHESTRATION_PROCESS_ID")).longValue());
    }

    @Test
    void withApprovalWorkflowsARequestWaitsForItsApprovalWhoseOutcomeIsRecorded() throws Exception {
        request(1011, "Provision Test", "false", null);
        request(1012, "No Approval Test", "false", null);
        // The property switches the approval workflow on for the two calls only. The finally
        // deletes it even if a call fails, so the first test, which needs it absent, passes in
        // either order.
        db.update("INSERT INTO PTY (PTY_KEY, PTY_KEYWORD, PTY_VALUE) VALUES (PTY_SEQ.NEXTVAL, 'workflowservice.enabled', 'true')");
        EventResult waiting;
        EventResult notApproved;
        try {
            waiting = initiateApproval(1011, 58, 69);
            notApproved = initiateApproval(1012, 59, 70);
        } finally {
            db.update("DELETE FROM PTY WHERE PTY_KEYWORD = 'workflowservice.enabled'");
        }

        // With workflows on, the Provision Test request returns no result while it waits. It moves
        // to 'Obtaining Request Approval', and one pending Request-level approval row is stored
        // for it.
        assertNull(waiting);
        assertEquals("Obtaining Request Approval", row(1011).get("REQUEST_STATUS"));
        Map<String, Object> approval = db.queryForMap("SELECT * FROM REQUEST_APPROVALS WHERE RA_REQUEST_KEY = 1011");
        assertEquals("Request", approval.get("RA_APPROVAL_LEVEL"));
        assertEquals("pending", approval.get("RA_STATUS"));
        // The No Approval Test model gets no approval. Its request stays at 'Request Submitted',
        // and the handler returns a result that does not wait.
        assertFalse(notApproved.isProcessingWait());
        assertEquals("Request Submitted", row(1012).get("REQUEST_STATUS"));

        // The stored instance id drives the repository. An outcome of 'rejected' is recorded as
        // is, while 'withdrawn' is recorded as 'approval failure'.
        String instance = (String) approval.get("RA_APPROVAL_INSTANCE_ID");
        ApprovalRepository approvals = ApprovalRepository.getInstance();
        approvals.updateApprovalInstanceWithOutcome(instance, "rejected");
        assertEquals("rejected", approvals.getApprovalData(instance).getStatus());
        approvals.updateApprovalInstanceWithOutcome(instance, "withdrawn");
        assertEquals("approval failure", approvals.getApprovalData(instance).getStatus());
        // the transaction manager hands the RequestServiceException on wrapped
        OIMTransactionException e = assertThrows(OIMTransactionException.class,
                () -> approvals.updateApprovalInstanceWithOutcome("no such", "approved"));
        // An unknown instance id fails with RequestServiceException, which reaches the caller only
        // as the cause of the transaction exception.
        assertEquals(RequestServiceException.class, e.getCause().getClass());
    }

    @Test
    void aRequestThatCannotBeReadFailsTheEvent() {
        // No row was inserted for key 1099, so the handler cannot read the request and fails the
        // event with error code IAM-2050014.
        EventFailedException e = assertThrows(EventFailedException.class, () -> initiateApproval(1099, 1, 1));
        assertEquals("IAM-2050014", e.getErrorCode());
    }

    @Test
    void aParentRequestWaitsForItsChildrenWhichTheEngineRunsInTheirOwnContext() throws Exception {
        // Parent 1021 has two children of different models, and the models decide each child's
        // operation below.
        request(1021, "Provision Test", "true", null);
        request(1022, "Provision Test", "false", 1021L);
        request(1023, "No Approval Test", "false", 1021L);

        EventResult result = forRequest(1021, () -> new InitiateChildRequests().execute(60, 71,
                new Orchestration("CREATE", false, new EntityOrchestration("Request", "1021"))));

        // The parent moves to stage 'Operation Initiated' and waits for its children rather than
        // completing.
        assertEquals("Operation Initiated", row(1021).get("REQUEST_STAGE"));
        assertEquals("Request Awaiting Child Requests Completion", row(1021).get("REQUEST_STATUS"));
        // Each child becomes one immediate change. The Provision Test child 1022 becomes PROVISION
        // of an ApplicationInstance, and the No Approval Test child 1023 becomes ASSIGN of a Role.
        // Each change carries the child's key as its entity id.
        List<Orchestration> children = result.getImmediateChanges();
        assertEquals(2, children.size());
        assertEquals("PROVISION ApplicationInstance 1022", children.get(0).getOperation() + " "
                + children.get(0).getTarget().getType() + " " + children.get(0).getTarget().getEntityId());
        assertEquals("ASSIGN Role 1023", children.get(1).getOperation() + " " + children.get(1).getTarget().getType()
                + " " + children.get(1).getTarget().getEntityId());
        // Loading the second child's wrapped context must make 1023 the request key, which shows
        // each child carries its own context. The finally pops what the load pushed.
        ContextManager.loadWrappedContext(children.get(1).getContextVal());
        try {
            assertEquals(1023L, new InitiateApproval().getRequestKeyFromContext());
        } finally {
            ContextManager.popContext();
        }
    }
}
