/*
 * Defines the remote contract that PolicyViolationManagerDelegate calls. It mirrors the seven
 * public operations, each with a trailing context string that the delegate fills from
 * ContextManager.wrapContext, and each declares IDAEngineException.
 */
package oracle.iam.ida.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface PolicyViolationManagerExtended {

	/**
	 * Receives the delegate's assignedUser as userId and the assignment type unchanged.
	 */
	public void assignPolicyViolationsx(List policyViolations, String userId, Remediator.RemediatorType assignmentType, String context) throws IDAEngineException;

	public void completePolicyViolationx(String policyViolationId, String context) throws IDAEngineException;

	public void closePolicyViolationx(String policyViolationId, String comments, String context) throws IDAEngineException;

	public List searchx(SearchCriteria crit, Set attrs, Map additionalParams, String context) throws IDAEngineException;

	public PolicyViolation getDetailsx(String policyId, Set attrs, String context) throws IDAEngineException;

	/**
	 * Takes the entity identifiers in the same order as the delegate's
	 * findPolicyViolationsForEntity, with the context appended last.
	 */
	public List findPolicyViolationsForEntityx(String orchID, String entityType, String entityId, String entityKey, String context) throws IDAEngineException;

	public List getActionHistoryx(String policyId, Map additionalParams, String context) throws IDAEngineException;
}
