/*
 * Acts on legacy resource objects for a request inside the orchestration kernel. execute parses
 * the beneficiary's user key and gets the legacy user operations from an internally authenticated
 * client. It then either provisions the object or revokes, enables or disables an existing
 * instance, returning the instance key as a ContextAwareNumber. Errors are logged and rethrown as
 * EventFailedException, and the client is logged out in finally.
 */
package oracle.iam.requestactions.eventhandlers;

import java.util.HashMap;
import java.util.logging.Level;

import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.Constants;
import oracle.iam.request.eventhandlers.RequestEventHandler;
import oracle.iam.requestactions.plugins.ProvisioningRequestPlugin;

/**
 * Action of a request's orchestration of a resource (ProvisioningRequestPlugin) through the
 * legacy provisioning operations, as the program's internal user: PROVISION orders the resource
 * object (ObjectKey) for the beneficiary (BeneficiaryKey), REVOKE, ENABLE and DISABLE act on the
 * beneficiary's object instance (ObjectInstanceKey). Gives the key of the object instance; an
 * operation the legacy API refuses fails the event.
 * Applies only to an orchestration run for a request.
 */
public class ResourceActionHandler extends RequestEventHandler implements ActionHandler {

    @Override
    public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
        final String METHOD_NAME = "execute";
        HashMap parameters = orchestration.getParameters();
        String operation = orchestration.getOperation();
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            // Parsed first for every operation, so a missing or non-numeric beneficiary key fails
            // the event before any legacy call is made.
            long userKey = Long.parseLong((String) parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY));
            tcUserOperationsIntf users = client.getService(tcUserOperationsIntf.class);
            long instanceKey;
            // Only the exact name PROVISION orders a new object; every other operation must supply
            // ObjectInstanceKey.
            if ("PROVISION".equals(operation)) {
                instanceKey = users.provisionObject(userKey,
                        Long.parseLong((String) parameters.get(ProvisioningRequestPlugin.ORCH_PARAM_OBJECT_KEY)));
            } else {
                instanceKey = Long.parseLong((String) parameters.get(ProvisioningRequestPlugin.ORCH_PARAM_OBJECT_INSTANCE_KEY));
                if ("REVOKE".equals(operation)) {
                    // Argument order differs between these calls: revokeObject takes the user key
                    // first, while enableAppForUser and disableAppForUser take the instance key
                    // first. Swapping them passes the wrong ids.
                    users.revokeObject(userKey, instanceKey);
                } else if ("ENABLE".equals(operation)) {
                    users.enableAppForUser(instanceKey, userKey);
                } else if ("DISABLE".equals(operation)) {
                    users.disableAppForUser(instanceKey, userKey);
                } else {
                    // Thrown inside the try, so an unknown operation is logged and fails the event
                    // like any legacy error.
                    throw new IllegalArgumentException("No resource operation " + operation);
                }
            }
            // For PROVISION this is the instance the legacy call created; otherwise it is the key
            // that was passed in.
            return new ContextAwareNumber(instanceKey);
        } catch (Exception e) {
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, operation + " of resource "
                    + orchestration.getTarget().getEntityId() + " failed: " + e.getMessage(), e);
            throw new EventFailedException(operation + " of resource " + orchestration.getTarget().getEntityId()
                    + " for user " + parameters.get(Constants.ORCH_PARAM_BENEFICIARY_KEY) + " failed: " + e.getMessage(), e);
        } finally {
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
