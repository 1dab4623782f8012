/*
 * Declares reconciliation event operations keyed by an event key or event object. They look up
 * matched and linked accounts, users, roles, role members, role hierarchies and organizations, and
 * they search, count, run bulk actions, assign events and read history. Others create or link
 * users and accounts. Every method takes a trailing String context as its last argument, and all
 * List results are raw, untyped lists.
 */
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

public interface EventMgmtServiceExtended {
  /**
   * Each getMatched...x method returns a List for an event key, while the getLinked...x method for
   * the same entity returns a single value object.
   */
  public List getMatchedAccountsForEventx(long eventKey, String context);

  public List getMatchedUsersForEventx(long eventKey, String context);

  public List getMatchedRolesForEventx(long eventKey, String context);

  public List getMatchedRoleMembersForEventx(long eventKey, String context);

  public List getMatchedRoleHierarchiesForEventx(long eventKey, String context);

  public Account getLinkedAccountForEventx(long eventKey, String context);

  public User getLinkedUserForEventx(long eventKey, String context);

  public Role getLinkedRoleForEventx(long eventKey, String context);

  public RoleMember getLinkedRoleMemberForEventx(long eventKey, String context);

  public RoleHierarchy getLinkedRoleHierarchyForEventx(long eventKey, String context);

  /**
   * Takes paging arguments (startRow, pageSize) and ordering arguments (orderBy, ascending)
   * besides the criteria. getSearchCountx takes the same criteria type alone and returns a long.
   */
  public List searchx(ReconSearchCriteria criteria, Vector orderBy, boolean ascending, int startRow, int pageSize, String context);

  public long getSearchCountx(ReconSearchCriteria criteria, String context);

  /**
   * A second performBulkActionx overload below adds a comment argument before the context, and
   * both declare EventManagementException.
   */
  public void performBulkActionx(String action, HashMap params, List eventKeys, String context) throws EventManagementException;

  /**
   * Reports its outcome as a boolean instead of through a checked exception.
   */
  public boolean assignEventx(long eventKey, String assignee, long userKey, long groupKey, String context);

  public List getReconHistoryForEventx(long eventKey, String context);

  /**
   * This method and the other create and link methods below return nothing and report failure only
   * through EventManagementException. Only createAccountx also takes an account type and a
   * service-account flag.
   */
  public void establishLinkx(long eventKey, long userKey, String linkSource, String comment, String context) throws EventManagementException;

  public void createUserx(long eventKey, String linkSource, String comment, String actionDate, String context) throws EventManagementException;

  public List getTargetAttrDetailsCollectionx(ReconEvent event, String context);

  public void performBulkActionx(String action, HashMap params, List eventKeys, String comment, String context) throws EventManagementException;

  public void establishUserLinkx(long eventKey, long userKey, String linkSource, String comment, String actionDate, String context) throws EventManagementException;

  public void createAccountx(long eventKey, long userKey, String linkSource, String comment, String actionDate, String accountType, boolean serviceAccount, String context) throws EventManagementException;

  public void establishAccountLinkx(long eventKey, long accountKey, String linkSource, String comment, String actionDate, String context) throws EventManagementException;

  public ReconEventData getReconEventDatax(ReconEvent event, String context) throws EventManagementException;

  public List getMatchedOrgsForEventx(long eventKey, String context);

  public Organization getLinkedOrgForEventx(long eventKey, String context);
}
