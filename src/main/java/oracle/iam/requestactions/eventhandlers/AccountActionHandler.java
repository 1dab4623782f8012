/*
 * Carries out account requests inside the orchestration kernel. execute reads the operation and
 * parameter map from the orchestration and opens an internally authenticated client. It then
 * either builds and provisions a new account or applies a revoke, enable or disable to an existing
 * one. The key of the account it touched comes back wrapped as a ContextAwareNumber. Every failure
 * is logged and rethrown as EventFailedException, and the client is logged out in a finally block.
 * The bulk, cancel, compensate and initialize callbacks hold no logic.
 */
package oracle.iam.requestactions.eventhandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.Constants;
import oracle.iam.request.eventhandlers.RequestEventHandler;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;

/**
 * Action of a request's orchestration of an account (ProvisioningRequestPlugin) through the
 * provisioning service, as the program's internal user: PROVISION, and ACCESS_POLICY_BASED_PROVISION, provision to the
 * beneficiary (BeneficiaryKey) an account of the application instance (AppInstanceKey) whose
 * form holds the request's values (ParentData by field label, ChildData by child form);
 * REVOKE, ENABLE and DISABLE act on the account (AccountKey). Gives the account's key; a change
 * the service refuses fails the event.
 * Applies only to an orchestration run for a request.
 */
public class AccountActionHandler extends RequestEventHandler implements ActionHandler {

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        final String METHOD_NAME = "execute";
        HashMap parameters = orchestration.getParameters();
        String operation = orchestration.getOperation();
        // Opened before the try, so the finally block always has a client to log out; every
        // service used below comes from this client.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ProvisioningService provisioningService = client.getService(ProvisioningService.class);
            long accountKey;
            // endsWith matches both PROVISION and ACCESS_POLICY_BASED_PROVISION; any other
            // operation name ending in PROVISION would take this branch too.
            if (operation.endsWith("PROVISION")) {
                ApplicationInstance appInstance = client.getService(ApplicationInstanceService.class)
                        .findApplicationInstanceByKey(Long.parseLong((String) parameters.get(Constants.ORCH_PARAM_APPINSTANCE_KEY)));
                // The account's four constructor values stay null; only the application instance
                // and the form data are filled in.
                Account account = new Account(null, null, null, null);
                account.setAppInstance(appInstance);
                // The form key comes from the application instance's account form, and the parent
                // values are converted against that same instance, so data and form agree.
                AccountData data = new AccountData(String.valueOf(appInstance.getAccountForm().getFormKey()), null,
                        ProvisioningUtil.convertOrchDataToProcessParentData(appInstance, parameters));
                // Unchecked cast of the child data; a value of another type throws
                // ClassCastException, which the catch below turns into EventFailedException.
                data.setChildData(ProvisioningUtil.updateChildTableRecordDataMap(appInstance,
                        (HashMap<String, ArrayList<ChildTableRecord>>) parameters.get(Constants.ORCH_PARAM_CHILD_DATA)));
                account.setAccountData(data);
                // provision takes a login rather than a user key, so the beneficiary key is
                // resolved to the user's login first.
                String userLogin = client.getService(UserManager.class).getDetails(
                        (String) parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY), null, false).getLogin();
                accountKey = provisioningService.provision(userLogin, account);
            } else {
                // Every other operation needs AccountKey; if it is missing or not numeric,
                // parseLong throws NumberFormatException and the event fails.
                accountKey = Long.parseLong((String) parameters.get(Constants.ORCH_PARAM_ACCOUNT_KEY));
                if ("REVOKE".equals(operation)) {
                    provisioningService.revoke(accountKey);
                } else if ("ENABLE".equals(operation)) {
                    provisioningService.enable(accountKey);
                } else if ("DISABLE".equals(operation)) {
                    provisioningService.disable(accountKey);
                } else {
                    // An unknown operation goes to the same catch block as a service failure, so
                    // it also fails the event.
                    throw new IllegalArgumentException("No account operation " + operation);
                }
            }
            // After provisioning this is the new account's key; for the other operations it is the
            // key that was passed in.
            return new ContextAwareNumber(accountKey);
        } catch (Exception e) {
            // The messages concatenate the entity id and the beneficiary key straight from the
            // map, so an absent value prints as "null".
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, operation + " of account "
                    + orchestration.getTarget().getEntityId() + " failed: " + e.getMessage(), e);
            throw new EventFailedException(operation + " of account " + orchestration.getTarget().getEntityId()
                    + " for user " + parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY) + " failed: " + e.getMessage(), e);
        } finally {
            // finally runs on both return and throw, so the client is logged out whether the
            // action succeeds or fails.
            client.logout();
        }
    }

    @Override
    public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        return null;
    }

    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }

    @Override
    public void initialize(HashMap<String, String> parameters) {
    }
}
