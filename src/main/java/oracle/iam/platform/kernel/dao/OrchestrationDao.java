/*
 * Persists and queries orchestration processes, their ordered handler events, failed-event replays
 * and beneficiaries through the EclipseLink session that Platform provides. A caller builds an
 * unsaved OrchProcess with addEvents or addFurtherChanges, stores it with addProcess, and then
 * moves it forward with updateEventStatus and the updateProcessStage and updateProcessStatus
 * overloads as each handler runs. Most writing methods that take no UnitOfWork wrap their work in
 * an OIMTransactionManager callback with propagation 3; on any Throwable the callback marks the
 * transaction rollback-only and rethrows the error wrapped. Overloads that take a UnitOfWork only
 * change clones registered in the caller's unit of work. Several lookups build a named query on
 * first use and keep it on the shared session. When a status update reaches a terminal status,
 * dependent processes and later processes on the same entity are started.
 */
package oracle.iam.platform.kernel.dao;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import oracle.dms.context.DMSContextManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.ChangeType;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.impl.EventHandlerProxy;
import oracle.iam.platform.kernel.impl.OrhestrationAsyncTask;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.kernel.vo.PostProcessOnlyBulkOrchestration;
import oracle.iam.platform.kernel.vo.PostProcessOnlyOrchestration;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionStatus;

/**
 * Declares no fields, so all state lives in the database and in the session; the same instance can
 * be shared by callers without per-call setup.
 */
public class OrchestrationDao {

    /**
     * Every read and unit of work in this class goes through this session. The named queries that
     * deleteEvents, deleteFailedEvents, isRunnableInSequence and others build lazily are stored on
     * it and reused by later calls.
     */
    public Session getSession() {
        return Platform.getToplinkSession();
    }

    /**
     * Builds an OrchProcess in memory only, with one OrchEvent per handler from normalflow.
     * Nothing is written until the result is passed to addProcess. The orchestration's target
     * supplies the entity type and the target class name, and the ECID is recorded only while DMS
     * context is enabled.
     */
    public OrchProcess addEvents(long parentprocessid, final Iterator<EventHandlerProxy> normalflow, AbstractGenericOrchestration orchestration, long bulkProcessId, long depProcessId){
		final OrchestrationTarget target=orchestration.getTarget();
		String entitytype=target.getType();
		String operation=orchestration.getOperation();
		final OrchProcess process=new OrchProcess(parentprocessid,entitytype,operation, orchestration);
		process.setContextVal(orchestration.getContextVal());
		process.setOrchestrationTarget(target.getClass().getName());
		process.setBulkParentProcessId(bulkProcessId);
		
		process.setDependentProcessId(depProcessId);
		if (DMSContextManager.isEnabled())
		    process.setEcid(DMSContextManager.getContext().getECID());
		
		// A positive dependent process id means this process must wait for that process.
		// triggerWaitingDependentProcess later finds it through getWaitingDependentProcesses and
		// makes it ACTIVE.
		if(depProcessId > 0)
			process.setStatus(OrchestrationEngine.ProcessStatus.WAITING.toString());
		// Any non-zero parent id marks the new process as a restart; a parent id of 0 leaves the
		// change type as the constructor set it.
		if(parentprocessid != 0)
			process.setChangeType(ChangeType.restart.toString());
		registerEventWithProcess(normalflow, process);
		return process;
    }

