/*
 * Runs one orchestration of a target object through an ordered list of handler events, tracking
 * status and stage and supporting validation, failure handlers, cancellation and compensation.
 * Each externally triggered operation brackets its work with start() and stop(), which register
 * the process on the engine's per-thread stack and, on stop, have the engine store, purge or skip
 * it. execute validates, walks the handlers in list order, and leaves the process COMPLETED,
 * WAITING or STOPPED (signalled internally by AsyncEventException), CHILDACTIVE or FAILED. Engine,
 * current handler, parent and listener are transient; readObject sets reInitializeRequired so the
 * next start looks up the engine and reloads handlers.
 */
package oracle.iam.platform.kernel.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.kernel.AsyncEventException;
import oracle.iam.platform.kernel.CannotCancelException;
import oracle.iam.platform.kernel.ChangeType;
import oracle.iam.platform.kernel.Event;
import oracle.iam.platform.kernel.HandlerProvider;
import oracle.iam.platform.kernel.Id;
import oracle.iam.platform.kernel.ImmediateChildException;
import oracle.iam.platform.kernel.OrchestrationException;
import oracle.iam.platform.kernel.Process;
import oracle.iam.platform.kernel.ProcessException;
import oracle.iam.platform.kernel.ProcessValidator;
import oracle.iam.platform.kernel.Stage;

class ProcessImpl extends BasicProcess {

    private static final long   serialVersionUID        = -2632569880682903648L;
    /**
     * The object every handler acts on; it is passed to each handler's execute and compensate, and
     * to failed handlers.
     */
    protected Object            target;
    private boolean             stoppable;
    private boolean             hasDeferredChanges;
    private boolean             hasChildrenFromBulk;
    private boolean             running;
    private boolean             objectSaved;
    private Stage               stopStage;                      // Stage at
                                                                 // which
                                                                 // process will
                                                                 // be stopped,
                                                                 // if this was
                                                                 // started by
                                                                 // calling
                                                                 // execute
    private boolean             reInitializeRequired;
    /**
     * A result handed to the next handler that executes and then cleared, so it is consumed by
     * exactly one handler.
     */
    private Serializable        invokeWithResult;

    /**
     * Serializable Id of the current handler, from which the transient currentHandler is found
     * again after deserialization.
     */
    private Id                  currentHandlerId;
    /**
     * Stays null for processes made with the short constructors; the copying constructor fills it
     * either from the caller or from the handler provider.
     */
    private final List<EventImpl> handlerList;

    /**
     * Replaced by an empty list at every start, so it holds only out-of-band events recorded
     * during the current run.
     */
    private List<Event>         outOfBandHandlerList;
    private transient Event     currentHandler;
    private transient ProcessEngineImpl engine;
    private transient ProcessLifeCycleListener processLifeCycleListener;

    private transient ProcessImpl parentProcess;

    /**
     * Must run before anything that uses engine; handlers are reloaded only when the object came
     * back from deserialization.
     */
    private void initialize() {
        engine = ProcessEngineImpl.getInstance();

        if (reInitializeRequired) {
            engine.getHandlerProvider().reloadHandlers(this);
        }

        reInitializeRequired = false;
    }

    /**
     * These constructors only record type, target, operation, start stage and the stoppable flag;
     * no engine or handler list is attached here.
     */
    ProcessImpl(final String targetType, final Object target,
            final String operation, final boolean stoppable) {
        this(targetType, target, operation, null, stoppable);
    }

    ProcessImpl(final String targetType, final Object target,
            final String operation, final Stage startStage,
            final boolean stoppable) {
        super(null, targetType, operation, null, startStage, null, null, null,
                0, null, null);
        this.target = target;
        this.stoppable = stoppable;
        handlerList = null;
    }

    protected ProcessImpl(final Id processId, final ProcessImpl process) {
        // Copies another process under a new Id, stamping creation time now and letting handlers
        // come from the provider.
        this(processId, process, null, System.currentTimeMillis(), null);
    }

