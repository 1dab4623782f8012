package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;

import org.springframework.dao.DataAccessException;

/**
 * Data access for role policies and their attributes within certifications.
 */
public interface IdcPolicyDao {


    /**
     * Returns only the latest snapshot for each policy name given.
     */
    public List<IDCPolicy> getLatestIDCPolicySnapshotsJDBC(List<String> policyNames) throws DataAccessException;



    /**
     * Each insert has a JDBC twin; both take the same list type.
     */
    public void insertIDCPolicies(List<IDCPolicy> policies) throws DataAccessException;

    public void insertIDCPoliciesJDBC(List<IDCPolicy> policies) throws DataAccessException;

    public void insertIDCPolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;


    public void insertIDCPolicyAttributesJDBC(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;

    public List<IDCPolicy> getIDCPoliciesByRole(Long certificationId, final Long roleId) throws DataAccessException;

    public List<IDCPolicyAttribute> getIDCPolicyAttributesByPolicy(Long policyId) throws DataAccessException;


    /**
     * The filter map keys must match what the implementation expects; no key names are fixed by
     * this interface.
     */
    public Long getFilteredRolePolicyCount(Map<String, Object> filter) throws DataAccessException;

    public Long getFilteredPolicyAttributeCount(Map<String, Object> filter) throws DataAccessException;

    /**
     * Certify remaining role policies related to the role during final revoke.
     *
     * @param _role the revoked role entity
     * @param statusEndDate revocation date of the role
     * @throws DataAccessException
     */
    public void certifyRemainingRolePolicies(IDCRole _role, Date statusEndDate) throws DataAccessException;

    /**
     * Certify remaining role policy attributes related to the role during final revoke.
     *
     * @param _role the revoked role entity
     * @param statusEndDate revocation date of the role
     * @throws DataAccessException
     */
    public void certifyRemainingRolePoliciesAttributes(IDCRole _role, Date statusEndDate) throws DataAccessException;

    /**
     * Get the count of total number of certified role policies including the non modified role policies.
     *
     * @param _role the revoked role entity
     * @throws DataAccessException
     */
    public Long countAllCertifiedRolePolicies(IDCRole _role) throws DataAccessException;

    /**
     * Get the count of total number of certified policy attributes including the non modified role policies.
     *
     * @param _role the revoked role entity
     * @throws DataAccessException
     */
    public Long countAllCertifiedPolicyAttributes(IDCRole _role) throws DataAccessException;

    /**
     * Get the count of total number of role policies that has been certified explicitly during role revoke.
     *
     * @param _role the revoked role entity
     * @throws DataAccessException
     */
    public Long countCertifiedRolePolicies(IDCRole _role) throws DataAccessException;

    /**
     * Get the count of total number of certified policy attributes that has been certified explicitly during role revoke.
     *
     * @param _role the revoked role entity
     * @throws DataAccessException
     */
    public Long countCertifiedRolePolicyAttributes(IDCRole _role) throws DataAccessException;

    /**
     * Status is returned as a boxed Integer, so null is possible.
     */
    public Integer getRolePolicyStatus(IDCPolicy policy) throws DataAccessException;

    public Integer getRolePolicyAttributeStatus(IDCPolicyAttribute _policyAttr) throws DataAccessException;

    public void updateRolePolicyAttributeStatus(IDCPolicyAttribute _policy) throws DataAccessException;

    /**
     * This three-argument overload narrows the count to one role and policy; the two-argument
     * overload counts by role status across a certification.
     */
    public Long countNonCertifiedPolicyAttributes(Long certId, Long roleId, Long policyId) throws DataAccessException;

    public Long countNonCertifiedPolicies(Long certId, Integer roleStatus) throws DataAccessException;

    public Long countNonCertifiedPolicyAttributes(Long certId, Integer roleStatus) throws DataAccessException;

    public List<IDCPolicyAttribute> getIDCPolicyAttributesByCertification(Long certId, Long roleId, Long policyId) throws DataAccessException;

    public Long getFilteredRoleEntitlementCount(Map<String, Object> filterCriteria) throws DataAccessException;

    public List<IDCPolicy> getIDCPoliciesByRoleAndStatus(Map<String, Object> filterCriteria) throws DataAccessException;

}
