/*
 * Declares the role operations a caller reaches through one contract: create, look up, search,
 * modify and delete roles, grant and revoke them for users, add and remove role relationships, and
 * list parents, children, members and memberships. Every method except updateEntityDefinitionx
 * takes a trailing String argument after its own inputs. Lookups return a Role or Relationship,
 * listings return raw Lists, and most changes return a RoleManagerResult. Several operations come
 * in more than one form: a plain String form, a Set form, and a form that also takes Object search
 * values, and only those Object forms declare SearchKeyNotUniqueException.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchRoleGrantException;
import oracle.iam.identity.exception.NoSuchRoleRelationshipException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.RoleGrantLookupException;
import oracle.iam.identity.exception.RoleGrantRevokeException;
import oracle.iam.identity.exception.RoleGrantUpdateException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipLookupException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleRelationshipUpdateException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Every method but updateEntityDefinitionx declares AccessDeniedException next to its domain
 * exceptions, so callers must handle a permission refusal apart from lookup, validation or update
 * failures.
 */
public interface RoleManagerInternalExtended {

    /**
     * Returns void, so its outcome shows only through the exceptions it throws; it declares both
     * RoleRelationshipRemoveException and RoleGrantRevokeException, so one call can fail in either
     * way.
     */
    public void removeImmediateRoleRelationshipsx(final String roleKey, final String wrappedContext)throws AccessDeniedException, RoleMemberException, ValidationFailedException, RoleRelationshipRemoveException, RoleGrantRevokeException;

    /**
     * Takes an Object searchKey next to the name, and only this deletex overload declares
     * SearchKeyNotUniqueException and RoleLookupException.
     */
    public RoleManagerResult deletex(final String roleName, final Object searchKey, final String wrappedContext)throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException, RoleLookupException;

