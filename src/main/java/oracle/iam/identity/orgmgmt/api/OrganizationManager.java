/*
 * Declares the organization service contract as an interface marked @Service, so every call goes
 * to whatever implementation backs it. Most operations come in up to three shapes: by key string,
 * by search field and value, and over a Set of keys. The Set forms return an
 * OrganizationManagerBulkResult and declare a shorter exception list than the single-item forms.
 * Several overloads differ only in the type of one argument, so the static type at the call site
 * picks the method.
 */
package oracle.iam.identity.orgmgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchOrganizationException;
import oracle.iam.identity.exception.OrganizationAlreadyDeletedException;
import oracle.iam.identity.exception.OrganizationDeleteException;
import oracle.iam.identity.exception.OrganizationDeleteSubOrgsExistException;
import oracle.iam.identity.exception.OrganizationDeleteSubOrgsUsersExistException;
import oracle.iam.identity.exception.OrganizationDeleteUsersExistException;
import oracle.iam.identity.exception.OrganizationDisableException;
import oracle.iam.identity.exception.OrganizationDisableSubOrgsExistException;
import oracle.iam.identity.exception.OrganizationDisableSubOrgsUsersExistException;
import oracle.iam.identity.exception.OrganizationDisableUsersExistException;
import oracle.iam.identity.exception.OrganizationEnableException;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.OrganizationOrphanedPublishedEntitiesException;
import oracle.iam.identity.exception.OrganizationStatusChangeException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;

/**
 * Organization management service: the operations of OrganizationManagerExtended, called without
 * the trailing caller argument.
 */
@Service
public interface OrganizationManager {

	/**
	 * Returns a String, and the only failures declared are the general
	 * OrganizationManagerException and AccessDeniedException, so callers cannot tell failure kinds
	 * apart by type.
	 */
	public String create(Organization organizationObj) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Picked over the (String, Object) overload only when the second argument's static type is
	 * primitive boolean. A Boolean wrapper resolves to delete(String, Object), because Java
	 * prefers a match without unboxing.
	 */
	public void delete(String organizationKeyStr, boolean forceDelete) throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException, OrganizationOrphanedPublishedEntitiesException, AccessDeniedException;

	/**
	 * The search-field form is the one single-organization delete that declares
	 * SearchKeyNotUniqueException, so callers must handle a field value that matches more than one
	 * row.
	 */
	public void delete(String searchKeyField, Object searchKeyValue) throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException, AccessDeniedException, OrganizationOrphanedPublishedEntitiesException, SearchKeyNotUniqueException;

	/**
	 * Chosen over delete(String, Object) whenever the argument's static type is a Map, since the
	 * Map overload is more specific. An argument typed as Object still goes to the other overload.
	 */
	public void delete(String searchKeyField, Map<String, Object> searchKeyFieldValues) throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException, OrganizationOrphanedPublishedEntitiesException, AccessDeniedException;

	/**
	 * Declares only status-change, not-found and access exceptions, so the fine-grained
	 * single-delete failures cannot surface as exceptions here. Per-item outcomes have to come
	 * from the returned OrganizationManagerBulkResult.
	 */
	public OrganizationManagerBulkResult delete(Set<String> organizationKeys, boolean forceDelete) throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Told apart from the boolean bulk overload only by its second parameter type: a Map here, a
	 * boolean there.
	 */
	public OrganizationManagerBulkResult delete(Set<String> searchKeyFieldValues, Map<String, Object> searchParameters) throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException;

	/**
	 * As with delete, a Boolean wrapper as the second argument resolves to disable(String,
	 * Object), not to this overload.
	 */
	public void disable(String organizationKeyStr, boolean forceDisable) throws OrganizationDisableException, NoSuchOrganizationException, OrganizationAlreadyDeletedException, OrganizationDisableSubOrgsExistException, OrganizationDisableSubOrgsUsersExistException, OrganizationDisableUsersExistException, AccessDeniedException;

	/**
	 * Adds SearchKeyNotUniqueException to the single-disable exceptions, matching the search-field
	 * delete.
	 */
	public void disable(String searchKeyField, Object searchKeyValue) throws OrganizationDisableException, NoSuchOrganizationException, OrganizationAlreadyDeletedException, OrganizationDisableSubOrgsExistException, OrganizationDisableSubOrgsUsersExistException, OrganizationDisableUsersExistException, AccessDeniedException, SearchKeyNotUniqueException;

