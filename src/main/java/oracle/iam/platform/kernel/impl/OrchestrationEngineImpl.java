/*
 * Drives stored orchestration processes through their life. It creates each process with one event
 * per flow handler, runs validation and then the remaining events, and resumes the process when
 * whatever it waits for arrives. orchestrate and run are the entry path. The resumeProcess
 * overloads, notifyParentProcess and the failure methods are re-entry points, reached directly in
 * sync mode or through an OrhestrationAsyncTask submitted to AsyncService. Shared state lives in
 * the store reached through dao(), so most methods re-read the process by id rather than relying
 * on a passed object. The public entry points restore the caller's context afterwards.
 */
package oracle.iam.platform.kernel.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.context.Context;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.AsyncEventException;
import oracle.iam.platform.kernel.ChangeType;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.ProcessNotInPrePostStageException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.dao.OrchEvent;
import oracle.iam.platform.kernel.dao.OrchFailedEvent;
import oracle.iam.platform.kernel.dao.OrchProcess;
import oracle.iam.platform.kernel.dao.OrchestrationDao;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.kernel.spi.FailedHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionStatus;

/**
 * The orchestration engine. A new process is stored with an event for every handler of its flow
 * and then run by OrchProcessData: in the caller's thread for a sync orchestration, else through
 * the asynchronous service. Whatever a process waits for (an event result, a child process, a
 * failure response, its post-process stage) resumes it through the methods here.
 */
public class OrchestrationEngineImpl implements OrchestrationEngine {

    /**
     * The DAO, the config and the kernel settings are always fetched through this factory rather
     * than kept here.
     */
    private final KernelObjFactory factory = KernelObjFactory.getInstance();

    private OrchestrationDao dao() {
        return factory.getOrchestrationDao();
    }

    // ------------------------------------------------------------------ API

    @Override
    public OrchestrationResult orchestrate(Orchestration orchestration) {
        // The caller's context is captured so that anything pushed while running, such as the
        // process's stored context, is popped again in finally.
        Context caller = ContextManager.getContext();
        try {
            // A new process from the public API has no parent (0) and no explicit process stage.
            return orchestrate(orchestration, new ExecutionState(), null, 0L);
        } finally {
            restoreContext(caller);
        }
    }

    @Override
    public void start(long processId) {
        Context caller = ContextManager.getContext();
        try {
            OrchProcess process = dao().findOrchProcess(processId);
            // The stored process runs with its bulk parent id carried in a fresh execution state.
            run(process, null, new ExecutionState(process.getBulkParentProcessId(), false, null, null, null));
        } finally {
            restoreContext(caller);
        }
    }

    /**
     * Only a pending pre-process or post-process event of the process takes a result; the
     * process resumes asynchronously.
     */
    @Override
    public void setEventResult(long processId, long eventId, EventResult result) {
        // Example: a result for event 7 of process 3 is accepted only if event 7 exists, belongs
        // to process 3, is PENDING and is in the pre-process or post-process stage. Anything else
        // throws before a task is queued.
        OrchEvent event = dao().findOrchEvent(eventId);
        Stage stage = null == event ? null : Stage.getStage(event.getStage());
        if (null == event || processId != event.getOrchProcess().getId().longValue()
                || !EventStatus.PENDING.toString().equals(event.getStatus())
                || (stage != Stage.PREPROCESS && stage != Stage.POSTPROCESS)) {
            throw new ProcessNotInPrePostStageException("Process " + processId + " has no pending pre-process or post-process event " + eventId);
        }
        // The result is applied later by the asynchronous task, not in this call.
        submit(new OrhestrationAsyncTask(processId, eventId, result));
    }

    @Override
    public AbstractGenericOrchestration getOrchestration(long processId) {
        OrchProcess process = dao().findOrchProcess(processId);
        // An unknown id gives null rather than an exception.
        return null == process ? null : process.getOrchestration();
    }

    @Override
    public void updateOrchestration(long processId, AbstractGenericOrchestration orchestration) {
        dao().updateOrchestration(dao().findOrchProcess(processId), orchestration);
    }

