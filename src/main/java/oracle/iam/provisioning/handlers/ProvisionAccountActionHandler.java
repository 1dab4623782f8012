package oracle.iam.provisioning.handlers;

import static oracle.iam.provisioning.spi.__.LOGGER;

import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;

/**
 * Action of the PROVISION orchestration of an application instance outside a request, and of the
 * one ProvisioningService runs also within a request: provisions the orchestration's account
 * (parameter Account) to its user and gives the account's key. The
 * orchestration ProvisioningService runs for an account made already, that waits for its parent
 * account (target: the account), carries that key as its action result, and the kernel records it
 * as the orchestration's entity without running this step again.
 */
public class ProvisionAccountActionHandler implements ActionHandler, ConditionalEventHandler {

    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        // A parameter that is not an Account fails this cast before any session is opened.
        Account account = (Account) orchestration.getParameters().get("Account");
        // The session opened here is always logged out by the finally block, whether provisioning
        // succeeds or fails.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // A null Account parameter fails here inside the try, so it ends as an event failure
            // like any other error.
            return new ContextAwareNumber(DOBProvisioningUtil.provisionObject(client, account.getUserKey(), account));
        } catch (Exception e) {
            // The class name, process, event and cause message fill the IAM-4060049 message, both
            // in the log and in the thrown failure.
            Object[] params = {getClass().getName(), processId, eventId, e.getMessage()};
            LOGGER.logp(Level.SEVERE, getClass().getName(), "execute", "IAM-4060049", params);
            throw ProvisioningUtil.createEventFailedException("IAM-4060049", null, getClass().getName(), e, params);
        } finally {
            client.logout();
        }
    }

    /** A request's orchestration provisions through the request's own action; the one ProvisioningService runs carries its account. */
    public boolean isApplicable(AbstractGenericOrchestration orchestration) {
        // The instanceof test is also false when the Account parameter is missing.
        return null == ContextManager.getValue("requestData", true) || orchestration.getParameters().get("Account") instanceof Account;
    }

    public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        return null;
    }

    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }

    public void initialize(HashMap<String, String> parameters) {
    }
}
