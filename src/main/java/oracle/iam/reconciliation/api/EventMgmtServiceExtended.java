package oracle.iam.reconciliation.api;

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
 * Remote variants of the event management operations, each marked by an x suffix. Every method
 * takes one extra trailing String, like ReconConfigServiceExtended, whose delegate passes the
 * wrapped client context in that position.
 */
public interface EventMgmtServiceExtended {
  public List getMatchedAccountsForEventx(long paramLong, String paramString);

  public List getMatchedUsersForEventx(long paramLong, String paramString);

  public List getMatchedRolesForEventx(long paramLong, String paramString);

  public List getMatchedRoleMembersForEventx(long paramLong, String paramString);

  public List getMatchedRoleHierarchiesForEventx(long paramLong, String paramString);

  public Account getLinkedAccountForEventx(long paramLong, String paramString);

  public User getLinkedUserForEventx(long paramLong, String paramString);

  public Role getLinkedRoleForEventx(long paramLong, String paramString);

  public RoleMember getLinkedRoleMemberForEventx(long paramLong, String paramString);

  public RoleHierarchy getLinkedRoleHierarchyForEventx(long paramLong, String paramString);

  /**
   * Besides the criteria, this takes a Vector, a boolean, and two ints that look like a paging
   * window, plus the trailing String. Their order must match the implementation exactly.
   */
  public List searchx(ReconSearchCriteria paramReconSearchCriteria, Vector paramVector, boolean paramBoolean, int paramInt1, int paramInt2, String paramString);

  public long getSearchCountx(ReconSearchCriteria paramReconSearchCriteria, String paramString);

  /**
   * This overload and the five-argument one differ only by one extra String. Keep the argument
   * order when calling either one, because the two are easy to confuse.
   */
  public void performBulkActionx(String paramString1, HashMap paramHashMap, List paramList, String paramString2) throws EventManagementException;

  public boolean assignEventx(long paramLong1, String paramString1, long paramLong2, long paramLong3, String paramString2);

  public List getReconHistoryForEventx(long paramLong, String paramString);

  public void establishLinkx(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3) throws EventManagementException;

  public void createUserx(long paramLong, String paramString1, String paramString2, String paramString3, String paramString4) throws EventManagementException;

  public List getTargetAttrDetailsCollectionx(ReconEvent paramReconEvent, String paramString);

  public void performBulkActionx(String paramString1, HashMap paramHashMap, List paramList, String paramString2, String paramString3) throws EventManagementException;

  public void establishUserLinkx(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3, String paramString4) throws EventManagementException;

  public void createAccountx(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, String paramString5) throws EventManagementException;

  public void establishAccountLinkx(long paramLong1, long paramLong2, String paramString1, String paramString2, String paramString3, String paramString4) throws EventManagementException;

  public ReconEventData getReconEventDatax(ReconEvent paramReconEvent, String paramString) throws EventManagementException;

  public List getMatchedOrgsForEventx(long paramLong, String paramString);

  public Organization getLinkedOrgForEventx(long paramLong, String paramString);
}
