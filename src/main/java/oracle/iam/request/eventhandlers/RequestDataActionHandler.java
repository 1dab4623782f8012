/*
 * Pre-process step that binds a request to the running orchestration and passes it on. It loads
 * the request whose key is in the context and stores the current process ID as its orchestration
 * ID. It then calls RequestEngine.processPostSubmissionHandlerEvent with the request and the
 * orchestration. A RequestServiceException is rethrown as EventFailedException with its error code
 * and data.
 */
package oracle.iam.request.eventhandlers;

import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.Request;

public class RequestDataActionHandler extends RequestEventHandler implements PreProcessHandler {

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
		final String METHOD_NAME = "execute";
		RequestLogger.LOGGER.logp(Level.FINEST,"RequestDataActionHandler", METHOD_NAME, "Starting RequestDataActionHandler/"+METHOD_NAME);
		// Read outside the try, so a failure here is not converted by the catch below.
		long reqKey = getRequestKeyFromContext();
		RequestLogger.LOGGER.logp(Level.FINEST,"RequestDataActionHandler", METHOD_NAME, "Request Key : "+reqKey);
		RequestRepository requestRepository = RequestRepository.getInstance();
		Request request;
		try {
			
			request = requestRepository.getRequest(reqKey);
			
			// Unlike InitiateApproval, this handler overwrites the orch ID unconditionally, for
			// any request shape and even when one is already set.
			requestRepository.updateRequestOrchID(request.getRequestKey(), processId);
			
			// Keeps the loaded object in step with the table before it is passed to the
			// post-submission event.
			request.setOrchID(processId);
			
			RequestLogger.LOGGER.logp(Level.FINEST,"RequestDataActionHandler", METHOD_NAME, "Process ID : "+processId+", orch ID : "+request.getOrchID());
			
			RequestEngine engine = RequestEngine.getfeatureEngine();
			engine.processPostSubmissionHandlerEvent(request, orchestration);
			
		} catch (RequestServiceException e) {
			// Only RequestServiceException is converted here; any other exception leaves execute
			// unchanged.
			RequestLogger.LOGGER.logp(Level.SEVERE,"RequestDataActionHandler", METHOD_NAME, e.getMessage(), e);
			EventFailedException exception = new EventFailedException(e.getErrorCode(), e.getErrorData(), e);
			throw exception;
		}
		// On success a fresh default result is returned, never null.
		return new EventResult();
	}

	@Override
	public void initialize(HashMap<String, String> parameters) {
		
	}

	@Override
	public BulkEventResult execute(long processId, long eventId,
			BulkOrchestration orchestration) {
		// Bulk orchestrations are rejected with a RuntimeException.
		throw new RuntimeException("method not implemented");
	}

}
