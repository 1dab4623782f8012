/*
 * Defines the remote contract that PolicyViolationCauseManagerDelegate calls: search, details and
 * remediator actions. Each takes an extra trailing context string that the delegate obtains from
 * ContextManager.wrapContext.
 */
package oracle.iam.ida.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.exception.InvalidRiskAcceptedExpirationDateException;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface PolicyViolationCauseManagerExtended {
	public List searchx(SearchCriteria searchCriteria, Set attrNames, Map additionalParams, String context) throws IDAEngineException;

	public PolicyViolationCause getDetailsx(String policyId, Set attrNames, String context) throws IDAEngineException;

	/**
	 * The delegate passes its expirationDate argument here unchanged as expiryDate.
	 */
	public void submitRemediatorActionsx(List policyViolations, PolicyViolationCause.Action action, String comment, Date expiryDate, String context) throws InvalidRiskAcceptedExpirationDateException;
}
