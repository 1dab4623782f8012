/*
 * Declares the violation operations. Every method reports failure as the checked
 * IDAEngineException.
 */
package oracle.iam.ida.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Finds, assigns and closes policy violations: the methods of PolicyViolationManagerExtended
 * without their trailing context argument.
 */
@Service
public interface PolicyViolationManager {

    /**
     * A single call applies one assigned user and one remediator type to every violation in the
     * list.
     */
    void assignPolicyViolations(List policyViolations, String assignedUser, Remediator.RemediatorType assignmentType) throws IDAEngineException;

    void completePolicyViolation(String violationId) throws IDAEngineException;

    void closePolicyViolation(String violationId, String comments) throws IDAEngineException;

    /**
     * attrNames picks which attributes of each result are filled, and additionalParams carries the
     * extra search options.
     */
    List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException;

    PolicyViolation getDetails(String policyId, Set attrNames) throws IDAEngineException;

    /**
     * Looks violations up by the entity they concern, given as an orchestration id, type, id and
     * key.
     */
    List findPolicyViolationsForEntity(String orchUID, String entityType, String entityID, String entityKey) throws IDAEngineException;

    /**
     * Returns the recorded actions on one violation, with additionalParams shaping the query.
     */
    List getActionHistory(String policyId, Map additionalParams) throws IDAEngineException;
}
