/*
 * Checks request authorization for the calling user. hasPermissionForOperationDraftRequest allows
 * a draft-request operation only when a non-anonymous user is in the context and that user's key
 * matches the requester key. checkAuthorizationResultDenialReason turns a denied authorization
 * result into an OIMServiceException. It builds the message arguments from user display names and
 * the target entity name looked up through the RequestUtil singleton. Both methods are static and
 * keep no state of their own.
 */
package oracle.iam.request.util;

import java.io.Serializable;
import java.util.logging.Level;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.resources.LRB;

public final class RequestAuthorizationUtil
{

    public static enum AuthzResult {
      DIRECT_ALLOWED, REQUEST_ALLOWED, NO_ACCESS
    }

    public static enum DRAFT_REQUEST_OPERATION {
      DELETE, UPDATE, SUBMIT
    };


    /**
     * @param requesterKey    userKey of the requestor
     * @param operation       {@link DRAFT_REQUEST_OPERATION }
     * @return true if valid Op otherwise false
     */
    public static Boolean hasPermissionForOperationDraftRequest(String requesterKey,
        DRAFT_REQUEST_OPERATION operation) {
      // A missing context user or the anonymous user gets FALSE whatever the operation.
      if (null != ContextManager.getOIMUser() && !ContextManager.ANONYMOUSUSER.equals(ContextManager.getOIMUser().toString())) {
        // All three enum values are listed, so any non-null operation passes this check, and null
        // yields FALSE.
        if ((null != operation)
            && ((operation == DRAFT_REQUEST_OPERATION.UPDATE)
                || (operation == DRAFT_REQUEST_OPERATION.DELETE) || (operation == DRAFT_REQUEST_OPERATION.SUBMIT))) {
          // The caller's user key is read from the context's user-details preferences rather than
          // from the OIM user object.
          String userKeyInContext =
              (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
          // The comparison is exact and case-sensitive, so context key "42" and requester key "42"
          // give TRUE, while a null requesterKey gives FALSE.
          if (!userKeyInContext.equals(requesterKey)) {
            return Boolean.FALSE;
          }
          else {
            return Boolean.TRUE;
          }
        }
        else {
          return Boolean.FALSE;
        }
      }
      else {
        return Boolean.FALSE;
      }
    }



    /**
     * Throws an exception describing the denial reason if the authorization was denied.
     *
     * @param authorizationResult   result of the authorization check
     * @param requesterKey          userKey of the requestor
     * @param benefKey              userKey of the beneficiary
     * @param entityKey             key of the target entity
     * @param beneficiaryEntityType type of the target entity
     * @throws OIMServiceException
     */
    public static void checkAuthorizationResultDenialReason(AuthorizationResult authorizationResult, String requesterKey,
        String benefKey, String entityKey, String beneficiaryEntityType) throws OIMServiceException {
      // A null result, an allowed result, a null denial reason or a reason matching none of the
      // three branches all return normally without throwing.
      if (null != authorizationResult) {
        if (!authorizationResult.isAllowed()) {
          PolicyConstants.DenialReason denialReason = authorizationResult.getReason();
          if ((null != denialReason)) {
            RequestUtil requestUtil = RequestUtil.getInstance();
            // Reasons are matched by comparing their ids with equals rather than by enum identity.
            if ((PolicyConstants.DenialReason.BENEFICIARY_ON_TARGET_ENTITY.getId()).equals(denialReason.getId())) {
              String beneficaryDisplayName = requestUtil.getUserDisplayName(benefKey);
              String beneficiaryEntityName = requestUtil.getBeneficiaryEntityName(beneficiaryEntityType, entityKey);
              // The order of these arguments must match the placeholders of message IAM-2053001:
              // beneficiary name, entity type, entity name.
              Serializable[] params = { beneficaryDisplayName, beneficiaryEntityType, beneficiaryEntityName };
              // The denial is logged at SEVERE before throwing, so it is recorded even if a caller
              // catches the exception.
              RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2053001", params);
              // The exception carries the code, the text resolved from the default resource
              // bundle, and the raw arguments.
              OIMServiceException oimSrvcException =
                  new OIMServiceException("IAM-2053001",
                                          LRB.DEFAULT.getString("IAM-2053001", params),
                                          params);
              throw oimSrvcException;
            }
            else if ((PolicyConstants.DenialReason.REQUESTOR_ON_TARGET_ENTITY.getId()).equals(denialReason.getId())) {
              // Same message code as the beneficiary case, but the requester's display name fills
              // the first argument.
              String requesterDisplayName = requestUtil.getUserDisplayName(requesterKey);
              String beneficiaryEntityName = requestUtil.getBeneficiaryEntityName(beneficiaryEntityType, entityKey);
              Serializable[] params = { requesterDisplayName, beneficiaryEntityType, beneficiaryEntityName };
              RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2053001", params);
              OIMServiceException oimSrvcException =
                  new OIMServiceException("IAM-2053001",
                                          LRB.DEFAULT.getString("IAM-2053001", params),
                                          params);
              throw oimSrvcException;
            }
            else if ((PolicyConstants.DenialReason.REQUESTOR_ON_BENEFICIARY.getId()).equals(denialReason.getId())) {
              String requesterDisplayName = requestUtil.getUserDisplayName(requesterKey);
              String beneficaryDisplayName = requestUtil.getUserDisplayName(benefKey);
              // This message takes only two arguments, requester then beneficiary, and needs no
              // entity lookup.
              Serializable[] params = { requesterDisplayName, beneficaryDisplayName };
              RequestLogger.LOGGER.log(Level.SEVERE, "IAM-2053002", params);
              OIMServiceException oimSrvcException =
                  new OIMServiceException("IAM-2053002",
                                          LRB.DEFAULT.getString("IAM-2053002", params),
                                          params);
              throw oimSrvcException;
            }
          }
        }
      }
    }

}
