/*
 * Runs an orchestration's stages in a fixed order: VALIDATE, PREPROCESS, ACTION, AUDIT,
 * POSTPROCESS, FINALIZATION. ACTION and AUDIT share one transaction when the target asks for it. A
 * handler's failure result is turned into a cancel, compensation, manual completion or limited
 * retry. The cancel, veto and compensate paths first run the handlers fetched for the matching
 * stage against the shared target, then the inherited logic. Stopping saves the wrapped context
 * onto the target, lifecycle events go to the process listener, and dump renders the process state
 * as text.
 */
package oracle.iam.platform.kernel.impl;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.AsyncEventException;
import oracle.iam.platform.kernel.Event;
import oracle.iam.platform.kernel.Id;
import oracle.iam.platform.kernel.ImmediateChildException;
import oracle.iam.platform.kernel.Process;
import oracle.iam.platform.kernel.Process.Status;
import oracle.iam.platform.kernel.ProcessException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionStatus;

public class OIMProcess extends ProcessImpl{
    
    private static final long serialVersionUID = 696282200818157047L;

    protected OIMProcess(Id processId, ProcessImpl process) {
        super(processId, process);
    }	

    protected OIMProcess(Id processId, ProcessImpl process, List<EventImpl> handlerList, Long createdOn, Long modifiedOn) {
    	super(processId, process, handlerList, createdOn, modifiedOn);		
	}

	@Override
    protected void doStageExecution() {
        //execute VALIDATE stage        
        executeStage(Stage.VALIDATE);
        //execute PREPROCESS stage
        executeStage(Stage.PREPROCESS);
        
        // -- execute action and audit in one transaction
        if (((AbstractGenericOrchestration)target).isActionAuditInTransaction()) {
            OIMTransactionManager txManager = Platform.getOIMTransactionManager();            
            // The propagation behaviour is set on the manager before executeTransaction so that
            // the callback below runs with it.
            txManager.setPropagationBehavior(0);
            
            txManager.executeTransaction(new OIMTransactionCallbackWithoutResult() {                
                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                    // ImmediateChildException and AsyncEventException are rethrown without marking
                    // the transaction rollback-only. Any other throwable first marks it
                    // rollback-only and is then rethrown.
                    try {
                        executeStage(Stage.ACTION);
                        executeStage(Stage.AUDIT);
                    }
                    catch (ImmediateChildException e) {
                        throw e;
                    }
                    catch (AsyncEventException e) {
                        throw e;
                    }
                    catch (Throwable e) {                    
                        txStatus.setRollbackOnly();
                        throw e;
                    }
                }
            });
        }
        // -- or execute individually
        else {
            // Without the flag, ACTION and AUDIT run one after the other with no shared
            // transaction set up here.
            executeStage(Stage.ACTION);
            executeStage(Stage.AUDIT);
        }
        // -- end of action and audit transaction --
                
