/*
 * Declares the organization operations (create, delete, disable, enable, modify, search, member
 * and role lookups, and rule reads and writes), and every method takes a callerOrgKey String as
 * its last argument. The single-organization overloads of delete, disable and enable return
 * nothing and declare fine-grained exceptions. The Set-taking overloads instead return an
 * OrganizationManagerBulkResult and declare OrganizationStatusChangeException. Collections are raw
 * List, Set and Map types, so the signatures fix no element types and callers must cast what they
 * get back. The interface holds no state and imposes no call order; those belong to
 * implementations.
 */
package oracle.iam.identity.orgmgmt.api;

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
import oracle.iam.platform.authz.exception.AccessDeniedException;

/**
 * Marking it abstract changes nothing, since every interface is implicitly abstract. Every member
 * is a public abstract method with no default body, so an implementing class must supply all of
 * them.
 */
public abstract interface OrganizationManagerExtended {

	/**
	 * Takes the whole Organization value object and returns a String rather than the object.
	 * Besides AccessDeniedException it declares only the broad OrganizationManagerException.
	 */
	public java.lang.String createx(oracle.iam.identity.orgmgmt.vo.Organization organizationObj, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	/**
	 * Java resolves overloads without boxing first, so deletex("k", true, "c") binds here.
	 * deletex("k", Boolean.TRUE, "c") binds to the Object-valued overload below, because a Boolean
	 * widens to Object without unboxing. Only this overload and the Set-based bulk one carry a
	 * force flag.
	 */
	public void deletex(java.lang.String organizationKeyStr, boolean forceDelete, java.lang.String callerOrgKey)
			throws OrganizationDeleteException, NoSuchOrganizationException,
			OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException,
			OrganizationDeleteSubOrgsUsersExistException,
			OrganizationDeleteUsersExistException,
			OrganizationOrphanedPublishedEntitiesException,
			AccessDeniedException;

	/**
	 * This is the only single deletex that declares SearchKeyNotUniqueException, thrown when a
	 * lookup by field and value matches more than one organization. The key-string and Map
	 * overloads do not declare it.
	 */
	public void deletex(java.lang.String searchKeyField, java.lang.Object searchKeyValue, java.lang.String callerOrgKey)
			throws OrganizationDeleteException, NoSuchOrganizationException,
			OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException,
			OrganizationDeleteSubOrgsUsersExistException,
			OrganizationDeleteUsersExistException, AccessDeniedException,
			OrganizationOrphanedPublishedEntitiesException,
			SearchKeyNotUniqueException;

	/**
	 * The first parameter is a String, which keeps this overload apart from the bulk deletex(Set,
	 * Map, String) below. A caller holding a Set selects the bulk variant instead.
	 */
	public void deletex(java.lang.String searchKeyField, java.util.Map searchKeyFieldValues, java.lang.String callerOrgKey)
			throws OrganizationDeleteException, NoSuchOrganizationException,
			OrganizationAlreadyDeletedException, OrganizationDeleteSubOrgsExistException,
			OrganizationDeleteSubOrgsUsersExistException,
			OrganizationDeleteUsersExistException,
			OrganizationOrphanedPublishedEntitiesException,
			AccessDeniedException;

	/**
	 * Returns a per-call OrganizationManagerBulkResult instead of throwing each delete-specific
	 * exception, and declares only OrganizationStatusChangeException, NoSuchOrganizationException
	 * and AccessDeniedException. Callers must inspect the result to learn which keys failed.
	 */
	public oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult deletex(java.util.Set organizationKeys, boolean forceDelete,
			java.lang.String callerOrgKey) throws OrganizationStatusChangeException,
			NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Differs from the overload above only in taking a Map of search parameters where that one
	 * takes the boolean force flag, so passing a Set plus a boolean or a Map picks between them at
	 * compile time.
	 */
	public oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult deletex(java.util.Set searchKeyFieldValues, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationStatusChangeException,
			NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Declares the disable counterparts of the delete exceptions but no
	 * OrganizationOrphanedPublishedEntitiesException, so callers catching that type need it only
	 * around deletex.
	 */
	public void disablex(java.lang.String organizationKeyStr, boolean forceDisable, java.lang.String callerOrgKey)
			throws OrganizationDisableException, NoSuchOrganizationException,
			OrganizationAlreadyDeletedException, OrganizationDisableSubOrgsExistException,
			OrganizationDisableSubOrgsUsersExistException,
			OrganizationDisableUsersExistException, AccessDeniedException;

	/**
	 * As with deletex, a Boolean object passed as the second argument binds here rather than to
	 * the boolean overload above.
	 */
	public void disablex(java.lang.String searchKeyField, java.lang.Object searchKeyValue, java.lang.String callerOrgKey)
			throws OrganizationDisableException, NoSuchOrganizationException,
			OrganizationAlreadyDeletedException, OrganizationDisableSubOrgsExistException,
			OrganizationDisableSubOrgsUsersExistException,
			OrganizationDisableUsersExistException, AccessDeniedException,
			SearchKeyNotUniqueException;

	/**
	 * Unlike deletex, disablex has no bulk overload that takes search parameters; a bulk disable
	 * must start from organization keys.
	 */
	public oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult disablex(java.util.Set organizationKeys, boolean forceDisable,
			java.lang.String callerOrgKey) throws OrganizationStatusChangeException,
			NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Takes a cascadeEnable flag where delete and disable take force flags, and declares a shorter
	 * exception list with no sub-organization or user-exists variants.
	 */
	public void enablex(java.lang.String organizationKeyStr, boolean cascadeEnable, java.lang.String callerOrgKey)
			throws OrganizationEnableException, OrganizationAlreadyDeletedException,
			NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Adds SearchKeyNotUniqueException to the enable exceptions, matching the other
	 * field-and-value overloads.
	 */
	public void enablex(java.lang.String searchKeyField, java.lang.Object searchKeyValue, java.lang.String callerOrgKey)
			throws OrganizationEnableException, OrganizationAlreadyDeletedException,
			NoSuchOrganizationException, AccessDeniedException,
			SearchKeyNotUniqueException;

	public oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult enablex(java.util.Set organizationKeys, boolean cascadeEnable,
			java.lang.String callerOrgKey) throws OrganizationStatusChangeException,
			NoSuchOrganizationException, AccessDeniedException;

	/**
	 * Returns the SearchRule that setAvailableRolesRulex writes, so the two form a read and write
	 * pair on the same organization key.
	 */
	public oracle.iam.platform.entitymgr.vo.SearchRule getAvailableRolesRulex(java.lang.String organizationKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.util.List getChildOrganizationsx(java.lang.String organizationKeyStr, java.util.Set orgAttrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	/**
	 * Of the three getDetailsx overloads, this is the only one that declares
	 * SearchKeyNotUniqueException. orgAttrNames is a raw Set naming which attributes to fetch.
	 */
	public oracle.iam.identity.orgmgmt.vo.Organization getDetailsx(java.lang.String searchKeyField, java.lang.Object searchKeyValue, java.util.Set orgAttrNames,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException, SearchKeyNotUniqueException;

	/**
	 * The boolean isSearchKeyOrgKey sits between orgAttrNames and callerOrgKey, so its position,
	 * not its type alone, separates this overload from the one above.
	 */
	public oracle.iam.identity.orgmgmt.vo.Organization getDetailsx(java.lang.String organizationKeyStr, java.util.Set orgAttrNames,
			boolean isSearchKeyOrgKey, java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	/**
	 * Same shape as the overload above plus an OperationContext argument placed just before
	 * callerOrgKey.
	 */
	public oracle.iam.identity.orgmgmt.vo.Organization getDetailsx(java.lang.String searchKeyField, java.util.Set orgAttrNames,
			boolean isSearchKeyOrgKey,
			oracle.iam.platform.authopss.vo.OperationContext authOpssContext, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.util.List getOrganizationMemberIdsx(java.lang.String organizationKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.util.List getOrganizationMembersx(java.lang.String organizationKeyStr, java.util.Set memberGroupAttrNames,
			oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	public java.util.List getOrganizationMembersRelationsx(java.lang.String organizationKeyStr, java.util.Set relationAttrNames,
			oracle.iam.platform.entitymgr.vo.SearchCriteria relationAttrSC,
			java.util.Map searchParameters, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.util.List getOrganizationsRoleIsAvailableTox(java.lang.String roleKeyStr, oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria,
			java.util.Set orgAttrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	public java.util.List getRolesAvailableToOrganizationx(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria,
			java.util.Set roleAttrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	public java.util.List getUserMembershipRelationsx(java.lang.String usrKeyStr, java.util.Set relationAttrNames,
			oracle.iam.platform.entitymgr.vo.SearchCriteria relationAttrSC,
			java.util.Map searchParameters, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public oracle.iam.platform.entitymgr.vo.SearchRule getUserMembershipRulex(java.lang.String organizationKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.util.List getUserMembershipsx(java.lang.String usrKeyStr, java.util.Set memberOrgAttrNames,
			oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	/**
	 * Declares only OrganizationManagerException, so unlike its neighbours callers need no
	 * AccessDeniedException handling here.
	 */
	public boolean hasStaticUserMembersx(java.lang.String organizationKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException;

	public boolean isRoleAvailableTox(java.lang.String organizationKeyStr, java.lang.String roleKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public boolean isRoleDynamicallyAvailableTox(java.lang.String organizationKeyStr, java.lang.String roleKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public boolean isUserMemberOfx(java.lang.String userKeyStr, java.lang.String organizationKeyStr, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.lang.String modifyx(oracle.iam.identity.orgmgmt.vo.Organization organization, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	/**
	 * The mods argument is typed HashMap, not Map, so a TreeMap or a Map-typed variable must be
	 * copied into a HashMap before the call compiles.
	 */
	public java.lang.String modifyx(java.lang.String searchKeyField, java.lang.Object searchKeyValue, java.util.HashMap mods, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException,
			SearchKeyNotUniqueException;

	public java.util.List previewDynamicAvailableRolesx(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchRule sRule,
			java.util.Set attrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	public java.util.List previewDynamicUserMembershipx(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchRule sRule,
			java.util.Set attrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	/**
	 * Returns a raw List; attrNames limits which attributes each result carries, and
	 * searchParameters is passed through as an untyped Map.
	 */
	public java.util.List searchx(oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria, java.util.Set attrNames, java.util.Map searchParameters,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	public java.lang.String setAvailableRolesRulex(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchRule sRule,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;

	/**
	 * Takes only callerOrgKey, returns void and declares no checked exceptions, so only unchecked
	 * exceptions can escape it.
	 */
	public void setUdfInMdsx(java.lang.String callerOrgKey);

	/**
	 * Carries an explicit enableUserMembershipRule flag; the overload below omits it and takes
	 * only the key, rule and caller key.
	 */
	public java.lang.String setUserMembershipRulex(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchRule sRule,
			boolean enableUserMembershipRule, java.lang.String callerOrgKey)
			throws OrganizationManagerException, AccessDeniedException;

	public java.lang.String setUserMembershipRulex(java.lang.String organizationKeyStr, oracle.iam.platform.entitymgr.vo.SearchRule sRule,
			java.lang.String callerOrgKey) throws OrganizationManagerException,
			AccessDeniedException;
}
