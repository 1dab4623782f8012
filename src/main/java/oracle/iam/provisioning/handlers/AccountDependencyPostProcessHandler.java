/*
 * Holds an orchestration in a waiting state until its target account leaves the WAITING status.
 * The target entity id is read as the account key, and the account is loaded through
 * ProvisioningService. A blank key or a WAITING account yields a waiting result; anything else
 * yields a completed one. For access-policy-based operations on a Resource target that are still
 * waiting, it also clears the user's POLICY_EVAL_IN_PROGRESS flag in USER_PROVISIONING_ATTRS.
 * isApplicable limits the handler to orchestrations running outside a request, judged by the
 * requestKey in the request context.
 */
package oracle.iam.provisioning.handlers;

import static oracle.iam.provisioning.spi.__.LOGGER;

import com.selmedor.xl.dataobj.PreparedStatementUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;

public class AccountDependencyPostProcessHandler implements PostProcessHandler, ConditionalEventHandler {


    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    @Override
    public EventResult execute(long processId, long eventId, Orchestration orchestration) {
        final String METHOD_NAME = "execute";
        ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
        Account account = null;
        Object[] params = null;
        EventResult eventResult = null;
        // The target entity id is the account key as a string. It is parsed with Long.parseLong
        // below, so a non-numeric id lands in the catch and fails the event.
        String oiuKey = orchestration.getTarget().getEntityId();
        LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "oiuKey: " + oiuKey);
        if(oiuKey == null || oiuKey.trim().equals("")) {
        	// No account key yet: keep the orchestration waiting
        	return this.pendingOrchEvent();
        }
        try {
        	account = provisioningService.getAccountDetails(Long.parseLong(oiuKey));
        } catch (Exception e) {
            params = new Serializable[]{this.getClass().getName(), processId, eventId, e.getMessage()};
            LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060049", params);
            // Lookup failures stop the orchestration with IAM-4060049 instead of leaving it
            // waiting. The params carry the class name, process id, event id and the cause's
            // message.
            throw ProvisioningUtil.createEventFailedException("IAM-4060049", null, this.getClass().getName(), e, params);
        }
        // A null account completes the event, as does any status other than WAITING. The status
        // comparison ignores case.
        if(account != null && account.getAccountStatus().equalsIgnoreCase(ProvisioningConstants.ObjectStatus.WAITING.getId())) {
        eventResult = this.pendingOrchEvent();
        // Update POLICY_EVAL_IN_PROGRESS to 0 if POLICY_EVAL_IN_PROGRESS is 1
           if (orchestration.getOperation().startsWith("ACCESS_POLICY_BASED") &&
              orchestration.getTarget().getType().equals("Resource"))
           {
               // Only the access-policy path resets the flag, so a waiting account from any other
               // operation leaves POLICY_EVAL_IN_PROGRESS untouched.
               this.resetPolicyEvalInProgress(processId, eventId, orchestration);
           }			
        } else
            eventResult = this.completeOrchEvent();
        return eventResult;
    }


	@Override
	public void initialize(HashMap<String, String> settings) {
		
	}

	@Override
	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		
	}

	@Override
	public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		return null;
	}
    
    /**
     * A waiting flag of false lets the orchestration continue past this handler.
     */
    private EventResult completeOrchEvent(){
        EventResult eventRes = new EventResult();
        eventRes.setProcessingWait(false);
        return eventRes;
    }
    
    /**
     * A waiting flag of true keeps the orchestration paused at this handler.
     */
    private EventResult pendingOrchEvent(){
        EventResult eventRes = new EventResult();
        eventRes.setProcessingWait(true);
        return eventRes;
    }

	@Override
	public boolean isApplicable(AbstractGenericOrchestration orchestration) {
        HashMap<String, ContextAware> requestContext =
                (HashMap<String, ContextAware>)ContextManager.getValue("requestData",
                                                                                            true);
        HashMap<String, String> params = null;
        // With no request context at all, the handler applies.
        if (requestContext == null)
            return true;            
            params = new HashMap<String, String>();
            for ( String name : requestContext.keySet() ) 
                params.put(name, (String) requestContext.get(name).getObjectValue());
            String reqKey = params.get("requestKey");
            // For example, a requestKey that is absent or "" returns true, while requestKey "1001"
            // returns false, so events tied to a request skip this handler.
            if (reqKey == null || reqKey.equals(""))
                    return true;
            return false;
		}
		
	    private void resetPolicyEvalInProgress(long processId, long eventId, Orchestration orchestration)
	    {
			final String METHOD_NAME = "resetPolicyEvalInProgress";
	        String userKey = null;
	        try
	        {
	            if (orchestration.getTarget().getType().equals("Resource"))
	            {
		            // BeneficiaryKey is preferred, and usr_key is consulted only when it is
		            // missing. The usr_key context value is turned into a string by concatenation,
		            // so 42 becomes "42".
		            userKey = (String)orchestration.getParameters().get("BeneficiaryKey");
		            if ((userKey == null) && orchestration.getParameters().containsKey("usr_key"))
			            userKey = ""+((ContextAware)orchestration.getParameters().get("usr_key")).getObjectValue();
	            }
			        LOGGER.logp(Level.INFO,
			                    this.getClass().getName(),
			                    METHOD_NAME,
			                    " processId: " + processId + " eventId: " + eventId + " userKey: " +
			                    userKey + " entityType: " + orchestration.getTarget().getType());
					if((userKey != null) && !userKey.equals(""))
					{
			            PreparedStatementUtil pstmt = new PreparedStatementUtil();
			            // The WHERE clause only touches rows still set to 1, so running this again
			            // for the same user changes nothing.
			            pstmt.setStatement(ProvisioningUtil.getDatabase(),
			                               "UPDATE USER_PROVISIONING_ATTRS " +
			                               " SET POLICY_EVAL_IN_PROGRESS = 0, UPDATE_DATE = SYSDATE " +                          
			                               " WHERE POLICY_EVAL_IN_PROGRESS = 1 AND USR_KEY = ?");
			            pstmt.setString(1, userKey);
			            pstmt.executeUpdate();
					}
	        }
	        catch (Exception e)
	        {
	            // Errors are logged and swallowed, so a failed reset never changes the waiting
	            // result returned by execute.
	            LOGGER.log(Level.SEVERE, "Failed to reset POLICY_EVAL_IN_PROGRESS for " + userKey, e);
	        }
	    } 
}
