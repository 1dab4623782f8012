/*
 * Declares the data access contract for role certification: paging and counting a task's roles,
 * reading and certifying role members, role policies and policy attributes, copying those rows
 * from an older task onto new entity ids, and writing decision tables and comments. Deprecated
 * overloads take raw filter maps, and their replacements take a SearchCriteria with the pagination
 * context last. Each count overload takes the same task and criteria parameters as its batch
 * overload, minus pagination, so the two can be paired for paging.
 */
package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCPolicyAttributeWrapper;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

public interface RoleCertificationDao {

    /**
     * Here taskUid is a Long and comes first, while the entitlement DAO's method of the same name
     * takes a String task uid after the certification id.
     */
    public void updateDecisionTablesWithTaskUid(Long taskUid, String taskType, Long certificationId);

    public void initializeRoleCertificationTasks(Long certificationId);

    @Deprecated
    public List<IDCRole> getIDCRolesByBatch(PaginationContext paginationContext, Map<String, Object> filterCriteria, Map<String, Object> paramCriteria, boolean forOldCertification) throws DataAccessException;

    /**
     * Unlike the matching count overload, this also takes a paramCriteria map, so filters passed
     * only through that map cannot reach the count.
     */
    public List<IDCRole> getIDCRolesByBatch(Long taskUid, String taskCreator, SearchCriteria searchCriteria, boolean forOldCertification, Map<String, Object> paramCriteria, PaginationContext paginationContext) throws DataAccessException;

    @Deprecated
    public Long getFilteredRoleCountByCertification(Map<String, Object> filterCriteria, boolean forOldCertification) throws DataAccessException;

    public Long getFilteredRoleCountByCertification(Long taskUid, String taskType, SearchCriteria searchCriteria, boolean forOldCertification) throws DataAccessException;

    public IDCRole getIDCertRoleByEntityId(Long entityId);

    /**
     * Takes a task type string rather than a numeric task uid alongside the entity id.
     */
    public IDCRole getIDCertRoleByEntityIdAndTaskId(Long entityId, String taskType);

    /**
     * The ruleCertified flag is passed separately to each of the three child-level updates:
     * members, policies and policy attributes.
     */
    public void updateRoleUserTaskAction(IDCRole role, boolean ruleCertified);

    public void updateRolePolicyTaskAction(IDCRole role, boolean ruleCertified);

    public void updateRolePolicyAttributeTaskAction(IDCRole role, boolean ruleCertified);

    @Deprecated
    public List<IDCRoleUser> getRoleMembers(Long taskUid, String taskType, Long entityId, Map<String, Object> filterCriteria, PaginationContext paginationContext) throws DataAccessException;

    public List<IDCRoleUser> getRoleMembers(Long taskUid, String taskType, Long entityId, SearchCriteria searchCriteria, PaginationContext paginationContext) throws DataAccessException;

    @Deprecated
    public List<IDCPolicyAttributeWrapper> getPolicyAttributeWrappers(Long taskUid, String taskType, Long entityId, Map<String, Object> filterCriteria, PaginationContext paginationContext, Map<String, Object> ruleSetMap) throws DataAccessException;

    /**
     * Both overloads take a rule set map, which the member listing does not.
     */
    public List<IDCPolicyAttributeWrapper> getPolicyAttributeWrappers(Long taskUid, String taskType, Long entityId, SearchCriteria searchCriteria, PaginationContext paginationContext, Map<String, Object> ruleSetMap) throws DataAccessException;

    public IDCRoleUser getRoleMemberByEntityId(Long entityId) throws DataAccessException;

    public void certifyRoleMember(IDCRoleUser roleMember) throws DataAccessException;

    public void updateRoleMemberComments(IDCRoleUser roleMember) throws DataAccessException;

    public IDCPolicy getRolePolicyByEntityId(Long entityId) throws DataAccessException;

    public void updateRolePolicyStatus(IDCPolicy rolePolicy) throws DataAccessException;

    public void certifyPolicyAttributes(IDCPolicy rolePolicy) throws DataAccessException;

    public void updatePolicyAttributeTaskAction(IDCPolicy rolePolicy) throws DataAccessException;

    public IDCPolicyAttribute getRolePolicyAttributeByEntityId(Long entityId) throws DataAccessException;

    public void updateRolePolicyAttributeStatus(IDCPolicyAttribute rolePolicyAttribute) throws DataAccessException;

    /**
     * Arguments run role id, policy id, then task uid; all three are Long, so swapping them still
     * compiles.
     */
    public IDCPolicy getRolePolicyById(Long roleId, Long policyId, Long taskUid) throws DataAccessException;

    public void updateRoleTaskInfoForEntities(Integer taskStatus, String reason, Date outDate, List<Long> entityIds) throws DataAccessException;

    /**
     * Takes the same status, reason, date and id list as the method above, plus an entity type.
     */
    public void updateRoleTaskInfoForChildrenEntities(Integer taskStatus, String reason, Date outDate, List<Long> entityIds, CertificationConstants.EntityType entityType) throws DataAccessException;

    /**
     * Only the role copy takes the new task uid, status and rule criteria; the three child copies
     * take just the old task uid, certification id and both entity ids.
     */
    public void copyIDCRole(Long oldTaskUid, Long certificationId, Long oldEntityId, Long newEntityId, Integer taskStatus, Integer ruleCriteria, Long taskUid) throws DataAccessException;

    public void copyIDCRoleUsers(Long oldTaskUid, Long certificationId, Long oldEntityId, Long newEntityId) throws DataAccessException;

    public void copyIDCRolePolicies(Long oldTaskUid, Long certificationId, Long oldEntityId, Long newEntityId) throws DataAccessException;

    public void copyIDCRolePolicyAttrVal(Long oldTaskUid, Long certificationId, Long oldEntityId, Long newEntityId) throws DataAccessException;

    public void updateCertRoleTaskInformation(Long parentTaskUid, String taskType, Long taskUid) throws DataAccessException;

    public void initializeRoleCertTask(Long certificationId) throws DataAccessException;

    public List<Long> getRoleIdsByCertificationAndFilter(Map<String, Object> filterCriteria);

    public void updateRoleDecisionTable(List<Long> roleIdList, String reason);

    /**
     * Takes the same id list and reason as the decision table update, narrowed by a task creator
     * string.
     */
    public void updateRoleTaskCommentsByEntityIdsAndTaskId(List<Long> roleIdList, String taskCreator, String reason);

    public void updateDecisionTables(Set<CertificationEntity> entities) throws DataAccessException;

    /**
     * Returns policy attribute wrappers for one role id under the given task uid.
     */
    public List<IDCPolicyAttributeWrapper> getRevokedPolicyAttributes(Long taskUid, Long roleId) throws DataAccessException;

}