    protected ProcessImpl(final Id processId, final ProcessImpl process,
            final List<EventImpl> handlerList, final Long createdOn,
            final Long modifiedOn) {
        super(processId, process, createdOn, modifiedOn);

        if (null == modifiedOn) {
            // Without an explicit modification time, a new copy counts as modified when it was
            // created.
            this.modifiedOn = this.createdOn;
        }
        target = process.getTarget();
        stoppable = process.isStoppable();
        // Called before the handler lookup below because that lookup goes through engine.
        initialize();

        // Moving to NOTSTARTED is deliberately not recorded by the lifecycle listener (see
        // setStatus).
        setStatus(Status.NOTSTARTED);

        if (null == handlerList) {
            this.handlerList = (List<EventImpl>) engine.getHandlerProvider().getHandlers(this);
        } else {
            this.handlerList = handlerList;
        }

        outOfBandHandlerList = new ArrayList<Event>(0);
    }

    public Object getTarget() {
        return target;
    }

    @Override
    public List<? extends Event> getEvents() {
        return handlerList;
    }

    @Override
    public List<? extends Event> getOutOfBandEvents() {
        return outOfBandHandlerList;
    }

    @Override
    public Serializable getResult() {
        // Null until some handler has been set as current; otherwise the current handler's own
        // result.
        return null == getCurrentHandler() ? null : currentHandler.getResult();
    }

    protected Stage getStopStage() {
        return stopStage;
    }

    private void validate() {
        // A process whose stage is already set past VALIDATE is treated as validated and is not
        // checked again, for example when it resumes after waiting on a handler.
        if ((null != getStage()) && (Stage.VALIDATE != getStage())) // Means,
                                                                    // validated
                                                                    // earlier
            return;

        __.LOGGER.log(Level.INFO, "IAM-0089999",
                getLogStatement("validate()"));

        final ProcessValidator validator = getHandlerProvider().getValidator(
                this);

        // The stage moves to VALIDATE only when the provider returns a validator; a throwing
        // validator aborts execute.
        if (null != validator) {
            setStage(Stage.VALIDATE);
            validator.validate(this);
        }
    }

    /**
     * Stores the supplied result for a later run and persists the process without running any
     * handler; the true flag leaves modifiedOn unchanged.
     */
    protected void deferredExecute(final Serializable result) {
        __.LOGGER.log(Level.INFO, "IAM-0089999",
                getLogStatement("deferredExecute()"));

        if (running) {
            throw new ProcessException(
                    "Cannot deferredExecute already running process");
        }

        start(true);

        if (null != result) {
            invokeWithResult = result;
        }

        stop(true);
    }

    protected void execute(final Serializable result, final Stage stopStage) {
        __.LOGGER.log(
                Level.INFO,
                "IAM-0089999",
                getLogStatement("execute(result)") + "\n result "
                        + Utils.dump(result, true, true));
        // Preconditions: the process must not already be running and must not be in a completed
        // status.
        if (running) {
            throw new ProcessException("Cannot execute already running "
                    + getProcessId());
        }

        if (getStatus().isCompleted()) {
            throw new ProcessException(getProcessId()
                    + " cannot execute from status " + getStatus());
        }

        start();
        boolean validated = false;
        try {
            validate();
            validated = true;
        } finally {
            // If validation throws, the process is stopped here so it is saved and popped from the
            // engine stack before the exception leaves.
            if (!validated) {
                stop();
            }
        }

        // Must be set before doStageExecution, which compares each handler's stage against it.
        this.stopStage = stopStage;

        try {
            if (null != result) {
                invokeWithResult = result;
            }

            setStatus(Status.ACTIVE);

            doStageExecution();

            setStatus(Status.COMPLETED);
        } catch (ImmediateChildException e) {
            __.LOGGER.log(Level.WARNING, "IAM-0089999",e.getMessage());
            setStatus(Status.CHILDACTIVE);
            throw e;
        } catch (AsyncEventException e) {
            __.LOGGER.log(Level.WARNING, "IAM-0089999",e.getMessage());
            return;
        } catch (Exception e) {
            __.LOGGER.log(Level.SEVERE, "IAM-0089999", e);
            setStatus(Status.FAILED);
            if (e instanceof ProcessException) {
                ((ProcessException) e).setProcessId(this.getProcessId());
            }
            if (e instanceof OrchestrationException) {
                ((OrchestrationException) e).setPid(this.getProcessId());
            }

            running = false;
            handleFailure(e);
        } finally {
            stop();
        }
    }

    protected void doStageExecution() {
        executeStage(null);
    }

