/*
 * Declares the event management calls on reconciliation events: reading an event's matches and
 * links, searching and counting events, bulk and single actions, and reading history and event
 * data. EventMgmtServiceImpl implements it with SQL on RECON_EVENTS and its match tables, and
 * hands processing and linking on to ReconOperationsService. Several operations come in pairs,
 * where the longer form adds a comment, an action date or account options.
 */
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

	/**
	 * In EventMgmtServiceImpl the raw list holds Account objects from RECON_ACCOUNT_MATCH, ordered
	 * by account key, and it is empty when the event matched nothing. The other getMatched methods
	 * follow the same pattern with their own types.
	 */
	public List getMatchedAccountsForEvent(long eventKey);

	public List getMatchedUsersForEvent(long eventKey);

	public List getMatchedRolesForEvent(long eventKey);

	public List getMatchedRoleMembersForEvent(long eventKey);

	public List getMatchedRoleHierarchiesForEvent(long eventKey);

	/**
	 * EventMgmtServiceImpl returns null when the event has no linked account. The other getLinked
	 * methods do the same.
	 */
	public Account getLinkedAccountForEvent(long eventKey);

	public User getLinkedUserForEvent(long eventKey);

	public Role getLinkedRoleForEvent(long eventKey);

	public RoleMember getLinkedRoleMemberForEvent(long eventKey);

	public RoleHierarchy getLinkedRoleHierarchyForEvent(long eventKey);

	/**
	 * In EventMgmtServiceImpl, names in orderBy that are not event attributes are skipped, the
	 * event key always breaks ties, and a pageSize of 0 or less returns every row.
	 */
	public List search(ReconSearchCriteria criteria, Vector orderBy, boolean ascending, int startRow, int pageSize);

	/**
	 * Uses the same filter as search, so the count matches the number of rows an unpaged search
	 * returns.
	 */
	public long getSearchCount(ReconSearchCriteria criteria);

	/**
	 * EventMgmtServiceImpl takes the comment for this form from params under the reason key, then
	 * runs the four-argument form.
	 */
	public void performBulkAction(String action, HashMap params, List eventKeys) throws EventManagementException;

	public boolean assignEvent(long eventKey, String assignee, long userKey, long groupKey);

	public List getReconHistoryForEvent(long eventKey);

	/**
	 * Runs establishUserLink with no action date.
	 */
	public void establishLink(long eventKey, long userKey, String linkSource, String comment) throws EventManagementException;

	public void createUser(long eventKey, String linkSource, String comment, String actionDate) throws EventManagementException;

	public List getTargetAttrDetailsCollection(ReconEvent event);

	public void performBulkAction(String action, HashMap params, List eventKeys, String comment) throws EventManagementException;

	public void establishUserLink(long eventKey, long userKey, String linkSource, String comment, String actionDate) throws EventManagementException;

	public void createAccount(long eventKey, long userKey, String linkSource, String comment, String actionDate, String accountType, boolean serviceAccount) throws EventManagementException;

	public void establishAccountLink(long eventKey, long accountKey, String linkSource, String comment, String actionDate) throws EventManagementException;

	public ReconEventData getReconEventData(ReconEvent event) throws EventManagementException;

	public List getMatchedOrgsForEvent(long eventKey);

	public Organization getLinkedOrgForEvent(long eventKey);
}
