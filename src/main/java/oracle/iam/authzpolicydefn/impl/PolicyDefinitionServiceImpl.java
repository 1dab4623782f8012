/*
 * Exposes the server's authorization policies by passing each call to one policy store service
 * created with this object. Only modifyPolicy translates errors: a policy store failure becomes an
 * update error that names the policy. The search variant that takes parameters can page its
 * results: it trims the full match list to a window of rows counted from 1.
 */
package oracle.iam.authzpolicydefn.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.api.AuthzPolicyConstants;
import oracle.iam.authzpolicydefn.api.PolicyDefinitionService;
import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.security.jps.service.policystore.PolicyStoreException;

/**
 * The authorization policies of the server, kept in the policy store by OESPolicyServiceImpl.
 */
public class PolicyDefinitionServiceImpl implements PolicyDefinitionService {

    /**
     * One shared store service serves every call made through this object, so all calls work
     * against the same backing service.
     */
    private final OESPolicyServiceImpl policies = new OESPolicyServiceImpl();

    public void createPolicy(AuthzPolicy policy) throws PolicyCreateException {
        policies.createPolicy(policy);
    }

    public void modifyPolicy(AuthzPolicy policy) throws PolicyUpdateException {
        try {
            policies.modifyPolicy(policy);
        } catch (PolicyStoreException e) {
            // The exception names the policy and keeps the store error as its cause, so callers
            // see only the interface's checked exception.
            throw new PolicyUpdateException("Cannot modify policy " + policy.getName(), e);
        }
    }

    public void deletePolicy(String policyName) throws PolicyUpdateException {
        policies.deletePolicy(policyName);
    }

    public void deletePolicy(List<AuthzPolicy> m_policies) throws PolicyUpdateException {
        policies.deletePolicy(m_policies);
    }

    /** The matching policies, the rows STARTROW..ENDROW (from 1) of them when the params give both. */
    public List<AuthzPolicy> search(SearchCriteria criteria, Map<String, Object> params) throws PolicySearchException {
        // Every match is fetched first and paging happens afterwards in memory, so large stores
        // still load the whole result.
        List<AuthzPolicy> found = policies.search(criteria);
        // Paging applies only when both bounds are given; if either is missing or params is null,
        // the whole list is returned.
        if (params != null && params.get(AuthzPolicyConstants.STARTROW) != null
            && params.get(AuthzPolicyConstants.ENDROW) != null) {
            // The bounds must be Number values, or the cast fails. The start row is raised to at
            // least PAGINATION_START_ROW, and the end row is cut to the number of matches.
            int start = Math.max(((Number) params.get(AuthzPolicyConstants.STARTROW)).intValue(),
                                 AuthzPolicyConstants.PAGINATION_START_ROW);
            int end = Math.min(((Number) params.get(AuthzPolicyConstants.ENDROW)).intValue(), found.size());
            // Example: with 10 matches, STARTROW 3 and ENDROW 20, end becomes 10 and rows 3 to 10
            // are returned (8 policies); STARTROW 12 gives an empty list. The copy detaches the
            // page from the full list.
            found = start > end ? new ArrayList<AuthzPolicy>() : new ArrayList<AuthzPolicy>(found.subList(start - 1, end));
        }
        return found;
    }

    /**
     * Returns every match without paging.
     */
    public List<AuthzPolicy> search(SearchCriteria criteria) throws PolicySearchException {
        return policies.search(criteria);
    }

    public AuthzPolicy getPolicy(String fullName) throws PolicySearchException {
        return policies.getPolicy(fullName);
    }

    public List<DMAuthzPolicy> getPoliciesForDM(String dom) throws PolicySearchException {
        return policies.getPoliciesForDM(dom);
    }

    public void createPolicyForDM(DMAuthzPolicy policy) throws PolicyCreateException {
        policies.createPolicyForDM(policy);
    }

    public void modifyPolicyForDM(DMAuthzPolicy policy) throws PolicyUpdateException {
        policies.modifyPolicyForDM(policy);
    }
}