    @Override
    public List<OrchestrationStep> getStatus(long processId) {
        List<OrchestrationStep> steps = new ArrayList<OrchestrationStep>();
        // One step per stored event, in the order the DAO returns them. The stored status string
        // must name an EventStatus constant, or valueOf throws.
        for (OrchEvent event : dao().findEventsByProcessId(processId)) {
            steps.add(new OrchestrationStep(event.getEventID(), event.getName(), Stage.getStage(event.getStage()),
                    EventStatus.valueOf(event.getStatus())));
        }
        return steps;
    }

    @Override
    public Throwable getFailureReason(long processId) {
        OrchEvent failed = dao().getEventWithFailedStatus(processId);
        if (null == failed) {
            return null;
        }
        // A stored Throwable is returned as it is. Otherwise an EventFailedException is rebuilt
        // from the stored error code, the message and the event name.
        if (failed.getResult() instanceof Throwable) {
            return (Throwable) failed.getResult();
        }
        return new EventFailedException(failed.getErrorCode(), failed.getErrorMessage(), null, failed.getName(), null);
    }

    /**
     * Gives the response to a failed process whose failed handlers left it waiting.
     */
    public void handleFailed(long processId, FailedEventResult result) {
        // Rejected in the caller's thread when nothing has failed; the response itself is applied
        // by the queued task.
        if (null == dao().getEventWithFailedStatus(processId)) {
            throw new ProcessNotInFailedStageException("Process " + processId + " has no failed event");
        }
        submit(new OrhestrationAsyncTask(processId, result, false));
    }

    /**
     * Stores the orchestration of the process whose handler runs in this thread.
     */
    public static void saveCurrentProcess() {
        EventHandlerProxy.saveRunning();
    }

    // ------------------------------------------------------------------ running

    /**
     * Stores the process of the orchestration and runs it (a sync one in this thread), or queues
     * it. A non-zero parent makes it the restart of that process.
     */
    OrchestrationResult orchestrate(AbstractGenericOrchestration orchestration, ExecutionState executionState,
            String processStage, long parentProcessId) {
        // The caller's context is wrapped into the orchestration only once, so later asynchronous
        // runs and handler selection see the context of the original caller.
        if (null == orchestration.getContextVal()) {
            orchestration.setContextVal(ContextManager.wrapContext());
        }
        OrchConfig config = factory.getOrchConfig();
        // This must come before getNormalFlow, because the default action exists in the config
        // only after it is loaded for the target's class.
        config.loadDefaultActionHandler(orchestration.getTarget());
        // addEvents builds the process from the flow, linked to parentProcessId (0 for none) and
        // to the bulk parent; addProcess then stores it.
        OrchProcess process = dao().addProcess(dao().addEvents(parentProcessId, config.getNormalFlow(orchestration),
                orchestration, executionState.getBulkParentProcessId(), 0));
        long processId = process.getId();
        // For an async orchestration only a trigger is queued, and the result carries the new id,
        // ACTIVE status and no action result.
        if (!orchestration.isSync()) {
            createTrigger(processId);
            return new OrchestrationResult(processId, ProcessStatus.ACTIVE, null);
        }
        run(process, processStage, executionState);
        // The result is read back from the store, so it reflects where the run stopped.
        return result(processId);
    }

