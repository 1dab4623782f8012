/*
 * Applies an orchestration's modified attribute data to an existing provisioned account and passes
 * the account to ProvisioningService.modify. execute takes the account from the orchestration
 * parameters or loads it by key. updateExistingAccount then rebuilds its account data, child
 * records, service-account flag and validity dates from the same parameters, before the modify
 * call and the request-status update. An encrypted user key is placed in context for the whole run
 * and removed in the finally block. Failures become EventFailedException with a message code,
 * except two known provisioning error codes that are only logged.
 */
package oracle.iam.provisioning.handlers;

import static oracle.iam.provisioning.spi.__.LOGGER;

import com.selmedor.xl.dataobj.APIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ChildTableRecord;

public class ModifyAppInstanceAccountActionHandler implements ActionHandler {
    
    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        
    }

    @Override
    public BulkResult execute(long processId, long eventId, BulkOrchestration bulkOrchestration) {
        return null;
    }

    @Override
    public void initialize(HashMap<String, String> stringStringHashMap) {
            
    }

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        LOGGER.entering(this.getClass().getName(), "execute",
                        new Object[] { processId, eventId, orchestration });
        final String METHOD_NAME = "execute";
        Account existingAccount = null;
        Object[] params = null;
        String appInstanceId = "";
        // Stays 0 until the account is resolved. The method returns this key wrapped in a
        // ContextAwareNumber.
        long oiuKey = 0L;       
        String userId = "";
        ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
        try
        {
            // Must precede the modify call. The matching clear in finally runs on success, on the
            // swallowed warnings and on every rethrow.
            APIUtils.setEncryptedUserKeyInContext();
		    HashMap orchParameters=orchestration.getParameters();
            try  {
				// A full Account object in the parameters takes precedence, and the AccountKey
				// string is read only when it is absent. One of the two must be present, or the
				// lookup throws and the event fails with IAM-4060001.
				existingAccount = (Account) orchParameters.get("Account");
				if (existingAccount == null) {
                    String accountId = (String) orchParameters.get("AccountKey");                 
                    existingAccount = provisioningService.getAccountDetails(Long.valueOf(accountId));
                }
				oiuKey = Long.parseLong(existingAccount.getAccountID());
                userId = existingAccount.getUserKey();
                LOGGER.logp(Level.INFO, this.getClass().getName(), "modify accoubt for user ", "userId: " +  userId + " oiuKey: " + oiuKey);
            } catch (Exception e) {
                params = new Object[]{this.getClass().getName(), appInstanceId, e.getMessage()};
                LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060001", params);
                throw ProvisioningUtil.createEventFailedException("IAM-4060001", null, this.getClass().getName(), e, params);
            }
            // The account is fully rebuilt before modify is called. The request status is updated
            // only after modify returns.
            Account modifiedAccount = updateExistingAccount(existingAccount, orchParameters);
            provisioningService.modify(modifiedAccount);		
		    APIUtils.updateOrchestrationParamForRequestStatus(processId , orchestration);
        } catch (EventFailedException objEventFailedException) {
                // Rethrown unchanged, so the IAM-4060001 failure raised above is not rewrapped as
                // IAM-40600019 by the generic catch below.
                throw objEventFailedException;
        } catch ( GenericProvisioningException e) {
            e.getErrorCode();
            // Codes IAM-4065027 and IAM-4065028 are logged as warnings, and execution falls
            // through to return the account key, so the event succeeds. Any other provisioning
            // code fails the event.
            if ("IAM-4065027".equalsIgnoreCase(e.getErrorCode())|| "IAM-4065028".equalsIgnoreCase(e.getErrorCode())) {
                LOGGER.logp(Level.WARNING, this.getClass().getName(), METHOD_NAME, e.getMessage());
            } else {
                params = new Object[]{this.getClass().getName(), oiuKey+"", userId, e.getMessage()};
                LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-40600019", params);
                throw ProvisioningUtil.createEventFailedException("IAM-40600019", null, this.getClass().getName(), e, params);
            }
        } catch (Exception e) {
            params = new Object[]{this.getClass().getName(), oiuKey+"", userId, e.getMessage()};
            LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-40600019", params);
            throw ProvisioningUtil.createEventFailedException("IAM-40600019", null, this.getClass().getName(), e, params);
        }
        finally
        {
                APIUtils.clearEncryptedUserKeyFromContext();
        }
        return new ContextAwareNumber(oiuKey);

    }


    private Account updateExistingAccount (Account existingAccount, HashMap orchParameters) throws Exception {
        // Child data is read before ParentData is cleared at the end. It is then passed through
        // ProvisioningUtil to adjust the records against the application instance.
        HashMap<String, ArrayList<ChildTableRecord>> orchChildData =  (HashMap<String, ArrayList<ChildTableRecord>>) orchParameters.get("ChildData");
        // Parent data is taken from orchParameters, so this conversion must run before the
        // ParentData entry is nulled below.
        HashMap<String, Object> parentData=ProvisioningUtil.convertOrchDataToProcessParentData(existingAccount.getAppInstance(), orchParameters);	
        // The new AccountData keeps the account's existing UD table primary key, so modify targets
        // the same form row. The form key comes from the application instance's account form,
        // converted to a string.
        AccountData objAccountData = new AccountData(String.valueOf(existingAccount.getAppInstance().getAccountForm().getFormKey()), existingAccount.getAccountData().getUdTablePrimaryKey(), parentData);
        orchChildData =  ProvisioningUtil.updateChildTableRecordDataMap(existingAccount.getAppInstance(),  orchChildData);
        // Marks the account's password as already encrypted before the account goes to modify.
        existingAccount.setAccountPasswordEncrypted(true);
        objAccountData.setChildData(orchChildData);
        existingAccount.setAccountData(objAccountData);
        Boolean serviceAccount = ProvisioningUtil.getServiceAccountFromOrchParameters(orchParameters);
        // The service-account flag changes only when the parameters carry a value that differs
        // from the current one. A null value leaves the flag alone.
        if (null != serviceAccount && existingAccount.isServiceAccount() != serviceAccount.booleanValue()) {
        	existingAccount.setServiceAccount(serviceAccount);    
        }
        HashMap<String, Object> orchParentData =  (HashMap<String, Object>) orchParameters.get("ParentData");
        // Each validity date is set only when its key exists in ParentData, and each is read
        // through CommonUtil. startDate sets valid-from and endDate sets valid-to, independently
        // of each other.
        if (orchParentData != null && orchParentData.containsKey("startDate")) {
        	Date sunriseDate = CommonUtil.getDateParamFromOrchParameters(orchParameters, "ParentData", "startDate"); 
        	existingAccount.setValidFromDate(sunriseDate);
            LOGGER.logp(Level.INFO, this.getClass().getName(), "sunrise date:", sunriseDate + " for account: " + existingAccount.getAccountID());
        }
        if (orchParentData != null && orchParentData.containsKey("endDate")) {
        	Date sunsetDate = CommonUtil.getDateParamFromOrchParameters(orchParameters, "ParentData", "endDate");
        	existingAccount.setValidToDate(sunsetDate);
            LOGGER.logp(Level.INFO, this.getClass().getName(), "sunset date:", sunsetDate + " for account: " + existingAccount.getAccountID());
        }
        // Nulls ParentData in the shared orchestration parameter map, so any later reader of this
        // orchestration sees no parent data. This comes after every read of ParentData above.
        orchParameters.put("ParentData", null);
        return existingAccount;
}

}
