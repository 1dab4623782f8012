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

	public void updateDecisionTablesWithTaskUid(Long certId, String taskUid, Long reviewerId);

	public void initializeEntitlementCertificationTask(Long certificationId);

	/**
	 * Deprecated paging variant driven by raw filter and parameter maps; the overload below takes
	 * a certification id, task uid and SearchCriteria instead.
	 */
	@Deprecated
	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(PaginationContext paginationContext, Map<String, Object> filterCriteria, Map<String, Object> udfMap, boolean excludeReassignedLineItems);

	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean excludeReassignedLineItems, Map<String, Object> udfMap, PaginationContext paginationContext);

	/**
	 * Deprecated count that pairs with the deprecated map-based batch query above.
	 */
	@Deprecated
	public Long getEntitlementCount(Map<String, Object> filterCriteria, Map<String, Object> udfMap, boolean excludeReassignedLineItems);

	/**
	 * Should be given the same task, criteria and exclusion flag as the batch query it sizes, or
	 * the page count will not match the rows returned.
	 */
	public Long getEntitlementCount(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean excludeReassignedLineItems, Map<String, Object> udfMap);

	public List<Long> getEntitlementEntityIds(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean excludeReassignedLineItems, Map<String, Object> udfMap);

	public void certifyEntitlement(IDCEndPointAttributeValue certEntitlement);

	/**
	 * The boolean chooses whether only the entitlement's users without a decision are certified,
	 * or all of them.
	 */
	public void certifyAllEntitlementUsers(IDCEndPointAttributeValue certEntitlement, boolean certifyRemaining);

	public IDCEndPointAttributeValue getIDCEndPointAttributeValueByEntityId(Long certificationId, Long attributeValueEntityId) throws DataAccessException;

	@Deprecated
	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long certId, String taskUid, Long attributeValueEntityId, PaginationContext paginationContext, Map<String, Object> params) throws DataAccessException;

	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long certificationId, String taskUid, Long attributeValueEntityId, SearchCriteria searchCriteria, Map<String, Object> udfMap, PaginationContext paginationContext) throws DataAccessException;

	public IDCEndPointUser getEndPointUserByEntityId(Long entityId) throws DataAccessException;

	public void certifyEndPointUserByEntityId(IDCEndPointUser idcEndPointUser) throws DataAccessException;

	public IDCEndPointAttributeValue getCurrentEntitlementByEntityId(Long entityId);

	public IDCEndPointAttributeValue getCurrentEntitlement(Long entityId, String taskUid);

	public void updateChildTaskActions(CertificationTaskAction taskAction, boolean certifyRemainingItems);

	public void updateDeicisonTableComments(Set<Long> entityIds, String comments);

	public void updateEntitlementTaskCommentsByEntityIdsAndTaskId(Set<Long> eIdSet, String taskUid, String comments);


	/**
	 * Copies a row from an older certification onto a new entity id; the old and new entity ids must both
	 * be supplied.
	 */
	public void copyIDCEndPointAttributeValue(Long origCertId,Long newCertId, Long origEntDefnEid,  Long newEntDefEid, Integer certified, Integer lastAction);

	public void copyIDCEndPointUsers(Long origCertId,Long newCertId, Long origEntDefnEid,  Long newEntDefEid);


	public void updateEntitlementActions(Integer action, String comments, Date actionDate, List<Long> entityIds) ;

	public void updateEntitlementUserActions(Integer action, String comments, Date actionDate, List<Long> entityIds) ;

	public void updateDecisionTables(Set<CertificationEntity> entities);

	/**
	 * Looks up entitlement definitions for the ids in the given set.
	 */
	public List<IDCEndPointAttributeValue> getEntitlementDefinitions(	Set<Long> iamIds);
}