    /**
     * Validates the process (the default validation of its target when it runs the target's
     * default action) and then runs its events, until it ends or waits.
     */
    private void run(OrchProcess process, String processStage, ExecutionState executionState) {
        OrchProcessData validation = new OrchProcessData(this, process, Stage.VALIDATE.getName(), executionState);
        Class<? extends OrchestrationTarget> targetClass = process.getOrchestration().getTarget().getClass();
        // The target's default validation runs only when one exists and an event of the process
        // bears a name starting with DefaultActionHandler., the naming OrchConfig gives default
        // actions.
        if (null != factory.getDefaultValidationHandler(targetClass) && usesDefaultAction(process)) {
            validation.runDefaultActionValidationHandler(targetClass);
        }
        // On false the remaining events are not run.
        if (!validation.runValidationEvents()) {
            return;
        }
        // Example: with per-step storing off and events V1, V2, P1, A1, only the VALIDATE events
        // V1 and V2 are written back now.
        if (!useDBInSyncMode()) {
            // validation ran on the events in memory; store their status before the run goes on
            List<OrchEvent> validated = new ArrayList<OrchEvent>();
            for (Object e : process.getEvents()) {
                if (Stage.VALIDATE.getName().equals(((OrchEvent) e).getStage())) {
                    validated.add((OrchEvent) e);
                }
            }
            if (!validated.isEmpty()) {
                dao().updateProcess(process, validated);
            }
        }
        try {
            // The AsyncEventException below is not treated as an error; it is logged at FINE and
            // swallowed, and the caller reads whatever status is stored.
            new OrchProcessData(this, process, processStage, executionState).executeEvents();
        } catch (AsyncEventException e) {
            // the process waits (for an asynchronous handler, a result or a child) and is resumed later
            __.LOGGER.log(Level.FINE, e.getMessage());
        }
    }