    /**
     * Takes no search value, so its declared failures are limited to validation, access, deletion
     * and NoSuchRoleException.
     */
    public RoleManagerResult deletex(final String roleName, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;

/**
 * The Set is raw, so the compiler does not check its element type; the call returns one
 * RoleManagerResult for the whole Set.
 */
public RoleManagerResult deletex(final Set roleNames, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;

/**
 * attrsToReturn and queryHints are a raw Set and a raw Map and the result is a raw List, so
 * callers must cast its elements; failures other than access come as RoleSearchException.
 */
public List searchx(final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, RoleSearchException;

/**
 * RoleAlreadyExistsException is declared apart from RoleCreateException, so a caller can handle
 * that case separately from other create failures.
 */
public RoleManagerResult createx(final Role role, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException, RoleCreateException;

public Role getDetailsx(final String roleName, final Set attrsToReturn, final String wrappedContext)throws AccessDeniedException, NoSuchRoleException, RoleLookupException;

/**
 * Same result type as the overload above, but taking an Object searchKey adds
 * SearchKeyNotUniqueException to the declared failures.
 */
public Role getDetailsx(final String roleName, final Object searchKey, final Set attrsToReturn, final String wrappedContext)throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException, RoleLookupException;

/**
 * Passes only the Role, with no separate name or Set argument.
 */
public RoleManagerResult modifyx(final Role role, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

/**
 * The searchKey form of modifyx also declares SearchKeyNotUniqueException and RoleLookupException.
 */
public RoleManagerResult modifyx(final String roleName, final Object searchKey, final Role role, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException, SearchKeyNotUniqueException, RoleLookupException;

/**
 * Applies one Role argument to a raw Set of names and returns a single RoleManagerResult.
 */
public RoleManagerResult modifyx(final Set roleNames, final Role role, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

/**
 * Has the same String, String, boolean, String shape as isRoleParentx, but reports failure as
 * UserMembershipException rather than RoleMemberException.
 */
public boolean isRoleGrantedx(final String p0, final String p1, final boolean p2, final String p3)throws AccessDeniedException, UserMembershipException;

public List getUserMembershipsx(final String userId, final boolean transitive, final String wrappedContext)throws AccessDeniedException, UserMembershipException;

/**
 * Adds SearchCriteria, a raw attribute Set and a raw hint Map to the short form; the transitive
 * flag and trailing String stay last.
 */
public List getUserMembershipsx(final String userId, final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final boolean transitive, final String wrappedContext)throws AccessDeniedException, UserMembershipException;

/**
 * Unlike getRoleParentsx, this takes no transitive flag but accepts a raw attribute Set and hint
 * Map.
 */
public List getDirectRoleParentsx(final String roleName, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

public RoleManagerResult removeRoleRelationshipx(final String p0, final String p1, final String p2)throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException;

/**
 * Form taking Object values after p0 and p2; it adds SearchKeyNotUniqueException and
 * NoSuchRoleException to the three-argument form.
 */
public RoleManagerResult removeRoleRelationshipx(final String p0, final Object p1, final String p2, final Object p3, final String p4)throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException, SearchKeyNotUniqueException, NoSuchRoleException;

/**
 * Counterpart of getDirectRoleParentsx with the same parameters and declared exceptions.
 */
public List getDirectRoleChildrenx(final String roleName, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

public RoleManagerResult revokeRoleGrantx(final String userId, final Set roleNames, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

/**
 * Same as the three-argument revokeRoleGrantx plus a boolean applyImmediate placed before the
 * trailing String.
 */
public RoleManagerResult revokeRoleGrantx(final String userId, final Set roleNames, final boolean applyImmediate, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

/**
 * Pairs a user attribute name with an Object value and a role attribute name with an Object value,
 * so it may also fail with NoSuchUserException or NoSuchRoleException.
 */
public RoleManagerResult revokeRoleGrantx(final String userAttribute, final Object userValue, final String roleAttribute, final Object roleValue, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

public List getRoleParentsx(final String roleName, final boolean transitive, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

public RoleManagerResult addRoleRelationshipx(final String p0, final String p1, final String p2)throws ValidationFailedException, AccessDeniedException, RoleRelationshipException;

/**
 * Mirrors the five-argument removeRoleRelationshipx shape and declares the same lookup exceptions.
 */
public RoleManagerResult addRoleRelationshipx(final String p0, final Object p1, final String p2, final Object p3, final String p4)throws ValidationFailedException, AccessDeniedException, RoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;

public Relationship getRoleGrantDetailsx(final String p0, final String p1, final Set p2, final String p3)throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException;

/**
 * Object-valued form of getRoleGrantDetailsx; it adds SearchKeyNotUniqueException,
 * NoSuchRoleException and NoSuchUserException.
 */
public Relationship getRoleGrantDetailsx(final String p0, final Object p1, final String p2, final Object p3, final Set p4, final String p5)throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

public boolean isRoleParentx(final String p0, final String p1, final boolean p2, final String p3)throws AccessDeniedException, RoleMemberException;

public RoleManagerResult grantRolex(final String userId, final Set roleNames, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantException;

/**
 * Adds the boolean applyImmediate before the trailing String, as revokeRoleGrantx does.
 */
public RoleManagerResult grantRolex(final String userId, final Set roleNames, final boolean applyImmediate, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantException;

public RoleManagerResult grantRolex(final String userAttribute, final Object userValue, final String roleAttribute, final Object roleValue, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

/**
 * Shares grantRolex's short parameter list and declared exceptions under a plural name.
 */
public RoleManagerResult grantRolesx(final String userId, final Set roleNames, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantException;

/**
 * Takes the opposite shape to grantRolesx: one roleKey with a raw Set of userKeys.
 */
public RoleManagerResult grantRolesDynamicx(final String roleKey, final Set userKeys, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantException;

/**
 * The Set here is named roleKeys, where revokeRoleGrantx names its Set roleNames.
 */
public RoleManagerResult revokeRoleGrantsx(final String userId, final Set roleKeys, final String wrappedContext)throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

public RoleManagerResult updateRoleGrantx(final String p0, final String p1, final Map p2, final String p3)throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException;

/**
 * Takes Object values and a raw Map; besides the update and missing-grant exceptions it declares
 * SearchKeyNotUniqueException, NoSuchRoleException and NoSuchUserException.
 */
public RoleManagerResult updateRoleGrantx(final String p0, final Object p1, final String p2, final Object p3, final Map p4, final String p5)throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

public List getRoleMembersx(final String roleName, final boolean transitive, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

/**
 * Long form of getRoleMembersx, adding SearchCriteria, a raw attribute Set and a raw hint Map
 * before the transitive flag.
 */
public List getRoleMembersx(final String roleName, final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final boolean transitive, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

/**
 * Takes no transitive flag, unlike getRoleMembersx.
 */
public List getRoleIndirectMembersx(final String roleName, final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

public List getUnassignedRoleMembersx(final String roleName, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

/**
 * Adds SearchCriteria, a raw attribute Set and a raw hint Map to the two-argument form.
 */
public List getUnassignedRoleMembersx(final String roleName, final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

/**
 * The user-side counterpart takes no short form here and fails as UserMembershipException.
 */
public List getUnassignedUserMembershipsx(final String userId, final SearchCriteria criteria, final Set attrsToReturn, final Map queryHints, final String wrappedContext)throws AccessDeniedException, UserMembershipException;

public Relationship getRoleRelationshipDetailsx(final String p0, final String p1, final Set p2, final String p3)throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException;

/**
 * Object-valued form of getRoleRelationshipDetailsx; it adds SearchKeyNotUniqueException and
 * NoSuchRoleException.
 */
public Relationship getRoleRelationshipDetailsx(final String p0, final Object p1, final String p2, final Object p3, final Set p4, final String p5)throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException, SearchKeyNotUniqueException, NoSuchRoleException;

public RoleManagerResult updateRoleRelationshipx(final String p0, final String p1, final Map p2, final String p3)throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException;

/**
 * Object-valued form taking a raw Map; it declares the same lookup exceptions as the Object-valued
 * getRoleRelationshipDetailsx.
 */
public RoleManagerResult updateRoleRelationshipx(final String p0, final Object p1, final String p2, final Object p3, final Map p4, final String p5)throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;

/**
 * Counterpart of getRoleParentsx, with the same String, boolean, String parameters.
 */
public List getRoleChildrenx(final String roleName, final boolean transitive, final String wrappedContext)throws AccessDeniedException, RoleMemberException;

/**
 * Takes only a String attributeFile and declares no checked exceptions, so callers are not made to
 * catch AccessDeniedException here.
 */
public void updateEntityDefinitionx(final String attributeFile);
}
