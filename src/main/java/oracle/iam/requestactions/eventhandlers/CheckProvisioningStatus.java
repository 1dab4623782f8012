/*
 * Decides whether a request's check-provisioning post-process step finishes now or keeps waiting.
 * The single-orchestration execute loads the request from the context's request key, marks it
 * fulfillment pending, and reads the optional "taskStatus" parameter. With a blank status it
 * completes at once unless keepHandlerPending sees no entity id, a disconnected application
 * instance, or an account still waiting or provisioning. Otherwise it copies the RequestStatus and
 * FailureReason parameters onto the request and builds a result that stops waiting only for a
 * terminal task status, vetoing on "X". Exceptions reaching execute's catch blocks are logged and
 * rethrown as EventFailedException.
 */
package oracle.iam.requestactions.eventhandlers;

import com.selmedor.xl.dataobj.APIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.eventhandlers.RequestEventHandler;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.requestactions.resources.LRB;

public class CheckProvisioningStatus extends RequestEventHandler implements PostProcessHandler
{
	private static final String CLASS_NAME = "CheckProvisioningStatus";
	/**
	 * Terminal task statuses, built once and wrapped unmodifiable so this shared static set cannot
	 * change; updateOrchEventResult checks membership with exact, case-sensitive matching.
	 */
	private static final Set<String> TASKSTATUS_SET = createTaskStatusSet();
	/**
	 * Parameter names read only by the Entitlement branches of keepHandlerPending, where their
	 * values are cast to String.
	 */
	private static final String ORCH_PARAM_APPINSTANCE_KEY = "AppInstanceKey";
	private static final String ORCH_PARAM_PARENTACCOUNTID = "ParentAccountId";
	

    /** Construct the set just once as the set will not be changed. */
    private static Set<String> createTaskStatusSet()
    {
        Set<String> taskStatusSet = new HashSet<String>();
        //Task statuses that complete the handler: Done (C), Failure (X), MC, UC.
        taskStatusSet.add("C");
        taskStatusSet.add("X");
        taskStatusSet.add("MC");
        taskStatusSet.add("UC");
        return Collections.unmodifiableSet(taskStatusSet);
    }


	/**
	 * The bulk variant does no work; the decision logic lives in the single-orchestration execute
	 * below.
	 */
	@Override
	public BulkEventResult execute(long processId, long eventId, BulkOrchestration bo) {
		return null;
	}

	@Override
	public void initialize(HashMap<String, String> hm) {
	}

