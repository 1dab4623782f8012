/*
 * Static helpers for the request plugins: one fetches a request model by name from the request
 * service, the other copies the request's user beneficiaries into the orchestration's target
 * users.
 */
package oracle.iam.requestactions.plugins;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;

/**
 * Helpers of the plugins that build the orchestrations of requests.
 */
public class PluginUtil {

    /**
     * The class has only static members, and the private constructor prevents instances.
     */
    private PluginUtil() {
    }

    public static RequestModel getRequestModel(RequestService requestService, String modelName)
            throws RequestServiceException {
        return requestService.getModel(modelName);
    }

    /**
     * Makes the request's user beneficiaries the users the orchestration is for.
     */
    public static void updateOrchestrationWithBeneficiaryInfo(Request request, Orchestration orchestration) {
        List<String> userKeys = new ArrayList<String>();
        for (Beneficiary beneficiary : request.getBeneficiaries()) {
            if (Beneficiary.USER_BENEFICIARY.equals(beneficiary.getBeneficiaryType())) {
                userKeys.add(beneficiary.getBeneficiaryKey());
            }
        }
        // With no user beneficiaries, the target users are left unchanged rather than set to an
        // empty array. Example: beneficiaries of types user, other and user set two ids, in
        // request order.
        if (!userKeys.isEmpty()) {
            orchestration.setTargetUserIds(userKeys.toArray(new String[userKeys.size()]));
        }
    }
}
