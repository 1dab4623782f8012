/*
 * Builds the orchestration for a revoke-entitlement request. It reads the operation from the
 * request's model, then takes the first beneficiary and that beneficiary's first target entity. It
 * looks up the entitlement instance by the target key to find its parent account. It returns an
 * orchestration on that entity, carrying the beneficiary key, the account key and the entitlement
 * instance key as parameters. Any failure along the way is logged as severe and rethrown as a
 * RequestServiceException under code IAM-4064007.
 */
package oracle.iam.provisioning.plugins;

import java.io.Serializable;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.requestactions.plugins.PluginUtil;

/**
 * This class is Plugin for  Revoking  Entitlement request
 */
public class RevokeEntitlementPlugin extends RequestOrchestration {
    public RevokeEntitlementPlugin() {
        super();
    }
    /**
     * Only the first beneficiary and its first target entity are used, and others are ignored. An
     * empty list throws inside the try and ends in the wrapped IAM-4064007 error.
     */
    @Override
    public Orchestration createOrchestration(Request request) throws RequestServiceException {
        final String METHOD_NAME = "createOrchestration";
        
        // LOGGER is not declared in this class; it comes from RequestOrchestration.
        LOGGER.entering(getClass().getName(), METHOD_NAME);
        
        OrchestrationTarget target = null;
        Orchestration orchChange = null;
        RequestService requestService = null;
        // These start as empty strings so that the error parameters show "" for any key not yet
        // read when a failure occurs.
        String modelName = "";
        String targetEntityKey = "";
        String beneficiaryKey = "";
        Serializable[] params = null;
        
        try {
            
            requestService = Platform.getService(RequestService.class);

            modelName = request.getRequestModelName();
            RequestModel model = PluginUtil.getRequestModel(requestService, modelName);

            Beneficiary beneficiary = request.getBeneficiaries().get(0);
            beneficiaryKey = beneficiary.getBeneficiaryKey();
            RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);
            targetEntityKey = targetEntity.getEntityKey();
            ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
            // The target key must parse as a decimal long, for example "12345" becomes 12345. A
            // non-numeric key throws NumberFormatException, which is caught and wrapped below.
            EntitlementInstance objEntitlementInstance =
                provisioningService.getEntitlementInstance(Long.parseLong(targetEntityKey));
            long accountkey = objEntitlementInstance.getAccountKey();
            target = new EntityOrchestration(targetEntity.getEntityType(), targetEntityKey);

            orchChange = new Orchestration(model.getOperation(), true, target, true, false);
            PluginUtil.updateOrchestrationWithBeneficiaryInfo(request, orchChange);
            orchChange.addParameter("BeneficiaryKey", beneficiaryKey);
            // The account key is passed as text, for example 678 becomes "678".
            orchChange.addParameter("ParentAccountId", Long.toString(accountkey));
            orchChange.addParameter("EntitlementInstanceKey", targetEntityKey);
            
            
        } catch (Exception exp) {
            // Parameter order is class name, target key, beneficiary key, then the cause's
            // message. The log entry and the localized message both read this same array.
            params =
                    new Serializable[] {
                                        getClass().getName(), targetEntityKey,
                                        beneficiaryKey,
                                        exp.getMessage()
                                        };
            
            LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME,
                                            "IAM-4064007", params);
            
            // The message is built from the same code and parameters as the log entry, so the
            // exception text matches what was logged.
            String errorMessage = LRB.DEFAULT.getString("IAM-4064007", params);
            throw new RequestServiceException("IAM-4064007", errorMessage, params, exp);
        }
        
        // Exit is logged only on success, because the failure path throws before reaching it.
        LOGGER.exiting(getClass().getName(), METHOD_NAME);
      
        return orchChange;
    }
}