    /**
     * A null stage means every handler in list order; otherwise only the handlers of that stage.
     */
    protected void executeStage(Stage execStage) {
        List<EventImpl> stageHandlers = getStageHandlers(execStage);

        for (EventImpl handler : stageHandlers) {

            // Checked before each handler so a cancel or veto applied while the flow waited stops
            // the remaining handlers.
            if((Status.CANCELLED == getStatus())||(Status.VETO == getStatus())) {
                // If the flow is waiting on child handler and if that child handler is cancelled or vetoed, this cancellation of process must be checked
                throw new AsyncEventException(getStatus() +" " + getProcessId());
            }

            // Only NOTSTARTED, PENDING and FAILED handlers run; with handlers A completed and B
            // pending, a resumed run skips A and runs B again with the stored result.
            if (!((handler.getStatus() == Event.Status.NOTSTARTED)
                    || (handler.getStatus() == Event.Status.PENDING) || (handler
                    .getStatus() == Event.Status.FAILED))) {
                continue; // Means completed, but avoid validations
            }

            // The check comes before execution, so when the process is stoppable no handler in the
            // stop stage runs and the process ends STOPPED.
            if (isStoppable() && (handler.getStage() == stopStage)) {
                setStatus(Status.STOPPED);
                throw new AsyncEventException("Stopped " + getProcessId());
            }
            
            setStage(handler.getStage());
            setCurrentHandler(handler);
            handler.execute(target, invokeWithResult);
            // Cleared after the first handler runs, so later handlers in the same run receive
            // null.
            invokeWithResult = null;

            // A handler left PENDING puts the process in WAITING and ends the loop; execute treats
            // the thrown exception as a normal return.
            if (handler.getStatus() == Event.Status.PENDING) {
                setStatus(Status.WAITING);
                // Throw this exception for not executing remaining handlers
                throw new AsyncEventException("Waiting " + getProcessId());
            }
        }
    }

    private List<EventImpl> getStageHandlers(Stage execStage) {
        if (null == execStage)
            return handlerList;

        // Builds a new list in handlerList order, so callers iterating it cannot alter
        // handlerList.
        ArrayList<EventImpl> stageList = new ArrayList<EventImpl>();

        for (EventImpl event : handlerList) {
            if (event.getStage() == execStage) {
                stageList.add(event);
            }
        }

        return stageList;
    }

