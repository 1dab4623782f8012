/*
 * Storage contract for password policies: find returns the stored OimPasswordPolicy by key, while
 * the other methods take and return PasswordPolicyInfo values, looked up by name or by key.
 */
package oracle.iam.passwordmgmt.domain.repository;

import java.util.Map;
import java.util.Vector;

import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.vo.OimPasswordPolicy;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Stores and finds password policies.
 */
public interface PasswordPolicyRepository {

    OimPasswordPolicy find(String id) throws NoSuchPasswordPolicyException;

    PasswordPolicyInfo save(PasswordPolicyInfo passwordPolicyInfo);

    void update(PasswordPolicyInfo passwordPolicyInfo);

    PasswordPolicyInfo getDetails(String policyName);

    PasswordPolicyInfo getDetailsByKey(String policyKey);

    Vector<PasswordPolicyInfo> search(SearchCriteria criteria);

    /**
     * Same search, with a map of control parameters alongside the criteria.
     */
    Vector<PasswordPolicyInfo> search(SearchCriteria criteria, Map<String, Object> controlParams);

    /**
     * May throw NoSuchPasswordPolicyException, as find may.
     */
    String getPolicyKey(String policyName) throws NoSuchPasswordPolicyException;

    String getPolicyName(String policyKey);

    void delete(PasswordPolicyInfo policyInfo);
}
