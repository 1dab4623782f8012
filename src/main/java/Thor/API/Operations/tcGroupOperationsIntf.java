/*
 * Declares the group operations contract: user and group membership, member priorities,
 * administrators, forms, menu items, provisioning policies, membership rules, object permissions,
 * group create, update and delete, and searches. The @Service annotation names
 * tcGroupOperationsBean as the implementation, with cmt and audit set to true. Many operations
 * come in pairs: one takes a single long key and another takes an array of keys, and most array
 * forms also declare tcBulkException. Lookups return tcResultSet, except getAllMemberGroupsData,
 * and a large share of the members are marked @Deprecated.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDataObjectNotFoundException;
import Thor.API.Exceptions.tcDuplicateGroupException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidMemberGroupException;
import Thor.API.Exceptions.tcMemberGroupNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcGroupOperationsBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.vo.DataObjectPermissions;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

/* 
 * Interface to Group Operations
 */
@Service(implementation = tcGroupOperationsBean.class, cmt = true, audit = true)

/**
 * 
 * Interface to Group Operations
 * 
 */

public interface tcGroupOperationsIntf extends tcUtilityOperationsIntf {
	/**
	 * canEdit and canDelete are set for this one administrator; tcAdminGroupInvalidException is
	 * declared only here and in the array form below.
	 */
	@Deprecated
	void addAdministrator(long auditUserKey, long adminUserKey, boolean canEdit, boolean canDelete)
			throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException, tcAdminGroupInvalidException;

	/**
	 * Array form of addAdministrator, taking the key array and two flag arrays together, and
	 * adding tcBulkException to the declared failures.
	 */
	@Deprecated
	void addAdministrators(long auditUserKey, long[] adminUserKey, boolean[] canEdit,
			boolean[] canDelete) throws tcAdminNotFoundException, tcAdminGroupInvalidException, tcGroupNotFoundException,
			tcAPIException, tcBulkException;

	/**
	 * Two separate exceptions tell an invalid member group apart from a member group that cannot
	 * be found.
	 */
	void addMemberGroup(long auditUserKey, long childGroupKey) throws tcAPIException, tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException;

	/**
	 * Unlike addMemberUsers, this array form declares tcBulkException as well.
	 */
	void addMemberGroups(long auditUserKey, long[] childGroupKey) throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException,
			tcBulkException;

	void addMemberUser(long auditUserKey, long adminUserKey) throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * Deprecated overload whose only added parameter is suppressNotification.
	 */
	@Deprecated
	void addMemberUser(long auditUserKey, long adminUserKey, boolean suppressNotification)
			throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	/**
	 * Array form declares no tcBulkException, so callers catch only the same three exceptions as
	 * the single-user form.
	 */
	void addMemberUsers(long auditUserKey, long[] adminUserKey) throws tcAPIException,
			tcGroupNotFoundException, tcUserNotFoundException;

	/**
	 * Returns a raw Map instead of void, so the types of its keys and values are not fixed by this
	 * signature.
	 */
	@Deprecated
	Map addMemberUsersNoTxn(long auditUserKey, long[] adminUserKey, boolean suppressNotification) throws
			tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	@Deprecated
	void addMemberUsers(long auditUserKey, long[] adminUserKey, boolean suppressNotification) throws
			tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	/**
	 * Group attributes come in as an untyped Map and the new group's key is returned as a long;
	 * duplicates and bad attributes are reported through their own exceptions.
	 */
	long createGroup(Map args) throws tcAPIException, tcDuplicateGroupException, tcInvalidAttributeException;

	/**
	 * Paired with increaseMemberGroupPriority; both move a member group one step, while the
	 * deprecated setMemberGroupPriority takes an explicit int.
	 */
	void decreaseMemberGroupPriority(long auditUserKey, long childGroupKey) throws tcAPIException,
			tcGroupNotFoundException, tcMemberGroupNotFoundException;

	void decreaseMemberUserPriority(long auditUserKey, long membershipUserKey) throws tcAPIException,
			tcUserNotFoundException, tcGroupNotFoundException;

