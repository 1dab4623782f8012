package oracle.iam.requestactions.plugins;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.util.Constants;
import oracle.iam.provisioning.util.ProvisioningPluginUtil;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;

/**
 * Plugin of the requests that provision, revoke, enable or disable resources, accounts and
 * entitlements: the orchestration of the model's orchestration entity and operation on the
 * target entity of the first beneficiary, whose key it carries under the name its action
 * handler reads (ResourceActionHandler, AccountActionHandler, EntitlementActionHandler): the
 * resource object or object instance of a Resource, the application instance or account of an
 * ApplicationInstance (by the operation), the entitlement or entitlement instance of an
 * Entitlement. The entity's data, parsed with its data set when it names one, goes into
 * ParentData and ChildData.
 */
public class ProvisioningRequestPlugin extends RequestOrchestration {

    /** Parameter of a Resource orchestration: the key of the resource object, or of its instance. */
    public static final String ORCH_PARAM_OBJECT_KEY = "ObjectKey";
    /**
     * Used by a Resource whose operation does not end in PROVISION.
     */
    public static final String ORCH_PARAM_OBJECT_INSTANCE_KEY = "ObjectInstanceKey";

    @Override
    public Orchestration createOrchestration(Request request) throws RequestServiceException {
        final String METHOD_NAME = "createOrchestration";
        LOGGER.entering(getClass().getName(), METHOD_NAME);
        // These start empty so the error message below can name whatever was read before a
        // failure.
        String targetEntityKey = "";
        String beneficiaryKey = "";
        Orchestration orchChange;
        try {
            RequestService requestService = Platform.getService(RequestService.class);
            RequestModel model = PluginUtil.getRequestModel(requestService, request.getRequestModelName());
            // Only the first beneficiary and its first target entity are used. A request lacking
            // either fails here, and the catch below wraps the failure.
            Beneficiary beneficiary = request.getBeneficiaries().get(0);
            beneficiaryKey = beneficiary.getBeneficiaryKey();
            RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);
            targetEntityKey = targetEntity.getEntityKey();
            String entity = model.getOrchestration().getEntity();
            String operation = model.getOrchestration().getOperation();

            orchChange = new Orchestration(operation, true, new EntityOrchestration(entity, targetEntityKey));
            PluginUtil.updateOrchestrationWithBeneficiaryInfo(request, orchChange);
            orchChange.addParameter(Constants.ORCH_PARAM_BENEFICIARY_KEY, beneficiaryKey);
            // A request without a parent carries an empty string here, never null.
            orchChange.addParameter(Constants.ORCH_PARAM_PARENT_REQUEST_ID,
                    null == request.getParentRequest() ? "" : request.getParentRequest().getRequestID());
            // The parameter name depends on entity and operation. The key is the same target
            // entity key given to the EntityOrchestration above.
            orchChange.addParameter(keyParameter(entity, operation), targetEntityKey);
            HashMap<String, Object> parentData = new HashMap<String, Object>();
            HashMap<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();
            // The data set is looked up only for an entity with a subtype. Otherwise the data is
            // parsed without one.
            ProvisioningPluginUtil.populateAccountDataInOrchastration(parentData, childData, targetEntity.getEntityData(),
                    null == targetEntity.getEntitySubType() ? null : requestService.getRequestDataSet(targetEntity),
                    operation.endsWith("PROVISION"));
            orchChange.addParameter(Constants.ORCH_PARAM_PARENT_DATA, parentData);
            orchChange.addParameter(Constants.ORCH_PARAM_CHILD_DATA, childData);
        } catch (Exception exp) {
            // A key that was not read before the failure appears as an empty string in this
            // message.
            throw new RequestServiceException("Cannot build the orchestration of the request " + request.getRequestID()
                    + " for entity " + targetEntityKey + " of user " + beneficiaryKey + ": " + exp.getMessage(), exp);
        }
        LOGGER.exiting(getClass().getName(), METHOD_NAME);
        return orchChange;
    }

    /**
     * The name of the parameter that carries the target entity's key.
     */
    static String keyParameter(String entity, String operation) {
        // Examples: ("Entitlement", "PROVISION") gives the entitlement key. ("Resource", an
        // operation not ending in PROVISION) gives ObjectInstanceKey. Any other entity falls
        // through to the last line.
        boolean provision = operation.endsWith("PROVISION");
        if ("Entitlement".equals(entity)) {
            return provision ? Constants.ORCH_PARAM_ENTITLEMENT_KEY : Constants.ORCH_PARAM_ENTITLEMENT_INSTANCE_KEY;
        }
        // A Resource with ACCESS_POLICY_BASED_PROVISION is keyed as an application instance, not
        // as a resource object.
        if ("Resource".equals(entity) && !"ACCESS_POLICY_BASED_PROVISION".equals(operation)) {
            return provision ? ORCH_PARAM_OBJECT_KEY : ORCH_PARAM_OBJECT_INSTANCE_KEY;
        }
        return provision ? Constants.ORCH_PARAM_APPINSTANCE_KEY : Constants.ORCH_PARAM_ACCOUNT_KEY;
    }
}
