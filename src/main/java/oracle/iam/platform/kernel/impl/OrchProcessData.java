package oracle.iam.platform.kernel.impl;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.AsyncEventException;
import oracle.iam.platform.kernel.ChangeType;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.OrchestrationEngine.EventStatus;
import oracle.iam.platform.kernel.OrchestrationEngine.ProcessStatus;
import oracle.iam.platform.kernel.RestartException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.VetoException;
import oracle.iam.platform.kernel.dao.OrchEvent;
import oracle.iam.platform.kernel.dao.OrchFailedEvent;
import oracle.iam.platform.kernel.dao.OrchProcess;
import oracle.iam.platform.kernel.dao.OrchestrationDao;
import oracle.iam.platform.kernel.resources.LRB;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.AuditHandler;
import oracle.iam.platform.kernel.spi.CancelledHandler;
import oracle.iam.platform.kernel.spi.CompensateHandler;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.kernel.spi.FailedHandler;
import oracle.iam.platform.kernel.spi.FinalizationHandler;
import oracle.iam.platform.kernel.spi.InvalidHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.spi.VetoHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.FailedRecord;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.kernel.vo.PostProcessOnly;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platform.utils.userpreferences.UserDetailsProvider;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionStatus;

/**
 * Holds the state of one walk through a process's events. Fields such as event, stage, prevStage,
 * proxy, hasNext and eventResult are written by one method and read by the next, so the run*
 * methods rely on runEvents or runValidationEvents having set them.
 */
class OrchProcessData {
    /**
     * Engine that owns this run; used for the mode check useDBInSyncMode and for every step that
     * crosses process boundaries: notifying parents, resuming children, restarting, creating
     * triggers and starting compensation.
     */
    private final OrchestrationEngineImpl orchestrationEngineImpl;
    /**
     * Unit of work of the active session, reassigned at the start of every transaction callback in
     * this class and passed to the DAO calls made inside it, so no callback reuses a value left by
     * an earlier one.
     */
    private UnitOfWork unitOfWork;
    /**
     * Stored id of the process, or -1 while an in-memory process has not been written yet; many
     * methods test processId > 0 to choose between reloading from the DAO and using
     * currentProcess, and updateCurrentProcess replaces -1 with the generated id.
     */
    private long processId;
    /**
     * The process as this run sees it: the DAO copy when loaded by id or in DB-backed sync mode,
     * otherwise the in-memory object that updateEventStatus and runActionEvents edit before
     * updateCurrentProcess writes it.
     */
    private OrchProcess currentProcess;
    /**
     * Dirty flag for currentProcess's own fields (stage, entity id, sequence); together with
     * updatedEvents it decides whether updateCurrentProcess writes anything for an already stored
     * process.
     */
    private boolean currentProcessUpdated;
    /**
     * Whether the caller waits for the result. An asynchronous pre-process or action handler
     * inside a sync process raises AsyncEventException, and a sync process can hand out-of-band,
     * deferred and post-process work to triggers instead of running it inline.
     */
    private boolean sync;
    /**
     * True while eventIter has handed out an event that is not yet consumed; it keeps the do-while
     * in runEvents going and is cleared by getNextEvent at the end of the list, or by the run
     * loops when they stop early for asynchronous work or deferred post-processing.
     */
    private boolean hasNext;
    /**
     * Set by runPostProcessEvents when it stops at an asynchronous handler that still waits;
     * runEvents reads it to return at once instead of completing the process.
     */
    private boolean breakByAsync;
    /** The asynchronous pre-process handler whose result said it was done at once. */
    private EventHandlerProxy doneAtOnce;
    /**
     * When true, post-processing and deferred changes start without asking the DAO whether the
     * process is runnable in sequence (see the POSTPROCESS case in runEvents and
     * runDeferredChanges).
     */
    private boolean triggerPostProcess;
    /**
     * Events still to run. Set by the stage-aware constructors or by setEventIter; the constructor
     * that takes only an id leaves it null.
     */
    private Iterator<OrchEvent> eventIter;
    /**
     * Current event. Several steps replace it with a refreshed or DAO-returned copy, so code reads
     * the field again rather than holding an earlier reference.
     */
    private OrchEvent event;
    /**
     * Stage of the current event; getNextEvent copies it to prevStage before moving on, and each
     * run loop continues only while the two are equal.
     */
    private Stage stage;
    /**
     * Stage of the event before the current one; runFinalizationEvents also reads it to tell
     * whether a COMPENSATE run came just before.
     */
    private Stage prevStage;
    /**
     * Registered handler proxy for the current event's name; its isSync flag decides whether the
     * handler's work counts as finished when the call returns.
     */
    private EventHandlerProxy proxy;
    /**
     * Result of the last pre- or post-process handler, or the replayed result on an executed
     * process.
     */
    private EventResult eventResult;
    /**
     * Cancel request being carried out, null for a normal run; runCancelFlow, runEvents,
     * runFinalizationEvents and runCompensateEvents read it.
     */
    private CancelEvent cancelEvent;
    private KernelObjFactory factory = KernelObjFactory.getInstance();
    /**
     * DAO used for all persistence here; it is created per instance from the factory, as is the
     * config used for handler lookups.
     */
    OrchestrationDao orchDao = factory.getOrchestrationDao();
    /**
     * Replay state. When isExecutedProcess is true no handler is called: each run method either
     * replays the recorded result or exception for the failed stage and event name, or simply
     * marks the event completed.
     */
    private ExecutionState executionState;
    /**
     * Transaction manager used by runValidationEvents; the other methods fetch
     * Platform.getOIMTransactionManager() again locally.
     */
    private OIMTransactionManager platformTxMgr = Platform.getOIMTransactionManager();
    /**
     * Events whose status or result changed in memory since the last flush; updateCurrentProcess
     * writes them with currentProcess and then clears the list, and contains checks keep each
     * event in it once.
     */
    private List<OrchEvent> updatedEvents;
    /**
     * User name put into the context before post-process handlers run, and passed to the user
     * details provider.
     */
    private static final String OIMINTERNAL = "oiminternal";

    /**
     * Plugin id under which the user details provider is looked up; also part of its cache key in
     * pushOIMINTERNALContext.
     */
    private static final String preferencesPluginID = "oracle.iam.identity.usermgmt.impl.UserDetailsProviderImpl";
    /**
     * Keys of the locale and time zone entries in the user details map; pushOIMINTERNALContext
     * fills either one with the JVM default when it is missing.
     */
    private static final String LOCALE_KEY = ContextManager.USERDETAILS.LOCALE.name();
    private static final String TIMEZONE_KEY = ContextManager.USERDETAILS.TIMEZONE.name();
    private static final String USER_PROVIDER_CACHE_KEY = preferencesPluginID;

    /**
     * Starts from a stored process found by id and loads its context. eventIter stays null here;
     * the stage-aware constructors below fill it, and runCancelFlow and runOutOfBandEvents reload
     * it through setEventIter before running events.
     */
    public OrchProcessData(OrchestrationEngineImpl orchestrationEngineImpl, long processId, boolean sync) {
        this.orchestrationEngineImpl = orchestrationEngineImpl;
        this.processId = processId;
        this.currentProcess = orchDao.findOrchProcess(processId);

        // Restores the context saved with the process into ContextManager before any handler runs,
        // so handlers see the values stored with the process.
        ContextManager.loadWrappedContext(this.currentProcess.getContextVal());
        this.sync = sync;
        hasNext = false;
        breakByAsync = false;
        // No replay: the flag is false and no failed stage, result or event name is recorded, so
        // handlers are called normally.
        executionState = new ExecutionState(processId, false, null, null, null);
        updatedEvents = new ArrayList<OrchEvent>();
        currentProcessUpdated = false;

        // Loads the default action handler for the orchestration's target into the shared config
        // before any event is looked up.
        factory.getOrchConfig().loadDefaultActionHandler(currentProcess.getOrchestration().getTarget());
    }

    /**
     * Resumes a stored process at one stage: events come from the DAO filtered by processStage,
     * and hasNext starts true so the loop in runEvents runs at least the first event.
     */
    public OrchProcessData(OrchestrationEngineImpl orchestrationEngineImpl, long processId, boolean sync,
            String processStage) {
        this(orchestrationEngineImpl, processId, sync);

        hasNext = true;
        breakByAsync = false;
        eventIter = orchDao.getEvents(processId, processStage);
    }

    /**
     * Same as the stage constructor above, plus triggerPostProcess, which lets post-processing and
     * deferred changes skip the in-sequence check.
     */
    public OrchProcessData(OrchestrationEngineImpl orchestrationEngineImpl, long processId, boolean sync,
            String processStage, boolean triggerPostProcess) {
        this(orchestrationEngineImpl, processId, sync);

        hasNext = true;
        breakByAsync = false;
        this.triggerPostProcess = triggerPostProcess;
        eventIter = orchDao.getEvents(processId, processStage);
    }

    /**
     * Wraps a process object with a fresh non-replay state, then overrides the sync flag that the
     * delegated constructor read from the orchestration.
     */
    public OrchProcessData(OrchestrationEngineImpl orchestrationEngineImpl, OrchProcess process, boolean sync,
            String processStage) {
        this(orchestrationEngineImpl, process, processStage, new ExecutionState(process.getId(), false, null, null,
                null));
        this.sync = sync;
    }

    /**
     * Builds the run from a process object that may not be stored yet. In DB-backed sync mode the
     * stored copy is reloaded by id, but the context and sync flag come from the object passed in.
     * eventIter holds only NOTSTARTED events of processStage (any stage when null), in the
     * process's own order. Example: with processStage S and events A (S, NOTSTARTED), B (S,
     * COMPLETED) and C (T, NOTSTARTED), only A is returned.
     */
    public OrchProcessData(OrchestrationEngineImpl orchestrationEngineImpl, OrchProcess process, String processStage,
            ExecutionState executionState) {
        this.orchestrationEngineImpl = orchestrationEngineImpl;
        if (process.getId() != null) {
            this.processId = process.getId();
        } else {
            // -1 marks an unstored process; updateCurrentProcess inserts it and takes the
            // generated id.
            this.processId = -1;
        }
        if (orchestrationEngineImpl.useDBInSyncMode()) {
            this.currentProcess = orchDao.findOrchProcess(this.processId);
        } else {
            this.currentProcess = process;
        }

        ContextManager.loadWrappedContext(process.getContextVal());
        this.sync = process.getOrchestration().isSync();
        hasNext = true;
        breakByAsync = false;
        this.executionState = executionState;
        this.updatedEvents = new ArrayList<OrchEvent>();
        this.currentProcessUpdated = false;

        factory.getOrchConfig().loadDefaultActionHandler(currentProcess.getOrchestration().getTarget());

        List<OrchEvent> events = new ArrayList<OrchEvent>();
        for (Object obj : currentProcess.getEvents()) {
            OrchEvent event = (OrchEvent) obj;
            if (processStage != null && !event.getStage().equals(processStage)) {
                continue;
            }
            if (event.getStatus().equals(OrchestrationEngine.EventStatus.NOTSTARTED.toString())) {
                events.add(event);
            }
        }
        this.eventIter = events.iterator();
    }

