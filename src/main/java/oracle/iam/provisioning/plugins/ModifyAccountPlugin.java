/*
 * Builds, from a Modify Account request, the orchestration that applies the request model's
 * operation to one account. createOrchestration first resolves the model and the first target
 * entity of the first beneficiary. It then creates the Orchestration over that entity and adds, as
 * parameters, the beneficiary, the parent request, the account key and the parsed account values.
 * Any failure on the way becomes a RequestServiceException that names the keys read so far.
 */
package oracle.iam.provisioning.plugins;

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
import oracle.iam.requestactions.plugins.PluginUtil;

/**
 * Plugin for Modify Account requests: the orchestration of the request model's operation on the
 * account (the target entity's key) of the first beneficiary, carrying the account key and the
 * account's new values, parsed with the entity's data set into ParentData and ChildData, as
 * ModifyAppInstanceAccountActionHandler reads them. The orchestration runs in the caller's thread,
 * so a request that is no parent ends as it is submitted.
 */
public class ModifyAccountPlugin extends RequestOrchestration {

    @Override
    public Orchestration createOrchestration(Request request) throws RequestServiceException {
        final String METHOD_NAME = "createOrchestration";
        LOGGER.entering(getClass().getName(), METHOD_NAME);
        // Both keys start empty so the error message can be built even when the failure comes
        // before they are read.
        String targetEntityKey = "";
        String beneficiaryKey = "";
        Orchestration orchChange;
        try {
            RequestService requestService = Platform.getService(RequestService.class);
            RequestModel model = PluginUtil.getRequestModel(requestService, request.getRequestModelName());
            // Only the first beneficiary and its first target entity are used; an empty list
            // throws here, and the catch wraps it.
            Beneficiary beneficiary = request.getBeneficiaries().get(0);
            beneficiaryKey = beneficiary.getBeneficiaryKey();
            RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);
            targetEntityKey = targetEntity.getEntityKey();

            orchChange = new Orchestration(model.getOperation(), true,
                    new EntityOrchestration(targetEntity.getEntityType(), targetEntityKey));
            // Beneficiary details are copied onto the orchestration before the plugin's own
            // parameters are added.
            PluginUtil.updateOrchestrationWithBeneficiaryInfo(request, orchChange);
            orchChange.addParameter(Constants.ORCH_PARAM_BENEFICIARY_KEY, beneficiaryKey);
            // A request without a parent gets an empty string, not null, as its parent request id.
            orchChange.addParameter(Constants.ORCH_PARAM_PARENT_REQUEST_ID,
                    null == request.getParentRequest() ? "" : request.getParentRequest().getRequestID());
            // The account key is the target entity's key, the same value the orchestration's
            // entity was created with.
            orchChange.addParameter(Constants.ORCH_PARAM_ACCOUNT_KEY, targetEntityKey);
            HashMap<String, Object> parentData = new HashMap<String, Object>();
            HashMap<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();
            // The two maps are filled in place from the entity's values and the request data set,
            // so they must exist before this call and are added only afterwards.
            ProvisioningPluginUtil.populateAccountDataInOrchastration(parentData, childData, targetEntity.getEntityData(),
                    requestService.getRequestDataSet(targetEntity), false);
            orchChange.addParameter(Constants.ORCH_PARAM_PARENT_DATA, parentData);
            orchChange.addParameter(Constants.ORCH_PARAM_CHILD_DATA, childData);
        } catch (Exception exp) {
            // The cause is kept, and its message is appended to the account and user keys.
            throw new RequestServiceException("Cannot build the orchestration of the modification of account "
                    + targetEntityKey + " of user " + beneficiaryKey + ": " + exp.getMessage(), exp);
        }
        LOGGER.exiting(getClass().getName(), METHOD_NAME);
        return orchChange;
    }
}