        //execute POSTPROCESS stage
        executeStage(Stage.POSTPROCESS);
        //execute FINALIZATION stage
        executeStage(Stage.FINALIZATION);
    }		
    
    /**
     * A null input returns null and does nothing else. Any other input is cast to
     * FailedEventResult, and its response is returned, except that NULL comes back as null. RETRY
     * restarts only when a current handler exists and the pre-incremented retryCount stays below
     * 5. Because of short-circuiting, the count is raised only when a handler exists. If
     * retryCount starts at 0, values 1 to 4 allow four restarts; the fifth RETRY makes it 5, skips
     * the restart, and still returns RETRY.
     */
    @Override
    protected Object executeHandleFailureResponse(Object failedHandlerResult) {
    	// Invoke handleFailure event
        // Check for 'Response' Type. CANCEL | COMPENSATE | NULL | MANUAL_COMPLETE | RETRY
        if (null == failedHandlerResult) {
            return null;
        }
        FailedEventResult.Response response = ((FailedEventResult) failedHandlerResult)
                .getResponse();
        if (FailedEventResult.Response.CANCEL == response) { //for cancel this cancel this process.
            executeCancelOrVeto(Status.CANCELLED);
        } else if (FailedEventResult.Response.COMPENSATE == response) {
            compensate();
        } else if (FailedEventResult.Response.NULL == response) { //for null nothing to be executed.
            response = null;
        } else if (FailedEventResult.Response.MANUAL_COMPLETE == response) {
            stopProcess(Status.MANUAL_COMPLETED);
        }else if (FailedEventResult.Response.RETRY==response && null != getCurrentHandler() && (++retryCount < 5)) {
            // The status is set to RESTARTED before execute is called again, running up to the
            // stop stage.
            setStatus(Status.RESTARTED);
            execute(null, getStopStage());
        }
        return response;
    }
    
    @Override
    protected void compensate(){
        // Each COMPENSATE handler runs against the target with a null second argument, then the
        // superclass compensates. A handler that throws ends the loop and skips the superclass
        // step.
        List<OIMEvent> handlers = (List<OIMEvent>) getHandlerProvider().getHandlersForStage(this, Stage.COMPENSATE);
        for(OIMEvent handler : handlers){
            handler.execute(target, null);
        }
        super.compensate();
    }
    
    /**
     * A pending current handler is cancelled only when a CANCELLED request meets a WAITING
     * process; in that case a current handler must exist, since it is dereferenced without a
     * check.
     */
    @Override
    protected void executeCancelOrVeto(Status status){
        if(status == Status.CANCELLED     
           && getStatus() == Status.WAITING
           && getCurrentHandler().getStatus() == Event.Status.PENDING){
           ((EventImpl)getCurrentHandler()).cancel(target);  
        }
        // CANCELLED selects the CANCELLED stage's handlers; every other status selects the VETO
        // stage's handlers.
        Stage executionStage = (status == Status.CANCELLED)?Stage.CANCELLED:Stage.VETO;
        List<OIMEvent> handlers = (List<OIMEvent>) getHandlerProvider().getHandlersForStage(this, executionStage);
        for(OIMEvent handler : handlers){
            handler.execute(target, null);
        }
        super.executeCancelOrVeto(status);
    }
    
    @Override
    protected void stop(boolean deferredExecute) {
        // The context is wrapped into a string and stored on the target before the superclass
        // stops the process. A wrap failure becomes a ProcessException and stop is never reached.
        // A null result leaves the target's stored value unchanged.
        String processContext = null;
        try {
            processContext = ContextManager.wrapContext();
        }
        catch (Exception e) {
            throw new ProcessException("Failed to wrap Context", e);
        }
        if (null != processContext) {
            ((AbstractGenericOrchestration)target).setContextVal(processContext);
        }
        super.stop(deferredExecute);
    }
    
    @Override
    protected void start(boolean deferredExecute) {
        // Delegates unchanged to the superclass start.
        super.start(deferredExecute);
    }
       
	@Override
    public String toString() {
		// Uses the compact, non-detailed form of dump.
		return dump(false, false);
	}
    
    /**
     * Notifies the life cycle listener that a child process is being triggered.
     */
    public void triggeringChildProcess(Process childProcess, String reason){    	
    	getProcessLifeCycleListener().childProcessTriggered(childProcess, reason);
    	
    }

	public void handlerStatusChanged(Event processEventHandler) {
		// Forwards a handler status change to the lifecycle listener.
		getProcessLifeCycleListener().handlerStatusChanged(processEventHandler);
		
	}

	public void outOfBandHandlerInvoked(OIMEvent oimEvent) {		
		
		// Forwards the out-of-band handler call to the lifecycle listener.
		getProcessLifeCycleListener().outOfBandHandlerInvoked(oimEvent);
		
	}

    /**
     * The format flag only controls the breaks before status, startStage, target, currentHandler
     * and invokeWithResult; other fields always start with "\n". For example, with format false
     * the text reads " Process <id> status:..." on one line.
     */
    @Override
	protected String dump(boolean format, boolean detailed) {
    	String lineBreak = "";
    	if(format){
    		lineBreak = "\n";
    	}
    	StringBuilder str = new StringBuilder(" Process ");
        str.append(getProcessId());        
        if (null != getParentId()) {
            str.append("\n parent:").append(getParentId());
        }
        if (null != getBulkParentId()) {
            str.append("\n bulkParent:").append(getBulkParentId());
        }
        str.append(lineBreak).append(" status:").append(getStatus());
    	str.append("\n type:").append(getTargetType());        
        str.append("\n operation:").append(getOperation());
        str.append("\n stage:").append(getStage());
    	str.append("\n changetype:").append(getChangeType());
    	str.append("\n retryCount:").append(retryCount);
        str.append(lineBreak).append(" startStage:").append(getStartStage());
        str.append("\n stopStage:").append(getStopStage());
        str.append("\n stoppable:").append(isStoppable());  
        str.append("\n isObjectSaved:").append(isObjectSaved());
        str.append("\n hasDeferredChanges:").append(hasDeferredChanges());
        str.append("\n hasChildrenFromBulk:").append(hasChildrenFromBulk());  
        str.append(lineBreak).append(" target:").append(Utils.dump(target, format, detailed));
        
        
        // The current handler's id and running flag appear only when a handler is set.
        if(null != getCurrentHandler()){
        	str.append(lineBreak).append(" currentHandler:").append(getCurrentHandler().getEventId());
            str.append(" running:").append(isRunning());
        }
        str.append(" \n Handler List:");
        // Every regular handler is cast to OIMEvent and dumps itself with the same flags.
        List<OIMEvent> events = (List<OIMEvent>) getEvents();
        for(OIMEvent event : events){
        	str.append(event.dump(format, detailed));
        }        
        // The out-of-band heading and its entries are omitted entirely when there are none.
        if (!getOutOfBandEvents().isEmpty()) {
        	str.append(" \n OutOfBand Handler List:");
            for (Event event : getOutOfBandEvents()) {
            	str.append(((OIMEvent)event).dump(format, detailed));
            }
        }
        str.append(lineBreak).append(" invokeWithResult:").append(Utils.dump(getInvokeWithResult(), format, detailed));
        return str.toString();
	}
}
