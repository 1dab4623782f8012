package oracle.iam.ida.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.exception.InvalidRiskAcceptedExpirationDateException;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Finds the causes of policy violations and takes the remediators' actions on them: the methods
 * of PolicyViolationCauseManagerExtended without their trailing context argument.
 */
@Service
public interface PolicyViolationCauseManager {

    List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException;

    /**
     * policyId is the id of the cause. The implementation throws IDAEngineException when there is
     * none.
     */
    PolicyViolationCause getDetails(String policyId, Set attrNames) throws IDAEngineException;

    /**
     * Each element is a PolicyViolationCause or its id. ACCEPT_RISK needs an expirationDate after
     * now, or nothing is changed.
     */
    void submitRemediatorActions(List policyViolations, PolicyViolationCause.Action action, String comment, Date expirationDate) throws InvalidRiskAcceptedExpirationDateException;
}