    private Object handleFailure(Exception e) {
        __.LOGGER.log(Level.INFO, "IAM-0089999",
                getLogStatement("handleFailure()"));

        // Every failed handler the provider returns is run in order, but only the last one's
        // result is kept.
        final List<EventImpl> failedHandlers = (List<EventImpl>) getHandlerProvider()
                .getFailedHandlers(this);
        Object failedHandlerResult = null;

        for (EventImpl fh : failedHandlers) {
            failedHandlerResult = fh.execute(target, null);
        }

        // The base implementation returns null, so the original exception is always rethrown
        // unless a subclass produces a response.
        Object response = executeHandleFailureResponse(failedHandlerResult);

        if (null != response) {
            return response;
        }

        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            // Checked exceptions are wrapped so the method only ever throws unchecked ones.
            throw new ProcessException(e.getMessage(), e);
        }
    }

    protected Object handleFailureResponse(Object failedHandlerResult) {

        // A null handler result returns null at once without starting the process.
        if (null == failedHandlerResult) {
            return null;
        }

        boolean alreadyRunning = running;

        // The process is started and stopped here only when it was not already running, so a
        // caller already inside a run keeps its own bracket.
        if (!alreadyRunning) {
            start();
        }

        try {
            return executeHandleFailureResponse(failedHandlerResult);
        } finally {
            if (!alreadyRunning) {
                stop();
            }
        }
    }

    protected Object executeHandleFailureResponse(Object failedHandlerResult) {
        return null;
    }

    protected void cancel() {
        __.LOGGER.log(Level.INFO, "IAM-0089999", getLogStatement("cancel()"));
        // Processes in a completed status cannot be cancelled and raise CannotCancelException.
        if (getStatus().isCompleted()) {
            throw new CannotCancelException(processId, "Process " + processId
                    + " already " + getStatus());
        }

        boolean alreadyRunning = running;

        if (!alreadyRunning) {
            start();
        }

        try {
            executeCancelOrVeto(Status.CANCELLED);
        } finally {
            if (!alreadyRunning) {
                stop();
            }
        }
    }

    protected void executeCancelOrVeto(final Status status) {
        stopProcess(status);
    }

    /**
     * The base behaviour only changes status; a running executeStage loop sees CANCELLED or VETO
     * before its next handler and stops.
     */
    protected void stopProcess(final Status status) {
        __.LOGGER.log(Level.INFO, "IAM-0089999", getLogStatement("stopProcess() " + status));
        setStatus(status);
    }

    protected void compensate() {
        __.LOGGER.log(Level.INFO, "IAM-0089999", getLogStatement("compensate()"));
        boolean compensate = false;

        // Walks handlers from last to first and compensates from the current handler backwards;
        // with handlers A, B, C and current B, C is skipped and B then A are compensated.
        for (int i = handlerList.size() - 1; i >= 0; i--) {
            EventImpl handler = handlerList.get(i);

            if (handler.getEventId().getName()
                    .equals(getCurrentHandler().getEventId().getName())) {
                compensate = true;
            }

            if (compensate) {
                handler.compensate(target);
            }
        }

        // Status becomes COMPENSATED only when a handler matching the current one's name was
        // found.
        if (compensate) {
            setStatus(Status.COMPENSATED);
        }
    }

    Event getCurrentHandler() {
        // After deserialization the transient handler is null, so it is found again by comparing
        // Id references with ==.
        if ((null == currentHandler) && (null != currentHandlerId)) {
            for (Event event : handlerList) {
                if (event.getEventId() == currentHandlerId) {
                    currentHandler = event;
                    break;
                }
            }
        }

        return currentHandler;
    }

    void setCurrentHandler(Event currentHandler) {
        // Stores the Id too so the current handler can be recovered after serialization.
        this.currentHandlerId = currentHandler.getEventId();
        this.currentHandler = currentHandler;
    }

    public void setParent(final Id parentProcessId) {
        // A parent can be assigned only once; a second call throws.
        if (null != parentId) {
            throw new ProcessException("Cannot change parent process from "
                    + parentId + " to " + parentProcessId);
        }

        // An Id holding neither id nor name is treated as no parent, leaving parentId null.
        if ((null != parentProcessId) && (null == parentProcessId.getId())
                && (null == parentProcessId.getName())) {
            parentId = null;
        } else {
            parentId = parentProcessId;
        }
    }

    protected ProcessLifeCycleListener getProcessLifeCycleListener() {
        // Created lazily because the field is transient and is null after deserialization.
        if (null == processLifeCycleListener) {
            processLifeCycleListener = new ProcessLifeCycleListener();
        }

        return processLifeCycleListener;
    }

    ProcessImpl getParent() {
        if (null == parentProcess) {
            // Loaded through the engine and kept for later calls; with no parent the engine
            // returns null and the lookup repeats on each call.
            parentProcess = engine.loadProcess(parentId);
        }

        return parentProcess;
    }

    protected void updateTarget(final Object target) {
        __.LOGGER.log(Level.INFO, "IAM-0089999",
                getLogStatement("updateTarget(target)") + " \n target: "
                        + Utils.dump(target, true, true));
        // Records the call in the lifecycle trace before the target is replaced.
        getProcessLifeCycleListener().methodInvoked("updateTarget");
        this.target = target;

        if (!running) {
            // Start just to ensure that underlying process is updated
            // immeadiately.
            // Else, if 'start' is invoked at the end of task plugin execution,
            // target will be stale in DB and 'on completion' handlers will not
            // see the new value of target.
            start();
            stop();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    void stop() {
        stop(false);
    }

    void start() {
        start(false);
    }

    public boolean isStoppable() {
        return stoppable;
    }

    protected void stop(final boolean deferredExecute) {
        // Cleared before the engine stores the process, so the stored copy is not marked as
        // running.
        running = false;

        if (!deferredExecute) {
            modifiedOn = System.currentTimeMillis();
        }

        // Hands the process to the engine to be stored and popped off the thread's stack; each
        // stop must match an earlier start.
        engine.processStopped(this);

        __.LOGGER.log(Level.WARNING, "IAM-0089999", getProcessLifeCycleListener());
    }

    /**
     * Re-initializes a deserialized process, resets the out-of-band list and pushes the process
     * onto the engine's per-thread stack.
     */
    protected void start(final boolean deferredExecute) {

        if (reInitializeRequired) {
            initialize();
        }

        running = true;
        outOfBandHandlerList = new ArrayList<Event>(0);
        engine.processStarted(this);
    }

    protected HandlerProvider getHandlerProvider() {
        return engine.getHandlerProvider();
    }

    protected void setChangeType(final ChangeType changeType) {
        this.changeType = changeType;
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        __.LOGGER.log(Level.INFO, "IAM-0089999",
                processId + " ProcessImpl.readObject.........");
        in.defaultReadObject();
        // All transient fields are null at this point, so the flag makes the next start call
        // initialize and reload handlers.
        reInitializeRequired = true;
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            ClassNotFoundException {
        __.LOGGER.log(Level.INFO, "IAM-0089999",
                processId + " ProcessImpl.writeObject.........");
        out.defaultWriteObject();
    }

    public boolean isObjectSaved() {
        return objectSaved;
    }

    void objectSaved(boolean saved) {
        this.objectSaved = saved;
    }

    final Serializable getInvokeWithResult() {
        return invokeWithResult;
    }

    /**
     * Builds the multi-line log text used by the INFO logging in the lifecycle methods.
     */
    String getLogStatement(String methodName) {
        StringBuilder builder = new StringBuilder("Invoked OIMProcess.");
        builder.append(methodName).append(" for Process ").append(processId);
        builder.append("\n operation: ").append(getOperation());
        builder.append("\n type: ").append(getTargetType());
        builder.append("\n status: ").append(getStatus());
        builder.append("\n stage: ").append(getStage());

        return builder.toString();
    }

    protected void setBulkParentId(Id bulkParentId) {
        this.bulkParentId = bulkParentId;
    }

    boolean hasDeferredChanges() {
        return hasDeferredChanges;
    }

    void setHasDeferredChanges(boolean hasDeferredChanges) {
        this.hasDeferredChanges = hasDeferredChanges;
    }

    void setHasChildrenFromBulk(final boolean hasChildrenFromBulk) {
        this.hasChildrenFromBulk = hasChildrenFromBulk;
    }

    boolean hasChildrenFromBulk() {
        return hasChildrenFromBulk;
    }

    protected void setStage(Stage stage) {
        this.stage = stage;
    }

    protected void setStatus(Status status) {
        // Setting the same status again does nothing, and every change except the move to
        // NOTSTARTED is appended to the lifecycle trace.
        if (getStatus() != status) {
            super.setStatus(status);

            if (getStatus() != Status.NOTSTARTED) {
                getProcessLifeCycleListener().statusChanged(getStatus());
            }
        }
    }

    protected String dump(boolean format, boolean detailed) {
        // Both flags are ignored; the output is just toString().
        return toString();
    }

    /**
     * Collects an in-memory trace of method calls, status changes and handler and child events for
     * one process instance; the trace is logged on each stop.
     */
    class ProcessLifeCycleListener {

        private List<String> flowStack;

        ProcessLifeCycleListener() {
            flowStack = new ArrayList<String>();
        }

        void methodInvoked(String methodName) {
            this.flowStack.add("Invoked : " + methodName);
        }

        void statusChanged(Status status) {
            this.flowStack.add("Status : " + status);
        }

        void handlerStatusChanged(Event handler) {
            this.flowStack.add(handler.getEventId() + " : "
                    + handler.getStatus());
        }

        void outOfBandHandlerInvoked(Event handler) {
            // Out-of-band events go to the enclosing process's list rather than into the trace.
            outOfBandHandlerList.add(handler);
        }

        void childProcessTriggered(final Process process, final String reason) {
            this.flowStack.add("Child Process " + process.getProcessId()
                    + " : " + reason);
        }

        /**
         * Renders the trace one entry per line between separator lines, headed by the process Id.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("\n====================================").append(
                    "\nFlow for Process " + getProcessId()).append("\n");

            for (String element : flowStack) {
                builder.append(element).append("\n");
            }

            builder.append("====================================")
                    .append("\n");
            return builder.toString();
        }
    }
}