	/**
	 * Search criteria are an untyped Map; the overload below also names the attribute to sort by.
	 */
	tcResultSet findGroups(Map args) throws tcAPIException;

	tcResultSet findGroups(Map args, String sortByAttribute) throws tcAPIException;

	tcResultSet getAdministrators(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Both unassigned lookups take a Map of criteria besides the key, while
	 * getUnassignedAdministrators takes the key alone.
	 */
	tcResultSet getUnassignedMemberUsers(long auditUserKey, Map args)
			throws tcGroupNotFoundException, tcAPIException;
	
	tcResultSet getUnassignedMemberGroups(long auditUserKey, Map args)
			throws tcGroupNotFoundException, tcAPIException;
	
	tcResultSet getUnassignedAdministrators(long auditUserKey) throws tcGroupNotFoundException, tcAPIException;

	tcResultSet getAllMemberUsers(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Paging overload: startIndex and incrementBy select the window, and sortByAttribute with
	 * isAscending set the order.
	 */
	tcResultSet getAllMemberUsers(long auditUserKey, int startIndex, int incrementBy, String sortByAttribute,
			boolean isAscending) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getMemberGroups(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getAllMemberGroups(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Same inputs as getAllMemberGroups but returns tcDataSetData rather than tcResultSet.
	 */
	tcDataSetData getAllMemberGroupsData(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getAllParentGroups(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Returns the wrapper type Boolean, so unboxing it into a boolean throws NullPointerException
	 * if a null is ever returned.
	 */
	Boolean isUserGroupMember(long auditUserKey, long childUserKey)
			throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	tcResultSet getMemberUsers(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	void increaseMemberGroupPriority(long auditUserKey, long childGroupKey) throws tcAPIException,
			tcGroupNotFoundException, tcMemberGroupNotFoundException;

	void increaseMemberUserPriority(long auditUserKey, long membershipUserKey) throws tcAPIException,
			tcGroupNotFoundException, tcUserNotFoundException;

	void removeAdministrator(long auditUserKey, long adminUserKey) throws tcAPIException, tcGroupNotFoundException,
			tcAdminNotFoundException;

	void removeAdministrators(long auditUserKey, long[] adminUserKey) throws tcAdminNotFoundException,
			tcGroupNotFoundException, tcAPIException, tcBulkException;

	void removeMemberGroup(long auditUserKey, long childGroupKey) throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	/**
	 * The array removal declares tcInvalidMemberGroupException, which the single removeMemberGroup
	 * does not.
	 */
	void removeMemberGroups(long auditUserKey, long[] childGroupKey) throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException, tcAPIException,
			tcBulkException;

	void removeMemberUser(long auditUserKey, long adminUserKey) throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	@Deprecated
	void removeMemberUser(long auditUserKey, long adminUserKey, boolean suppressNotification)
			throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	void removeMemberUsers(long auditUserKey, long[] adminUserKey) throws tcAPIException,
			tcGroupNotFoundException, tcUserNotFoundException;

	/**
	 * Removal counterpart of addMemberUsersNoTxn, with the same Map result and
	 * suppressNotification flag.
	 */
	@Deprecated
	Map removeMemberUsersNoTxn(long auditUserKey, long[] adminUserKey, boolean suppressNotification) throws
			tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	@Deprecated
	void removeMemberUsers(long auditUserKey, long[] adminUserKey, boolean suppressNotification)
			throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	/**
	 * Explicit-priority setters are deprecated in favour of the increase and decrease methods.
	 */
	@Deprecated
	void setMemberGroupPriority(long auditUserKey, long childGroupKey, int priority)
			throws tcAPIException, tcGroupNotFoundException, tcMemberGroupNotFoundException;

	@Deprecated
	void setMemberUserPriority(long auditUserKey, long membershipUserKey, int priority)
			throws tcAPIException, tcGroupNotFoundException, tcUserNotFoundException;

	@Deprecated
	void updateAdministrator(long auditUserKey, long adminUserKey, boolean canEdit, boolean canDelete)
			throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException;

	/**
	 * Array form of updateAdministrator taking parallel key and flag arrays, and declaring
	 * tcBulkException.
	 */
	@Deprecated
	void updateAdministrators(long auditUserKey, long[] adminUserKey, boolean[] canEdit,
			boolean[] canDelete) throws tcAdminNotFoundException, tcGroupNotFoundException,
			tcAPIException, tcBulkException;

	/**
	 * Takes the group as a tcResultSet alongside args, and declares tcStaleDataUpdateException in
	 * addition to the usual not-found failure.
	 */
	void updateGroup(tcResultSet groupResultSet, Map args) throws tcAPIException, tcGroupNotFoundException,
			tcStaleDataUpdateException;

	/**
	 * Every form and menu-item method from here to getAllMenuItems is deprecated; the form methods
	 * take both a formDefnKey and an mdwFormKey plus two int security levels.
	 */
	@Deprecated
	void addForm(long auditUserKey, long formDefnKey, long mdwFormKey, int groupSecurityLevel,
			int defaultSecurityLevel) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;

	@Deprecated
	void addForms(long auditUserKey, long[] formDefnKey, long[] mdwFormKey, int[] groupSecurityLevel,
			int[] defaultSecurityLevel) throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException,
			tcBulkException;

	@Deprecated
	void removeForm(long auditUserKey, long formDefnKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	@Deprecated
	void removeForms(long auditUserKey, long[] formDefnKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	@Deprecated
	tcResultSet getAssignedForms(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	@Deprecated
	tcResultSet getUnassignedForms(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Takes no key, so this list is not narrowed to one group.
	 */
	@Deprecated
	tcResultSet getAllForms() throws tcAPIException;

	@Deprecated
	void addMenuItem(long auditUserKey, long menuKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	@Deprecated
	void addMenuItems(long auditUserKey, long[] menuKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	@Deprecated
	void removeMenuItem(long auditUserKey, long menuKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	@Deprecated
	void removeMenuItems(long auditUserKey, long[] menuKey) throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	@Deprecated
	tcResultSet getAssignedMenuItems(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	@Deprecated
	tcResultSet getUnassignedMenuItems(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	@Deprecated
	tcResultSet getAllMenuItems() throws tcAPIException;

	/**
	 * Provisioning policy methods follow the add, remove and assigned or unassigned lookup pattern
	 * and are not deprecated.
	 */
	void addProvisionPolicy(long auditUserKey, long policyKey) throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	void addProvisionPolicies(long auditUserKey, long[] policyKey) throws tcAPIException,
			tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException;

	void removeProvisionPolicy(long auditUserKey, long policyKey) throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	void removeProvisionPolicies(long auditUserKey, long[] policyKey) throws tcAPIException,
			tcGroupNotFoundException, tcPolicyNotFoundException, tcBulkException;

	tcResultSet getAssignedProvisionPolicies(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getUnassignedProvisionPolicies(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Takes no key and declares only tcAPIException, since no group has to be resolved.
	 */
	tcResultSet getAllProvisionPolicies() throws tcAPIException;

	void addMembershipRule(long auditUserKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	void addMembershipRules(long auditUserKey, long[] ruleKey) throws tcAPIException,
			tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException;

	void removeMembershipRule(long auditUserKey, long ruleKey) throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	void removeMembershipRules(long auditUserKey, long[] ruleKey) throws tcAPIException,
			tcGroupNotFoundException, tcRuleNotFoundException, tcBulkException;

	tcResultSet getAssignedMembershipRules(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Map-based search of assigned rules can fail with tcGroupNotFoundException, while
	 * findUnassignedMembershipRules declares only tcAPIException.
	 */
	tcResultSet findAssignedMembershipRules(Map args) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getUnassignedMembershipRules(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet findUnassignedMembershipRules(Map args) throws tcAPIException;

	tcResultSet getAllMembershipRules() throws tcAPIException;

	/**
	 * Object permission methods are all deprecated; each grant carries separate canRead, canWrite
	 * and canDelete flags.
	 */
	@Deprecated
	void addObjectPermission(long auditUserKey, long dataObjectKey, boolean canRead, boolean canWrite,
			boolean canDelete) throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException;

	@Deprecated
	void addObjectPermissions(long auditUserKey, long[] dataObjectKey, boolean[] canRead,
			boolean[] canWrite, boolean[] canDelete)
			throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException,
			tcBulkException;

	@Deprecated
	void removeObjectPermission(long auditUserKey, long dataObjectKey)
			throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException;

	@Deprecated
	void removeObjectPermissions(long auditUserKey, long[] dataObjectKey)
			throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException,
			tcBulkException;

	@Deprecated
	tcResultSet getAssignedObjectPermissions(long auditUserKey) throws tcAPIException,
			tcGroupNotFoundException;

	@Deprecated
	tcResultSet getUnassignedObjectPermissions(long auditUserKey) throws tcAPIException,
			tcGroupNotFoundException;

	@Deprecated
	tcResultSet getAllObjectPermissions() throws tcAPIException;

	/**
	 * Permission flags are passed here as a Map rather than as separate booleans.
	 */
	@Deprecated
	void updateObjectPermission(long auditUserKey, long dataObjectKey, Map args) throws tcAPIException,
			tcGroupNotFoundException, tcDataObjectNotFoundException;

	void deleteGroup(long auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Bulk deletion takes an array of keys but declares no tcBulkException.
	 */
	void deleteGroups(long[] auditUserKey) throws tcAPIException, tcGroupNotFoundException;

	tcResultSet getAllMembers(long auditUserKey) throws tcGroupNotFoundException, tcAPIException;

	/**
	 * Paging overload of getAllMembers with the same startIndex, incrementBy and sort parameters
	 * as getAllMemberUsers.
	 */
	tcResultSet getAllMembers(long auditUserKey, int startIndex, int incrementBy, String sortByAttribute,
			boolean isAscending) throws tcAPIException, tcGroupNotFoundException;

	void removeAllMembers(long auditUserKey) throws tcGroupNotFoundException, tcAPIException;

	/**
	 * Takes DataObjectPermissions objects instead of parallel key and flag arrays.
	 */
	@Deprecated
	void updateObjectPermissions(long auditUserKey, DataObjectPermissions[] dataObjectKey)
			throws tcAPIException, tcGroupNotFoundException, tcDataObjectNotFoundException, tcBulkException;

	/**
	 * Map criteria plus a userKey; only tcAPIException is declared.
	 */
	tcResultSet findUnAssignedGroups(Map args, long userKey) throws tcAPIException;
	
	tcResultSet getAllMemberUsersAndGroups(long auditUserKey) throws tcGroupNotFoundException, tcAPIException;
	
	/**
	 * Paging overload of getAllMemberUsersAndGroups, matching the parameters of getAllMembers.
	 */
	tcResultSet getAllMemberUsersAndGroups(long auditUserKey, int startIndex, int incrementBy,String sortByAttribute,
			boolean isAscending) throws tcAPIException, tcGroupNotFoundException;
	
	tcResultSet getAdministrators(Map args) throws tcAPIException, tcGroupNotFoundException;
	
	tcResultSet getUnassignedAdministrators(Map args) throws tcAPIException, tcGroupNotFoundException;
	
	/**
	 * Deprecated Map-based overloads of the object permission lookups, taking criteria instead of
	 * a single key.
	 */
	@Deprecated
	tcResultSet getAssignedObjectPermissions(Map args) throws tcAPIException,
			tcGroupNotFoundException;
	
	@Deprecated
	tcResultSet getUnassignedObjectPermissions(Map args) throws tcAPIException,
			tcGroupNotFoundException;
	
	/**
	 * Combines Map criteria with a properties array, a startIndex and incrementBy window, and
	 * several sortBy attributes sharing one isAscending direction.
	 */
	tcResultSet findGroupsFiltered(Map args,String[] properties,int startIndex,int incrementBy, String[] sortBy, boolean isAscending) throws tcAPIException;
}
