package oracle.iam.identity.usermgmt.impl.plugins;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestEntity;

/**
 * Plugin for requests that ask for a new user (such as a self-registration): the orchestration of
 * the request model's operation on a user, whose parameters are the user's attributes, the values
 * the request gives for the entity it asks for, each under the user attribute its data set's
 * attribute refers to. It runs in the caller's thread, so the request ends as it is submitted.
 */
public class CreateUserPlugin extends RequestOrchestration {

    @Override
    public Orchestration createOrchestration(Request request) throws RequestServiceException {
        final String METHOD_NAME = "createOrchestration";
        LOGGER.entering(getClass().getName(), METHOD_NAME);
        RequestService requestService = Platform.getService(RequestService.class);
        // Only the first target entity of the request is used.
        RequestEntity entity = request.getTargetEntities().get(0);
        RequestDataSet dataSet = requestService.getRequestDataSet(entity);
        Orchestration orchestration = new Orchestration(requestService.getModel(request.getRequestModelName()).getOperation(),
                true, new EntityOrchestration(entity.getEntityType()));
        // A value is added under the user attribute its data-set attribute refers to. A value with
        // no matching reference is dropped; a value matched by several references is added under
        // each.
        for (RequestBeneficiaryEntityAttribute attribute : entity.getEntityData()) {
            for (AttributeReference reference : dataSet.getAttributeReference()) {
                if (reference.getName().equals(attribute.getName())) {
                    orchestration.addParameter(reference.getAttrRef(), attribute.getValue());
                }
            }
        }
        // Reached only when no exception was thrown, so a failure logs no exit.
        LOGGER.exiting(getClass().getName(), METHOD_NAME);
        return orchestration;
    }
}
