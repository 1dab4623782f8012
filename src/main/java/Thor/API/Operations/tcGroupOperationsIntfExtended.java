/*
 * Declares, as abstract method signatures with no bodies or state, a contract for managing groups:
 * creating, finding, updating and deleting them, and managing each group's member users and member
 * groups, their priorities, and the group's administrators, forms, menu items, data object
 * permissions, membership rules and provisioning policies. Many operations come in a single-key
 * form and an array form, and many array forms declare tcBulkException on top of the single form's
 * exceptions. Lookups return tcResultSet, except getAllMemberGroupsDatax, isUserGroupMemberx,
 * getNamex and the two NoTxn member methods. Map parameters and results are raw, so the compiler
 * checks no key or value types.
 */
package Thor.API.Operations;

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

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.vo.DataObjectPermissions;

import java.util.Map;

/**
 * This suppresses every compiler warning in the interface, including those caused by the raw Map
 * types used throughout. The abstract modifiers on the interface and its methods add nothing,
 * because interfaces and their methods are implicitly abstract in Java.
 */
@SuppressWarnings("all")
public abstract interface tcGroupOperationsIntfExtended
{
	/**
	 * Every method takes a context string as its last parameter, except three: the three-argument
	 * findGroupsx and the three setters near the end.
	 */
	public abstract void addAdministratorx(long groupKey, long adminGroupKey, boolean canEdit, boolean canDelete,String context)
			throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException,
			tcAdminGroupInvalidException;

	/**
	 * This is the array form of addAdministratorx. It takes one array of admin group keys and one
	 * boolean array for each of the two flags. Unlike the single form, it also declares
	 * tcBulkException.
	 */
	public abstract void addAdministratorsx(long groupKey, long[] adminGroupKeys,
                                            boolean[] canEdit, boolean[] canDelete, String context)
			throws tcAdminNotFoundException, tcAdminGroupInvalidException,
			tcGroupNotFoundException, tcAPIException, tcBulkException;

	/**
	 * Two form keys are passed, formKey and mdwFormKey, along with two int security levels: one
	 * for the group and one default. The interface sets no range for these ints.
	 */
	public abstract void addFormx(long groupKey, long formKey, long mdwFormKey, int groupSecurityLevel, int defaultSecurityLevel, String context)
			throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;

	/**
	 * This is the array form of addFormx, taking one array for each of that method's scalar
	 * arguments after groupKey. It also declares tcBulkException.
	 */
	public abstract void addFormsx(long groupKey, long[] formKeys,
                                   long[] mdwFormKeys, int[] groupSecurityLevels, int[] defaultSecurityLevels, String context)
			throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException,
			tcBulkException;