	/**
	 * Same exception shape as the bulk delete; any per-organization result is reported through
	 * OrganizationManagerBulkResult.
	 */
	public OrganizationManagerBulkResult disable(Set<String> organizationKeys, boolean forceDisable) throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Unlike disable and delete, enable declares no sub-organization or user-existence exceptions.
	 */
	public void enable(String organizationKeyStr, boolean cascadeEnable) throws OrganizationEnableException, OrganizationAlreadyDeletedException, NoSuchOrganizationException, AccessDeniedException;

	public void enable(String searchKeyField, Object searchKeyValue) throws OrganizationEnableException, OrganizationAlreadyDeletedException, NoSuchOrganizationException, AccessDeniedException, SearchKeyNotUniqueException;

	public OrganizationManagerBulkResult enable(Set<String> organizationKeys, boolean cascadeEnable) throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Paired with setAvailableRolesRule, which takes the same key and a SearchRule.
	 */
	public SearchRule getAvailableRolesRule(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public List<Organization> getChildOrganizations(String organizationKeyStr, Set<String> orgAttrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Differs from the next overload by parameter order: an Object in second place selects this
	 * search-field form.
	 */
	public Organization getDetails(String searchKeyField, Object searchKeyValue, Set<String> orgAttrNames) throws OrganizationManagerException, AccessDeniedException, SearchKeyNotUniqueException;

	/**
	 * The trailing boolean is passed in; the interface does not fix how the implementation reads
	 * the first string when it is false.
	 */
	public Organization getDetails(String organizationKeyStr, Set<String> orgAttrNames, boolean isSearchKeyOrgKey) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * The only method taking an OperationContext, so it is the only one where the caller supplies
	 * that context.
	 */
	public Organization getDetails(String searchKeyField, Set<String> orgAttrNames, boolean isSearchKeyOrgKey, OperationContext authOpssContext) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Returns a raw List with no declared element type, so callers must cast each element.
	 */
	public List getOrganizationMemberIds(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public List<User> getOrganizationMembers(String organizationKeyStr, Set<String> memberGroupAttrNames, SearchCriteria searchCriteria, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Also returns a raw List, as does getUserMembershipRelations below.
	 */
	public List getOrganizationMembersRelations(String organizationKeyStr, Set<String> relationAttrNames, SearchCriteria relationAttrSC, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public List<Organization> getOrganizationsRoleIsAvailableTo(String roleKeyStr, SearchCriteria searchCriteria, Set<String> orgAttrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public List<Role> getRolesAvailableToOrganization(String organizationKeyStr, SearchCriteria searchCriteria, Set<String> roleAttrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public List getUserMembershipRelations(String usrKeyStr, Set<String> relationAttrNames, SearchCriteria relationAttrSC, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public SearchRule getUserMembershipRule(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public List<Organization> getUserMemberships(String usrKeyStr, Set<String> memberOrgAttrNames, SearchCriteria searchCriteria, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Unlike its neighbours, it declares no AccessDeniedException, only
	 * OrganizationManagerException.
	 */
	public boolean hasStaticUserMembers(String organizationKeyStr) throws OrganizationManagerException;

	public boolean isRoleAvailableTo(String organizationKeyStr, String roleKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public boolean isRoleDynamicallyAvailableTo(String organizationKeyStr, String roleKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public boolean isUserMemberOf(String userKeyStr, String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException;

	public String modify(Organization organization) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * The mods parameter is typed HashMap, not Map, so a value whose static type is Map needs a
	 * cast or a copy to compile.
	 */
	public String modify(String searchKeyField, Object searchKeyValue, HashMap<String, Object> mods) throws OrganizationManagerException, AccessDeniedException, SearchKeyNotUniqueException;

	/**
	 * Takes a SearchRule directly instead of reading one by key, so a rule can be passed in
	 * without first storing it through setAvailableRolesRule.
	 */
	public List<Role> previewDynamicAvailableRoles(String organizationKeyStr, SearchRule sRule, Set<String> attrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public List<User> previewDynamicUserMembership(String organizationKeyStr, SearchRule sRule, Set<String> attrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public List<Organization> search(SearchCriteria searchCriteria, Set<String> attrNames, Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException;

	public String setAvailableRolesRule(String organizationKeyStr, SearchRule sRule) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * No parameters, no return value and no checked exceptions, so callers get no failure signal
	 * from the signature.
	 */
	public void setUdfInMds();

	/**
	 * The extra boolean is the only difference from the two-argument overload that follows.
	 */
	public String setUserMembershipRule(String organizationKeyStr, SearchRule sRule, boolean enableUserMembershipRule) throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Callers of this form cannot pass the boolean flag; its effect is left to the implementation.
	 */
	public String setUserMembershipRule(String organizationKeyStr, SearchRule sRule) throws OrganizationManagerException, AccessDeniedException;
}
