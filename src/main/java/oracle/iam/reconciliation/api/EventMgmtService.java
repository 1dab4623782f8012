package oracle.iam.reconciliation.api;

import oracle.iam.platform.annotations.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import oracle.iam.reconciliation.exception.EventManagementException;
import oracle.iam.reconciliation.vo.Account;
import oracle.iam.reconciliation.vo.Organization;
import oracle.iam.reconciliation.vo.ReconEvent;
import oracle.iam.reconciliation.vo.ReconEventData;
import oracle.iam.reconciliation.vo.ReconSearchCriteria;
import oracle.iam.reconciliation.vo.Role;
import oracle.iam.reconciliation.vo.RoleHierarchy;
import oracle.iam.reconciliation.vo.RoleMember;
import oracle.iam.reconciliation.vo.User;

/**
 * Management of reconciliation events: their matches, links, search and bulk actions. The
 * operations of EventMgmtServiceExtended, called without the trailing context argument.
 */
@Service
public interface EventMgmtService {

	public List getMatchedAccountsForEvent(long paramLong);

	public List getMatchedUsersForEvent(long paramLong);

	public List getMatchedRolesForEvent(long paramLong);

	public List getMatchedRoleMembersForEvent(long paramLong);

	public List getMatchedRoleHierarchiesForEvent(long paramLong);

	public Account getLinkedAccountForEvent(long paramLong);

	public User getLinkedUserForEvent(long paramLong);

	public Role getLinkedRoleForEvent(long paramLong);

	public RoleMember getLinkedRoleMemberForEvent(long paramLong);

	public RoleHierarchy getLinkedRoleHierarchyForEvent(long paramLong);

	public List search(ReconSearchCriteria paramReconSearchCriteria, Vector paramVector, boolean paramBoolean, int paramInt1, int paramInt2);

	public long getSearchCount(ReconSearchCriteria paramReconSearchCriteria);

	public void performBulkAction(String paramString1, HashMap paramHashMap, List paramList) throws EventManagementException;

	public boolean assignEvent(long paramLong1, String paramString1, long paramLong2, long paramLong3);

	public List getReconHistoryForEvent(long paramLong);

	public void establishLink(long paramLong1, long paramLong2, String paramString1, String paramString2) throws EventManagementException;

	public void createUser(long paramLong, String paramString1, String paramString2, String paramString3) throws EventManagementException;

	public List getTargetAttrDetailsCollection(ReconEvent paramReconEvent);

	public void performBulkAction(String paramString1, HashMap paramHashMap, List paramList, String paramString2) throws EventManagementException;

	public void establishUserLink(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3) throws EventManagementException;

	public void createAccount(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean) throws EventManagementException;

	public void establishAccountLink(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3) throws EventManagementException;

	public ReconEventData getReconEventData(ReconEvent paramReconEvent) throws EventManagementException;

	public List getMatchedOrgsForEvent(long paramLong);

	public Organization getLinkedOrgForEvent(long paramLong);
}
