/*
 * Grants or modifies entitlement grants for a request inside the orchestration kernel. For
 * PROVISION, execute looks up the entitlement, finds the beneficiary's usable account through the
 * account helper, and grants. For MODIFY, it loads the existing grant, overlays only the dates and
 * child-form columns present in the request data, and saves it. Both paths return the grant's
 * account key as a ContextAwareNumber. Failures are logged and rethrown as EventFailedException,
 * and the client is logged out in finally.
 */
package oracle.iam.requestactions.eventhandlers;

import java.util.HashMap;
import java.util.Map;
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
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.Constants;
import oracle.iam.request.eventhandlers.RequestEventHandler;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * Action of a request's orchestration of an entitlement (ProvisioningRequestPlugin) through the
 * provisioning service, as the program's internal user: PROVISION grants the entitlement (EntitlementKey), a grant of the
 * request, on the beneficiary's
 * (BeneficiaryKey) provisioned or enabled account of the entitlement's application instance,
 * whose key it records as AppInstanceKey; MODIFY changes the grant (EntitlementInstanceKey): its
 * start and end dates (ParentData startDate, endDate) and the values of its child form row
 * (ParentData by column name). Gives the account's key; a change the service refuses fails the
 * event.
 * Applies only to an orchestration run for a request.
 */
public class EntitlementActionHandler extends RequestEventHandler implements ActionHandler {

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        final String METHOD_NAME = "execute";
        HashMap parameters = orchestration.getParameters();
        String operation = orchestration.getOperation();
        // Opened before the try so the finally block always has a client to log out.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            ProvisioningService provisioningService = client.getService(ProvisioningService.class);
            EntitlementInstance instance;
            if ("PROVISION".equals(operation)) {
                Entitlement entitlement = client.getService(EntitlementService.class)
                        .findEntitlement(Long.parseLong((String) parameters.get(Constants.ORCH_PARAM_ENTITLEMENT_KEY)));
                long appInstanceKey = entitlement.getAppInstance().getApplicationInstanceKey();
                // Written onto the orchestration itself, not just kept locally, so anything
                // reading its parameters after this step sees the application instance key.
                orchestration.addParameter(Constants.ORCH_PARAM_APPINSTANCE_KEY, String.valueOf(appInstanceKey));
                instance = new EntitlementInstance();
                instance.setEntitlement(entitlement);
                // The helper needs a login, so the beneficiary key is resolved first. If the user
                // has no qualifying account in that instance, the helper throws and the event
                // fails before any grant is made.
                instance.setAccountKey(account(provisioningService, client.getService(UserManager.class).getDetails(
                        (String) parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY), null, false).getLogin(), appInstanceKey));
                // The request key is read from the current request context and stored as a string
                // on the grant.
                instance.setRequestKey(String.valueOf(getRequestKeyFromContext()));
                provisioningService.grantEntitlement(instance);
            } else if ("MODIFY".equals(operation)) {
                instance = provisioningService.getEntitlementInstance(
                        Long.parseLong((String) parameters.get(Constants.ORCH_PARAM_ENTITLEMENT_INSTANCE_KEY)));
                // Raw map that may be null, which is why every use below checks it first.
                Map parentData = (Map) parameters.get(Constants.ORCH_PARAM_PARENT_DATA);
                // A date changes only when its key is present. A MODIFY without startDate or
                // endDate keeps the grant's current value; when the key is present, the helper
                // parses it from the same ParentData map.
                if (null != parentData && parentData.containsKey("startDate")) {
                    instance.setValidFromDate(CommonUtil.getDateParamFromOrchParameters(parameters,
                            Constants.ORCH_PARAM_PARENT_DATA, "startDate"));
                }
                if (null != parentData && parentData.containsKey("endDate")) {
                    instance.setValidToDate(CommonUtil.getDateParamFromOrchParameters(parameters,
                            Constants.ORCH_PARAM_PARENT_DATA, "endDate"));
                }
                // Rebuilt from scratch, keeping only columns the grant already has and ParentData
                // supplies. Example: grant columns {A, B} and ParentData {A: x, C: y} give {A: x},
                // so B is absent and C is ignored. If either side is null, an empty map is set.
                Map<String, Object> values = new HashMap<String, Object>();
                if (null != parentData && null != instance.getChildFormValues()) {
                    for (String column : instance.getChildFormValues().keySet()) {
                        if (parentData.containsKey(column)) {
                            values.put(column, parentData.get(column));
                        }
                    }
                }
                instance.setChildFormValues(values);
                provisioningService.updateEntitlement(instance);
            } else {
                throw new IllegalArgumentException("No entitlement operation " + operation);
            }
            // PROVISION returns the account key chosen by the helper; MODIFY returns the key
            // stored on the loaded grant.
            return new ContextAwareNumber(instance.getAccountKey());
        } catch (Exception e) {
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, operation + " of entitlement "
                    + orchestration.getTarget().getEntityId() + " failed: " + e.getMessage(), e);
            throw new EventFailedException(operation + " of entitlement " + orchestration.getTarget().getEntityId()
                    + " for user " + parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY) + " failed: " + e.getMessage(), e);
        } finally {
            client.logout();
        }
    }

    /**
     * The key of the user's provisioned or enabled account of the application instance.
     */
    private static long account(ProvisioningService provisioningService, String userLogin, long appInstanceKey)
            throws Exception {
        // Accounts are checked in the order the service returns them, and the first qualifying one
        // wins, so a user with several in one instance gets whichever comes first.
        for (Account account : provisioningService.getUserAccountDetailsInApplicationInstance(userLogin, appInstanceKey)) {
            // The status comparison ignores case, and any account in another status is skipped.
            if (ProvisioningConstants.ObjectStatus.PROVISIONED.getId().equalsIgnoreCase(account.getAccountStatus())
                    || ProvisioningConstants.ObjectStatus.ENABLED.getId().equalsIgnoreCase(account.getAccountStatus())) {
                // Account IDs are strings here; a non-numeric one makes parseLong throw, which
                // fails the event.
                return Long.parseLong(account.getAccountID());
            }
        }
        // Reached when the list is empty or no account qualifies; execute turns this into
        // EventFailedException.
        throw new AccountNotFoundException(null, "User " + userLogin + " has no provisioned account of application instance "
                + appInstanceKey, null);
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