    /**
     * runCancelFlow calls cancelEvent.isCompensate(), so the cancel event has to be set before it
     * runs, as handleCancel and isProcessCancelled do.
     */
    public void setCancelEvent(CancelEvent cancelEvent) {
        this.cancelEvent = cancelEvent;
    }

    /**
     * Runs the target's default validation handler with event id 0. PostProcessOnly orchestrations
     * skip it. Any failure deletes the process's remaining events; a ValidationFailedException is
     * rethrown as it is and any other exception is wrapped in one.
     */
    public void runDefaultActionValidationHandler(Class<? extends OrchestrationTarget> orchTarget)
            throws ValidationFailedException {

        OrchProcess process;
        // A stored process is reloaded so its orchestration is current; an unstored one (id -1) is
        // taken from memory.
        if (processId > 0) {
            process = orchDao.findOrchProcess(processId);
        } else {
            process = this.currentProcess;
        }
        AbstractGenericOrchestration orch = process.getOrchestration();
        if (orch instanceof PostProcessOnly) {
            return;
        }

        try {
            ValidationHandler handler = factory.getDefaultValidationHandler(orchTarget);
            validate(orch, handler, 0);
        } catch (ValidationFailedException e) {
            orchDao.deleteEvents(processId);
            throw e;
        } catch (Exception e) {
            orchDao.deleteEvents(processId);
            throw new ValidationFailedException(e);
        }
    }

    /**
     * In-memory counterpart of orchDao.updateEventStatus. A PENDING event also moves the process
     * to the event's stage, and a finishing status stamps the end time. Nothing is written here:
     * the event joins updatedEvents and the process may be marked dirty, and updateCurrentProcess
     * flushes both.
     */
    private void updateEventStatus(OrchEvent event, String status) {
        event.setStatus(status);

        if (status.equals("PENDING")) {
            event.setStartTime(new Timestamp(new Date().getTime()));
            // Only a real stage change marks the process dirty, so several PENDING events of one
            // stage set the flag once.
            if (!currentProcess.getStage().equals(event.getStage())) {
                currentProcess.setStage(event.getStage());
                currentProcessUpdated = true;
            }
        }
        // Completion, failure, compensation and cancellation all count as the event having ended.
        if (status.equals(EventStatus.COMPLETED.toString()) || status.equals(EventStatus.FAILED.toString())
                || status.equals(EventStatus.COMPENSATED.toString()) || status.equals(EventStatus.CANCELLED.toString())) {

            event.setEndTime(new Timestamp(new Date().getTime()));
        }
        if (!updatedEvents.contains(event)) {
            updatedEvents.add(event);
        }
    }

    /**
     * Runs every remaining validation event and returns true when all pass. Each event is marked
     * PENDING, validated through validate and marked COMPLETED; in DB-backed sync mode the DAO is
     * told whether the orchestration's serialized form changed. A ValidationException from a
     * handler moves the process to INVALID, runs the INVALID out-of-band flow and returns false; a
     * ValidationFailedException or any other exception marks the process FAILED and reaches the
     * caller as a ValidationFailedException.
     */
    public boolean runValidationEvents() throws ValidationFailedException {
        AbstractGenericOrchestration orch;
        OrchProcess process;
        if (orchestrationEngineImpl.useDBInSyncMode()) {
            process = orchDao.findOrchProcess(processId);
        } else {
            process = currentProcess;
        }
        orch = process.getOrchestration();
        // A PostProcessOnly orchestration has nothing to validate and counts as passed.
        if (orch instanceof PostProcessOnly) {
            return true;
        }

        try {
            while (eventIter.hasNext()) {
                event = eventIter.next();
                
                if (orchestrationEngineImpl.useDBInSyncMode()) {
                    // Refreshed so the status update starts from the database's copy, not the one
                    // cached when the iterator was built.
                    event = (OrchEvent) orchDao.getSession().refreshObject(event);
                }
                stage = Stage.getStage(event.getStage());
                proxy = factory.getOrchConfig().getEventHandlerProxy(event.getName());
                if (orchestrationEngineImpl.useDBInSyncMode()) {
                    // In DB mode the orchestration is read through the refreshed event's process;
                    // in memory, the shared currentProcess is used.
                    orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);
                    orch = event.getOrchProcess().getOrchestration();
                } else {
                    updateEventStatus(event, EventStatus.PENDING.toString());
                    orch = currentProcess.getOrchestration();
                }
                // Serialized before and after the handler; isBlobUpdated compares the two so the
                // DAO is told whether the orchestration changed.
                byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                        orch);

                // A proxy whose handler is null fails validation, keeping the proxy's stored
                // exception as the cause.
                ValidationHandler handler = (ValidationHandler) proxy.getHandler();
                if (handler == null) {
                    throw new ValidationFailedException(LRB.DEFAULT.getString("IAM-0080026", proxy.getName(),
                            proxy.getClassName()), proxy.getException());
                }
                validate(orch, handler, event.getEventID());

                // update Event Status to completed
                byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(), orch);