    /**
     * Registers the new process in its own transaction, reads the stored row back through the
     * session, and returns that copy rather than the argument. Beneficiaries are written
     * afterwards in separate transactions, so a failure there leaves the process row committed.
     */
    public OrchProcess addProcess(final OrchProcess process) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		// Propagation value 3 is used for every transaction in this class; the class's own doc
		// comments describe these calls as running in a new transaction.
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					uow.registerObject(process);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
		// readObject looks the registered object up by its primary key. The caller should use the
		// returned copy for later updates, not the object it passed in.
		OrchProcess retVal = (OrchProcess)getSession().readObject(process);
		//populate beneficiary
		AbstractGenericOrchestration orchestration = retVal.getOrchestration();
		// A null target-user array skips beneficiaries entirely. An empty array still goes through
		// and produces one beneficiary with a null user id (see populateOrchTargetUsers).
		if(orchestration.getTargetUserIds() != null) {
			populateOrchTargetUsers(retVal, orchestration.getTargetUserIds(), false);
			    }
		return retVal;
    }

    /**
     * Copies the in-memory state of the process and the given events onto registered clones in one
     * transaction, then flushes. Only the listed fields are copied; any other change made to the
     * detached objects is not written.
     */
    public void updateProcess(final OrchProcess process, final List<OrchEvent> events) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
		            for(OrchEvent event:events) {
		                // The event is read into the unit of work and then registered, so the
		                // setters below act on a tracked clone, not on the caller's detached copy.
		                OrchEvent e = (OrchEvent)uow.readObject(event);
		                OrchEvent event1 = (OrchEvent)uow.registerObject(e);
		                event1.setStartTime(event.getStartTime());
		                event1.setEndTime(event.getEndTime());
		                event1.setErrorCode(event.getErrorCode());
		                event1.setErrorMessage(event.getErrorMessage());
		                event1.setStatus(event.getStatus());
		                // A null result on the detached event keeps whatever result is already
		                // stored, so a result cannot be cleared through this method.
		                if(event.getResult()!=null){
		                	event1.setResult(event.getResult());
		                }
		            }
		            OrchProcess p = (OrchProcess)uow.readObject(process);
		            OrchProcess process1 = (OrchProcess)uow.registerObject(p);
		            process1.setEntityId(process.getEntityId());
		            process1.setSequence(process.getSequence());
		            process1.setStage(process.getStage());
		            process1.setStatus(process.getStatus());
		            process1.setChangeType(process.getChangeType());
		            // The orchestration blob is replaced only when its serialized bytes differ
		            // from the stored one, and each replacement increments its save count. If
		            // either side fails to serialize, isBlobUpdated returns true and the blob is
		            // written anyway.
		            if(isBlobUpdated(getObjectBytes(p.getOrchestration()), getObjectBytes(process.getOrchestration())))
		            {
			            process1.setOrchestration(process.getOrchestration());
			            process1.getOrchestration().incrementSaveCount();
		            }
		            // writeChanges flushes the SQL inside the open transaction; the commit itself
		            // happens when the callback returns.
		            uow.writeChanges();
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }

	/**
	 * Numbers the events 1, 2, 3 and so on in iteration order and adds them to the process; for
	 * example, three handlers give orders 1 to 3 and a return value of 3. The events are not
	 * registered here; they are saved with the process.
	 */
	private int registerEventWithProcess(final Iterator<EventHandlerProxy> normalflow,
			final OrchProcess process) {
		OrchEvent event;
		int order = 0;
		while (normalflow.hasNext()) {
			EventHandlerProxy proxy = normalflow.next();
			event = new OrchEvent(proxy.getName(), proxy.getStage()
					.getName(), ++order);
			process.addEvent(event);
		}
		return order;
	}
	
	/**
	 * Like addEvents, but for a change that follows the parent process. It starts in the
	 * "preview-handler" stage with the given status and change type, and records no bulk or
	 * dependent process ids. The result is unsaved until it is passed to addProcess.
	 */
	public OrchProcess addFurtherChanges(String changeType,long parentprocessid,String processStatus,final Iterator<EventHandlerProxy> normalflow, Orchestration orchestration){
		OrchestrationTarget target=orchestration.getTarget();
		String entitytype=target.getType();
		String operation=orchestration.getOperation();
		final OrchProcess process=new OrchProcess(parentprocessid,entitytype,operation, orchestration);
		process.setStage("preview-handler");
		process.setStatus(processStatus);
		process.setChangeType(changeType);
		process.setContextVal(orchestration.getContextVal());
		process.setOrchestrationTarget(target.getClass().getName());
		if (DMSContextManager.isEnabled())
            process.setEcid(DMSContextManager.getContext().getECID());
		registerEventWithProcess(normalflow, process);
		return process;
	}

    /**
     * Appends handler events to an already stored process in a new transaction. The loaded process
     * is a unit-of-work copy, so adding events to it is picked up at commit.
     */
    public void addOutOfBandEvents(final long processId, final Iterator<EventHandlerProxy> outOfBandFlow) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					OrchProcess process = (OrchProcess)uow.executeQuery("findById", OrchProcess.class, processId);
					// Numbering restarts at 1 for this batch and does not continue from the orders
					// the process already has.
					int order = 0;
					while (outOfBandFlow.hasNext()) {
						OrchEvent event;
						EventHandlerProxy proxy = outOfBandFlow.next();
						event = new OrchEvent(proxy.getName(), proxy.getStage().getName(), 
								++order);
						// Each event is registered before it is attached, so the unit of work
						// tracks the new row and not just the change to the process's collection.
						event = (OrchEvent)uow.registerObject(event);
						process.addEvent(event);
					}
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }

	/**
	 * Builds one OrchFailedEvent per handler, numbered from 1, each pointing at the failed event
	 * and the process id. The list is built outside the transaction, and only the registration
	 * runs inside it.
	 */
	public void addFailedEvents(final long processId, final OrchEvent failedEvent, final Iterator<EventHandlerProxy> failedEvents) {
	    int order = 0;
	    final Vector<OrchFailedEvent> eventList = new Vector<OrchFailedEvent>();
		while (failedEvents.hasNext()) {
			OrchFailedEvent event;
			EventHandlerProxy proxy = failedEvents.next();
			event = new OrchFailedEvent(proxy.getName(), proxy.getStage().getName(), 
					++order, processId, failedEvent);
			eventList.add(event);	
		}
		
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
			        // registerAllObjects inserts the whole batch in one unit of work; an empty
			        // iterator registers nothing and still commits.
			        uow.registerAllObjects(eventList);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}

    /**
     * Returns the first WAITING-query match for this parent and change type according to
     * OrchProcess's natural ordering, or null if there is none. The TreeSet sorts the results and
     * also drops any two processes that compare as equal.
     */
    public OrchProcess getNextChildProcess(long parentProcessId, String changeType) {
		OrchProcess retprocess = null;
        TreeSet<OrchProcess> retlist = new TreeSet<OrchProcess>();
        Vector<OrchProcess> childProcessList = (Vector) getSession().executeQuery(
        		"findWaitingChildProcesses", OrchProcess.class, parentProcessId, changeType);
        retlist.addAll(childProcessList);
        if(!retlist.isEmpty())
    		retprocess=retlist.first();
		return retprocess;
    }
    
	/**
	 * For each WAITING child of the parent, deletes its not-started events and then sets its
	 * status on a registered clone. Because deleteEvents calls back into this method for the
	 * child's id, the abandonment descends recursively through waiting grandchildren.
	 */
	public void abandonWaitingChildProcesses(UnitOfWork uow, long parentProcessId, String changeToStatus) {
		Vector<OrchProcess> childProcessList = (Vector) uow.executeQuery(
				"findAllChildsWithStatus",OrchProcess.class, parentProcessId, "WAITING");
		for (OrchProcess process : childProcessList) {
			deleteEvents(uow, process.getId());
			process = (OrchProcess) uow.registerObject(process);
			process.setStatus(changeToStatus);
		}
	}
    
	/**
	 * Returns a child only when exactly one child has the given status. Both zero matches and
	 * several matches give null, so callers cannot tell those two cases apart.
	 */
	public OrchProcess findChildProcess(long parentProcessId, String childprocessStatus) {
		OrchProcess retprocess = null;
		Vector<OrchProcess> childProcessList = (Vector) getSession().executeQuery(
				"findAllChildsWithStatus", OrchProcess.class, parentProcessId, childprocessStatus);
		if(childProcessList.size()==1)
    		retprocess=childProcessList.get(0);
		return retprocess;
	}

	/**
	 * A null stage runs findNextEvents for the process; otherwise findEvents limits the result to
	 * that stage. Either way the events come back in OrchEvent's natural order through a TreeSet.
	 */
	public Iterator<OrchEvent> getEvents(long processId, String stage) {
        TreeSet<OrchEvent> retlist = new TreeSet<OrchEvent>();
        Vector<OrchEvent> events;
        	if(stage == null)
        		events = (Vector) getSession().executeQuery("findNextEvents", OrchEvent.class, processId);
        	else
        		events = (Vector) getSession().executeQuery("findEvents", OrchEvent.class, processId, stage);
        	
        retlist.addAll(events);
        return retlist.iterator();
    }

	/**
	 * Returns the not-started replay events recorded against one failed event, sorted by
	 * OrchFailedEvent's natural ordering.
	 */
	public Iterator<OrchFailedEvent> getNotStartedFailedEvents(long processId,
			long eventId) {
		TreeSet<OrchFailedEvent> retlist = new TreeSet<OrchFailedEvent>();
		Vector<OrchFailedEvent> failedEvents = (Vector) getSession()
				.executeQuery("findNextNotStartedEvents",OrchFailedEvent.class, processId, eventId);
		retlist.addAll(failedEvents);
		return retlist.iterator();
	}

	/**
	 * Logs at SEVERE and returns null when no process has this id, so callers must check for null
	 * themselves.
	 */
	public OrchProcess findOrchProcess(long processId) {
		OrchProcess process = (OrchProcess) getSession().executeQuery("findById",OrchProcess.class, processId);
		if(null == process)
			__.LOGGER.log(Level.SEVERE, "IAM-0089999", "OrchProcess is null for ProcessId =: " + processId);
		return process;
	}

    public void updateProcessStage(UnitOfWork uow, long processId, String stage) {
        updateProcessStage(uow, processId, stage, null);
    }

    /**
     * Loads the process into the caller's unit of work by id before delegating. A null status only
     * moves the stage and triggers nothing.
     */
    public void updateProcessStage(UnitOfWork uow, long processId, String stage, String status) {
        OrchProcess process = (OrchProcess)uow.executeQuery("findById", OrchProcess.class, processId);
        updateProcessStage(uow, process, stage, status);
    }

    public void updateProcessStage(UnitOfWork uow, OrchProcess process, String stage) {
        updateProcessStage(uow, process, stage, null);
    }

    /**
     * Runs the stage change in its own transaction with no status, so no waiting or dependent
     * process is started.
     */
    public void updateProcessStage(final OrchProcess process, final String stage) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
		            updateProcessStage(uow, process, stage);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }

    /**
     * Works on a registered clone. The orchestration and context value are copied across only when
     * they are non-null, so a null on the detached process never clears the stored value.
     */
    public void updateProcessStage(UnitOfWork uow, OrchProcess process, String stage, String status) {
        OrchProcess process1 = (OrchProcess)uow.registerObject(process);
        process1.setStage(stage);
        if (process.getOrchestration() != null)
            process1.setOrchestration(process.getOrchestration());
        if(process.getContextVal() != null)
        	process1.setContextVal(process.getContextVal());
        if (status != null) {
            process1.setStatus(status);
            // Both trigger methods receive the detached process, not the clone; they rely on its
            // id, sequence, orchestration and context value.
            triggerWaitingDependentProcess(process, status);
            triggerWaitingProcess(process, status);
        }
    }
    
    /**
     * Transactional form of the four-argument overload; a status here can start dependent and
     * waiting processes inside this new transaction.
     */
    public void updateProcessStage(final OrchProcess process, final String stage, final String status) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					updateProcessStage(uow, process, stage, status);
				} catch (Throwable e) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(e);
				}
			}
		});
    }

    /**
     * Loads the process by id into the caller's unit of work, then sets its status and runs the
     * triggers.
     */
    public void updateProcessStatus(UnitOfWork uow, long processId, String status) {
        OrchProcess process = (OrchProcess)uow.executeQuery("findById", OrchProcess.class, processId);
        updateProcessStatus(uow, process, status);
    }

    /**
     * Used by triggerWaitingDependentProcess to mark a dependent process ACTIVE in its own
     * transaction, so that change commits independently of the caller's work.
     */
    public void updateProcessStatus(final OrchProcess process, final String status) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
		             updateProcessStatus(uow, process, status);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }
    
    public void updateProcessStatus(UnitOfWork uow, OrchProcess process, String status) {
    	OrchProcess process1 = (OrchProcess)uow.registerObject(process);
    	process1.setStatus(status);
        if (process.getOrchestration() != null)
            process1.setOrchestration(process.getOrchestration());
        if(process.getContextVal() != null)
        	process1.setContextVal(process.getContextVal());
		// The triggers run for every status; each one filters for the terminal statuses it reacts
		// to, so non-terminal updates fall through them without effect.
		triggerWaitingDependentProcess(process, status);
        triggerWaitingProcess(process, status);
    }

    /**
     * Prepares a process for retry by setting its status and stage, adding one to its retry count,
     * and attaching a fresh set of events numbered from 1. The returned object is the registered
     * clone, and the caller's unit of work must commit it.
     */
    public OrchProcess updateProcessStatusForRetry(UnitOfWork uow, OrchProcess process,
				String status, String stage, Iterator<EventHandlerProxy> normalflow) {
    	process = (OrchProcess)uow.registerObject(process);
    	process.setStatus(status);
    	process.setStage(stage);
    	process.incrementRetryCount();
    	registerEventWithProcess(normalflow, process);
    	return process;
    }
    
    /**
     * Updates the event status and, when result is non-null, its result, then flushes within one
     * new transaction and returns the registered clone.
     */
    public OrchEvent updateEvent(final OrchEvent event, final String status, 
    		final EventResult result, final boolean orchModified) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		return txManager.execute(new OIMTransactionCallback<OrchEvent>() {
			@Override
			public OrchEvent process(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					OrchEvent e = updateEventStatus(uow, event, status, orchModified);
					if(null != result)
						e.setResult(result);
					// Flushing here makes the new status and result visible to later reads in the
					// same transaction before the callback returns.
					uow.writeChanges();
					return e;
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }
    
    /**
     * Updates the event status in a new transaction without setting the event result.
     */
    public OrchEvent updateEventStatus(final OrchEvent event, final String status, final boolean orchModified) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		return txManager.execute(new OIMTransactionCallback<OrchEvent>() {
			@Override
			public OrchEvent process(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
		            return updateEventStatus(uow, event, status, orchModified);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }
    
    /**
     * Defaults orchModified to true, which increments the stored orchestration's save count
     * instead of reloading it from the engine.
     */
    public OrchEvent updateEventStatus(final OrchEvent event, final String status) {
        return updateEventStatus(event, status, true);
    }

    /**
     * Central event transition. It sets the status on a registered clone, keeps the process's
     * orchestration in step, moves the process stage when a PENDING event belongs to a different
     * stage, and stamps start and end times. Callers that pass false for orchModified ask for the
     * engine's current orchestration to be compared with the stored one.
     */
    public OrchEvent updateEventStatus(UnitOfWork uow, OrchEvent event, String status, boolean orchModified) {
        OrchEvent event1 = (OrchEvent)uow.registerObject(event);
        event1.setStatus(status);
        AbstractGenericOrchestration orchestration = event.getOrchProcess().getOrchestration();
        // The engine's orchestration replaces the process's copy only when their serialized bytes
        // differ or either fails to serialize; identical bytes keep the stored object.
        if(!orchModified){
            OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
            AbstractGenericOrchestration orch = engine.getOrchestration(event.getOrchProcess().getId());
            if(isBlobUpdated(getObjectBytes(orch), getObjectBytes(orchestration)))
            	orchestration = orch;
        }
        // The else belongs to the inner if. With a non-null stored orchestration, true only
        // increments its save count and false stores the chosen orchestration. With a null stored
        // orchestration, neither happens.
        if (event.getOrchProcess().getOrchestration() != null)
        	if(orchModified)
        		event1.getOrchProcess().getOrchestration().incrementSaveCount();
        	else
        		event1.getOrchProcess().setOrchestration(orchestration);
        // PENDING marks an event as started. It also moves the process to the event's stage; for
        // example, a process still in "validate" whose next event is in "preprocess" becomes
        // "preprocess" here.
        if (status.equals("PENDING")) {
            event1.setStartTime(new Timestamp(new Date().getTime()));
            
            OrchProcess process = event1.getOrchProcess();
            if(!process.getStage().equals(event1.getStage())) {
            	String contextVal = null;
            	// The context value is captured before refreshObject because the refresh reloads
            	// the process from the database and would replace the in-memory value; it is
            	// restored on the clone below.
            	if (Stage.getStage(process.getStage()) == Stage.VALIDATE) {
            		contextVal = process.getContextVal();
            		process = (OrchProcess)uow.refreshObject(process);
            	}
            	OrchProcess process1 = (OrchProcess)uow.registerObject(process);
            	process1.setStage(event1.getStage());
            	if(!orchModified)
            		process1.setOrchestration(orchestration);
            	if (contextVal != null){
            		process1.setContextVal(contextVal);
            	} else if(process.getContextVal() != null){
            		process1.setContextVal(process.getContextVal());
            	}
            }
        }
        // These four statuses end an event and record its end time; any other status leaves the
        // end time as it was.
        if (status.equals(OrchestrationEngine.EventStatus.COMPLETED.toString())
                || status.equals(OrchestrationEngine.EventStatus.FAILED.toString())
                || status.equals(OrchestrationEngine.EventStatus.COMPENSATED.toString())
        		|| status.equals(OrchestrationEngine.EventStatus.CANCELLED.toString())) {
            event1.setEndTime(new Timestamp(new Date().getTime()));
        }
        return event1;
    }
    
    public OrchEvent updateEventStatus(UnitOfWork uow, OrchEvent event, String status) {
    	return updateEventStatus(uow, event, status, true);
    }

	/**
	 * Sets a retry status on a registered clone and adds one to its retry count, without touching
	 * timestamps or the process.
	 */
	public void updateEventStatusForRetry(UnitOfWork uow, OrchEvent event, String status) {
		event = (OrchEvent)uow.registerObject(event);
		event.setStatus(status);
		event.incrementRetryCount();
	}
		
    /**
     * Changes only the failed event's status, in a new transaction.
     */
    public void updateFailedEventStatus(final OrchFailedEvent event, final String status) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					updateFailedEventStatus(uow, event, status);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
    }

	public void updateFailedEventStatus(UnitOfWork uow, OrchFailedEvent event, String status) {
		event = (OrchFailedEvent)uow.registerObject(event);
		event.setStatus(status);
	}

	/**
	 * Stores the status and the response text together on one registered clone, so both change in
	 * the same transaction.
	 */
	public void updateFailedEventStatusResponse(final OrchFailedEvent event, final String status, final String response) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					OrchFailedEvent e = (OrchFailedEvent)uow.registerObject(event);
					e.setStatus(status);
					e.setResponse(response);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}

	/**
	 * Removes every event of the process and then the process row itself, using a unit of work
	 * obtained by acquireUnitOfWork instead of the active one.
	 */
	public void deleteEventsAndProcess(final long processId){
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().acquireUnitOfWork();
					deleteProcess(uow, processId);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}
		
	/**
	 * Reads the events through the session and deletes them through the given unit of work; a null
	 * or empty result deletes nothing.
	 */
	public void deleteAllEvents(UnitOfWork uow, long processId) {
		Vector<OrchEvent> orchevents;
		orchevents = (Vector) getSession().executeQuery("findAllEvents",OrchEvent.class, processId);
		if (orchevents != null && orchevents.size() > 0)
			uow.deleteAllObjects(orchevents);
	}

	/**
	 * Events are removed before the process, and a missing process is ignored rather than
	 * reported.
	 */
	public void deleteProcess(UnitOfWork uow, long processId) {
		deleteAllEvents(uow, processId);
		OrchProcess process = (OrchProcess) getSession().executeQuery("findById", OrchProcess.class, processId);
		if (process != null)
			uow.deleteObject(process);
	}

	/**
	 * Deletes the not started events of the process in a new transaction.
	 */
	public void deleteEvents(final long processId){
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().acquireUnitOfWork();
					deleteEvents(uow, processId);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	
	}

	/**
	 * First abandons waiting child processes, then deletes only the NOTSTARTED events of this
	 * process. Events that have started or finished are kept as history.
	 */
	public void deleteEvents(UnitOfWork uow, long processId) {
		abandonWaitingChildProcesses(uow, processId, "ABANDONED");
		
		Session session = getSession();
		String queryName = "getNotStartedEvents";
		// The query is built once and stored on the session under this name; later calls,
		// including those from other threads sharing the session, reuse it.
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder event = new ExpressionBuilder();
			Expression exp = (event.get("status").equal(event.getParameter("status")));
			exp = exp.and(event.get("process").get("id").equal(event.getParameter("processId")));
			ReadAllQuery query = new ReadAllQuery(OrchEvent.class, exp);
			// Only ids are read and the results skip the cache; the partial objects are enough for
			// the unit of work to delete the rows.
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("status");
			query.addArgument("processId");
	        session.addQuery(queryName, query);
		}
		
		// Arguments are positional and must follow the order of the addArgument calls above:
		// status first, then processId.
		Vector args = new Vector(2);
		args.add(OrchestrationEngine.EventStatus.NOTSTARTED.toString());
		args.add(processId);
		Vector<OrchEvent> eventvec = (Vector) session.executeQuery(queryName, args);
		if (eventvec != null && eventvec.size() > 0)
			uow.deleteAllObjects(eventvec);
	}

	/**
	 * Abandons waiting children like deleteEvents, then deletes whatever events the named query
	 * returns for this process id and status.
	 */
	public void deleteEventsButFinalization(UnitOfWork uow, long processId, String status) {
		abandonWaitingChildProcesses(uow, processId, "ABANDONED");
		Vector<OrchEvent> eventvec = (Vector) uow.executeQuery("findNextEventsButFinalization",OrchEvent.class, processId, status);
		if (eventvec != null && eventvec.size() > 0) {
			uow.deleteAllObjects(eventvec);
		}
	}

	/**
	 * Deletes the NOTSTARTED replay rows for one failed event of one process. The lookup query is
	 * built lazily and cached on the session in the same way as in deleteEvents.
	 */
	public boolean deleteFailedEvents(UnitOfWork uow, long processId, long eventId) {
		boolean isDeleted = false;
		
		Session session = getSession();
		String queryName = "getFailedNotStartedEvents";
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder fevent = new ExpressionBuilder();
			Expression exp = fevent.get("processId").equal(fevent.getParameter("processId"));
			exp = exp.and(fevent.get("eventId").equal(fevent.getParameter("eventId")));
			exp = exp.and(fevent.get("status").equal(fevent.getParameter("status")));
			ReadAllQuery query = new ReadAllQuery(OrchFailedEvent.class, exp);
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("processId");
			query.addArgument("eventId");
			query.addArgument("status");
	        session.addQuery(queryName, query);
		}
		
		// The status is passed in its string form, as elsewhere. The method
		// returns true only if at least one row was deleted.
		Vector<OrchFailedEvent> eventvec = (Vector) session.executeQuery(queryName, processId, eventId, OrchestrationEngine.EventStatus.NOTSTARTED.toString());
		if (eventvec != null && eventvec.size() > 0) {
			uow.deleteAllObjects(eventvec);
			isDeleted = true;
		}
		return isDeleted;
	}

	/**
	 * Single-result lookups over named queries defined for the entity classes; each returns
	 * whatever the query yields, including null when nothing matches.
	 */
	public OrchEvent getEventWithStatus(long processId,String status) {
		return (OrchEvent) getSession().executeQuery("findEventWithStatus",OrchEvent.class, processId, status);
	}

	public OrchEvent getEventWithFailedStatus(long processId) {
		return (OrchEvent) getSession().executeQuery("findEventWithFailedStatus",OrchEvent.class, processId);
	}
	
	public OrchFailedEvent getFailedEventWithStatus(long processId, long eventId, String status) {
		return (OrchFailedEvent) getSession().executeQuery("findFailedEventWithStatus",
				OrchFailedEvent.class, processId, eventId, status);
	}
	
	public OrchEvent findOrchEvent(long eventId) {
		return (OrchEvent)getSession().executeQuery("findById",OrchEvent.class, eventId);
	}

	public OrchFailedEvent findFailedOrchEvent(long failedEventId) {
		return (OrchFailedEvent)getSession().executeQuery("findById", 
				OrchFailedEvent.class, failedEventId);
	}

    /**
     * Returns every event of the process, sorted by OrchEvent's natural ordering through a
     * TreeSet.
     */
    public Iterator<OrchEvent> findAllEvents(long processId) {
        TreeSet<OrchEvent> retlist = new TreeSet<OrchEvent>();
        Vector<OrchEvent> orchevents;
        orchevents = (Vector) getSession().executeQuery("findAllEvents", OrchEvent.class, processId);
        retlist.addAll(orchevents);
        return retlist.iterator();
    }

	/**
	 * Pages over processes that have at least one beneficiary row, newest id first.
	 */
	public List<OrchProcess> findProcessesWithBeneficiary(Integer startPage, Integer pageSize) {
		ExpressionBuilder expBuilder = new ExpressionBuilder(OrchProcess.class);
		ExpressionBuilder beneficiaries = new ExpressionBuilder(OrchBeneficiary.class);
		
		Expression beneficiariesProcessId = beneficiaries.get("processid");
		// The second builder ranges over OrchBeneficiary, so this condition is true when the
		// process id appears among the beneficiaries' process ids.
		Expression processesWithBeneficiary = expBuilder.get("id").in(beneficiariesProcessId);
		Expression orderBy = expBuilder.get("id").descending();
				
		return (List<OrchProcess>)runQuery(processesWithBeneficiary, orderBy, OrchProcess.class, startPage, pageSize);
	}
	
	/**
	 * A null filter is replaced by AllFilter, so the count covers whatever that filter's
	 * expression matches.
	 */
	public Long getProcessesWithBeneficiaryCount(OrchFilter filter) {
		if (filter == null) {
			filter = new OrchFilter.AllFilter();
		}
		return runCountQuery(filter.toExpression(), OrchProcess.class);
	}

	/**
	 * Applies the caller's filter (AllFilter when null) and orders by id descending, so the newest
	 * processes come first on page 1.
	 */
	public List<OrchProcess> findProcessesWithBeneficiary(OrchFilter filter, Integer startPage, Integer pageSize) {
		if (filter == null) {
			filter = new OrchFilter.AllFilter();
		}
		
		Expression expression = filter.toExpression();
		Expression orderBy = expression.getBuilder().get("id").descending();
		return (List<OrchProcess>)runQuery(expression, orderBy, OrchProcess.class, startPage, pageSize);
	}

	/**
	 * Combines the filter with the failure-status condition before paging; the order is id
	 * descending.
	 */
	public List<OrchProcess> findFailedProcessesWithBeneficiary(OrchFilter filter, Integer startPage, Integer pageSize) {
		if (filter == null) {
			filter = new OrchFilter.AllFilter();
		}
		
		Expression expressionFromFilter = filter.toExpression();
		Expression failedExpression = expressionFromFilter.and(getFailedFilterExpression(expressionFromFilter.getBuilder()));
		Expression orderBy = failedExpression.getBuilder().get("id").descending();
		return (List<OrchProcess>)runQuery(failedExpression, orderBy, OrchProcess.class, startPage, pageSize);
	}
	
	/**
	 * Counts the same set that findFailedProcessesWithBeneficiary pages over for an equal filter.
	 */
	public Long getFailedProcessesWithBeneficiaryCount(OrchFilter filter) {
		if (filter == null) {
			filter = new OrchFilter.AllFilter();
		}
		
		Expression expressionFromFilter = filter.toExpression();
		Expression failedFilter = expressionFromFilter.and(getFailedFilterExpression(expressionFromFilter.getBuilder()));
		return runCountQuery(failedFilter, OrchProcess.class);
	}

	/**
	 * Treats six statuses as failed: FAILED, CANCELLED, PENDING_CANCELLED,
	 * PENDING_CANCELLED_WITH_COMPENSATION, CANCELLED_WITH_COMPENSATION and COMPENSATED.
	 */
	private Expression getFailedFilterExpression(ExpressionBuilder expBuilder) {
		Expression failed = OrchFilterField.STATUS.toEqualsExpression(expBuilder, "FAILED");
		failed = failed.or(OrchFilterField.STATUS.toEqualsExpression(expBuilder, "CANCELLED"));
		failed = failed.or(OrchFilterField.STATUS.toEqualsExpression(expBuilder, "PENDING_CANCELLED"));
		failed = failed.or(OrchFilterField.STATUS.toEqualsExpression(expBuilder, "PENDING_CANCELLED_WITH_COMPENSATION"));
		failed = failed.or(OrchFilterField.STATUS.toEqualsExpression(expBuilder, "CANCELLED_WITH_COMPENSATION"));
		failed = failed.or(OrchFilterField.STATUS.toEqualsExpression(expBuilder, "COMPENSATED"));
		return failed;
	}

	/**
	 * Returns a plain list ordered by the event's order attribute, without paging.
	 */
	public List<OrchEvent> findEventsByProcessId(long processId) {
		ExpressionBuilder events = new ExpressionBuilder(OrchEvent.class);
		Expression eventsByProcessId = events.get("process").get("id").equal(processId);
		Expression orderBy = events.get("order").ascending();
		return (List<OrchEvent>)runQuery(eventsByProcessId, orderBy, OrchEvent.class, null, null);
	}

	/**
	 * Same as findEventsByProcessId, but for replay rows, which hold a process id value rather
	 * than a process reference.
	 */
	public List<OrchFailedEvent> findFailedEventsByProcessId(long processId) {
		ExpressionBuilder events = new ExpressionBuilder(OrchFailedEvent.class);
		Expression eventsByProcessId = events.get("processId").equal(processId);
		Expression orderBy = events.get("order").ascending();
		return (List<OrchFailedEvent>)runQuery(eventsByProcessId, orderBy, OrchFailedEvent.class, null, null);
	}

	/**
	 * Self-join: parentProcess is the row returned and orchProcess is the child. The child's
	 * parentprocessid must equal the parent's id, and the child's id must equal processId.
	 */
	public OrchProcess findParentProcess(long processId) {
		Expression filter = new OrchFilter.AllFilter().toExpression();
		ExpressionBuilder parentProcess = filter.getBuilder();
		ExpressionBuilder orchProcess = new ExpressionBuilder(OrchProcess.class);

		Expression parent = filter.and(
				parentProcess.get("id").equal(orchProcess.get("parentprocessid")).
				and(orchProcess.get("id").equal(processId))
		);

		List<OrchProcess> orchProcesses = (List<OrchProcess>)runQuery(parent, null, OrchProcess.class, null, null);
		// More than one parent row breaks the expected single-parent rule and is reported as an
		// exception; no match returns null.
		if (orchProcesses.size() > 1) {
			throw new IllegalStateException("Unexpected number of parents [" + orchProcesses.size() + "]");
		} else if(orchProcesses.size() == 1) {
			return orchProcesses.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Direct children only, newest id first, restricted by whatever AllFilter's expression adds.
	 */
	public List<OrchProcess> findChildProcesses(long processId) {
		Expression filter = new OrchFilter.AllFilter().toExpression();
		ExpressionBuilder process = filter.getBuilder();
		Expression children = filter.and(process.get("parentprocessid").equal(processId));
		Expression orderBy = process.get("id").descending();
		return (List<OrchProcess>) runQuery(children, orderBy, OrchProcess.class, null, null);
	}

	/**
	 * Shared paged reader. Pages are 1-based, and the max-rows value is the end position rather
	 * than the page size; for example, startPage 3 with pageSize 25 gives first result 50 and max
	 * rows 75. If either value is null, all rows are returned.
	 */
	private Object runQuery(Expression expression, Expression orderExpression, Class<?> type, Integer startPage, Integer pageSize) {
		ReadAllQuery query = new ReadAllQuery(type);
		query.setSelectionCriteria(expression);
		
		if (startPage != null && pageSize != null) {
			int start = (startPage - 1) * pageSize;
			int end = start + pageSize;
			query.setFirstResult(start);
			query.setMaxRows(end);
		}
		
		if (orderExpression != null) {
			query.addOrdering(orderExpression);
		}
		
		return getSession().executeQuery(query);
	}
	
	/**
	 * The count comes back from the database as a single number value and is narrowed to a
	 * long.
	 */
	private Long runCountQuery(Expression expression, Class<?> type) {
		// The count is a single aggregate value, so the call returns a Number instead of a list.
		ReportQuery query = new ReportQuery(type, expression);
		query.setSelectionCriteria(expression);
		query.addCount();
		query.setShouldReturnSingleValue(true);
		return ((Number)getSession().executeQuery(query)).longValue();
	}

	/**
	 * Returns every process whose parent id matches, with no status filter and in the query's own
	 * order.
	 */
	public List<OrchProcess> findProcessesByParentId(long parentId) {
		return (List<OrchProcess>) getSession().executeQuery("findAllByParentId", OrchProcess.class, parentId);
	}

	/**
	 * Unlike the TreeSet-based readers, the ArrayList keeps the order in which the named query
	 * returned the rows.
	 */
	public Iterator<OrchFailedEvent> findFailedEvents(long processId, long eventId) {
        ArrayList<OrchFailedEvent> retlist = new ArrayList<OrchFailedEvent>();
        Vector<OrchFailedEvent> orchevents;
        orchevents = (Vector) getSession().executeQuery("findFailedEvents", OrchFailedEvent.class, processId, eventId);
        retlist.addAll(orchevents);
        return retlist.iterator();
    }

    /**
     * Sets the event result in a new transaction; on failure the error is wrapped in a plain
     * RuntimeException.
     */
    public void updateEventResult(final OrchEvent event, final Object result){
    	OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					OrchEvent e = (OrchEvent)uow.registerObject(event);
					e.setResult(result);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new RuntimeException(t);
				}
			}
		});
    }
    
    /**
     * Returns the ids of all processes whose bulk parent id equals processId, or null when there
     * are none. The query itself has no status condition.
     */
    public ArrayList<Long> getFailedProcessesForBulkProcess(long processId) {
		Session session = getSession();
		String queryName = "getFailedProcessesForBulkProcess";
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder proc = new ExpressionBuilder();
			Expression exp = proc.get("bulkParentProcessId").equal(proc.getParameter("bulkParentProcessId"));		
			ReadAllQuery query = new ReadAllQuery(OrchProcess.class, exp);
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("bulkParentProcessId");
	        session.addQuery(queryName, query);
		}
		
		Vector<OrchProcess> processes = (Vector) session.executeQuery(queryName, processId);
		ArrayList<Long> ids = new ArrayList<Long>();
		for (OrchProcess process : processes) {
			ids.add(process.getId());
		}
		if(null != ids && !ids.isEmpty()) {
			return ids;
		} else 
			return null;
	}
   
    /**
     * Returns child ids in ascending order, reading only the id column; the array is empty when
     * there are no children.
     */
    public long[] getChildIds(long processId) {
		Session session = getSession();
		String queryName = "getChildIds";
		
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder proc = new ExpressionBuilder();
			Expression exp = proc.get("parentprocessid").equal(proc.getParameter("parentprocessid"));		
			ReadAllQuery query = new ReadAllQuery(OrchProcess.class, exp);
			query.addOrdering(proc.get("id").ascending());
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("parentprocessid");
	        session.addQuery(queryName, query);
		}
		
		Vector<OrchProcess> processes = (Vector) session.executeQuery(queryName, processId);
		long[] ids = new long[processes.size()];
		int i = 0;
		for (OrchProcess process : processes) {
			ids[i] = process.getId();
			i++;
		}
		return ids;
	}

    /**
     * Returns true if no child process of the given change type is in a status other than
     * COMPLETED, CANCELLED or CANCELLED_WITH_COMPENSATION.
     */
	public boolean areChildProcessCompleteOrCancel(long parentProcId, ChangeType changeType) {
		Session session = getSession();
		String queryName = "areChildProcessComplete";
		// The three not-equal conditions are chained with AND, so a row matches only if its status
		// differs from all three values.
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder proc = new ExpressionBuilder();
			Expression exp1 = (proc.get("status").notEqual(proc.getParameter("status"))); 
			Expression exp2 = (proc.get("status").notEqual(proc.getParameter("status2"))).and(exp1); 
			Expression exp3 = (proc.get("status").notEqual(proc.getParameter("status3"))).and(exp2);
			Expression exp4 = (proc.get("parentprocessid").equal(proc.getParameter("parentprocessid"))).and(exp3);
			Expression exp5 = (proc.get("changetype").equal(proc.getParameter("changetype"))).and(exp4);
			ReadAllQuery query = new ReadAllQuery(OrchProcess.class, exp5);
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("status");
			query.addArgument("status2");
			query.addArgument("status3");
			query.addArgument("parentprocessid");
			query.addArgument("changetype");
	        session.addQuery(queryName, query);
		}
		
		// Order must follow the argument declarations: status, status2, status3, parentprocessid,
		// changetype.
		List argList = new ArrayList();
		argList.add(OrchestrationEngine.ProcessStatus.COMPLETED.toString());
		argList.add(OrchestrationEngine.ProcessStatus.CANCELLED.toString());
		argList.add(OrchestrationEngine.ProcessStatus.CANCELLED_WITH_COMPENSATION.toString());
		argList.add(parentProcId);
		argList.add(changeType.toString());
		
		Vector<OrchProcess> processes = (Vector) session.executeQuery(queryName, argList);
		if (processes.isEmpty())
			return true;
		return false;
	}
	
	/**
	 * Stamps the process with the target's entity id and a System.nanoTime value as its sequence,
	 * in a new transaction. isRunnableInSequence and getWaitingProcessOfSameEntityOperation order
	 * processes on the same entity by this value.
	 */
	public void setProcessSeq(final OrchProcess process, final OrchestrationTarget target) {		
		//No sequence without an entity id
		if(null == target.getEntityId())
			return;
		
    	OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					OrchProcess process1 = (OrchProcess) uow.registerObject(process);
					process1.setEntityId(target.getEntityId());
					// Only the relative order of these values matters; processes on the same
					// entity are compared with less-than and greater-than.
					process1.setSequence(System.nanoTime());
					if (process.getOrchestration() != null)
			            process1.setOrchestration(process.getOrchestration());
					if(process.getContextVal() != null)
						process1.setContextVal(process.getContextVal());
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}

	/**
	 * Loads the process by id and delegates; a missing process reaches the private overload as
	 * null.
	 */
	public void populateOrchTargetUsers(long processId, String[] targetUserIds, boolean deleteExisting){
		OrchProcess process = findOrchProcess(processId);
		populateOrchTargetUsers(process, targetUserIds, deleteExisting);
	}
	
	/**
	 * Populates the beneficiary for this instance.
	 * 
	 */
	private void populateOrchTargetUsers(final OrchProcess process, final String[] targetUserIds, boolean deleteExisting) {
		OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		
		// Existing beneficiaries are removed in their own committed transaction before the new
		// ones are built, so a failure in the second step leaves the process without
		// beneficiaries.
		if(deleteExisting){
			txManager.setPropagationBehavior(3);
			txManager.execute(new OIMTransactionCallbackWithoutResult() {
				@Override
				public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
					try {
						UnitOfWork uow = getSession().getActiveUnitOfWork();
						ExpressionBuilder builder = new ExpressionBuilder();
						Expression expression = builder.get("process").equal(process);
						List<OrchBeneficiary> listOrchBeneficiaries = uow.readAllObjects(OrchBeneficiary.class, expression);
						if (null != listOrchBeneficiaries && !listOrchBeneficiaries.isEmpty()) {
							uow.deleteAllObjects(listOrchBeneficiaries);
						}
					} catch (Throwable t) {
						txStatus.setRollbackOnly();
						throw new SuperRuntimeException(t);
					}
				}
			});
		}
		
		final Vector<OrchBeneficiary> beneficiaries = new Vector<OrchBeneficiary>();
		// A null array creates no beneficiaries, but the second transaction still runs and
		// registers an empty list.
		if(targetUserIds != null){
			// An empty array still records one beneficiary with a null user id, so the process
			// counts as having a beneficiary for findProcessesWithBeneficiary.
			if(targetUserIds.length == 0) {
				OrchBeneficiary beneficiary = new OrchBeneficiary();
				beneficiary.setTargetUserID(null);
				beneficiary.setProcess(process);
				if (ContextManager.getContextType() != null)
					beneficiary.setContextType(ContextManager.getContextType().toString());
				beneficiary.setContextid(ContextManager.getContextKey());
				beneficiaries.add(beneficiary);
			} else {
				// Each user id gets its own row carrying the current context type (when present)
				// and context key.
				for(int i=0;i < targetUserIds.length; i++){
					OrchBeneficiary beneficiary = new OrchBeneficiary();
					beneficiary.setTargetUserID(targetUserIds[i]);
					beneficiary.setProcess(process);
					if (ContextManager.getContextType() != null)
						beneficiary.setContextType(ContextManager.getContextType().toString());
					beneficiary.setContextid(ContextManager.getContextKey());
					beneficiaries.add(beneficiary);
				}	
			}
		}
		
		// A second, separate transaction holds the inserts, so the delete above and these inserts
		// do not roll back together.
		txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					// Register Beneficiaries
					uow.registerAllObjects(beneficiaries);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}
	/**
	 * Return true if there is no previously active or waiting process on this same entity.
	 * 
	 * @param process
	 * @return true / false
	 */
	public boolean isRunnableInSequence(OrchProcess process) {
		
		// Without an entity id there is nothing to queue behind, so the process may run at once.
		if(null == process.getEntityId())
			return true;
		
		AbstractGenericOrchestration o = process.getOrchestration();
		
		// Non-sequential orchestrations opt out of per-entity ordering.
		if(o instanceof Orchestration && ((Orchestration) o).isNonSequential())
			return true;
		
		// Bulk and post-process-only orchestrations skip the sequence check
		 if(o instanceof BulkOrchestration || o instanceof PostProcessOnlyBulkOrchestration || o instanceof PostProcessOnlyOrchestration )
			 return true;
		 
		Session session = getSession();
		String queryName = "isRunnableInSequence";
		// Looks for an ACTIVE or WAITING process on the same entity id and type with a smaller
		// sequence. Any such row means this process must wait.
		if(null == session.getQuery(queryName)) {
			ExpressionBuilder proc = new ExpressionBuilder();
			Expression exp = proc.get("entityId").equal(proc.getParameter("entityId"));
			exp = exp.and(proc.get("entitytype").equal(proc.getParameter("entitytype")));
			exp = exp.and(proc.get("status").in(new String[] {
					OrchestrationEngine.ProcessStatus.ACTIVE.toString(),
					OrchestrationEngine.ProcessStatus.WAITING.toString() }));
			// A strictly smaller sequence means only earlier processes block this one; the process
			// never blocks itself.
			exp = exp.and(proc.get("sequence").lessThan(proc.getParameter("sequence")));
			ReadAllQuery query = new ReadAllQuery(OrchProcess.class, exp);
			query.addPartialAttribute("id");
			query.dontMaintainCache();
			query.addArgument("entityId");
			query.addArgument("entitytype");
			query.addArgument("status");
			query.addArgument("sequence");
	        session.addQuery(queryName, query);
		}
		
		// The status array is passed in the third position to match the declared arguments, even
		// though the condition above uses fixed status values.
		Vector args = new Vector(4);
		args.add(process.getEntityId());
		args.add(process.getEntityType());
		args.add(new String[] { OrchestrationEngine.ProcessStatus.ACTIVE.toString(),
				OrchestrationEngine.ProcessStatus.WAITING.toString() });	
		args.add(process.getSequence());
		
		Vector<OrchProcess> processes = (Vector) session.executeQuery(queryName, args);
		if (processes.isEmpty())
			return true;
		return false;
	}
	
	/**
	 * Finds the earliest process on the same entity id and type whose sequence is greater, whose
	 * status is not COMPLETED, and whose stage is audit, action or postprocess. Returns null when
	 * there is none.
	 */
	public OrchProcess getWaitingProcessOfSameEntityOperation(OrchProcess process) {
		Session session = getSession();

		String queryName = "getWaitingProcessOfSameEntityOperation";
		if(null == session.getQuery(queryName)) {
			// Earliest later not-completed process of the same entity in Audit/Action/PostProcess stage
			ExpressionBuilder proc = new ExpressionBuilder();
			Expression exp = proc.get("entityId").equal(proc.getParameter("entityId"));
			exp = exp.and(proc.get("entitytype").equal(proc.getParameter("entitytype")));
			exp = exp.and(proc.get("status").notEqual(proc.getParameter("status")));
			exp = exp.and(proc.get("sequence").greaterThan(proc.getParameter("sequence")));
			exp = exp.and(proc.get("stage").in(
					new String[] { Stage.AUDIT.getName(), Stage.ACTION.getName(), Stage.POSTPROCESS.getName() }));
			ReadAllQuery query = new ReadAllQuery(OrchProcess.class, exp);
			// Only id and contextVal are loaded, so the returned object is partial; callers should
			// read nothing else from it.
			query.addPartialAttribute("id");
			query.addPartialAttribute("contextVal");
			query.dontMaintainCache();
			query.addArgument("entityId");
			query.addArgument("entitytype");
			query.addArgument("status");
			query.addArgument("sequence");
			query.addArgument("stage");
			query.addAscendingOrdering("sequence");
	        session.addQuery(queryName, query);
		}
		
		Vector args = new Vector(5);
		args.add(process.getEntityId());
		args.add(process.getEntityType());
		// COMPLETED is bound to the not-equal condition, so completed later processes are skipped.
		args.add(OrchestrationEngine.ProcessStatus.COMPLETED.toString());
		args.add(process.getSequence());
		args.add(new String[] {
					Stage.AUDIT.getName(),
					Stage.ACTION.getName(),
					Stage.POSTPROCESS.getName() });		
		Vector<OrchProcess> processes = (Vector) session.executeQuery(queryName, args);
		if (processes.isEmpty())
			return null;				
		// Ascending sequence ordering makes the first element the next process in line.
		return processes.get(0);
	}
	
	/**
	 * Runs the named query for processes waiting on this one; triggerWaitingDependentProcess calls
	 * isEmpty on the result.
	 */
	public Vector<OrchProcess> getWaitingDependentProcesses(long processId) {		
		Session session = getSession();
		return (Vector)session.executeQuery("getWaitingDependentProcesses", OrchProcess.class, processId);
	}

	/**
	 * Replaces the stored orchestration in a new transaction without touching its save count.
	 */
	public void updateOrchestration(final OrchProcess process, final AbstractGenericOrchestration orchestration) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					updateOrchestration(uow, process, orchestration);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}
	
	/**
	 * Changes only the orchestration on the registered clone and leaves status, stage and context
	 * as they were.
	 */
	public void updateOrchestration(UnitOfWork uow, OrchProcess process, AbstractGenericOrchestration orchestration) {
		OrchProcess process1 = (OrchProcess)uow.registerObject(process);
		process1.setOrchestration(orchestration);
	}
	
	/**
	 * Registers the object in the active unit of work in a new transaction.
	 * 
	 * @param obj
	 */
	public void registerObject(final Object obj) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
		txManager.setPropagationBehavior(3);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			@Override
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					UnitOfWork uow = getSession().getActiveUnitOfWork();
					uow.registerObject(obj);
				} catch (Throwable t) {
					txStatus.setRollbackOnly();
					throw new SuperRuntimeException(t);
				}
			}
		});
	}
	
	 /**
	  * Once a sequential process with a positive sequence ends, submits the next process queued on
	  * the same entity to the AsyncService. FAILED counts as an end here but not in
	  * triggerWaitingDependentProcess.
	  */
	 private void triggerWaitingProcess(OrchProcess process, String processStatus){
		if (OrchestrationEngine.ProcessStatus.COMPLETED.toString().equals(processStatus) ||
			OrchestrationEngine.ProcessStatus.CANCELLED.toString().equals(processStatus) ||
			OrchestrationEngine.ProcessStatus.CANCELLED_WITH_COMPENSATION.toString().equals(processStatus) ||
			OrchestrationEngine.ProcessStatus.COMPENSATED.toString().equals(processStatus) ||
			OrchestrationEngine.ProcessStatus.FAILED.toString().equals(processStatus) ||
			OrchestrationEngine.ProcessStatus.MANUAL_COMPLETED.toString().equals(processStatus)) {
			AbstractGenericOrchestration o = process.getOrchestration();
			// A sequence of 0 or less means setProcessSeq never stamped the process, so nothing
			// can be queued behind it.
			if(o instanceof Orchestration && !((Orchestration) o).isNonSequential() && 
					process.getSequence() > 0) {   
				OrchProcess waitingProcess = getWaitingProcessOfSameEntityOperation(process);
				if(waitingProcess != null) {
					long waitingProcessId =  waitingProcess.getId();
					String contextVal = waitingProcess.getContextVal();
					// The waiting process's context is loaded so that the async task is submitted
					// under it, and the triggering process's context is restored straight
					// afterwards.
					ContextManager.loadWrappedContext(contextVal);
					AsyncService asyncService = Platform.getService(AsyncService.class);
					asyncService.submit(new OrhestrationAsyncTask(waitingProcessId, true));
					ContextManager.loadWrappedContext(process.getContextVal());
				}
			}
		}
	}

	/**
	 * Triggers the dependent processes waiting on the passed process once it reaches
	 * COMPLETED, CANCELLED, CANCELLED_WITH_COMPENSATION, COMPENSATED or MANUAL_COMPLETED.
	 * 
	 * @param process
	 * @param processStatus
	 */
	public void triggerWaitingDependentProcess(OrchProcess process, String processStatus) {
		if (OrchestrationEngine.ProcessStatus.COMPLETED.toString().equals(processStatus) ||
				OrchestrationEngine.ProcessStatus.CANCELLED.toString().equals(processStatus) ||
				OrchestrationEngine.ProcessStatus.CANCELLED_WITH_COMPENSATION.toString().equals(processStatus) ||
				OrchestrationEngine.ProcessStatus.COMPENSATED.toString().equals(processStatus) ||
				OrchestrationEngine.ProcessStatus.MANUAL_COMPLETED.toString().equals(processStatus)) {
			// Each dependent process is started with its own context loaded, and the triggering
			// process's context is restored afterwards.
			Vector<OrchProcess> depProcesses = getWaitingDependentProcesses(process.getId());
			if(!depProcesses.isEmpty()){
				for(int i = 0; i < depProcesses.size(); i++){
					OrchProcess depProcess = depProcesses.get(i);
					long depProcessId = depProcess.getId();
					String contextVal = depProcess.getContextVal();
					
					//API context present: activate and start in the same thread
					if(ContextManager.getValue("APIContext") != null){
						ContextManager.loadWrappedContext(contextVal);
						// In the API path the dependent process is marked ACTIVE in its own
						// transaction before engine.start runs it on this thread.
						updateProcessStatus(depProcess, OrchestrationEngine.ProcessStatus.ACTIVE.toString());
						OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
						engine.start(depProcessId);
						ContextManager.loadWrappedContext(process.getContextVal());
					} else{
						// Otherwise submit the dependent process asynchronously
						ContextManager.loadWrappedContext(contextVal);
						AsyncService asyncService = Platform.getService(AsyncService.class);
						// In the async path the task is submitted first and the ACTIVE status is
						// written afterwards, after the context has been restored.
						asyncService.submit(new OrhestrationAsyncTask(depProcessId));
						ContextManager.loadWrappedContext(process.getContextVal());
						updateProcessStatus(depProcess, OrchestrationEngine.ProcessStatus.ACTIVE.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Serializes the object with Java serialization so that two orchestrations can be compared
	 * byte for byte. Any exception is logged and yields null.
	 */
	private static byte[] getObjectBytes(Object object) {
        byte[] outputBytes = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            new ObjectOutputStream(output).writeObject(object);
            output.flush();
            outputBytes = output.toByteArray();
        } catch (Exception e) {
        	__.LOGGER.log(Level.WARNING, "IAM-0080077", new String[] { e.getMessage() });
        }
        return outputBytes;
	}

	/**
	 * Reports a change unless both byte arrays exist and are equal. For example, a null on either
	 * side (a failed serialization) counts as updated, so the caller writes the blob rather than
	 * risk losing a change.
	 */
	private boolean isBlobUpdated(byte[] orchBefore, byte[] orchAfter) {
		boolean blobUpdated = true;
		
		if(orchBefore != null && orchAfter != null){
			blobUpdated = !Arrays.equals(orchBefore, orchAfter);
		}
		return blobUpdated;
	}	
}
