/*
 * Post-process step that starts a parent request's child orchestrations. It reads the request key
 * from the "requestData" context map and asks RequestEngine for the child orchestrations. It then
 * sets the parent's stage and status to wait for them and returns those orchestrations as
 * immediate changes of the event result. Failures are logged and rethrown as EventFailedException.
 */
package oracle.iam.request.eventhandlers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.impl.RequestLogger;

public class InitiateChildRequests implements PostProcessHandler {
	
	/**
	 * Held on the instance and overwritten by each execute call, so all calls on one instance
	 * share it.
	 */
	private EventResult result;
	
	@Override
	public boolean cancel(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {
		return false;
	}

	@Override
	public void compensate(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {
		
	}

	@Override
	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		
		long reqKey = 0l;
		try {
			
			// Each context value is unwrapped with getObjectValue and cast to String, so every
			// entry is expected to hold a string.
			HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>) ContextManager.getValue("requestData");
			HashMap<String, String> params = null;
			if(requestContext != null){
				params = new HashMap<String, String>();
				for (String name : requestContext.keySet()) {
					params.put(name, (String) requestContext.get(name).getObjectValue());
				}
			}
			// An absent context map or a missing or non-numeric "requestKey" makes this line
			// throw, and the catch below turns that into an EventFailedException.
			reqKey = Long.parseLong(params.get("requestKey"));
			List<Orchestration> childRequestOrchs = RequestEngine.getfeatureEngine().getChildRequestOrchestrations(reqKey);
			//update the request stage and status to wait for the child requests
			RequestEngine.updateRequestStageAndStatus(reqKey, "Operation Initiated", "Request Awaiting Child Requests Completion");
			
			result = new EventResult();
			// The child orchestrations are handed back as immediate changes of this event.
			result.setImmediateChanges(childRequestOrchs);
		} catch (Exception e) {
			
			Serializable[] params2 = new Serializable[1];
			params2[0] = String.valueOf(reqKey);
			// Logged at FINEST only, first with the request key (0 if it was never parsed) and
			// then with the exception.
			RequestLogger.LOGGER.log(Level.FINEST,"IAM-2052001",params2);
			params2 = new Serializable[] { e };
			RequestLogger.LOGGER.log(Level.FINEST,"IAM-2050050", params2);				
			// Only the message is kept; no error code or error data are set on the exception.
			EventFailedException efe = new EventFailedException(e.getMessage());
			throw efe;
		}
		return result;
	}

	@Override
	public void initialize(HashMap<String, String> parameters) {
		
	}

	@Override
	public BulkEventResult execute(long processId, long eventId,
			BulkOrchestration orchestration) {
		// Bulk orchestrations get a null result without any work being done.
		return null;
	}
}
