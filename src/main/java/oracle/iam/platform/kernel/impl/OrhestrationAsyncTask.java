package oracle.iam.platform.kernel.impl;

import java.io.Serializable;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.TaskExecutionException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.ChangeType;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.dao.OrchEvent;
import oracle.iam.platform.kernel.dao.OrchProcess;
import oracle.iam.platform.kernel.dao.OrchestrationDao;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.FailedEventResult;

/**
 * Asynchronous task that resumes an orchestration process. The constructor
 * used decides which values are set and therefore how the orchestration
 * engine resumes the process.
 * 
 * 
 */
public class OrhestrationAsyncTask extends AsyncTask {
  // State used to decide how the process is resumed
  long                    processId;
  ChangeType              changeType;
  Object                  actionResult;
  CancelEvent             cancelEvent;
  EventResult             eventResult;
  FailedEventResult       failedEventResult;
  boolean                 cancelPendingFailed;
  boolean                 triggerPostProcess;
  /**
   * Stays -1 unless a constructor supplies an event id; execute only looks up an event when it
   * differs from -1.
   */
  long                    eventId = -1;

  /**
   * Only the (pid, eventId, eventFailed) constructor sets this to true.
   */
  boolean                 eventFailed;

  /**
   * Resumes the process without any further information.
   * 
   * @param pid
   */
  public OrhestrationAsyncTask(long pid) {
    processId = pid;
    cancelPendingFailed = false;
    eventFailed = false;
  }

  /**
   * Resumes the process, optionally triggering post processing.
   * 
   * @param pid
   * @param triggerPostProcess
   */
  public OrhestrationAsyncTask(long pid, boolean triggerPostProcess) {
    processId = pid;
    cancelPendingFailed = false;
    eventFailed = false;
    this.triggerPostProcess = triggerPostProcess;
  }

  /**
   * Resumes the process with the given change type.
   * 
   * @param pid
   * @param changeType
   */
  public OrhestrationAsyncTask(long pid, ChangeType changeType) {
    processId = pid;
    cancelPendingFailed = false;
    eventFailed = false;
    this.changeType = changeType;
  }

  /**
   * Resumes the process with the result of an action.
   * 
   * @param pid
   * @param actionResult
   */
  public OrhestrationAsyncTask(long pid, Serializable actionResult) {
    processId = pid;
    this.actionResult = actionResult;
    cancelPendingFailed = false;
    eventFailed = false;

  }

  /**
   * Resumes the process with the given cancel event.
   * 
   * @param pid
   * @param cancelEvent
   */
  public OrhestrationAsyncTask(long pid, CancelEvent cancelEvent) {
    processId = pid;
    this.cancelEvent = cancelEvent;
    cancelPendingFailed = false;
    eventFailed = false;
  }

  /**
   * Resumes the process on the basis of an event handler's result.
   * 
   * @param pid
   * @param eventId
   * @param eventResult
   */
  public OrhestrationAsyncTask(long pid, long eventId, EventResult eventResult) {
    processId = pid;
    this.eventResult = eventResult;
    this.eventId = eventId;
    cancelPendingFailed = false;
    eventFailed = false;
  }

  /**
   * Resumes the process, marking the given event as failed if requested.
   * 
   * @param pid
   * @param eventId
   * @param eventFailed
   */
  public OrhestrationAsyncTask(long pid, long eventId, boolean eventFailed) {
    processId = pid;
    this.eventFailed = eventFailed;
    this.eventId = eventId;
    cancelPendingFailed = false;
  }

  /**
   * Resumes the process with a failed event result, optionally cancelling the
   * pending handlers.
   * 
   * @param pid
   * @param failedEventResult
   * @param cancelPendingPostHandlers
   */
  public OrhestrationAsyncTask(long pid, FailedEventResult failedEventResult, boolean cancelPendingPostHandlers) {
    processId = pid;
    this.failedEventResult = failedEventResult;
    this.cancelPendingFailed = cancelPendingPostHandlers;
    eventFailed = false;
  }

  @Override
  public void execute() throws TaskExecutionException {
    OrchestrationDao orchestrationDao = KernelObjFactory.getInstance().getOrchestrationDao();

    boolean contextLoaded = false;
    try {
      __.LOGGER.log(Level.INFO, "IAM-0080011", processId);
      OrchestrationEngineImpl engine = Platform.getTargetImplementation(Platform
          .getService(OrchestrationEngine.class), OrchestrationEngineImpl.class);

      // The process is dereferenced on the next line, before the null check below, so a missing
      // process ends up as a TaskExecutionException.
      OrchProcess process = orchestrationDao.findOrchProcess(processId);
      // Set Context Val
      process.getOrchestration().setContextVal(process.getContextVal());
      if (null != process) {
        // The process context is pushed here and popped in the finally block only if this line
        // succeeded, so the stack stays balanced when loading throws.
        ContextManager.loadWrappedContext(process.getContextVal());
        contextLoaded = true;
      }

      // The checks run in a fixed order and the first non-null value wins: change type, cancel
      // event, action result, failure, then event result or event failure.
      if (changeType != null) {
        engine.resumeProcess(processId, false, changeType);
      }
      else if (cancelEvent != null) {
        engine.resumeProcess(processId, false, cancelEvent);
      }
      // Resume with the result of an action
      else if (actionResult != null) {
        engine.resumeProcess(processId, actionResult);
      }
      // Handles Failure from Event Handlers
      else if (cancelPendingFailed || failedEventResult != null) {
        engine.resumeProcess(processId, failedEventResult, cancelPendingFailed);
      }
      // Otherwise resume with the event result, or fail the given event
      else {
        OrchEvent orchEvent = null;
        // The event is looked up only when an event id was supplied, so the event name can be
        // logged and passed on if the event fails.
        if (-1 != eventId) {
          orchEvent = orchestrationDao.findOrchEvent(eventId);
          __.LOGGER.log(Level.INFO, "IAM-0080063", new String[] { String.valueOf(processId), orchEvent.getName() });
        }
        // A failed flag with no event id does nothing at all, because the event stays null.
        if (eventFailed) {
          if (null != orchEvent) {
            engine.failed(processId, orchEvent, process.getOrchestration().isSync());
          }
        }
        else {
          // With no other state set, this also covers the plain (pid) and (pid,
          // triggerPostProcess) constructors; eventResult is then null.
          engine.resumeProcess(processId, eventResult, triggerPostProcess);
        }
      }

    }
    catch (Exception e) {
      __.LOGGER.log(Level.INFO, "IAM-0080036", e);
      // Every failure, including a missing process or event, is wrapped so the async framework
      // sees one exception type.
      throw new TaskExecutionException(e);
    }
    finally {
      if (contextLoaded) {
        ContextManager.popContext();
      }
    }
  }
}