    private boolean usesDefaultAction(OrchProcess process) {
        for (Object e : process.getEvents()) {
            // Matches the prefix built by OrchConfig's defaultActionName.
            if (((OrchEvent) e).getName().startsWith("DefaultActionHandler.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The process's status and the result of its action, or the failure that stopped it.
     */
    private OrchestrationResult result(long processId) {
        OrchProcess process = dao().findOrchProcess(processId);
        ProcessStatus status = ProcessStatus.valueOf(process.getStatus());
        Object result = null;
        // A failed process reports its failure reason as the result.
        if (status == ProcessStatus.FAILED) {
            result = getFailureReason(processId);
        } else {
            // Otherwise the last ACTION event with a non-null result, in the DAO's order, supplies
            // the result; if there is none, the result is null.
            for (OrchEvent event : dao().findEventsByProcessId(processId)) {
                if (Stage.ACTION.getName().equals(event.getStage()) && null != event.getResult()) {
                    result = event.getResult();
                }
            }
        }
        return new OrchestrationResult(processId, status, result);
    }

    /**
     * True when a sync process is stored and read back at every step.
     */
    boolean useDBInSyncMode() {
        return factory.getKernelConfig().isUseDBInSyncMode();
    }

    /**
     * Records an item of a bulk orchestration as a process that failed at the event, without
     * running it.
     */
    void orchestrateWithoutExecution(AbstractGenericOrchestration orchestration, ExecutionState executionState, Stage failedStage,
            String eventName, EventFailedException failure) {
        if (null == orchestration.getContextVal()) {
            orchestration.setContextVal(ContextManager.wrapContext());
        }
        // The normal flow is expanded into events but nothing runs; the statuses are set in memory
        // before the single addProcess at the end stores them.
        OrchProcess process = dao().addEvents(0, factory.getOrchConfig().getNormalFlow(orchestration), orchestration,
                executionState.getBulkParentProcessId(), 0);
        process.setStatus(ProcessStatus.FAILED.toString());
        process.setStage(failedStage.getName());
        // Example: events V1, P1, A1, P2 with eventName P1 become V1 COMPLETED and P1 FAILED with
        // the failure as its result, while A1 and P2 keep the status addEvents gave them. If no
        // name matches, every event ends COMPLETED while the process is FAILED.
        boolean reached = false;
        for (Object o : process.getEvents()) {
            OrchEvent event = (OrchEvent) o;
            if (reached) {
                continue;
            }
            if (event.getName().equals(eventName)) {
                event.setStatus(EventStatus.FAILED.toString());
                event.setResult(failure);
                event.setErrorMessage(failure.getMessage());
                reached = true;
            } else {
                event.setStatus(EventStatus.COMPLETED.toString());
            }
        }
        dao().addProcess(process);
    }

    /**
     * Creates the processes of further orchestrations a handler asked for, as children of the
     * process, in the given unit of work.
     */
    Vector<OrchProcess> addOrchChanges(UnitOfWork unitOfWork, long processId, List<Orchestration> changes,
            ChangeType changeType, String status) {
        Vector<OrchProcess> processes = new Vector<OrchProcess>();
        for (Orchestration change : changes) {
            if (null == change.getContextVal()) {
                change.setContextVal(ContextManager.wrapContext());
            }
            OrchProcess child = dao().addFurtherChanges(changeType.toString(), processId, status,
                    factory.getOrchConfig().getNormalFlow(change), change);
            // registerObject returns the unit of work's working copy, and that copy is what the
            // Vector holds, so changes made through it are committed with that unit of work.
            processes.add((OrchProcess) unitOfWork.registerObject(child));
        }
        return processes;
    }

    /**
     * Runs a child process, validation first.
     */
    void resumeChildProcess(OrchProcess childProcess, boolean sync) {
        // Re-read by id so that the run sees the stored state rather than the object passed in.
        OrchProcess process = dao().findOrchProcess(childProcess.getId());
        OrchProcessData validation = new OrchProcessData(this, process, sync, Stage.VALIDATE.getName());
        if (validation.runValidationEvents()) {
            new OrchProcessData(this, process, sync, null).executeEvents();
        }
    }

    /**
     * Runs the orchestration a handler restarted the process with, as a child of it.
     */
    void restart(long processId, EventResult result, boolean sync) {
        // The restarting process becomes the parent. Whether the restart runs now or is queued
        // depends on the restart orchestration's own isSync.
        orchestrate(result.getRestartOrchestration(), new ExecutionState(), null, processId);
    }

    /**
     * Undoes the completed pre-process, action and post-process events of the process, last first.
     */
    void startCompensation(long processId) {
        OrchProcess process = dao().findOrchProcess(processId);
        AbstractGenericOrchestration orchestration = process.getOrchestration();
        List<OrchEvent> events = new ArrayList<OrchEvent>(dao().findEventsByProcessId(processId));
        // Reversed so that the most recent events are undone first: completed P1, A1 and Post1
        // compensate as Post1, A1, P1.
        Collections.reverse(events);
        for (OrchEvent event : events) {
            Stage stage = Stage.getStage(event.getStage());
            // Skips anything not COMPLETED and every stage other than pre-process, action and
            // post-process, so validation and audit events are never compensated.
            if (!EventStatus.COMPLETED.toString().equals(event.getStatus())
                    || (stage != Stage.PREPROCESS && stage != Stage.ACTION && stage != Stage.POSTPROCESS)) {
                continue;
            }
            EventHandlerProxy proxy = factory.getOrchConfig().getEventHandlerProxy(event.getName());
            // With no proxy, or with a handler of another type, no compensate call is made, yet
            // the event is still marked COMPENSATED below.
            EventHandler handler = null == proxy ? null : proxy.getHandler();
            if (handler instanceof PreProcessHandler) {
                ((PreProcessHandler) handler).compensate(processId, event.getEventID(), orchestration);
            } else if (handler instanceof ActionHandler) {
                ((ActionHandler) handler).compensate(processId, event.getEventID(), orchestration);
            } else if (handler instanceof PostProcessHandler) {
                ((PostProcessHandler) handler).compensate(processId, event.getEventID(), orchestration);
            }
            dao().updateEventStatus(event, EventStatus.COMPENSATED.toString());
        }
    }

    /**
     * A process stopped: its parent goes on once the children of that kind are done, after the
     * next deferred child if there is one; a cascading cancel is passed to the parent. async
     * resumes the parent through the asynchronous service.
     */
    void notifyParentProcess(OrchProcess process, boolean async, boolean sync, CancelEvent cancelEvent) {
        long parentId = process.getParentProcessId();
        // A top-level process (parent id 0 or less) has no parent to notify.
        if (parentId <= 0) {
            return;
        }
        // A cancel started by a child goes straight to the parent's cancel handling, skipping the
        // child-completion checks.
        if (null != cancelEvent && cancelEvent.isCancelByChild()) {
            if (async) {
                submit(new OrhestrationAsyncTask(parentId, cancelEvent));
            } else {
                resumeProcess(parentId, sync, cancelEvent);
            }
            return;
        }
        ChangeType changeType = null == process.getChangeType() ? null : ChangeType.valueOf(process.getChangeType());
        // Deferred children run one at a time: while another deferred child waits, that child is
        // started instead of the parent.
        if (changeType == ChangeType.deferred && null != dao().getNextChildProcess(parentId, ChangeType.deferred.toString())) {
            if (async) {
                createTrigger(parentId, ChangeType.deferred);
            } else {
                resumeProcess(parentId, sync, ChangeType.deferred);
            }
            return;
        }
        // While children of the same kind are still open, this returns, and a later finishing
        // child resumes the parent. A process with no change type resumes the parent at once.
        if (null != changeType && !dao().areChildProcessCompleteOrCancel(parentId, changeType)) {
            return;
        }
        if (async) {
            createTrigger(parentId);
        } else {
            new OrchProcessData(this, parentId, sync, null).executeEvents();
        }
    }

    /**
     * An event failed: the process fails and the failed-event handlers for it run; a response
     * from one of them is carried out.
     */
    void failed(long processId, OrchEvent event, boolean sync) {
        OrchProcess process = dao().findOrchProcess(processId);
        // The process is FAILED before any handler runs, and it stays so if no failed handler
        // matches.
        dao().updateProcessStatus(process, ProcessStatus.FAILED.toString());
        Iterator<EventHandlerProxy> handlers = factory.getOrchConfig().getFailedFlow(process.getOrchestration(),
                event.getName(), Stage.getStage(event.getStage()));
        if (!handlers.hasNext()) {
            return;
        }
        // One failed event is stored for each matching handler; those not yet started are then
        // read back and tried in turn.
        dao().addFailedEvents(processId, event, handlers);
        Iterator<OrchFailedEvent> failedEvents = dao().getNotStartedFailedEvents(processId, event.getEventID());
        while (failedEvents.hasNext()) {
            OrchFailedEvent failedEvent = failedEvents.next();
            EventHandlerProxy proxy = factory.getOrchConfig().getEventHandlerProxy(failedEvent.getName());
            FailedHandler handler = null == proxy ? null : (FailedHandler) proxy.getHandler();
            // A handler that cannot be resolved gets its failed event marked FAILED, and the next
            // one is tried.
            if (null == handler) {
                __.LOGGER.log(Level.WARNING, "IAM-0080000", failedEvent.getName());
                dao().updateFailedEventStatus(failedEvent, EventStatus.FAILED.toString());
                continue;
            }
            dao().updateFailedEventStatus(failedEvent, EventStatus.PENDING.toString());
            FailedEventResult response = handler.execute(processId, event.getEventID(), process.getOrchestration());
            // A null response leaves this failed event PENDING and the process FAILED until
            // handleFailed brings the answer.
            if (null == response) {
                // the handler answers later (handleFailed)
                return;
            }
            dao().updateFailedEventStatusResponse(failedEvent, EventStatus.COMPLETED.toString(),
                    response.getResponse().name());
            // A NULL response passes on to the next handler. Any other response is carried out and
            // ends the loop, so this call applies at most one response.
            if (response.getResponse() != FailedEventResult.Response.NULL) {
                handleFailedResponse(processId, response.getResponse(), sync);
                return;
            }
        }
    }

    /**
     * Carries out the response to a failed process: cancel it, compensate it, mark it manually
     * completed, or run the failed event again.
     */
    private void handleFailedResponse(long processId, FailedEventResult.Response response, boolean sync) {
        OrchProcess process = dao().findOrchProcess(processId);
        OrchEvent failedEvent = dao().getEventWithFailedStatus(processId);
        switch (response) {
        case CANCEL:
            // The process is made ACTIVE again before the cancel runs.
            dao().updateProcessStatus(process, ProcessStatus.ACTIVE.toString());
            new OrchProcessData(this, processId, sync).handleCancel(new CancelEvent());
            break;
        case COMPENSATE:
            startCompensation(processId);
            dao().updateProcessStatus(dao().findOrchProcess(processId), ProcessStatus.COMPENSATED.toString());
            // The parent is notified through the asynchronous service (async true), whatever sync
            // is.
            notifyParentProcess(process, true, sync, null);
            break;
        case MANUAL_COMPLETE:
            if (null != failedEvent) {
                // The failed event, if found, is marked COMPLETED and the process
                // MANUAL_COMPLETED.
                dao().updateEventStatus(failedEvent, EventStatus.COMPLETED.toString());
            }
            dao().updateProcessStatus(dao().findOrchProcess(processId), ProcessStatus.MANUAL_COMPLETED.toString());
            notifyParentProcess(process, true, sync, null);
            break;
        case RETRY:
            // Without a failed event, RETRY does nothing.
            if (null != failedEvent) {
                final OrchEvent retried = failedEvent;
                final OrchProcess retriedProcess = process;
                OIMTransactionManager txManager = Platform.getOIMTransactionManager();
                txManager.setPropagationBehavior(3);
                // Resetting the event to NOTSTARTED and the process to ACTIVE happens in one
                // transaction callback, before the events run again. The process is registered in
                // the active unit of work so that its status change is tracked.
                txManager.execute(new OIMTransactionCallbackWithoutResult() {
                    @Override
                    public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                        UnitOfWork uow = dao().getSession().getActiveUnitOfWork();
                        dao().updateEventStatusForRetry(uow, retried, EventStatus.NOTSTARTED.toString());
                        OrchProcess p = (OrchProcess) uow.registerObject(retriedProcess);
                        p.setStatus(ProcessStatus.ACTIVE.toString());
                    }
                });
                new OrchProcessData(this, processId, sync, null).executeEvents();
            }
            break;
        default:
            break;
        }
    }

    // ------------------------------------------------------------------ resuming

    /**
     * Resumes a process: a null result starts it (or runs its post-process stage); otherwise the
     * pending event takes the result and, unless it still waits, the process goes on.
     */
    void resumeProcess(long processId, EventResult eventResult, boolean triggerPostProcess) {
        if (null == eventResult) {
            // triggerPostProcess runs the post-process stage; otherwise the stored process gets a
            // full run, validation included.
            if (triggerPostProcess) {
                new OrchProcessData(this, processId, false, null, true).executeEvents();
            } else {
                OrchProcess process = dao().findOrchProcess(processId);
                run(process, null, new ExecutionState(process.getBulkParentProcessId(), false, null, null, null));
            }
            return;
        }
        OrchEvent pending = dao().getEventWithStatus(processId, EventStatus.PENDING.toString());
        // A result that arrives when no event is PENDING is logged and dropped.
        if (null == pending) {
            __.LOGGER.log(Level.WARNING, "IAM-0080049", processId);
            return;
        }
        // While the handler is still processing, the event stays PENDING and nothing advances.
        if (eventResult.isProcessingWait()) {
            return;
        }
        // On a veto the pending event completes, the process moves to the VETO stage and its
        // events are deleted before the veto handlers run.
        if (eventResult.isVeto()) {
            dao().updateEventStatus(pending, EventStatus.COMPLETED.toString());
            OrchProcess process = dao().findOrchProcess(processId);
            dao().updateProcessStage(process, Stage.VETO.getName());
            dao().deleteEvents(processId);
            new OrchProcessData(this, processId, false).handleVeto();
            return;
        }
        // The result is kept with the event only when it carries warnings.
        dao().updateEvent(pending, EventStatus.COMPLETED.toString(), eventResult.getWarnings().isEmpty() ? null : eventResult,
                true);
        OrchProcessData data = new OrchProcessData(this, processId, false, null);
        // Immediate or deferred changes take precedence over the plain action-result path; an
        // empty list counts as no changes.
        if ((null != eventResult.getImmediateChanges() && !eventResult.getImmediateChanges().isEmpty())
                || (null != eventResult.getDeferredChanges() && !eventResult.getDeferredChanges().isEmpty())) {
            data.handleAdditionalChanges(eventResult);
        } else {
            data.handleActionResult(eventResult);
        }
    }

    /**
     * An asynchronous action completed with this result.
     */
    void resumeProcess(long processId, Object actionResult) {
        OrchEvent pending = dao().getEventWithStatus(processId, EventStatus.PENDING.toString());
        // Without a pending event the result is not stored, but the process still goes on with it.
        if (null != pending) {
            dao().updateEventResult(pending, actionResult);
            dao().updateEventStatus(pending, EventStatus.COMPLETED.toString());
        }
        new OrchProcessData(this, processId, false, null).handleActionResult(actionResult);
    }

    /**
     * Runs the next waiting child of that kind, or, with none left, the rest of the process.
     */
    void resumeProcess(long processId, boolean sync, ChangeType changeType) {
        OrchProcess next = dao().getNextChildProcess(processId, changeType.toString());
        // The next waiting child is made ACTIVE and run. When none remain, the parent itself
        // continues.
        if (null != next) {
            dao().updateProcessStatus(next, ProcessStatus.ACTIVE.toString());
            resumeChildProcess(next, sync);
        } else {
            new OrchProcessData(this, processId, sync, null).executeEvents();
        }
    }

    void resumeProcess(long processId, boolean sync, CancelEvent cancelEvent) {
        new OrchProcessData(this, processId, sync).handleCancel(cancelEvent);
    }

    /**
     * The response to a failed process arrived: pending failed-event handlers are cancelled if
     * asked, and the response is carried out.
     */
    void resumeProcess(long processId, FailedEventResult failedEventResult, boolean cancelPendingFailed) {
        OrchEvent failed = dao().getEventWithFailedStatus(processId);
        if (null == failed) {
            __.LOGGER.log(Level.WARNING, "IAM-0080049", processId);
            return;
        }
        Iterator<OrchFailedEvent> failedEvents = dao().findFailedEvents(processId, failed.getEventID());
        while (failedEvents.hasNext()) {
            OrchFailedEvent failedEvent = failedEvents.next();
            // Only PENDING failed events are touched; the others keep their status.
            if (!EventStatus.PENDING.toString().equals(failedEvent.getStatus())) {
                continue;
            }
            if (cancelPendingFailed) {
                EventHandlerProxy proxy = factory.getOrchConfig().getEventHandlerProxy(failedEvent.getName());
                FailedHandler handler = null == proxy ? null : (FailedHandler) proxy.getHandler();
                // The handler's own cancel decides: true gives CANCELLED, while false or an
                // unresolvable handler gives PENDING_CANCELLED.
                boolean cancelled = null != handler && handler.cancel(processId, failedEvent.getId());
                dao().updateFailedEventStatus(failedEvent,
                        (cancelled ? EventStatus.CANCELLED : EventStatus.PENDING_CANCELLED).toString());
            } else if (null != failedEventResult) {
                dao().updateFailedEventStatusResponse(failedEvent, EventStatus.COMPLETED.toString(),
                        failedEventResult.getResponse().name());
            }
        }
        // With no result or a NULL response only the failed events are updated, and the process
        // stays FAILED.
        if (null != failedEventResult && failedEventResult.getResponse() != FailedEventResult.Response.NULL) {
            handleFailedResponse(processId, failedEventResult.getResponse(), false);
        }
    }

    // ------------------------------------------------------------------ triggers

    void createTrigger(long processId) {
        submit(new OrhestrationAsyncTask(processId));
    }

    void createTrigger(long processId, boolean triggerPostProcess) {
        submit(new OrhestrationAsyncTask(processId, triggerPostProcess));
    }

    void createTrigger(long processId, ChangeType changeType) {
        submit(new OrhestrationAsyncTask(processId, changeType));
    }

    private static void submit(OrhestrationAsyncTask task) {
        // Every trigger and asynchronous resume reaches the platform's AsyncService through this
        // method.
        Platform.getService(AsyncService.class).submit(task);
    }

    /**
     * Running a process loads its stored context; the caller's context is current again after.
     */
    private static void restoreContext(Context caller) {
        // Pops until the caller's context is on top again. With caller C and process contexts P1
        // and P2 pushed after it, P2 and then P1 are popped. A null caller pops until no context
        // remains.
        while (null != ContextManager.getContext() && ContextManager.getContext() != caller) {
            ContextManager.popContext();
        }
    }
}
