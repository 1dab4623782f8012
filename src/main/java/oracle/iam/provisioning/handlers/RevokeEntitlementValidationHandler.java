/*
 * Checks a single-user revoke-entitlement orchestration before it runs and passes the loaded
 * instance on to the action step. validate puts an encrypted user key in context, calls
 * checkEntitlementInstanceExists and clears the key in finally. It rethrows
 * ValidationFailedException unchanged and wraps any other exception under IAM-4060049. The check
 * reads BeneficiaryKey and EntitlementInstanceKey, loads the instance, matches its user key
 * against the beneficiary, and looks for a pending revoke in two ways: a query over requests, then
 * a revoke-task test. Each failure gets its own message key.
 */
package oracle.iam.provisioning.handlers;

import com.selmedor.xl.dataobj.APIUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.spi.__;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStage;
import oracle.iam.request.vo.RequestTemplateAttribute;

/*
 * Validates that the entitlement instance to be revoked exists and belongs to the beneficiary,
 * and that no other revoke of it is already pending.
 * 
 * If valid, it adds the EntitlementInstance object to the Orchestration parameters.
 */
public class RevokeEntitlementValidationHandler implements ValidationHandler{
	
	public RevokeEntitlementValidationHandler() {
	}

	/**
	 * Initialization method; does nothing.
	 * 
	 * @param parameters
	 */
	@Override
	public void initialize(HashMap<String, String> parameters) {

	}

	/**
	 * Validates the revoke entitlement orchestration.
	 * 
	 * @see ValidationException
	 * @see ValidationFailedException
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 * @throws oracle.iam.platform.kernel.ValidationException
	 * @throws oracle.iam.platform.kernel.ValidationFailedException
	 */
	@Override
	public void validate(long processId, long eventId, Orchestration orchestration) throws ValidationException, ValidationFailedException 
	{
		final String METHOD_NAME = "validate";

		Serializable[] params = null;
		
		__.LOGGER.entering(getClass().getName(), METHOD_NAME,
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });

		try
		{
			APIUtils.setEncryptedUserKeyInContext();

			checkEntitlementInstanceExists(processId, eventId, orchestration);
		} 
		catch (ValidationFailedException ve){
			// Rethrown as is so the specific message key chosen inside the check is not replaced
			// by the generic IAM-4060049 wrap below.
			throw ve;
		}
		catch (Exception e) 
		{
			params = new Serializable[] {
					getClass().getName(), Long.valueOf(processId), Long.valueOf(eventId), e.getMessage()
			};

			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
					"IAM-4060049", params);
			
