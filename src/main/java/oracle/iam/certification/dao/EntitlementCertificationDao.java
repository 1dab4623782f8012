package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

/**
 * Data access for entitlement certification tasks; every method here may throw Spring's unchecked
 * DataAccessException.
 */
public interface EntitlementCertificationDao {

	public void updateDecisionTablesWithTaskUid(Long taskUid, String taskType, Long certificationId);

	public void initializeEntitlementCertificationTask(Long certificationId);

	/**
	 * Deprecated paging variant driven by raw filter and parameter maps; the overload below takes
	 * a task id, task type and SearchCriteria instead.
	 */
	@Deprecated
	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(PaginationContext paginationContext, Map<String, Object> filterCriteria, Map<String, Object> paramCriteria, boolean forOldCertification);

	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(Long taskUid, String taskType, SearchCriteria searchCriteria, boolean certifed, Map<String, Object> rulesets, PaginationContext paginationContext);

	/**
	 * Deprecated count that pairs with the deprecated map-based batch query above.
	 */
	@Deprecated
	public Long getEntitlementCount(Map<String, Object> filterCriteria, Map<String, Object> paramCriteria, boolean forOldCertification);

	/**
	 * Should be given the same task, criteria and certified flag as the batch query it sizes, or
	 * the page count will not match the rows returned.
	 */
	public Long getEntitlementCount(Long taskUid, String taskType, SearchCriteria searchCriteria, boolean certified, Map<String, Object> rulesets);

	public List<Long> getEntitlementEntityIds(Long taskUid, String taskType, SearchCriteria searchCriteria, boolean certified, Map<String, Object> ruleSets);

	public void certifyEntitlement(IDCEndPointAttributeValue certEntitlement);

	/**
	 * The boolean chooses whether the main task status is updated as well as the entitlement's
	 * users.
	 */
	public void certifyAllEntitlementUsers(IDCEndPointAttributeValue certEntitlement, boolean isMainTaskStatusUpdateRequired);

	public IDCEndPointAttributeValue getIDCEndPointAttributeValueByEntityId(Long entityId, Long taskUid) throws DataAccessException;

	@Deprecated
	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long taskUid, String taskType, Long entityId, PaginationContext paginationContext, Map<String, Object> ruleSets) throws DataAccessException;

	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long taskUid, String taskType, Long entityId, SearchCriteria searchCriteria, Map<String, Object> ruleSets, PaginationContext paginationContext) throws DataAccessException;

	public IDCEndPointUser getEndPointUserByEntityId(Long entityId) throws DataAccessException;

	public void certifyEndPointUserByEntityId(IDCEndPointUser idcEndPointUser) throws DataAccessException;

	public IDCEndPointAttributeValue getCurrentEntitlementByEntityId(Long entityId);

	public IDCEndPointAttributeValue getCurrentEntitlement(Long entityId, String taskType);

	public void updateChildTaskActions(CertificationTaskAction taskAction, boolean ruleCertified);

	public void updateDeicisonTableComments(Set<Long> parentTaskIds, String comments);

	public void updateEntitlementTaskCommentsByEntityIdsAndTaskId(Set<Long> parentTaskIds, String taskType, String comments);


	/**
	 * Copies a row from an older task onto a new entity id; the old and new entity ids must both
	 * be supplied.
	 */
	public void copyIDCEndPointAttributeValue(Long oldTaskUID,Long certificationId, Long oldEntityId,  Long newEntityId, Integer taskStatus, Integer ruleCriteria);

	public void copyIDCEndPointUsers(Long oldTaskUID,Long certificationId, Long oldEntityId,  Long newEntityId);


	public void updateEntitlementActions(Integer action, String comments, Date actionDate, List<Long> parentIdList) ;

	public void updateEntitlementUserActions(Integer action, String comments, Date actionDate, List<Long> entityChildList) ;

	public void updateDecisionTables(Set<CertificationEntity> entities);

	/**
	 * Looks up entitlement definitions for the ids in the given set.
	 */
	public List<IDCEndPointAttributeValue> getEntitlementDefinitions(	Set<Long> mainDepsList);
}