	/**
	 * Besides the two not-found cases, this declares tcInvalidMemberGroupException. The single
	 * removal method, removeMemberGroupx, does not declare that exception, but the array form
	 * removeMemberGroupsx does.
	 */
	public abstract void addMemberGroupx(long groupKey, long childGroupKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException;

	public abstract void addMemberGroupsx(long groupKey, long[] childGroupKeys, String context)
			throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException,
			tcAPIException, tcBulkException;

	public abstract void addMemberUserx(long groupKey, long userKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * This overload of the three-argument addMemberUserx adds a suppressNotification flag. The
	 * interface does not say which value the shorter overload uses.
	 */
	public abstract void addMemberUserx(long groupKey, long userKey, boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * Unlike most array add methods here, addMemberUsersx does not declare tcBulkException.
	 * Failures surface only as the three exceptions its single form also declares.
	 */
	public abstract void addMemberUsersx(long groupKey, long[] userKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * This takes the same arguments as the four-argument addMemberUserx, but with an array of user
	 * keys, and it still declares no tcBulkException.
	 */
	public abstract void addMemberUsersx(long groupKey, long[] userKeys,
                                         boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * This has the same parameters and exceptions as the four-argument addMemberUsersx, but
	 * returns a raw Map instead of void. The interface fixes neither its keys nor its values.
	 */
	public abstract Map addMemberUsersNoTxnx(long groupKey, long[] userKeys,
                                             boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void addMembershipRulex(long groupKey, long ruleKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	public abstract void addMembershipRulesx(long groupKey, long[] ruleKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException, tcBulkException;

	public abstract void addMenuItemx(long groupKey, long menuKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void addMenuItemsx(long groupKey, long[] menuKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	/**
	 * Read, write and delete are given as three separate booleans for a single data object.
	 */
	public abstract void addObjectPermissionx(long groupKey, long dataObjectKey, boolean canRead, boolean canWrite,
                                              boolean canDelete, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	/**
	 * This takes one boolean array per flag of addObjectPermissionx, next to the data object key
	 * array, and also declares tcBulkException.
	 */
	public abstract void addObjectPermissionsx(long groupKey, long[] dataObjectKeys,
                                               boolean[] canRead, boolean[] canWrite,
                                               boolean[] canDelete,String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;

	public abstract void addProvisionPoliciesx(long groupKey, long[] policyKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException, tcBulkException;

	public abstract void addProvisionPolicyx(long groupKey, long policyKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	/**
	 * This takes only the context and declares no checked exception, so callers need no try block
	 * to call it.
	 */
	public abstract void closex(String context);

	/**
	 * Group attributes arrive as a raw Map and a long is returned. The declared failures are a
	 * duplicate group and an invalid attribute in the map.
	 */
	public abstract long createGroupx(Map attributes, String context)
			throws tcAPIException, tcDuplicateGroupException,
			tcInvalidAttributeException;

	/**
	 * The decrease, increase and set priority methods for member groups all take the parent
	 * groupKey and a childGroupKey. Only setMemberGroupPriorityx takes an explicit int priority.
	 */
	public abstract void decreaseMemberGroupPriorityx(long groupKey,
                                                      long childGroupKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	public abstract void decreaseMemberUserPriorityx(long groupKey, long userKey, String context)
			throws tcAPIException, tcUserNotFoundException,
			tcGroupNotFoundException;

	public abstract void deleteGroupx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Unlike most array methods here, this declares no tcBulkException, only tcAPIException and
	 * tcGroupNotFoundException.
	 */
	public abstract void deleteGroupsx(long[] groupKeys, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet findAssignedMembershipRulesx(Map criteria, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet findGroupsx(Map criteria, String context)
			throws tcAPIException;

	/**
	 * This overload adds a String after paramContext. When switching between the two findGroupsx
	 * overloads, callers must place the context second here rather than last.
	 */
	public abstract tcResultSet findGroupsx(Map criteria, String paramContext, String paramString)
			throws tcAPIException;

	/**
	 * Besides criteria, this takes a String array of fields, a startIndex with incrementBy, a
	 * String array sortBy and a single ascending flag. The interface states no bounds or null
	 * rules for any of them.
	 */
	public abstract tcResultSet findGroupsFilteredx(Map criteria, String[] fields,
                                                    int startIndex, int incrementBy, String[] sortBy,
                                                    boolean ascending,String context)
			throws tcAPIException;

	public abstract tcResultSet findUnAssignedGroupsx(Map criteria, long userKey, String context)
			throws tcAPIException;

	public abstract tcResultSet findUnassignedMembershipRulesx(Map criteria, String context)
			throws tcAPIException;

	public abstract tcResultSet getAdministratorsx(Map criteria, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAdministratorsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllFormsx(String context)
			throws tcAPIException;

	public abstract tcResultSet getAllMemberGroupsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * This takes the same arguments and exceptions as getAllMemberGroupsx, but returns
	 * tcDataSetData instead of tcResultSet.
	 */
	public abstract tcDataSetData getAllMemberGroupsDatax(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMemberUsersx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * This paged overload sorts by a single sortByAttribute String, unlike findGroupsFilteredx,
	 * which takes an array of sort fields.
	 */
	public abstract tcResultSet getAllMemberUsersx(long groupKey, int startIndex, int incrementBy, String sortByAttribute, boolean isAscending, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMemberUsersAndGroupsx(long groupKey, String context)
			throws tcGroupNotFoundException, tcAPIException;

	/**
	 * This uses the same paging parameters, in the same order, as the paged getAllMemberUsersx and
	 * getAllMembersx.
	 */
	public abstract tcResultSet getAllMemberUsersAndGroupsx(long groupKey, int startIndex,
                                                            int incrementBy, String sortByAttribute, boolean isAscending, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMembersx(long groupKey, String context)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getAllMembersx(long groupKey, int startIndex, int incrementBy,
                                               String sortByAttribute, boolean isAscending, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMembershipRulesx(String context)
			throws tcAPIException;

	public abstract tcResultSet getAllMenuItemsx(String context)
			throws tcAPIException;

	public abstract tcResultSet getAllObjectPermissionsx(String context)
			throws tcAPIException;

	public abstract tcResultSet getAllParentGroupsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllProvisionPoliciesx(String context)
			throws tcAPIException;

	public abstract tcResultSet getAssignedFormsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedMembershipRulesx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedMenuItemsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedObjectPermissionsx(Map criteria, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedObjectPermissionsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedProvisionPoliciesx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getMemberGroupsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getMemberUsersx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * No key is passed, so the result depends only on the implementing object and the context.
	 */
	public abstract String getNamex(String context)
			throws tcAPIException;

	public abstract tcResultSet getUnassignedAdministratorsx(Map criteria, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedAdministratorsx(long groupKey, String context)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedFormsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Like getUnassignedMemberUsersx, this takes both a group key and a criteria Map. The other
	 * getUnassigned methods take a key or a Map, never both.
	 */
	public abstract tcResultSet getUnassignedMemberGroupsx(long groupKey, Map criteria, String context)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedMemberUsersx(long groupKey, Map criteria, String context)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedMembershipRulesx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedMenuItemsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedObjectPermissionsx(Map criteria, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedObjectPermissionsx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedProvisionPoliciesx(long groupKey, String context)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract void increaseMemberGroupPriorityx(long groupKey,
                                                      long childGroupKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	public abstract void increaseMemberUserPriorityx(long groupKey, long userKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * The result is a boxed Boolean, so unboxing it into a boolean throws NullPointerException if
	 * an implementation returns null.
	 */
	public abstract Boolean isUserGroupMemberx(long groupKey, long userKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeAdministratorx(long groupKey, long adminGroupKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcAdminNotFoundException;

	public abstract void removeAdministratorsx(long groupKey, long[] adminGroupKeys, String context)
			throws tcAdminNotFoundException,
			tcGroupNotFoundException, tcAPIException, tcBulkException;

	public abstract void removeAllMembersx(long groupKey, String context)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract void removeFormx(long groupKey, long formKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void removeFormsx(long groupKey, long[] formKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	public abstract void removeMemberGroupx(long groupKey, long childGroupKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	/**
	 * Unlike the single form removeMemberGroupx, this array form declares
	 * tcInvalidMemberGroupException as well as tcBulkException.
	 */
	public abstract void removeMemberGroupsx(long groupKey, long[] childGroupKeys, String context)
			throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException,
			tcAPIException, tcBulkException;

	public abstract void removeMemberUserx(long groupKey, long userKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMemberUserx(long groupKey, long userKey, boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * As with addMemberUsersx, neither removeMemberUsersx overload declares tcBulkException.
	 */
	public abstract void removeMemberUsersx(long groupKey, long[] userKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMemberUsersx(long groupKey, long[] userKeys,
                                            boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * This mirrors addMemberUsersNoTxnx: it has the same parameters as the four-argument
	 * removeMemberUsersx and returns a raw Map instead of void.
	 */
	public abstract Map removeMemberUsersNoTxnx(long groupKey, long[] userKeys,
                                                boolean suppressNotification, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMembershipRulex(long groupKey,
                                               long ruleKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	public abstract void removeMembershipRulesx(long groupKey, long[] ruleKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException, tcBulkException;

	public abstract void removeMenuItemx(long groupKey, long menuKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void removeMenuItemsx(long groupKey, long[] menuKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	public abstract void removeObjectPermissionx(long groupKey, long dataObjectKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	public abstract void removeObjectPermissionsx(long groupKey, long[] dataObjectKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;

	public abstract void removeProvisionPoliciesx(long groupKey, long[] policyKeys, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException, tcBulkException;

	public abstract void removeProvisionPolicyx(long groupKey, long policyKey, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	/**
	 * setCountryx, setLanguagex and setVariantx each take two Strings and declare no checked
	 * exceptions.
	 */
	public abstract void setCountryx(String paramContext, String paramString);

	public abstract void setLanguagex(String paramContext, String paramString);

	public abstract void setMemberGroupPriorityx(long groupKey,
                                                 long childGroupKey, int priority, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	/**
	 * Unlike decreaseMemberUserPriorityx and increaseMemberUserPriorityx, this takes an explicit
	 * int priority. The interface sets no range for it.
	 */
	public abstract void setMemberUserPriorityx(long groupKey, long userKey, int priority, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void setVariantx(String paramContext, String paramString);

	public abstract void updateAdministratorx(long groupKey, long adminGroupKey, boolean canEdit, boolean canDelete,String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcAdminNotFoundException;

	public abstract void updateAdministratorsx(long groupKey, long[] adminGroupKeys,
                                               boolean[] canEdit, boolean[] canDelete, String context)
			throws tcAdminNotFoundException, tcGroupNotFoundException,
			tcAPIException, tcBulkException;

	/**
	 * The group is identified through a tcResultSet rather than a long key, with changes passed in
	 * a raw attribute Map. This is the only method here that declares tcStaleDataUpdateException.
	 */
	public abstract void updateGroupx(tcResultSet groupResultSet, Map attributes, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcStaleDataUpdateException;

	/**
	 * Changes are passed as a raw attribute Map, whereas addObjectPermissionx takes three
	 * booleans.
	 */
	public abstract void updateObjectPermissionx(long groupKey, long dataObjectKey, Map attributes, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	/**
	 * The bulk update takes an array of DataObjectPermissions objects rather than parallel key and
	 * Map arrays, and declares tcBulkException.
	 */
	public abstract void updateObjectPermissionsx(long groupKey,
                                                  DataObjectPermissions[] permissions, String context)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;
}