			throw ProvisioningUtil.createValidationFailedException("IAM-4060049", null, processId, e, params);

		}
		finally 
		{
			APIUtils.clearEncryptedUserKeyFromContext();
		}

		__.LOGGER.exiting(getClass().getName(), METHOD_NAME, 
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });
	}

	/**
	 * Bulk validation; does nothing.
	 * 
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 * @throws oracle.iam.platform.kernel.ValidationException
	 * @throws oracle.iam.platform.kernel.ValidationFailedException
	 */
	@Override
	public void validate(long processId, long eventId,
			BulkOrchestration orchestration) throws ValidationException,
			ValidationFailedException {

	}

	/**
	 * Checks that the entitlement instance exists, belongs to the beneficiary and has no pending revoke.
	 * 
	 * Adds the EntitlementInstance object to the Orchestration parameters.
	 * 
	 * @param processId
	 * @param eventId
	 * @param orchestration
	 */
	private void checkEntitlementInstanceExists(long processId, long eventId, Orchestration orchestration)
	{
		final String METHOD_NAME = "checkEntitlementInstanceExists";

		__.LOGGER.entering(getClass().getName(), METHOD_NAME,
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });
		
		Serializable [] params = null;

		String entitlementInstanceId = "";
		String userId = "";

		ProvisioningService	provisioningService = Platform.getService(ProvisioningService.class);

		EntitlementInstance	objEntitlementInstance = null;

		HashMap orchParameters = orchestration.getParameters();

		try 
		{
			// A value that is not a String fails the cast and is reported under IAM-4060000. A
			// missing value stays null here and fails later, at the user-key comparison.
			userId = (String)orchParameters.get("BeneficiaryKey");

			__.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "userId: " + userId);
		} 
		catch(Exception e)
		{
			params = new Serializable[] {
					getClass().getName(),userId, e.getMessage()
			};

			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, "IAM-4060000", params);	             


			throw ProvisioningUtil.createValidationFailedException("IAM-4060000", null, processId, e, params);
		}

		// Declared outside the try because the value is used in the next block; the catch always
		// throws, so the variable is assigned on every path that reaches that use.
		long entitlementInstanceKey;

		try 
		{
			entitlementInstanceId = (String)orchParameters.get("EntitlementInstanceKey");

			__.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "entitlementInstanceId: " + entitlementInstanceId);

			// Non-numeric or missing text fails here: "abc" or null throws NumberFormatException,
			// which becomes a validation failure under IAM-40600011 carrying the raw text.
			entitlementInstanceKey = Long.parseLong(entitlementInstanceId);
		} 
		catch(Exception e)
		{
			params = new Serializable[] {
					getClass().getName(), entitlementInstanceId, e.getMessage()
			};

			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, "IAM-40600011", params);	             


			throw ProvisioningUtil.createValidationFailedException("IAM-40600011", null, processId, e, params);
		}

		try
		{
			__.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, "Calling provisioningService.getEntitlementsForUser for userId: " 
					+ userId);
			
			// A null result means no instance has this key and is handled just below.
			objEntitlementInstance = provisioningService.getEntitlementInstance(entitlementInstanceKey);

			if (objEntitlementInstance == null)
			{
				params = new Serializable[] {
						getClass().getName(), entitlementInstanceId, userId
				};

				//The Entitlement Instance Id does not exist.
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
						"IAM-40600013", params);

				String errorMessage = LRB.DEFAULT.getString("IAM-40600013", params);

				throw new EntitlementNotProvisionedException("IAM-40600013", errorMessage, params);
			}
			
			long entitlementeInstanceUserKey = objEntitlementInstance.getUsrKey();
			
			// The beneficiary key is parsed here. For userId "42" and an instance owned by user
			// 43, the check fails; a null or non-numeric userId throws NumberFormatException and
			// ends in the generic catch under IAM-40600014.
			if (entitlementeInstanceUserKey != Long.parseLong(userId))
			{
				params = new Serializable[] {
						getClass().getName(), entitlementInstanceId, userId
				};

				//The Entitlement Instance Id and User Id mismatch.
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
						"IAM-40600012", params);

				String errorMessage = LRB.DEFAULT.getString("IAM-40600012", params);

				throw new EntitlementNotProvisionedException("IAM-40600012", errorMessage, params);
			}
			
			__.LOGGER.logp(Level.INFO, getClass().getName(), METHOD_NAME, 
					"EntitlementInstance: " + objEntitlementInstance);
			
			// A pending revoke request by the same user for the same instance blocks this
			// validation.
			if(checkPendingRequestsForBeneficiary(userId ,objEntitlementInstance))
			{
				params = new Serializable[] {
						entitlementInstanceId, userId
				};
				
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
						"IAM-4064012", params);

				String errorMessage = LRB.DEFAULT.getString("IAM-4064012", params);
				
				Exception e = new EntitlementNotProvisionedException("IAM-4064012", errorMessage, params);

				// Wrapped as a ValidationFailedException, so the catch right below rethrows it
				// with key IAM-4064012 and does not remap it to IAM-40600014.
				throw ProvisioningUtil.createValidationFailedException("IAM-4064012", null, processId, e, params);
			}
			
		}
		catch(ValidationFailedException validEx){
			throw validEx;
		}
		catch (Exception e) 
		{
			// Reached by any other failure in the lookup block, including exceptions from the
			// service call, the user-key parse and the pending-request search.
			params = new Serializable[] {
					getClass().getName(), entitlementInstanceId, userId
			};

			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
					"IAM-40600014", params);

			throw ProvisioningUtil.createValidationFailedException("IAM-40600014", null, processId, e, params);
		}
		// A second duplicate test, based on an existing revoke task instead of a request. It uses
		// the same message key as the request case and runs outside the try, so its exception goes
		// straight to validate.
		boolean revokeEntDup= ProvisioningUtil.isRevokeEntTaskPresent(objEntitlementInstance);
		if(revokeEntDup)
		{
			params = new Serializable[] {
					entitlementInstanceId, userId
			};
			
			__.LOGGER.logp(Level.SEVERE, getClass().getName(), METHOD_NAME, 
					"IAM-4064012", params);

			String errorMessage = LRB.DEFAULT.getString("IAM-4064012", params);
			
			Exception e = new EntitlementNotProvisionedException("IAM-4064012", errorMessage, params);

			throw ProvisioningUtil.createValidationFailedException("IAM-4064012", null, processId, e, params);
		}

		//Add the Entitlement Instance object in Orchestration Parameters.
		orchestration.addParameter("EntitlementInstance", objEntitlementInstance);

		__.LOGGER.exiting(getClass().getName(), METHOD_NAME, 
				new Object[] { Long.valueOf(processId), Long.valueOf(eventId), orchestration });
	}
	
	/**
	 * Returns true when some other request in a pending stage is a Revoke Entitlement request for
	 * this user whose target entity is exactly this entitlement instance. The current request and
	 * its parent are not counted, and neither are requests whose first template attribute is named
	 * "certification id".
	 */
	private boolean checkPendingRequestsForBeneficiary(String userId, EntitlementInstance objEntitlementInstance) throws Exception
	{
		final String METHOD_NAME = "checkPendingRequestsForBeneficiary";
		__.LOGGER.entering(getClass().getName(), METHOD_NAME, new Object[] {
				userId, objEntitlementInstance});

		RequestService requestService;
		 
		requestService = Platform.getService(RequestService.class); 
		 
		// If there is no current request id, request and parent stay null and no request is
		// excluded as the current one or its parent.
		String reqIDStr = ProvisioningUtil.getRequestId();
		Request request = null;
		Request parent = null ;
		if(reqIDStr !=null)
		{
			request = requestService.getBasicRequestData(reqIDStr);
			
			if(request!=null)
			{
				parent = request.getParentRequest();
			}
		}
		// The entitlement key as text, because both the search expression and the entity subtype
		// compare strings.
		String entListKey= Long.toString(objEntitlementInstance.getEntitlement().getEntitlementKey());
		
		RequestSearchCriteria searchCr = new RequestSearchCriteria();
 
		// Adds one EQUAL expression per pending stage, joined with OR, so a request matches when
		// its status equals any pending stage.
		searchCr.setConjunctionOp(RequestSearchCriteria.Operator.OR); 
		for(RequestStage.RequestPendingStageEnum state : RequestStage.RequestPendingStageEnum.values())
		{
			searchCr.addExpression("requestStatus", state.getRequestStage(), RequestSearchCriteria.Operator.EQUAL);
		}
		
		SearchCriteria critera1 = searchCr.getSearchCriteria();
		RequestSearchCriteria searchCr2=  new RequestSearchCriteria(); 
		// The AND group needs the beneficiary key, the entitlement key and one of the pending
		// statuses, with the OR group from above nested as a single term.
		searchCr2.setConjunctionOp(RequestSearchCriteria.Operator.AND);
		searchCr2.addExpression("beneficiaryKey", userId ,RequestSearchCriteria.Operator.EQUAL);
		searchCr2.addExpression("EntitlementKey", entListKey ,RequestSearchCriteria.Operator.EQUAL);
		searchCr2.addExpression(critera1, SearchCriteria.Operator.AND);
					
		RequestInternalService requestIntService = Platform.getService(RequestInternalService.class);

		List<Request> requests = requestIntService.getRequestsForUser(userId, searchCr2, null);
		
			// Certification is detected only from the first template attribute's name, compared
			// without case; requests with no template attributes are never treated as
			// certification requests.
			for (Request req : requests) 
			{
				// skip the current request, non-revoke requests and certification-driven requests
				if ((request == null || !req.getRequestKey().equals(request.getRequestKey())) 
						&& req.getRequestModelName().equals("Revoke Entitlement")
						&& !(req.getTemplateAttributes() != null && !req.getTemplateAttributes().isEmpty()
								&& req.getTemplateAttributes().get(0) != null
								&& req.getTemplateAttributes().get(0).getName() != null
								&& "certification id".equalsIgnoreCase(req.getTemplateAttributes().get(0).getName()))) 
				{

					List<Beneficiary> beneficiaries = req.getBeneficiaries();
					
					for (Beneficiary beneficiary : beneficiaries) 
					{
						// Both comparisons are exact string matches, so the beneficiary type must
						// be "User" and the key must equal userId as text.
						if (beneficiary.getBeneficiaryType().equals("User") && beneficiary.getBeneficiaryKey().equals(userId)) 
						{
							List<RequestBeneficiaryEntity> reqEntities = beneficiary.getTargetEntities();
							for (RequestBeneficiaryEntity entity : reqEntities)
							{
								// The entity subtype carries the entitlement key and the entity
								// key carries the instance key; both must match before the request
								// counts.
								if (entity.getEntityType().equals("Entitlement") && entListKey.equals(entity.getEntitySubType())) 
								{
									// The parent of the current request is skipped. continue moves
									// to the next entity of the same beneficiary, not to the next
									// request.
									if(parent != null && parent.getRequestKey().equals(req.getRequestKey()))
									{
										continue;
									}
									
									String entitlementInstanceKey = Long.toString(objEntitlementInstance.getEntitlementInstanceKey());
									
									// Compares text, e.g. an instance key of 1005 becomes "1005"
									// and must equal the entity key exactly.
									if  (entitlementInstanceKey.equals(entity.getEntityKey()))
									{	
										__.LOGGER.logp(Level.FINER, getClass().getName(), METHOD_NAME, 
												"Revoke Entitlement Request already present for userId : " + userId + ", reqId: " 
														+ req.getRequestID() + ", entitlementInstanceKey: " + entitlementInstanceKey);
										
										__.LOGGER.exiting(getClass().getName(), METHOD_NAME, 
												new Object[] { userId , objEntitlementInstance});
										return true;
									}
								}
							}
						}

					}
				}
			}
		
		__.LOGGER.exiting(getClass().getName(), METHOD_NAME, 
				new Object[] { userId , objEntitlementInstance});
		// Also reached when the search returns no requests or none of them passes the filters.
		return false;
		
	}	
}