                if (orchestrationEngineImpl.useDBInSyncMode()) {
                    orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(),
                            isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
                } else {
                    updateEventStatus(event, EventStatus.COMPLETED.toString());
                }
            }
            // update current process with event data
            if (process.getParentProcessId() != 0) {
                // Only a process with a parent is flushed here; a top-level in-memory process
                // keeps its changes until a later updateCurrentProcess.
                updateCurrentProcess();
            }
            return true;
        } catch (final ValidationException e) {
            Logging.LOGGER.log(Level.INFO, "IAM-0080003", event.getName());

            // The INVALID outcome is written in its own callback. A failure there rolls the
            // callback back and is only logged, so handleInvalid still runs and false is still
            // returned.
            platformTxMgr.setPropagationBehavior(3);
            this.platformTxMgr.execute(new OIMTransactionCallbackWithoutResult() {
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();

                        event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.COMPLETED.toString(), false);
                        orchDao
                                .updateProcessStage(unitOfWork, event.getOrchProcess(), Stage.INVALID.getName());
                        orchDao.deleteEvents(unitOfWork, processId);
                    } catch (final Throwable t) {
                        txStatus.setRollbackOnly();
                        Logging.LOGGER.log(Level.INFO, t.getMessage(), t);
                    }
                }
            });

            // Runs the configured INVALID handlers, or completes the process when there are none;
            // for a sync process they are left to a trigger.
            handleInvalid(event.getOrchProcess());
            return false;
        } catch (ValidationFailedException e) {
            // The exception's own error code is kept on the failed event; other exceptions get
            // none.
            this.updateStatusForValidationFailed(e, e.getErrorCode());
            throw e;
        } catch (Exception e) {
            this.updateStatusForValidationFailed(e, null);
            throw new ValidationFailedException(LRB.DEFAULT.getString("IAM-0080002", event.getName()), e);
        }
    }

    /**
     * Calls the handler on a normal run. On a replayed run nothing is validated: if the recorded
     * failure belongs to this VALIDATE event, the recorded exception is thrown again, otherwise
     * the event passes. Non-bulk orchestrations are cast to Orchestration.
     */
    private void validate(AbstractGenericOrchestration orch, ValidationHandler handler, long eventId) throws Exception {
        if (!executionState.isExecutedProcess()) {
            if (orch instanceof BulkOrchestration) {
                // Bulk orchestrations already marked valid are not validated again
                if (!((BulkOrchestration) orch).isValid()) {
                    handler.validate(processId, eventId, (BulkOrchestration) orch);
                }
            } else {
                handler.validate(processId, eventId, (Orchestration) orch);
            }
        } else if (executionState.getFailedStage() == Stage.VALIDATE
                && executionState.getFailedEventName().equals(event.getName())) {
            // The recorded result is cast to Exception and rethrown, so runValidationEvents routes
            // it like a live handler failure.
            throw (Exception) executionState.getEventResult();
        }
    }

    /**
     * Runs the event walk and turns an EventFailedException into the engine's failed handling for
     * the current event, which runEvents has already marked FAILED. AsyncEventException passes
     * through to the caller.
     */
    public void executeEvents() throws AsyncEventException {
        try {
			runEvents();
		} catch (EventFailedException e) {
			orchestrationEngineImpl.failed(processId, event, sync);
		}
    }

    /**
     * Runs the VETO out-of-band handlers. The process comes from the current event when there is
     * one, else from the DAO or memory. runInSync is true, so the handlers run now even for a sync
     * process.
     */
    public void handleVeto() {

        OrchProcess process;
        if (event == null) {
            if (processId > 0) {
                process = orchDao.findOrchProcess(processId);
            } else {
                process = currentProcess;
            }
        } else {
            process = event.getOrchProcess();
        }

        if (process != null) {
            runOutOfBandEvents(process, Stage.VETO, true);
        }
    }

    /**
     * Continues the walk unless isProcessCancelled finds the process in the CANCELLED stage; that
     * check then starts the cancel flow itself.
     */
    public void handleActionResult(Object aresult) {
        if (!isProcessCancelled()) {
            executeEvents();
        }
    }

    /**
     * Carries out a cancel request. A request from a child skips all checks and goes straight to
     * marking this process CANCELLED. Otherwise the process must be ACTIVE or RESTARTED in a
     * cancellable stage, and a running event is cancelled first: a pending one through its
     * handler, a failed one through its failed-event record. An ACTIVE process with nothing
     * pending or failed and not waiting on children is only marked for a pending cancel and the
     * parent told. All other paths end in the CANCELLED stage and runCancelFlow.
     */
    public void handleCancel(final CancelEvent cancelEvent) {
        OrchProcess process;
        if (processId > 0) {
            process = orchDao.findOrchProcess(processId);
        } else {
            process = currentProcess;
        }

        // A process id the DAO cannot find is logged and the request dropped.
        if (process == null) {
            Logging.LOGGER.log(Level.WARNING, "IAM-0080049", processId);
            return;
        }

        if (!cancelEvent.isCancelByChild()) {
            Stage processStage = Stage.getStage(process.getStage());
            if (!isProcessCancellable(processStage, process.getStatus())) {
                Logging.LOGGER.log(Level.WARNING, "IAM-0080029", processId);
                return;
            }

            // An event still PENDING is asked to cancel before anything else.
            OrchEvent pendingEvent = orchDao.getEventWithStatus(processId, EventStatus.PENDING.toString());
            if (pendingEvent != null) {
                // Stop here unless the pending event was cancelled right away
                if (!cancelPendingEvent(pendingEvent)) {
                    return;
                }
            } else {
                // Process has a failed event
                OrchEvent eventFailed = orchDao.getEventWithFailedStatus(processId);
                // A failed event is marked CANCELLED and its failed-event record handed to
                // cancelFailedEvent; the process itself is then cancelled below.
                if (eventFailed != null) {
                    orchDao.updateEventStatus(eventFailed, EventStatus.CANCELLED.toString());
                    cancelFailedEvent(eventFailed.getId());
                } else if (process.getStatus().equals(ProcessStatus.ACTIVE.toString())
                        && (processStage == Stage.IMMEDIATECHANGE || processStage == Stage.DEFERREDCHANGE)) {
                    // An ACTIVE process waiting on immediate or deferred children resumes the
                    // running child with its own cancel event, and this process is still cancelled
                    // below.
                    cancelChildProcess(cancelEvent.isCompensate());
                } else if (process.getStatus().equals(ProcessStatus.RESTARTED.toString())
                        && processStage == Stage.PREPROCESS) {
                    // A restarted process still in PREPROCESS is handled the same way.
                    cancelChildProcess(cancelEvent.isCompensate());
                } else {
                    // Any other ACTIVE process is only given the CANCELLED stage and a
                    // pending-cancel status; its events are kept, and a later isProcessCancelled
                    // call sees the stage and runs the cancel flow.
                    if (process.getStatus().equals(ProcessStatus.ACTIVE.toString())) {
                        if (cancelEvent.isCompensate()) {
                            orchDao
                                    .updateProcessStage(
                                            process,
                                            Stage.CANCELLED.getName(),
                                            ProcessStatus.PENDING_CANCELLED_WITH_COMPENSATION
                                                    .toString());
                        } else {
                            orchDao.updateProcessStage(process, Stage.CANCELLED.getName(),
                                    ProcessStatus.PENDING_CANCELLED.toString());
                        }
                        // The parent is told unless it sent this cancel; with cascade the request
                        // is first marked as coming from a child, so the cancel passed up carries
                        // that mark.
                        if (!cancelEvent.isCancelByParent()) {
                            if (cancelEvent.isCascade()) {
                                cancelEvent.setCancelByChild();
                            }
                            orchestrationEngineImpl.notifyParentProcess(process, true, sync, cancelEvent);
                        }
                        return;
                    }
                }
            }
        }

        // Marks the process CANCELLED and drops its remaining events in a callback of its own; a
        // failure rolls back and is rethrown wrapped in SuperRuntimeException, so no cancel
        // handlers run.
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(3);
        txManager.execute(new OIMTransactionCallbackWithoutResult() {

            @Override
            public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                try {
                    unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                    orchDao.updateProcessStage(unitOfWork, process, Stage.CANCELLED.getName());
                    orchDao.deleteEvents(unitOfWork, processId);
                } catch (Throwable t) {
                    txStatus.setRollbackOnly();
                    throw new SuperRuntimeException(t);
                }
            }
        });

        // With cascade the stored request is marked as coming from a child before runCancelFlow
        // passes it on to the parent.
        if (cancelEvent.isCascade()) {
            cancelEvent.setCancelByChild();
        }
        setCancelEvent(cancelEvent);
        runCancelFlow(process);
    }

    /**
     * True only for ACTIVE or RESTARTED processes in PREPROCESS, ACTION, POSTPROCESS,
     * IMMEDIATECHANGE or DEFERREDCHANGE. Example: RESTARTED in POSTPROCESS gives true; ACTIVE in
     * FINALIZATION, or a COMPLETED process in any stage, gives false.
     */
    private boolean isProcessCancellable(Stage processStage, String processStatus) {
        boolean cancellable = false;
        if ((processStatus.equals(ProcessStatus.ACTIVE.toString()) || processStatus
                .equals(ProcessStatus.RESTARTED.toString()))
                && (processStage == Stage.PREPROCESS || processStage == Stage.ACTION
                        || processStage == Stage.POSTPROCESS || processStage == Stage.IMMEDIATECHANGE || processStage == Stage.DEFERREDCHANGE)) {
            cancellable = true;
        }
        return cancellable;
    }

    /**
     * Checks for a cancel recorded earlier by handleCancel. A process in the CANCELLED stage gets
     * a cancel event rebuilt from its status (compensating when the status is
     * PENDING_CANCELLED_WITH_COMPENSATION), loses its remaining events and runs the cancel flow;
     * the return value tells the caller not to continue the walk.
     */
    private boolean isProcessCancelled() {
        boolean processCancelled = false;
        OrchProcess process;
        if (processId > 0) {
            process = orchDao.findOrchProcess(processId);
        } else {
            process = currentProcess;
        }
        if (process.getStage().equals(Stage.CANCELLED.getName())) {
            processCancelled = true;
            if (process.getStatus().equals(ProcessStatus.PENDING_CANCELLED_WITH_COMPENSATION.toString())) {
                setCancelEvent(new CancelEvent(true, false, true));
            } else {
                setCancelEvent(new CancelEvent(false, false, true));
            }
            // Remaining events are deleted before runCancelFlow adds the cancel handlers as new
            // events, so setEventIter then finds only those.
            orchDao.deleteEvents(processId);
            runCancelFlow(process);
            Logging.LOGGER.log(Level.INFO, "IAM-0080043", processId);
        }
        return processCancelled;
    }

    /**
     * Asks the pending event's handler to cancel. Only pre-process, action and post-process
     * handlers have a cancel call; any other stage is logged and the event left unchanged. True
     * marks the event CANCELLED; false marks it PENDING_CANCELLED and makes handleCancel stop with
     * the process still running. A missing proxy or handler also returns false with the event
     * untouched.
     */
    private boolean cancelPendingEvent(OrchEvent pendingEvent) {
        EventHandlerProxy proxy = factory.getOrchConfig().getEventHandlerProxy(pendingEvent.getName());
        EventHandler handler;
        boolean cancelStatus = false;
        if (proxy != null && (handler = proxy.getHandler()) != null) {
            AbstractGenericOrchestration orchestration = pendingEvent.getOrchProcess().getOrchestration();
            Stage eventStage = proxy.getStage();
            // The handler type, and so the cast, is chosen by the proxy's stage.
            switch (eventStage) {
            case PREPROCESS:
                PreProcessHandler prehandler = (PreProcessHandler) handler;
                cancelStatus = prehandler.cancel(processId, pendingEvent.getId(), orchestration);
                break;
            case ACTION:
                ActionHandler actionhandler = (ActionHandler) handler;
                cancelStatus = actionhandler.cancel(processId, pendingEvent.getId(), orchestration);
                break;
            case POSTPROCESS:
                PostProcessHandler posthandler = (PostProcessHandler) handler;
                cancelStatus = posthandler.cancel(processId, pendingEvent.getId(), orchestration);
                break;

            default:
                Logging.LOGGER.log(Level.WARNING, "IAM-0080029", processId + "." + eventStage.getName());
                return false;
            }

            if (cancelStatus) {
                orchDao.updateEventStatus(pendingEvent, EventStatus.CANCELLED.toString());
            } else {
                orchDao.updateEventStatus(pendingEvent, EventStatus.PENDING_CANCELLED.toString());
            }
            return cancelStatus;
        } else {
            Logging.LOGGER.log(Level.WARNING, "IAM-0080000", pendingEvent.getName());
            return cancelStatus;
        }

    }

    /**
     * Cancels the failed-event record for eventFailedId if one is still PENDING. Inside one
     * callback the FailedHandler is asked to cancel and the record marked CANCELLED or
     * PENDING_CANCELLED, then the failed events for this event id are deleted, which also happens
     * when no handler is found.
     */
    private void cancelFailedEvent(final long eventFailedId) {
        final OrchFailedEvent failedEvent = orchDao.getFailedEventWithStatus(processId, eventFailedId,
                EventStatus.PENDING.toString());
                
        if (failedEvent != null) {
            final EventHandlerProxy proxy = factory.getOrchConfig().getEventHandlerProxy(failedEvent.getName());
            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            txManager.execute(new OIMTransactionCallbackWithoutResult() {

                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    FailedHandler handler = null;
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                        if (proxy != null && (handler = (FailedHandler) proxy.getHandler()) != null) {
                            boolean cancelStatus = handler.cancel(processId, failedEvent.getId());
                            if (cancelStatus) {
                                orchDao.updateFailedEventStatus(unitOfWork, failedEvent,
                                        EventStatus.CANCELLED.toString());
                            } else {
                                orchDao.updateFailedEventStatus(unitOfWork, failedEvent,
                                        EventStatus.PENDING_CANCELLED.toString());
                            }
                        }
                        orchDao.deleteFailedEvents(unitOfWork, processId, eventFailedId);
                    } catch (Throwable t) {
                        txStatus.setRollbackOnly();
                        throw new SuperRuntimeException(t);
                    }
                }
            });
        }
        return;
    }

    /**
     * Resumes the ACTIVE child for cancellation or, when there is none, the RESTARTED child;
     * returns whether either was found.
     */
    private boolean cancelChildProcess(boolean isCompensate) {
        boolean cancelled = resumeChildProcessForCancel(ProcessStatus.ACTIVE, isCompensate);

        if (!cancelled) {
            cancelled = resumeChildProcessForCancel(ProcessStatus.RESTARTED, isCompensate);
        }
        return cancelled;
    }

    private boolean resumeChildProcessForCancel(ProcessStatus childProcessStatus, boolean isCompensate) {
        OrchProcess childProcess = orchDao.findChildProcess(processId, childProcessStatus.toString());
        if (childProcess == null) {
            return false;
        }

        // The child is resumed with a new cancel event carrying the same compensate choice.
        orchestrationEngineImpl.resumeProcess(childProcess.getId(), sync, new CancelEvent(isCompensate, false, true));

        Logging.LOGGER.log(Level.INFO, "IAM-0080050", childProcess.getId() + "." + childProcessStatus);

        return true;
    }

    /**
     * Finishes a cancel. A compensating cancel uses the configured cancel-compensate-finalize
     * handlers and ends CANCELLED_WITH_COMPENSATION; a plain cancel uses the CANCELLED out-of-band
     * handlers and ends CANCELLED. When handlers exist they are stored as events and run now
     * through executeEvents, and runEvents decides the final status; otherwise the status is
     * written here, compensation started if asked, and the parent notified unless it sent the
     * cancel.
     */
    void runCancelFlow(OrchProcess process) {
        Iterator<EventHandlerProxy> events;
        ProcessStatus processStatus;

        if (cancelEvent.isCompensate()) {
            events = factory.getOrchConfig().getCancelCompensateFinalize(process.getOrchestration());
            processStatus = ProcessStatus.CANCELLED_WITH_COMPENSATION;
        } else {
            events = factory.getOrchConfig().getOutOfBandFlow(process.getOrchestration(), Stage.CANCELLED);
            processStatus = ProcessStatus.CANCELLED;
        }

        if (events.hasNext()) {
            orchDao.addOutOfBandEvents(processId, events);
            setEventIter();
            executeEvents();
        } else {
            if (cancelEvent.isCompensate()) {
                orchestrationEngineImpl.startCompensation(processId);
            }

            orchDao.updateProcessStatus(process, processStatus.toString());
            if (!cancelEvent.isCancelByParent()) {
                orchestrationEngineImpl.notifyParentProcess(process, true, sync, cancelEvent);
            }
        }
    }

    /**
     * Records a validation failure in one callback: process FAILED, current event FAILED with the
     * exception as result, remaining events deleted, and the FAILED stage too when the process has
     * a change type. It reads the event field, so runValidationEvents must have set it. If a
     * non-serializable exception's class has no public String constructor, the reflection error
     * rolls the whole callback back and is rethrown wrapped.
     */
    private void updateStatusForValidationFailed(final Exception exception, final String errorCode) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(3);
        txManager.execute(new OIMTransactionCallbackWithoutResult() {

            @Override
            public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                try {
                    unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                    orchDao.updateProcessStatus(unitOfWork, event.getOrchProcess(),
                            ProcessStatus.FAILED.toString());
                    event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.FAILED.toString());

                    // A non-serializable exception is replaced by a new instance of its class
                    // built from its message; the cause and stack trace are not carried over.
                    if (isSerializable(exception)) {
                        event.setResult(exception);
                    } else {
                        String message = exception.getMessage();
                        Class classref = exception.getClass();
                        Constructor ctor = classref.getConstructor(String.class);
                        Exception exceptionCopy = (Exception) ctor.newInstance(message);
                        event.setResult(exceptionCopy);
                    }

                    event.setErrorMessage(exception.getMessage());
                    event.setErrorCode(errorCode);

                    orchDao.deleteEvents(unitOfWork, processId);

                    if (event.getOrchProcess().getChangeType() == null) {
                        Logging.LOGGER.log(Level.WARNING, "IAM-0080002", exception.getMessage());
                    } else {
                        Logging.LOGGER.log(Level.WARNING, "IAM-0080044", exception.getMessage());
                        orchDao.updateProcessStage(unitOfWork, processId, Stage.FAILED.getName());
                    }
                } catch (Throwable t) {
                    txStatus.setRollbackOnly();
                    throw new SuperRuntimeException(t);
                }
            }
        });
    }

    /**
     * Marks the restarting event COMPLETED and the process RESTARTED, and deletes the NOTSTARTED
     * events other than finalization ones, all in one callback; engine.restart runs only after
     * that callback returns.
     */
    private void handleRestart(final EventResult result) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(3);
        txManager.execute(new OIMTransactionCallbackWithoutResult() {

            @Override
            public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                try {
                    unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                    orchDao.updateEventStatus(unitOfWork, event, EventStatus.COMPLETED.toString());
                    orchDao.updateProcessStatus(unitOfWork, event.getOrchProcess(),
                            ProcessStatus.RESTARTED.toString());
                    orchDao.deleteEventsButFinalization(unitOfWork, processId, EventStatus.NOTSTARTED.toString());
                    // write all the changes to DB and then only the
                    // orchestrationEngineImpl should proceed with restart
                } catch (Exception e) {
                    txStatus.setRollbackOnly();
                    throw new SuperRuntimeException(e);
                }
            }
        });

        orchestrationEngineImpl.restart(processId, result, sync);
    }

    /**
     * Turns a handler result with immediate or deferred changes into child processes. The current
     * event, if any, is marked COMPLETED first. Immediate changes move the process to
     * IMMEDIATECHANGE and create WAITING children, which are then activated and resumed; deferred
     * changes move it to DEFERREDCHANGE and create WAITING children for runDeferredChanges. With
     * both present the deferred callback runs second, so the stage ends as DEFERREDCHANGE. Without
     * immediate changes the walk continues at once.
     */
    public void handleAdditionalChanges(final EventResult result) {
        OrchProcess process;
        if (event == null) {
            if (processId > 0) {
                process = orchDao.findOrchProcess(processId);
            } else {
                process = currentProcess;
            }
        } else {
            process = event.getOrchProcess();
            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString());
        }

        boolean hasImmediate = false;
        Vector<OrchProcess> immediateProcesses = null;
        List<Orchestration> immediateList = result.getImmediateChanges();
        if (immediateList != null && immediateList.size() > 0) {
            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            // The callback returns the created child processes, used below to start the first one.
            immediateProcesses = txManager
                    .execute(new OIMTransactionCallback<Vector<OrchProcess>>() {
                        @Override
                        public Vector<OrchProcess> process(TransactionStatus txStatus) throws Throwable {
                            try {
                                unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                                orchDao.updateProcessStage(unitOfWork, process, Stage.IMMEDIATECHANGE.getName());
                                return orchestrationEngineImpl.addOrchChanges(
                                        unitOfWork, processId, immediateList, ChangeType.immediate,
                                        ProcessStatus.WAITING.toString());
                            } catch (Throwable e) {
                                txStatus.setRollbackOnly();
                                throw new SuperRuntimeException(e);
                            }
                        }
                    });

            hasImmediate = true;
        }

        List<Orchestration> deferredList = result.getDeferredChanges();
        if (deferredList != null && deferredList.size() > 0) {
            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            txManager.execute(new OIMTransactionCallbackWithoutResult() {

                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                        orchDao.updateProcessStage(unitOfWork, process, Stage.DEFERREDCHANGE.getName());
                        orchestrationEngineImpl.addOrchChanges(unitOfWork, processId, deferredList,
                                ChangeType.deferred, ProcessStatus.WAITING.toString());
                    } catch (Exception e) {
                        txStatus.setRollbackOnly();
                        throw new SuperRuntimeException(e);
                    }
                }
            });
        }

        // The first created child is activated and resumed directly; the loop then asks the DAO
        // for the next immediate child of this process, activating and resuming each, and ends
        // when getNextChildProcess returns null.
        if (hasImmediate) {
            OrchProcess immProcess = immediateProcesses.get(0);
            Logging.LOGGER.info("Next Waiting child process is .........." + immProcess.getId() + " sync = " + sync);
            orchDao.updateProcessStatus(immProcess, ProcessStatus.ACTIVE.toString());
            Logging.LOGGER.info("First Waiting child process is .........." + immProcess.getId());
            orchestrationEngineImpl.resumeChildProcess(immProcess, sync);
            for (OrchProcess firstChildProcess = orchDao.getNextChildProcess(processId,
                    "immediate"); null != firstChildProcess; firstChildProcess = orchDao
                    .getNextChildProcess(processId, "immediate")) {
                Logging.LOGGER.info("Next Waiting child process is .........." + firstChildProcess.getId() + " sync = "
                        + sync);
                orchDao.updateProcessStatus(firstChildProcess, ProcessStatus.ACTIVE.toString());
                Logging.LOGGER.info("First Waiting child process is .........." + firstChildProcess.getId());
                orchestrationEngineImpl.resumeChildProcess(firstChildProcess, sync);

            }
        } else {
            // Without a current event the iterator is reloaded from the DAO; inside a walk the
            // existing iterator continues after the event just completed.
            if (event == null) {
                setEventIter();
            }
            executeEvents();
        }
    }

    /**
     * runInSync is false, so for a sync process the INVALID handlers are left to a trigger.
     */
    private void handleInvalid(OrchProcess process) {
        runOutOfBandEvents(process, Stage.INVALID, false);
    }

    /**
     * Adds the configured handlers of an out-of-band stage as events and runs them, now or through
     * a trigger. With none configured the process is marked COMPLETED straight away and the parent
     * notified, passing !sync as the second argument.
     */
    private void runOutOfBandEvents(OrchProcess process, Stage stage, boolean runInSync) {
        Iterator<EventHandlerProxy> events = factory.getOrchConfig().getOutOfBandFlow(process.getOrchestration(),
                stage);

        if (events.hasNext()) {
            orchDao.addOutOfBandEvents(processId, events);

            if (!runInSync && sync) {
                // Out-of-band events of a sync process are run later from a trigger
                orchestrationEngineImpl.createTrigger(processId);
            } else {
                setEventIter();
                executeEvents();
            }
        } else {
            orchDao.updateProcessStatus(process, ProcessStatus.COMPLETED.toString());
            orchestrationEngineImpl.notifyParentProcess(process, !sync, sync, null);
        }
    }

    /**
     * Reloads all remaining events of the process from the DAO with no stage filter; used after
     * new events have been added or old ones deleted.
     */
    private void setEventIter() {
        eventIter = orchDao.getEvents(processId, null);
    }

    /**
     * Drives the walk. With no events left it either hands over to a deferred child or completes
     * the process. Otherwise it takes the first event and loops over a switch whose cases fall
     * through: PREPROCESS into ACTION/AUDIT into POSTPROCESS into FINALIZATION, and CANCELLED into
     * COMPENSATE. Each run method returns at once when the current stage is not its own, else
     * consumes a run of same-stage events, so one pass can cover several stages in order.
     * Afterwards the process is completed, left open for asynchronous work, or handed to a
     * post-process trigger.
     */
    private void runEvents() throws RestartException, EventFailedException, AsyncEventException {

        try {
            boolean postExec;

            // No events left: if the process has reached ACTION, POSTPROCESS or IMMEDIATECHANGE
            // and a deferred child exists, runDeferredChanges takes over and this run ends.
            if (!eventIter.hasNext()) {
                OrchProcess process;
                if (processId > 0) {
                    process = orchDao.findOrchProcess(processId);
                } else {
                    process = currentProcess;
                }
                Stage processStage = Stage.getStage(process.getStage());
                if (processStage == Stage.ACTION || processStage == Stage.POSTPROCESS
                        || processStage == Stage.IMMEDIATECHANGE) {
                    Logging.LOGGER.info("Going to run deffered Changes with sync = " + sync);
                    if (runDeferredChanges(process, true)) {
                        return;
                    }
                }

                // Only an ACTIVE process becomes COMPLETED; a RESTARTED or other status is kept,
                // but the parent is notified either way.
                if (process.getStatus().equals(ProcessStatus.ACTIVE.toString())) {
                    orchDao.updateProcessStatus(process, ProcessStatus.COMPLETED.toString());
                }
                orchestrationEngineImpl.notifyParentProcess(process, true, sync, cancelEvent);
                return;
            }

            boolean postInAsync = false;
            postExec = true;

            boolean isCompensated = false;
            event = eventIter.next();

            // Stored events are refreshed; events of an unstored process are used as they are.
            if (processId > 0) {
                event = (OrchEvent) orchDao.getSession().refreshObject(event);
            }
            stage = Stage.getStage(event.getStage());

            proxy = factory.getOrchConfig().getEventHandlerProxy(event.getName());
            Stage processStage = null;
            do {
                switch (stage) {
                case PREPROCESS:
                    // The NOTSTARTED checks here and below skip events that have already run.
                    if (EventStatus.NOTSTARTED.toString().equals(event.getStatus())) {
                        runPreProcessEvents();
                    }
                    // ACTION and AUDIT events should be in transaction

                case ACTION:
                case AUDIT:
                    // Action and audit handlers share one transaction callback. Replayed and
                    // normal runs set a different propagation behaviour on the manager first; an
                    // exception marks the callback rollback-only and is rethrown.
                    OIMTransactionManager txManager = Platform.getOIMTransactionManager();
                    if (executionState.isExecutedProcess()) {
                        txManager.setPropagationBehavior(3);
                    } else {
                        txManager.setPropagationBehavior(0);
                    }
                    txManager.execute(new OIMTransactionCallbackWithoutResult() {

                        @Override
                        public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                            try {
                                if (EventStatus.NOTSTARTED.toString().equals(event.getStatus())) {
                                    runActionEvents();
                                }
                                // Checked again because runActionEvents may have moved on to a
                                // later event, such as the first AUDIT one.
                                if (EventStatus.NOTSTARTED.toString().equals(event.getStatus())) {
                                    runAuditEvents();
                                }
                            } catch (Exception e) {
                                txStatus.setRollbackOnly();
                                throw e;
                            }
                        }
                    });

                case POSTPROCESS:
                    // No event follows the last action or audit event. The process is flushed, and
                    // if the last handler was synchronous and a deferred child exists,
                    // runDeferredChanges starts it (inline for an async process, through a trigger
                    // for a sync one) and the run returns.
                    if (!hasNext) {
                        updateCurrentProcess();
                        OrchProcess p = event.getOrchProcess();
                        if (!orchestrationEngineImpl.useDBInSyncMode()) {
                            p = currentProcess;
                        }
                        if ((proxy.isSync() && runDeferredChanges(p, !sync))) {
                            return;
                        }
                        // hasNext is false here, so leaving the switch also ends the loop.
                        break;
                    }

                        // More events follow, so post-processing may be put off. Outside the
                        // POSTPROCESS stage and without triggerPostProcess, the DAO decides
                        // whether this process may run in sequence now.
                        OrchProcess process = event.getOrchProcess();
                        processStage = Stage.getStage(process.getStage());
                        if (processStage != Stage.POSTPROCESS && !triggerPostProcess) {
                            postExec = orchDao.isRunnableInSequence(process);
                        } else {
                            postExec = true;
                        }

                        // A child process, or a call with an API context, defers only when not
                        // runnable in sequence; a top-level process also defers on a sync call's
                        // first attempt (retry count 0). Deferring sets postInAsync and ends the
                        // loop, and a trigger is created afterwards only when postExec is true.
                        // Example: top-level, sync, retry 0, runnable gives a trigger; the same
                        // process not runnable gives postExec false and no trigger from here.
                        if (process.getParentProcessId() > 0 || ContextManager.getValue("APIContext") != null) {
                            if (!postExec) {
                                hasNext = false;
                                postInAsync = true;
                                break;
                            }
                        } else if ((sync && event.getRetryCount() == 0) || !postExec) {
                            hasNext = false;
                            postInAsync = true;
                            break;
                        }

                    // Flushed before post-processing because runPostProcessEvents and the later
                    // cases read and write events through the DAO only.
                    updateCurrentProcess();
                    if (EventStatus.NOTSTARTED.toString().equals(event.getStatus())) {
                        runPostProcessEvents();
                        // An asynchronous post-process handler still waits; the process stays open
                        // and nothing below runs.
                        if (breakByAsync) {
                            return;
                        }
                    }
                // Deferred children start before any finalization handler when the process reached
                // ACTION, POSTPROCESS or IMMEDIATECHANGE, unless post-processing stopped for
                // asynchronous work.
                case FINALIZATION:
                    processStage = Stage.getStage(event.getOrchProcess().getStage());
                    if ((processStage == Stage.ACTION || processStage == Stage.POSTPROCESS || processStage == Stage.IMMEDIATECHANGE)
                            && !breakByAsync && runDeferredChanges(event.getOrchProcess(), true)) {
                        return;
                    }
                    // isCompensated is passed in and returned so runFinalizationEvents does not
                    // start compensation again after this walk already did.
                    if (EventStatus.NOTSTARTED.toString().equals(event.getStatus())) {
                        isCompensated = runFinalizationEvents(isCompensated);
                    }
                    break;
                case INVALID:
                    runInvalidEvents();
                    break;
                case VETO:
                    runVetoEvents();
                    break;
                // After the cancel handlers, runCompensateEvents either runs following COMPENSATE
                // events or, with another stage current, starts compensation only if the cancel
                // asks for it. isCompensated is set true in both cases, so the process ends
                // COMPENSATED unless it is RESTARTED.
                case CANCELLED:
                    runCancelledEvents();
                case COMPENSATE:
                    runCompensateEvents();                    
                    isCompensated = true;                    
                    break;
                // An unrecognised stage is logged and the run returns without changing the process
                // status.
                default:
                    Logging.LOGGER.log(Level.WARNING, "IAM-0080045", stage.getName());
                    return;
                }
            } while (hasNext);
            // Flushes in-memory changes made by the last handlers before the status decision.
            updateCurrentProcess();

            // The process is finished only when the last handler was synchronous, was the
            // asynchronous one done at once, or belongs to a stage declared after POSTPROCESS in
            // Stage. Example: a still-waiting asynchronous pre-process handler fails all three
            // tests, so the process stays open.
            if (postInAsync) {
                if (postExec) {
                    orchestrationEngineImpl.createTrigger(processId, true);
                }
            } else if (proxy.isSync() || proxy == doneAtOnce || stage.ordinal() > Stage.POSTPROCESS.ordinal()) {
                OrchProcess process = event.getOrchProcess();

                // update process status to COMPLETED AND notify parent process
                String processStatus = null;
                // A RESTARTED process keeps its status; otherwise it becomes COMPLETED, or
                // COMPENSATED if the process stage is COMPENSATE or isCompensated was set in this
                // walk.
                if (!process.getStatus().equals(ProcessStatus.RESTARTED.toString())) {
                    processStatus = ProcessStatus.COMPLETED.toString();
                    if (Stage.COMPENSATE.getName().equals(process.getStage()) || isCompensated) {
                        processStatus = ProcessStatus.COMPENSATED.toString();
                    }
                }
                if (null != processStatus) {
                    orchDao.updateProcessStatus(process, processStatus);
                }
                // A parent that sent the cancel is not notified back.
                if (cancelEvent == null || !cancelEvent.isCancelByParent()) {
                    orchestrationEngineImpl.notifyParentProcess(process, !sync, sync, cancelEvent);
                }
            }
        }
        catch (final AsyncEventException e) {
            // Flushes before rethrowing, so in memory mode the PENDING event and process stage are
            // stored before the exception reaches the caller.
            updateCurrentProcess();
            throw e;
        } catch (final VetoException e) {
            // Veto: the vetoing event is marked COMPLETED, the stage set to VETO and remaining
            // events deleted in one callback; a failure there is rethrown wrapped and handleVeto
            // is not reached. Otherwise handleVeto runs the VETO handlers now.
            Logging.LOGGER.log(Level.INFO, "IAM-0080004", event.getName());

            updateCurrentProcess();

            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            txManager.execute(new OIMTransactionCallbackWithoutResult() {

                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                        event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.COMPLETED.toString());
                        orchDao.updateProcessStage(unitOfWork, event.getOrchProcess(), Stage.VETO.getName());
                        orchDao.deleteEvents(unitOfWork, processId);
                    } catch (Throwable t) {
                        txStatus.setRollbackOnly();
                        throw new SuperRuntimeException(t);
                    }
                }
            });
            handleVeto();

        } catch (final RestartException e) {
            // RestartException carries either a real restart or child changes; the second kind
            // goes to handleAdditionalChanges, which marks the event COMPLETED and creates the
            // children. Either way runEvents returns normally.
            updateCurrentProcess();

            EventResult eresult = e.getEventResult();
            if (eresult.isRestart()) {
                Logging.LOGGER.log(Level.INFO, "IAM-0080034", event.getName());
                handleRestart(eresult);
            } else {
                handleAdditionalChanges(eresult);
            }
            return;
        } catch (final EventFailedException e) {
            // Records the failure in one callback: the event becomes FAILED with the exception as
            // result, or a message-only EventFailedException when it cannot be serialized. A
            // failure in the callback is only logged. The exception is rethrown for executeEvents
            // to report.
            Logging.LOGGER.log(Level.INFO, "IAM-0080006", e);
            updateCurrentProcess();

            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            txManager.execute(new OIMTransactionCallbackWithoutResult() {

                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                        event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.FAILED.toString());

                        if (isSerializable(e)) {
                            event.setResult(e);
                        } else {
                            String message = e.getMessage();
                            EventFailedException evEx = new EventFailedException(null, message, null, null, null);
                            event.setResult(evEx);
                        }
                    } catch (Throwable t) {
                        txStatus.setRollbackOnly();
                        Logging.LOGGER.log(Level.INFO, t.getMessage(), t);
                    }
                }
            });

            throw e;
        }

        catch (final Exception e) {
            // Same recording for any other exception, copied through its String constructor when
            // not serializable; if that copy fails the FAILED status rolls back with it and is
            // only logged. The caller receives an EventFailedException wrapping the original.
            Logging.LOGGER.log(Level.INFO, "IAM-0080006", e);
            updateCurrentProcess();

            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            txManager.setPropagationBehavior(3);
            txManager.execute(new OIMTransactionCallbackWithoutResult() {

                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    try {
                        unitOfWork = orchDao.getSession().getActiveUnitOfWork();
                        event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.FAILED.toString());

                        if (isSerializable(e)) {
                            event.setResult(e);
                        } else {
                            String message = e.getMessage();
                            Class classref = e.getClass();
                            Constructor ctor = classref.getConstructor(String.class);
                            Exception exceptionCopy = (Exception) ctor.newInstance(message);
                            event.setResult(exceptionCopy);
                        }
                    } catch (Throwable t) {
                        txStatus.setRollbackOnly();
                        Logging.LOGGER.log(Level.INFO, t.getMessage(), t);
                    }
                }
            });

            throw new EventFailedException(processId, "IAM-0080001", LRB.DEFAULT.getString("IAM-0080001"), null,
                    event.getName(), e);
        }
    }

    /**
     * Advances to the next event, refreshing stored ones, and moves the old stage to prevStage.
     * Run loops call it as getNextEvent() && stage == prevStage, stopping at the first event of
     * another stage with that event current and hasNext true for the next switch case. Example: P1
     * and P2 in PREPROCESS then A1 in ACTION; after P2 the call lands on A1, the stages differ,
     * and runEvents falls through to ACTION with A1 current. At the end of the list hasNext
     * becomes false and event keeps the last one.
     */
    private boolean getNextEvent() {
        hasNext = false;
        if (eventIter.hasNext()) {
            event = eventIter.next();

            if (processId > 0) {
                event = (OrchEvent) orchDao.getSession().refreshObject(event);
            }
            prevStage = stage;
            stage = Stage.getStage(event.getStage());

            proxy = factory.getOrchConfig().getEventHandlerProxy(event.getName());

            hasNext = true;
        }
        return hasNext;
    }

    /**
     * Runs consecutive PREPROCESS events. Each handler's EventResult becomes control flow: null
     * fails, veto throws VetoException, a restart or immediate or deferred changes throw
     * RestartException, and an asynchronous handler that still waits ends the loop (async process)
     * or throws AsyncEventException (sync process). Otherwise the event is COMPLETED, warnings are
     * kept with it, and per-item bulk results are orchestrated separately.
     */
    private void runPreProcessEvents() throws VetoException, RestartException, EventFailedException,
            AsyncEventException {
        // Returns at once when runEvents falls into this case with an event of another stage; the
        // other run methods guard the same way.
        if (stage != Stage.PREPROCESS) {
            return;
        }
        do {
            OrchProcess process;
            // In DB-backed sync mode the status goes straight to the DAO; otherwise it changes in
            // memory and the in-memory process is the one handed to the handler.
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);
                process = event.getOrchProcess();
            } else {
                updateEventStatus(event, EventStatus.PENDING.toString());
                process = currentProcess;
            }

            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    process.getOrchestration());

            PreProcessHandler handler = (PreProcessHandler) proxy.getHandler();

            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = process.getOrchestration();
            // Normal run. An asynchronous handler gets a flushed process first, so the stored
            // process and events are up to date before it is called.
            if (!executionState.isExecutedProcess()) {
                if (!proxy.isSync()) {
                    updateCurrentProcess();
                }
                PhaseEvent oimEvtHandlerEvent = null;
                long evtHandToken = 0;
                boolean isDMSStarted = false;

                // A timing event named after the event is started around the handler through the
                // imported instrumentation API; any error setting it up is ignored and the handler
                // runs untimed.
                try {
                    Noun oimEvtRoot = Noun.create("/" + event.getName(), "OIM_EventHandler");
                    oimEvtHandlerEvent = PhaseEvent.create(oimEvtRoot, getDMSEventName(orchestration),
                            "Time taken to execute event handler");
                    oimEvtHandlerEvent.deriveMetric(511);

                    evtHandToken = oimEvtHandlerEvent.start();
                    isDMSStarted = true;
                } catch (Exception e) {

                }
                if (orchestration instanceof BulkOrchestration) {
                    eventResult = handler.execute(processId, event.getEventID(), (BulkOrchestration) orchestration);
                } else {
                    eventResult = handler.execute(processId, event.getEventID(), (Orchestration) orchestration);
                }

                // The timing is stopped, or aborted if stopping fails.
                if (isDMSStarted && oimEvtHandlerEvent != null) {
                    try {
                        oimEvtHandlerEvent.stop(evtHandToken);
                    } catch (Exception e) {
                        oimEvtHandlerEvent.abort(evtHandToken);
                    }
                }

            } else {
                // Replayed run: the handler is not called. The event gets an empty result, or the
                // recorded one if the replayed failure belongs to this event.
                eventResult = new EventResult();
                if (executionState.getFailedStage() == Stage.PREPROCESS
                        && executionState.getFailedEventName().equals(event.getName())) {
                    eventResult = (EventResult) executionState.getEventResult();
                }
            }

            // An asynchronous handler cannot finish inside a sync process, so an
            // AsyncEventException is thrown. In an async process the loop just stops with the
            // event left PENDING for a later resume. One whose result says it no longer waits
            // is done at once.
            if (!proxy.isSync() && null != eventResult && !eventResult.isProcessingWait()) {
                doneAtOnce = proxy;
            }
            if (!proxy.isSync() && doneAtOnce != proxy) {
                if (sync) {
                    throw new AsyncEventException(processId, event.getName(), event.getOrchProcess().getEntityType(),
                            event.getOrchProcess().getOperation(), LRB.DEFAULT.getString("IAM-0080025",
                                    event.getName()));
                }
                hasNext = false;
                return;
            }
            // Checked after the asynchronous test, so an asynchronous handler that returns null
            // leaves the loop instead of failing.
            if (eventResult == null) {
                throw new EventFailedException(processId, "IAM-0080027", LRB.DEFAULT.getString("IAM-0080027"), null,
                        event.getName(), null);
            }

            if (eventResult.isVeto()) {
                throw new VetoException();
            }

            // A restart without the new orchestration cannot be carried out and fails the event.
            if (eventResult.isRestart()) {
                Orchestration newProcess = eventResult.getRestartOrchestration();
                if (newProcess == null) {
                    throw new EventFailedException(processId, "IAM-0080035",
                            LRB.DEFAULT.getString("IAM-0080035"), null, event.getName(), null);
                }
                throw new RestartException(eventResult);
            }
            // Changes reuse RestartException; because isRestart is false, runEvents sends them to
            // handleAdditionalChanges.
            if (eventResult.getImmediateChanges() != null && eventResult.getImmediateChanges().size() > 0) {
                Logging.LOGGER.log(Level.INFO, "IAM-0080038", event.getName());
                throw new RestartException(eventResult);
            }
            if (eventResult.getDeferredChanges() != null && eventResult.getDeferredChanges().size() > 0) {
                Logging.LOGGER.log(Level.INFO, "IAM-0080039", event.getName());
                throw new RestartException(eventResult);
            }
            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    process.getOrchestration());

            // Warnings are stored with the event as its result; otherwise only the status changes.
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                if (eventResult != null && eventResult.getWarnings().size() > 0) {
                    orchDao.updateEvent(event, EventStatus.COMPLETED.toString(), eventResult,
                            isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
                } else {
                    orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
                }
            } else {
                updateEventStatus(event, EventStatus.COMPLETED.toString());
                if (eventResult != null && eventResult.getWarnings().size() > 0) {
                    event.setResult(eventResult);
                }
            }
            // A bulk result can hold one result per item; the process is flushed so it has a
            // stored id before processResults starts a separate orchestration for each item.
            if (eventResult instanceof BulkEventResult) {
                BulkEventResult ber = (BulkEventResult) eventResult;
                HashMap<? extends AbstractGenericOrchestration, EventResult> resultMap = ber.getResultMap();
                if (null != resultMap && !resultMap.isEmpty()) {
                    updateCurrentProcess();
                    processResults(ber.getResultMap(), Stage.PREPROCESS, event.getName(), processId);
                }
            }
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Gives each item of a bulk result its own process. Items that vetoed, restarted, returned
     * changes or are themselves bulk are orchestrated again in replay mode, carrying this stage,
     * the event name and their result. Every other item, including one without a failure reason,
     * goes to orchestrateWithoutExecution with an EventFailedException whose cause is the failure
     * reason when it serializes, else only its message, or a fixed text when there is no reason.
     * Any throwable is logged and ends the loop.
     */
    private void processResults(HashMap<? extends AbstractGenericOrchestration, EventResult> resultMap, Stage stage,
            String eventName, long bulkParentProcessId) {

        try {
            for (AbstractGenericOrchestration key : resultMap.keySet()) {
                EventResult ev = resultMap.get(key);
                Throwable failureReason = null;
                if (ev != null) {
                    failureReason = ev.getFailureReason();
                }
                if ((ev != null && (ev.isVeto() || ev.isRestart()
                        || (ev.getImmediateChanges() != null && ev.getImmediateChanges().size() > 0) || (ev
                        .getDeferredChanges() != null && ev.getDeferredChanges().size() > 0)))
                        || (key instanceof BulkOrchestration)) {
                    // vetoed, restarted, changed or bulk results are orchestrated again
                    orchestrationEngineImpl.orchestrate(key, new ExecutionState(bulkParentProcessId, true, stage,
                            resultMap.get(key), eventName), null, 0L);
                } else {
                    // Example: an item whose result is null has no failure reason and gets the
                    // fixed message.
                    if (failureReason != null && isSerializable(failureReason)) {
                        orchestrationEngineImpl.orchestrateWithoutExecution(key, new ExecutionState(bulkParentProcessId,
                                true, stage, resultMap.get(key), eventName), stage, eventName,
                                new EventFailedException(null, failureReason.getMessage(), null, null, failureReason));

                    } else {
                        orchestrationEngineImpl.orchestrateWithoutExecution(key, new ExecutionState(bulkParentProcessId,
                                true, stage, resultMap.get(key), eventName), stage, eventName, new EventFailedException(
                                null, (failureReason != null) ? failureReason.getMessage()
                                        : "No error returned by Event Handler", null, null, null));

                    }
                }
            }
        } catch (Throwable t) {
            Logging.LOGGER.log(Level.INFO, "", t);
        }

    }

    /**
     * Runs consecutive ACTION events inside the transaction callback of runEvents. The result
     * comes from the handler, from a PostProcessOnly orchestration without a handler call, or is
     * absent on a replayed run. The process's entity id and sequence are then updated; an
     * asynchronous handler ends the loop with its result kept (async process) or throws
     * AsyncEventException (sync process). Otherwise the event is COMPLETED with its result.
     */
    private void runActionEvents() throws EventFailedException, AsyncEventException {
        if (stage != Stage.ACTION) {
            return;
        }

        do {
            OrchProcess process;
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);
                process = event.getOrchProcess();
            } else {
                updateEventStatus(event, EventStatus.PENDING.toString());
                process = currentProcess;
            }
            ActionHandler handler = (ActionHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            Object result = null;
            AbstractGenericOrchestration orchestration = process.getOrchestration();
            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    orchestration);

            boolean postProcessOnly = false;
            // A PostProcessOnly orchestration already carries its action result; no handler is
            // called and it is never treated as asynchronous.
            if (orchestration instanceof PostProcessOnly) {
                result = ((PostProcessOnly) orchestration).getActionResult();
                postProcessOnly = true;
            }
            if (!postProcessOnly) {
                if (!executionState.isExecutedProcess()) {

                    PhaseEvent oimEvtHandlerEvent = null;
                    long evtHandToken = 0;
                    boolean isDMSStarted = false;

                    try {
                        Noun oimEvtRoot = Noun.create("/" + event.getName(), "OIM_EventHandler");
                        oimEvtHandlerEvent = PhaseEvent.create(oimEvtRoot, getDMSEventName(orchestration),
                                "Time taken to execute event handler");
                        oimEvtHandlerEvent.deriveMetric(511);

                        evtHandToken = oimEvtHandlerEvent.start();
                        isDMSStarted = true;
                    } catch (Exception e) {

                    }
                    // Bulk actions also return failed records; each goes to processFailed for a
                    // failed process of its own before the combined result is kept.
                    if (orchestration instanceof BulkOrchestration) {

                        BulkResult br = handler.execute(processId, event.getEventID(), (BulkOrchestration) orchestration);
                        processFailed(br, Stage.ACTION, event.getName());
                        result = br.getResult();
                    } else {
                        result = handler.execute(processId, event.getEventID(), (Orchestration) orchestration);
                    }
                    if (isDMSStarted && oimEvtHandlerEvent != null) {
                        try {
                            oimEvtHandlerEvent.stop(evtHandToken);
                        } catch (Exception e) {
                            oimEvtHandlerEvent.abort(evtHandToken);
                        }
                    }
                } else {
                    // Replayed run: the recorded exception is thrown if this event is the one that
                    // failed; otherwise no result is produced.
                    if (executionState.getFailedStage() == Stage.ACTION
                            && executionState.getFailedEventName().equals(event.getName())) {
                        throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                    }
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    orchestration);
            boolean isBlobUpdated = isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec);

            final Object orchResult = result;

            // The target's entity id and a fresh sequence are recorded after every action,
            // including replayed and post-process-only ones.
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                orchDao.setProcessSeq(event.getOrchProcess(), orchestration.getTarget());
            } else {
                currentProcess.setEntityId(orchestration.getTarget().getEntityId());
                currentProcess.setSequence(System.nanoTime()); // A unique
                                                               // Sequence
                currentProcessUpdated = true; // Dont update yet
            }
            // The AsyncEventException is thrown inside the transaction callback of runEvents,
            // which marks that callback rollback-only before rethrowing.
            if (!proxy.isSync() && !postProcessOnly) {
                if (sync) {
                    throw new AsyncEventException(processId, event.getName(), event.getOrchProcess().getEntityType(),
                            event.getOrchProcess().getOperation(), LRB.DEFAULT.getString("IAM-0080025",
                                    event.getName()));
                }
                // In an async process the result is kept on the event, which stays PENDING, and
                // the walk stops.
                if (orchestrationEngineImpl.useDBInSyncMode()) {
                    orchDao.updateEventResult(event, result);
                } else {
                    event.setResult(result);
                    if (!updatedEvents.contains(event)) {
                        updatedEvents.add(event);
                    }
                }
                hasNext = false;
                return;
            }

            // DB mode completes the event in a callback of its own and writes the unit of work's
            // changes before the callback ends.
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                OIMTransactionManager txManager = Platform.getOIMTransactionManager();
                txManager.setPropagationBehavior(3);
                txManager.execute(new OIMTransactionCallbackWithoutResult() {

                    @Override
                    public void processWithoutResult(final TransactionStatus txStatus) throws Throwable {
                        try {
                            unitOfWork = orchDao.getSession().getActiveUnitOfWork();

                            event = orchDao.updateEventStatus(unitOfWork, event, EventStatus.COMPLETED.toString(),
                                    isBlobUpdated);

                            if (orchResult != null) {
                                event.setResult(orchResult);
                            }
                            unitOfWork.writeChanges();
                        } catch (Throwable t) {
                            txStatus.setRollbackOnly();
                            throw new SuperRuntimeException(t);
                        }
                    }
                });
            } else {
                updateEventStatus(event, EventStatus.COMPLETED.toString());
                if (orchResult != null) {
                    event.setResult(orchResult);
                }
            }

        }

        while (getNextEvent() && stage == prevStage);
    }

    /**
     * Name of the timing event: bulkExecute for bulk orchestrations, execute otherwise.
     */
    private String getDMSEventName(AbstractGenericOrchestration orch) {
        if (orch instanceof BulkOrchestration) {
            return "bulkExecute";
        }
        return "execute";
    }

    /**
     * Runs consecutive AUDIT events. Audit handlers return nothing; the event is marked COMPLETED
     * after the call, with the same replay rule as the other stages.
     */
    private void runAuditEvents() throws EventFailedException {
        if (stage != Stage.AUDIT) {
            return;
        }

        do {
            OrchProcess process;
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);
                process = event.getOrchProcess();
            } else {
                updateEventStatus(event, EventStatus.PENDING.toString());
                process = currentProcess;
            }

            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    process.getOrchestration());

            AuditHandler handler = (AuditHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = process.getOrchestration();
            if (!executionState.isExecutedProcess()) {
                PhaseEvent oimEvtHandlerEvent = null;
                long evtHandToken = 0;
                boolean isDMSStarted = false;

                try {
                    Noun oimEvtRoot = Noun.create("/" + event.getName(), "OIM_EventHandler");
                    oimEvtHandlerEvent = PhaseEvent.create(oimEvtRoot, getDMSEventName(orchestration),
                            "Time taken to execute event handler");
                    oimEvtHandlerEvent.deriveMetric(511);

                    evtHandToken = oimEvtHandlerEvent.start();
                    isDMSStarted = true;
                } catch (Exception e) {

                }

                if (orchestration instanceof BulkOrchestration) {
                    handler.audit(processId, event.getEventID(), (BulkOrchestration) orchestration);
                } else {
                    handler.audit(processId, event.getEventID(), (Orchestration) orchestration);
                }

                if (isDMSStarted && oimEvtHandlerEvent != null) {
                    try {
                        oimEvtHandlerEvent.stop(evtHandToken);
                    } catch (Exception e) {
                        oimEvtHandlerEvent.abort(evtHandToken);
                    }
                }
            } else {
                if (executionState.getFailedStage() == Stage.AUDIT
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getProcessID().toString(),
                    process.getOrchestration());
            if (orchestrationEngineImpl.useDBInSyncMode()) {
                orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(
                        processBeforeHandlerExec, processAfterHandlerExec));
            } else {
                updateEventStatus(event, EventStatus.COMPLETED.toString());
            }
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Starts a separate failed process for each failed record of a bulk action. The current
     * process is flushed first so an unstored one has its id before the replay states record it as
     * the parent. Nothing happens when there are no failed records; any throwable is logged and
     * ends the loop.
     */
    private void processFailed(BulkResult br, Stage failedStage, String eventName) {
        FailedRecord[] failedRecord = br.getFailedRecord();
        if (null == failedRecord) {
            return;
        }
        try {

            updateCurrentProcess();
            for (FailedRecord fr : failedRecord) {

                Throwable th = fr.getReason();
                Orchestration orch = fr.getOrchestration();
                orchestrationEngineImpl.orchestrateWithoutExecution(orch, new ExecutionState(processId, true,
                        failedStage, fr.getReason(), eventName), failedStage, eventName, new EventFailedException(null,
                        "", null, null, th));
            }
        } catch (Throwable t) {
            Logging.LOGGER.log(Level.INFO, "", t);
        }

    }

    /**
     * Runs consecutive POSTPROCESS events as the internal user. Unlike the earlier stages, status
     * goes through the DAO in every mode, which is why runEvents flushes before calling this. Null
     * results fail, changes throw RestartException, and an asynchronous handler that still waits
     * stops the walk through breakByAsync; veto and restart flags are not checked here.
     */
    private void runPostProcessEvents() throws EventFailedException {
        if (stage != Stage.POSTPROCESS) {
            return;
        }
        pushOIMINTERNALContext();
        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);

            PostProcessHandler handler = (PostProcessHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            if (!executionState.isExecutedProcess()) {

                PhaseEvent oimEvtHandlerEvent = null;
                long evtHandToken = 0;
                boolean isDMSStarted = false;

                try {
                    Noun oimEvtRoot = Noun.create("/" + event.getName(), "OIM_EventHandler");
                    oimEvtHandlerEvent = PhaseEvent.create(oimEvtRoot, getDMSEventName(orchestration),
                            "Time taken to execute event handler");
                    oimEvtHandlerEvent.deriveMetric(511);

                    evtHandToken = oimEvtHandlerEvent.start();
                    isDMSStarted = true;
                } catch (Exception e) {

                }

                if (orchestration instanceof BulkOrchestration) {
                    eventResult = handler.execute(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    eventResult = handler.execute(processId, event.getId(), (Orchestration) orchestration);
                }

                if (isDMSStarted && oimEvtHandlerEvent != null) {
                    try {
                        oimEvtHandlerEvent.stop(evtHandToken);
                    } catch (Exception e) {
                        oimEvtHandlerEvent.abort(evtHandToken);
                    }
                }

            } else {
                eventResult = new EventResult();
                if (executionState.getFailedStage() == Stage.POSTPROCESS
                        && executionState.getFailedEventName().equals(event.getName())) {
                    eventResult = (EventResult) executionState.getEventResult();
                }
            }

            // breakByAsync makes runEvents return straight after this call. The FINALIZATION case
            // also skips deferred changes while it is set. An asynchronous handler whose result
            // says it no longer waits is done at once.
            if (!proxy.isSync() && null != eventResult && !eventResult.isProcessingWait()) {
                doneAtOnce = proxy;
            }
            // Unlike runPreProcessEvents, a sync process does not throw AsyncEventException here;
            // the walk stops with the event PENDING.
            if (!proxy.isSync() && doneAtOnce != proxy) {
                hasNext = false;
                breakByAsync = true;
                return;
            }

            if (eventResult == null) {
                throw new EventFailedException(processId, "IAM-0080027", LRB.DEFAULT.getString("IAM-0080027"), null,
                        event.getName(), null);
            }

            if (eventResult.getImmediateChanges() != null && eventResult.getImmediateChanges().size() > 0) {
                Logging.LOGGER.log(Level.INFO, "IAM-0080038", event.getName());
                throw new RestartException(eventResult);
            }
            if (eventResult.getDeferredChanges() != null && eventResult.getDeferredChanges().size() > 0) {
                Logging.LOGGER.log(Level.INFO, "IAM-0080039", event.getName());
                throw new RestartException(eventResult);
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            if (eventResult != null && eventResult.getWarnings().size() > 0) {
                orchDao.updateEvent(event, EventStatus.COMPLETED.toString(), eventResult,
                        isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
            } else {
                orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
            }
            // Per-item bulk results go to processResults as in runPreProcessEvents.
            if (eventResult instanceof BulkEventResult) {
                BulkEventResult ber = (BulkEventResult) eventResult;
                HashMap<? extends AbstractGenericOrchestration, EventResult> resultMap = ber.getResultMap();
                if (null != resultMap && !resultMap.isEmpty()) {
                    processResults(ber.getResultMap(), Stage.POSTPROCESS, event.getName(), processId);
                }
            }
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Looks for the next deferred child of this process and returns true whenever one exists, even
     * if it is not started. It starts only when triggerPostProcess is set or the DAO says the
     * process is runnable in sequence: the process moves to DEFERREDCHANGE and the child is
     * activated and resumed now, or left to a deferred trigger when runInsync is false. Example: a
     * child exists, the process is not runnable and triggerPostProcess is false; nothing changes,
     * true is returned, and the caller returns without completing the process.
     */
    private boolean runDeferredChanges(OrchProcess process, boolean runInsync) {
        boolean hasDeferred = false;
        OrchProcess nextProcess = orchDao.getNextChildProcess(processId, ChangeType.deferred.toString());
        if (nextProcess != null) {
            hasDeferred = true;
        }
        if (hasDeferred && (triggerPostProcess || orchDao.isRunnableInSequence(process))) {

            orchDao.updateProcessStage(process, Stage.DEFERREDCHANGE.getName());

            if (runInsync) {
                orchDao.updateProcessStatus(nextProcess, ProcessStatus.ACTIVE.toString());
                orchestrationEngineImpl.resumeChildProcess(nextProcess, sync);
            } else {
                orchestrationEngineImpl.createTrigger(processId, ChangeType.deferred);
            }
        }
        return hasDeferred;
    }

    /**
     * Runs consecutive FINALIZATION events, first starting compensation when needed, and returns
     * whether compensation has been started in this walk. It starts when the process stage is
     * COMPENSATE and the previous event was not a COMPENSATE one (runCompensateEvents starts it
     * itself), or when the cancel asks for compensation and none has run yet. Example: a
     * compensating cancel reaching FINALIZATION with isCompensated false starts compensation and
     * returns true.
     */
    private boolean runFinalizationEvents(boolean isCompensated) throws EventFailedException {
        boolean compensated = isCompensated;
        if (stage != Stage.FINALIZATION) {
            return compensated;
        }

        String processStage = event.getOrchProcess().getStage();
        if ((prevStage != Stage.COMPENSATE && (processStage.equals(Stage.COMPENSATE.getName())))
                || (cancelEvent != null && cancelEvent.isCompensate() && !isCompensated)) {
            orchestrationEngineImpl.startCompensation(processId);
            compensated = true;
        }

        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString(), false);

            FinalizationHandler handler = (FinalizationHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
            // Finalization handlers return nothing and no before/after snapshot is taken; the
            // event is completed with a false change flag.
            if (!executionState.isExecutedProcess()) {
                if (orchestration instanceof BulkOrchestration) {
                    handler.finalize(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    handler.finalize(processId, event.getId(), (Orchestration) orchestration);
                }
            } else {
                if (executionState.getFailedStage() == Stage.FINALIZATION
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), false);
        } while (getNextEvent() && stage == prevStage);

        return compensated;
    }

    /**
     * Runs consecutive INVALID events in the same pattern as the other out-of-band stages:
     * PENDING, handler call or replayed failure, then COMPLETED with the serialized-change flag.
     */
    private void runInvalidEvents() throws EventFailedException {
        if (stage != Stage.INVALID) {
            return;
        }
        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString());

            InvalidHandler handler = (InvalidHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            if (!executionState.isExecutedProcess()) {
                if (orchestration instanceof BulkOrchestration) {
                    handler.execute(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    handler.execute(processId, event.getId(), (Orchestration) orchestration);
                }
            } else {
                if (executionState.getFailedStage() == Stage.INVALID
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Runs consecutive VETO events in the same way as runInvalidEvents, through VetoHandler.
     */
    private void runVetoEvents() throws EventFailedException {
        if (stage != Stage.VETO) {
            return;
        }

        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString());

            VetoHandler handler = (VetoHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }
            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            if (!executionState.isExecutedProcess()) {
                if (orchestration instanceof BulkOrchestration) {
                    handler.execute(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    handler.execute(processId, event.getId(), (Orchestration) orchestration);
                }
            } else {
                if (executionState.getFailedStage() == Stage.VETO
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Runs consecutive CANCELLED events in the same way as runInvalidEvents, through
     * CancelledHandler; runEvents then falls into runCompensateEvents.
     */
    private void runCancelledEvents() throws EventFailedException {
        if (stage != Stage.CANCELLED) {
            return;
        }

        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString());

            CancelledHandler handler = (CancelledHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            if (!executionState.isExecutedProcess()) {
                if (orchestration instanceof BulkOrchestration) {
                    handler.execute(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    handler.execute(processId, event.getId(), (Orchestration) orchestration);
                }
            } else {
                if (executionState.getFailedStage() == Stage.CANCELLED
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));
        } while (getNextEvent() && stage == prevStage);
    }

    /**
     * Runs consecutive COMPENSATE events and then starts compensation through the engine. Reached
     * from the CANCELLED case with another stage current, it only starts compensation if the
     * cancel asks for it.
     */
    private void runCompensateEvents() throws EventFailedException {
        if (stage != Stage.COMPENSATE) {
            if (cancelEvent != null && cancelEvent.isCompensate()) {
                orchestrationEngineImpl.startCompensation(processId);
            }
            return;
        }
        do {
            orchDao.updateEventStatus(event, EventStatus.PENDING.toString());

            CompensateHandler handler = (CompensateHandler) proxy.getHandler();
            if (handler == null) {
                throw new EventFailedException(processId, "IAM-0080026", LRB.DEFAULT.getString("IAM-0080026",
                        proxy.getName(), proxy.getClassName()), null, event.getName(), proxy.getException());
            }

            AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();

            byte[] processBeforeHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);
            if (!executionState.isExecutedProcess()) {
                if (orchestration instanceof BulkOrchestration) {
                    handler.execute(processId, event.getId(), (BulkOrchestration) orchestration);
                } else {
                    handler.execute(processId, event.getId(), (Orchestration) orchestration);
                }
            } else {
                if (executionState.getFailedStage() == Stage.COMPENSATE
                        && executionState.getFailedEventName().equals(event.getName())) {
                    throw new EventFailedException(null, "", null, null, (Exception) executionState.getEventResult());
                }
            }

            byte[] processAfterHandlerExec = getObjectBytes(event.getOrchProcess().getId().toString(), orchestration);

            orchDao.updateEventStatus(event, EventStatus.COMPLETED.toString(), isBlobUpdated(processBeforeHandlerExec, processAfterHandlerExec));

        } while (getNextEvent() && stage == prevStage);
        // Started after the handlers, so they run before the engine's compensation step.
        orchestrationEngineImpl.startCompensation(processId);
    }

    /**
     * Checks serializability by writing the object to an in-memory stream; any exception, such as
     * a non-serializable member in the object graph, gives false. The check costs a full
     * serialization of the object.
     */
    private boolean isSerializable(final Object obj) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the OIMUSER and JAASUSER entries to OIMINTERNAL, both through the setters and in the
     * copied value map written back, then loads that user's details into the context. The provider
     * is fetched from the cache and, on a miss, created through the plugin registry and cached.
     * Missing locale or time zone entries fall back to the JVM defaults. Any failure in the
     * details part is logged as a warning; the user switch has already taken effect.
     */
    private void pushOIMINTERNALContext() {

        HashMap<String, ContextAware> values = ContextManager.getAllValuesFromCurrentContext();

        ContextManager.setOIMUser(OIMINTERNAL);
        ContextManager.setJAASUser(OIMINTERNAL);
        values.put(ContextManager.OIMUSER, new ContextAwareString(OIMINTERNAL));
        values.put(ContextManager.JAASUSER, new ContextAwareString(OIMINTERNAL));
        ContextManager.setAllValuesInCurrentContext(values);
        Cache cache = Cache.getInstance();
        // Cache key is "User_" followed by the plugin id.
        UserDetailsProvider provider = (UserDetailsProvider) cache.getFromCache("User" + "_" + preferencesPluginID);
        try {
            if (provider == null) {
                PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
                provider = (UserDetailsProvider) pluginRegistry.getPluginInstance(
                        UserDetailsProvider.class.getName(), preferencesPluginID);

                cache.putInCache("User" + "_" + preferencesPluginID, provider, "User");
            }
            Map userdetails = provider.getUserDetails(OIMINTERNAL);
            if (userdetails.get(LOCALE_KEY) == null) {
                userdetails.put(LOCALE_KEY, Locale.getDefault());
            }
            if (userdetails.get(TIMEZONE_KEY) == null) {
                userdetails.put(TIMEZONE_KEY, TimeZone.getDefault());
            }
            ContextManager.setUserDetails(userdetails);

        } catch (Throwable e) {
            Logging.LOGGER.log(Level.WARNING, "IAM-0080076", new String[] { OIMINTERNAL, e.getMessage() });
        }
    }
    
    /**
     * Serializes an object to bytes for comparison; returns null and logs a warning with the
     * process id when serialization fails, which isBlobUpdated treats as a change.
     */
    private static byte[] getObjectBytes(String procID, Object object) {

        byte[] outputBytes = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            new ObjectOutputStream(output).writeObject(object);
            output.flush();
            outputBytes = output.toByteArray();
        } catch (Exception e) {
            Logging.LOGGER.log(Level.WARNING, "IAM-0080077", new String[] { procID, e.getMessage() });
        }

        return outputBytes;
    }
    
    /**
     * True unless both snapshots exist and are byte-for-byte equal. Example: equal arrays give
     * false; a null snapshot on either side gives true, so an orchestration that cannot be
     * serialized is always reported as changed.
     */
    private boolean isBlobUpdated(byte[] orchBefore, byte[] orchAfter) {
        boolean blobUpdated = true;
        
        if (orchBefore != null && orchAfter != null) {
            blobUpdated = !Arrays.equals(orchBefore, orchAfter);
        }
        return blobUpdated;
    }

    /**
     * In DB-backed sync mode this does nothing. Otherwise a processId of 0 or less means the
     * process was never stored: it is inserted and adopts the generated id. Otherwise only a dirty
     * process or changed events are written. The current event, if any, is relinked to the stored
     * process.
     */
    private void updateCurrentProcess() {
        // Without DB-backed sync mode, the in-memory process and its changed
        // events are persisted here.
        if (!orchestrationEngineImpl.useDBInSyncMode()) {
            if (processId <= 0) {
                // addProcess returns the stored copy; from here processId > 0, so methods that
                // branch on it reload from the DAO instead of using memory.
                OrchProcess process = orchDao.addProcess(currentProcess);
                processId = process.getId();
                currentProcess = process;
            } else if (currentProcessUpdated || !updatedEvents.isEmpty()) {
                orchDao.updateProcess(currentProcess, updatedEvents);
            }
            // The current event is pointed at the process object this run now holds, which after
            // an insert is the stored copy.
            if (null != event) {
                event.setOrchProcess(currentProcess);
            }
            // Reset so the next flush writes only later changes.
            currentProcessUpdated = false;
            updatedEvents.clear();
        }
    }

}