	@Override
	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
	}
	@Override
	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }

	public boolean isApplicable() {
		return false;
	}

	@Override
	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		final String METHOD_NAME = "execute";
        __.LOGGER.entering(CLASS_NAME, METHOD_NAME, new Object[] {
                processId, eventId, orchestration
            });
		__.LOGGER.log(Level.INFO,"IAMREQACTION-00013",
                new StringBuilder()
                   .append("Process id ").append(processId)
                   .append(".").append("Event Id ").append(eventId).append(".")
                   .toString());
		String requestKey = String.valueOf(this.getRequestKeyFromContext());
		__.LOGGER.log(Level.INFO, "Request Key: " + requestKey);
		RequestInternalService requestInternalService = Platform.getService(RequestInternalService.class);
		RequestService requestService = Platform.getService(oracle.iam.request.api.RequestService.class);
        Request request = null;
        
        String requestStatus = "";
        try
        {
        	// The request is fetched and set to "Request Approved Fulfillment Pending" before the
        	// task status is read, so every call that gets this far makes that update, even one
        	// that completes immediately. A RequestStatus parameter applied later can replace this
        	// status.
        	request = getRequestVOFromReqKey(requestKey);
        	// Mark the request as fulfillment pending
        	requestInternalService.updateRequestStatus(request.getRequestID(), "Request Approved Fulfillment Pending");
        	
        	OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        	
        	//Get Task Status from Orchestration 
        	Object objIsTaskStatusComplete = null;
            String taskStatus = "";
            // A missing key, a null value or a non-String value (for example an Integer 5) all
            // leave taskStatus as "", which the blank check below treats the same way.
            if(orchestration.getParameters().containsKey("taskStatus"))
            {
            	objIsTaskStatusComplete = orchestration.getParameters().get("taskStatus");            
                if ( objIsTaskStatusComplete != null && objIsTaskStatusComplete instanceof String  )
                	taskStatus = (String) orchestration.getParameters().get("taskStatus");
            }
            
            __.LOGGER.info(CLASS_NAME + "/"+ METHOD_NAME + ":taskStatus: " + taskStatus);
            System.out.println(CLASS_NAME + "/"+ METHOD_NAME + ":taskStatus: " + taskStatus);
            
            //complete checkprov event if Task status is Blank and keep event pending only if provisioning is pending
            if( isNullOrEmpty(taskStatus) && !keepHandlerPending(orchestration) )
            {
            	// Reached only when the status is blank and nothing keeps the handler pending; the
            	// request-status update is skipped. When the status is blank but the handler must
            	// stay pending, control falls through, and updateOrchEventResult gets "", which is
            	// not in the set, so setProcessingWait is never called.
            	__.LOGGER.info(CLASS_NAME + ".execute():completing CheckProvisioningStatus as taskStatus is blank ");
            	System.out.println(CLASS_NAME + ".execute()..returning after completing handler.");
            	return completeOrchEvent();
            }
            
            // Request fields are updated before the event result is built, so a
            // RequestServiceException here leaves the event failed rather than completed.
            updateRequestStatus(orchestration, request, processId);
            return updateOrchEventResult(taskStatus, processId, eventId, orchEngine);
            
        }
        catch (RequestServiceException e)
        {
            Object[] params = { e.getMessage() };
            __.LOGGER.log(Level.SEVERE, "IAM-2040502",
                 params);
            // Both catch blocks raise the same EventFailedException, with the localized
            // IAM-2040502 text and the original exception as its cause.
            throw new EventFailedException(processId,
            		LRB.DEFAULT.getString("IAM-2040502"), e.getMessage(), e.getMessage(),
                       getClass().getName(), e);
        }
        catch ( Exception e )
        {
            Object[] params = { e.getMessage() };
            __.LOGGER.log(Level.SEVERE, "IAM-2040502",
                 params);
            throw new EventFailedException(processId,
            		LRB.DEFAULT.getString("IAM-2040502"), e.getMessage(), e.getMessage(),
                       getClass().getName(), e);
        }
		
	}
	/**
	 * Stops the wait without a veto, so the event is marked done and not failed.
	 */
	private EventResult completeOrchEvent() {
		EventResult eventResult = new EventResult();
    	eventResult.setProcessingWait(false);
    	return eventResult;
	}

	/**
	 * This method will check if AppInstance is Disconnected or Account is in Waiting state
	 * If yes, checkprovisioning handler will be marked for later completion  
	 * 
	 * @param orchestration
	 * @return true if handler needs to be marked for later completion.
	 * @throws Exception
	 */
	private boolean keepHandlerPending( Orchestration orchestration) throws Exception {
		
		// Starts false, so any entity type and operation pair not matched below returns false and
		// lets a blank-status event complete.
		boolean blnRetValue = false;
		final String METHOD_NAME = "checkIfAccountInWaitingOrDisconnected";
		String entityType = orchestration.getTarget().getType();
    	String operation = orchestration.getOperation();
    	String entityKey = orchestration.getTarget().getEntityId();
    	System.out.println(CLASS_NAME + "/"+ METHOD_NAME + ": entityType: " + entityType + " operation: " + operation + " entityKey: " + entityKey);
    	__.LOGGER.log(Level.INFO, "entityType: " + entityType + " operation: " + operation + " entityKey: " + entityKey);
    	
    	// A null or whitespace-only entity id returns true before any lookup, which keeps the
    	// handler pending.
    	if(isNullOrEmpty(entityKey)) {
    		__.LOGGER.info(CLASS_NAME + "/"+ METHOD_NAME + " :entityKey = null, blnRetValue: " + blnRetValue);
			return true;
    	}
    	
		// For account operations the entity id is parsed as an account key; Long.valueOf throws
		// NumberFormatException on non-numeric text, which reaches execute's catch and becomes
		// EventFailedException.
		if ("ApplicationInstance".equalsIgnoreCase(entityType) &&
				("PROVISION".equalsIgnoreCase(operation) 	|| 
				 "REVOKE".equalsIgnoreCase(operation) 		||
				 "DISABLE".equalsIgnoreCase(operation) 	||
				 "ENABLE".equalsIgnoreCase(operation))) 
		{
			Account account = null;
			ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
			account = provisioningService.getMinimalAccountDetails(Long.valueOf(entityKey));
			// Pending when the account is not found, its application instance is Disconnected, its
			// status is WAITING, or a DOB-based instance's account is still PROVISIONING. For
			// example, a DOB-based account that is already provisioned returns false.
			if(account == null || ApplicationInstance.TYPE.Disconnected.equals(account.getAppInstance().getType()) ||
				ProvisioningConstants.ObjectStatus.WAITING.getId().equalsIgnoreCase(account.getAccountStatus()) ||
				(ApplicationInstance.TYPE.DOBBased.equals(account.getAppInstance().getType()) && ProvisioningConstants.ObjectStatus.PROVISIONING.getId().equalsIgnoreCase(account.getAccountStatus())))
			{ 
				blnRetValue = true;
				__.LOGGER.info(CLASS_NAME + "/"+ METHOD_NAME + ": appInstanceType:" + (account != null ? account.getAppInstance().getType() : null)
						+ " entityType: " + entityType + " operation: " + operation + " entityKey: " + entityKey +
						" account status: " + (account != null ? account.getAccountStatus() : null) + " blnRetValue: " + blnRetValue);
			}
		}
		else if ("Entitlement".equalsIgnoreCase(entityType) && "PROVISION".equalsIgnoreCase(operation))
		{
    		ApplicationInstanceService appInstanceSvc = Platform.getService(ApplicationInstanceService.class);
    		String appInstanceKey = (String) orchestration.getParameters().get(ORCH_PARAM_APPINSTANCE_KEY);
    		ApplicationInstance appInstance = null;
    		try {
    			// Long.parseLong throws NumberFormatException for a null or non-numeric key; it is
    			// swallowed here, so appInstance stays null and the method returns false.
    			appInstance = appInstanceSvc.findApplicationInstanceByKey(Long.parseLong(appInstanceKey));
			} catch (NumberFormatException e) {}
			
			if(appInstance != null && ApplicationInstance.TYPE.Disconnected.equals(appInstance.getType())) 
			{
				blnRetValue = true;
				__.LOGGER.info(CLASS_NAME + "/" + METHOD_NAME + " entityType: " + entityType + " operation: " + operation + " entityKey: " + entityKey + " appinstanceName: "
						+ appInstance.getApplicationInstanceName() + " blnRetValue: " + blnRetValue);
			}
			
		}
		else if ("Entitlement".equalsIgnoreCase(entityType) && "REVOKE".equalsIgnoreCase(operation))
		{
			Account account = null;
			// Unlike the provision branch, a missing or non-numeric ParentAccountId is not caught
			// here: the NumberFormatException from Long.valueOf reaches execute's catch.
			String parentAccountId = (String)orchestration.getParameters().get(ORCH_PARAM_PARENTACCOUNTID);
			ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
    		account = provisioningService.getMinimalAccountDetails(Long.valueOf(parentAccountId));
    		if(account != null && ApplicationInstance.TYPE.Disconnected.equals(account.getAppInstance().getType())) {
    			blnRetValue = true;
    			__.LOGGER.info(CLASS_NAME + "/"+ METHOD_NAME + ": appInstanceType:" + account.getAppInstance().getType()
					 + " entityType: " + entityType + " operation: " + operation + " entityKey: " + entityKey +
					 " account status: " + account.getAccountStatus() + " blnRetValue: " + blnRetValue);
    		}
		} 
		__.LOGGER.info(CLASS_NAME + "/"+ METHOD_NAME + " blnRetValue: " + blnRetValue);
		return blnRetValue;
	}

	/**
	 * Absent or null RequestStatus and FailureReason parameters become "", which the next method
	 * treats as "nothing to update".
	 */
	private void updateRequestStatus(Orchestration orchestration, Request request, long processId) {
	        
		//Set Request Status
        String requestStatusToSet = "";
        String taskFailureReason = "";
        if(orchestration.getParameters().containsKey("RequestStatus")&& orchestration.getParameters().get("RequestStatus") !=null)
        	requestStatusToSet=(String)orchestration.getParameters().get("RequestStatus");
        if(orchestration.getParameters().containsKey("FailureReason")&& orchestration.getParameters().get("FailureReason") !=null)
        	taskFailureReason =(String)orchestration.getParameters().get("FailureReason");
        request.getRequestID();

		request.getRequestStatus();

		//Update Request with Request Status and Failure Reason if any
        updateRequestStausAndFailureReason(request, requestStatusToSet, taskFailureReason, processId);
		
	}
	
	private EventResult updateOrchEventResult(String taskStatus, long processId, long eventId, OrchestrationEngine orchEngine)
    {
        EventResult eventResult = new EventResult();
        // Only exact matches count: "X" vetoes and ends the wait, while "C", "MC" and "UC" end it
        // without a veto. Any other value, such as "P", "", or lowercase "x", returns a fresh
        // EventResult with nothing set.
        if (TASKSTATUS_SET.contains(taskStatus)) {
        	if("X".equalsIgnoreCase(taskStatus))
        	{
        		eventResult.setVeto(true);
            	}
        	eventResult.setProcessingWait(false);
        }
        return eventResult;
    }
	private void updateRequestStausAndFailureReason(Request request, String newRequestStatus, String requestFailureReason, long processId) {
		
		RequestInternalService requestInternalService = Platform.getService(RequestInternalService.class);
		String requestId = request.getRequestID();

		String currentRequestStatus =request.getRequestStatus();
		
        try
        {
        	
        	// Skips a blank new status and one equal, ignoring case, to the status on the request
        	// object loaded at the start. For example, current "Request Completed" and new
        	// "request completed" make no call.
        	if (newRequestStatus != null && !newRequestStatus.trim().equals("") && !newRequestStatus.equalsIgnoreCase(currentRequestStatus)) {
        		//Failure reason is updated by a separate call below.
            	requestInternalService.updateRequestStatus(requestId, newRequestStatus);
            }
        	// The failure reason is written whenever it is non-empty, whether or not the status
        	// changed. It is not trimmed, so a whitespace-only reason is still written.
        	if(requestFailureReason != null && !requestFailureReason.equals("")) {
        		requestInternalService.updateRequestWithError(requestId, requestFailureReason);	
        	} 

        }
        catch (RequestServiceException e)
        {
            Object[] params = { e.getMessage() };
            __.LOGGER.log(Level.SEVERE, "IAM-2040502",
                 params);
            throw new EventFailedException(processId,
            		LRB.DEFAULT.getString("IAM-2040502"), e.getMessage(), e.getMessage(),
                       getClass().getName(), e);
        }
        
        
	}
	public Request getRequestVOFromReqKey(String reqKey)
    {
      // The request key passed in is the text form of the context key taken in execute.
      return APIUtils.getRequestVOFromRequestKey(reqKey);
    }
/**
 * True only for null or a String that is empty after trimming; any non-String object counts as
 * present, even one whose toString is blank.
 */
private boolean isNullOrEmpty( Object val )
{
    if ( val == null )
    {
        return true;
    }
    if ( val instanceof String )
    {
        if ( "".equals( ( (String) val ).trim() ) )
        {
            return true;
        }
    }
    return false;
}
}
