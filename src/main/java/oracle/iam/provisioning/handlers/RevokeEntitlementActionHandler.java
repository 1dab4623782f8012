/*
 * Revokes one entitlement instance as the action step of an orchestration. execute takes the
 * EntitlementInstance that RevokeEntitlementValidationHandler stored in the orchestration
 * parameters, passes its account key and the parameter map to the SoD account update, saves the
 * current process, asks ProvisioningService to revoke the instance, then updates request status
 * through APIUtils. An encrypted user key sits in context for the whole call and is cleared in
 * finally, whether or not it succeeds. Cancel, compensate, bulk execute and initialize do no work.
 */
package oracle.iam.provisioning.handlers;

import com.selmedor.xl.dataobj.APIUtils;

import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.kernel.CurrentProcess;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.EntitlementInstance;

public class RevokeEntitlementActionHandler implements ActionHandler
{
    /**
	 * Cancellation is not supported.
	 * 
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 * @return always false
	 */
	@Override
	public boolean cancel(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {
		return false;
	}

	/**
	 * Compensation is not supported; does nothing.
	 * 
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 */
	@Override
	public void compensate(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {

	}

	/**
	 * Execute the action
	 * 
	 * calls revokeEntitlement() method in provisioningService
	 * 
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 * @return oracle.iam.platform.context.ContextAware : returns AccountID of account to be revoked
	 * 
	 */
    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration)
    {
        final String METHOD_NAME = "execute";
        
        __.LOGGER.entering(getClass().getName(), METHOD_NAME,
                new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });

        Object[] params = null;
        String userId = "";
        // Stays 0 if an EntitlementNotProvisionedException is thrown before the account key is
        // read, because that exception is swallowed and execute still returns
        // ContextAwareNumber(0).
        long accountId = 0;
        
        ProvisioningService	provisioningService = Platform.getService(ProvisioningService.class);
        
        EntitlementInstance	objEntitlementInstance = null;
        
        HashMap orchParameters = orchestration.getParameters();
        
        try 
        {
            APIUtils.setEncryptedUserKeyInContext();
            
            // The key "EntitlementInstance" must match the name used in
            // RevokeEntitlementValidationHandler.checkEntitlementInstanceExists, which adds this
            // object during validation.
            objEntitlementInstance = (EntitlementInstance)orchParameters.get("EntitlementInstance");
         
            __.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "objEntitlementInstance: " + objEntitlementInstance);
            
            accountId = objEntitlementInstance.getAccountKey();
            
            __.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "accountId: " + accountId);
            
            __.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "Calling provisioningService/revokeEntitlement for accountId: " + accountId);

            // Runs before the revoke, with the full parameter map, so the account is updated while
            // the entitlement is still assigned.
            ProvisioningUtil.updateAccountWithSoDForEntitlement(accountId, orchParameters);

            // Sits between the SoD update and the revoke call, so keep this order if the steps are
            // rearranged.
            CurrentProcess.save();
            
            provisioningService.revokeEntitlement(objEntitlementInstance);

            // Reached only when the revoke call returns normally, so request status is not updated
            // for a failed revoke.
            APIUtils.updateOrchestrationParamForRequestStatus(processId, orchestration);
        }
        catch (Exception e) 
        {
        	params = new Object[] { this.getClass().getName(), objEntitlementInstance.getEntitlementInstanceKey(), userId, e.getMessage() };

            // An entitlement that is not provisioned is logged as a warning and then treated as
            // done: no exception leaves execute, and the accountId read so far is returned.
            if ((e instanceof EntitlementNotProvisionedException)) 
            {
                __.LOGGER.logp(Level.WARNING, getClass().getName(), METHOD_NAME, e.getMessage());
            }
            else
            {
            	// Every other exception is logged with the full parameters, then rethrown as an
            	// event-failed exception whose message parameters hold only the entitlement
            	// display name.
            	__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, "IAM-40600015", params);
            	
            	String entitlementName = objEntitlementInstance.getEntitlement().getDisplayName();
            	Object simplifiedparams[] = new Object[] { entitlementName};
            	
            	throw ProvisioningUtil.createEventFailedException("IAM-4060050", null, this.getClass().getName(), e, simplifiedparams);
            }
        }
        finally
        {
        	//Clear the Encrypted User Key from Context
        	APIUtils.clearEncryptedUserKeyFromContext();
        }

        __.LOGGER.exiting(getClass().getName(), METHOD_NAME, new Object[] { Long.valueOf(processId), 
                Long.valueOf(eventId), orchestration });
        
        // Wraps the account key so the orchestration can carry it on as the result.
        return new ContextAwareNumber(accountId);
    }

    /**
     * Bulk execution is not supported.
     * 
     * @param processId
     * @param eventId
     * @param orchestration
     * @return always null
     */
    @Override
    public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration)
    {
        return null;
    }

    /**
     * Initialize the handler; does nothing.
     * 
     * @param parameters
     */
    @Override
    public void initialize(HashMap<String, String> parameters)
    {
    }

}
