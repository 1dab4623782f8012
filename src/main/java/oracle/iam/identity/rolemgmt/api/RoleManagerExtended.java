/*
 * Declares the contract for operations on Role values: creating, modifying and deleting them,
 * linking parent and child roles through Relationship values, granting and revoking them for
 * users, and listing, testing or searching members, parents, children and grants. The interface
 * holds no fields and no method bodies, so all behaviour comes from an implementing class. Most
 * operations come in overloads that address a role by a String key, a Set of keys, or a namespace
 * plus a name. Every method ends with a String requester parameter. Mutating calls return a
 * RoleManagerResult, except the ...Requestx forms, which return a String.
 */
package oracle.iam.identity.rolemgmt.api;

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
import oracle.iam.identity.exception.RoleManagerException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipLookupException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleRelationshipUpdateException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;

/**
 * The interface has no supertypes, constants or default methods, so a concrete implementer must
 * define every declared method, and adding an abstract method here breaks each existing
 * implementer at compile time. Parameters and results use raw List, Set and Map, so the compiler
 * does not check element types; mismatches only surface where an implementation casts them.
 */
public interface RoleManagerExtended {

	/**
	 * In this key-based form both roles are given as String keys. Only ValidationFailedException,
	 * AccessDeniedException and RoleRelationshipException are declared; NoSuchRoleException and
	 * SearchKeyNotUniqueException appear only on the name-based overload below.
	 */
	public RoleManagerResult addRoleRelationshipx(String parentRoleKey,
            String childRoleKey,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipException;

	/**
	 * Parameter order is parent name (String), parent namespace (Object), child name, child
	 * namespace. This is the reverse of deletex, getDetailsx, modifyx and grantRolex, which take
	 * the namespace as a String first and the name as an Object second. Arguments copied between
	 * the two families must therefore be swapped. getRoleRelationshipDetailsx,
	 * removeRoleRelationshipx and updateRoleRelationshipx use the same name-then-namespace order
	 * as this method.
	 */
	public RoleManagerResult addRoleRelationshipx(String parentRoleName,
            Object parentRoleNamespace,
            String childRoleName,
            Object childRoleNamespace,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipException,
            SearchKeyNotUniqueException, NoSuchRoleException;

	/**
	 * createx, createRequestx and createWithIntentAnyx take the same Role and requester and
	 * declare the same four checked exceptions. They differ only in return type: createRequestx
	 * yields a String, the other two a RoleManagerResult.
	 */
	public RoleManagerResult createx(Role role,
                                      String requester)
			throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException,
            RoleCreateException;

	public String createRequestx(Role role,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException,
            RoleCreateException;

	public RoleManagerResult createWithIntentAnyx(Role role,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException,
            RoleCreateException;

	/**
	 * With two arguments, deletex("k", "r") binds to this String-key form and deletex(keys, "r")
	 * to the Set form. A literal null first argument, deletex(null, "r"), fits both, and neither
	 * is more specific, so the call does not compile without a cast such as (String) null. The
	 * same applies to the two-argument deleteRequestx overloads.
	 */
	public RoleManagerResult deletex(String roleKey,
                                                 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	public RoleManagerResult deletex(Set roleKeys,
                                        String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	/**
	 * deletex("k", true, "r") binds here because a primitive boolean matches without boxing, and
	 * Java prefers that before considering the namespace/name overload. A Boolean object in the
	 * same position instead binds to deletex(String namespace, Object roleName, String requester),
	 * because a reference widening to Object is chosen before unboxing is tried. This silently
	 * treats the key as a namespace and the flag as a role name.
	 */
	public RoleManagerResult deletex(String roleKey,
                                        boolean autoRevoke,
                                        String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	/**
	 * This name-addressed form takes the namespace as a String and the role name as an Object. It
	 * declares SearchKeyNotUniqueException and RoleLookupException in addition to the exceptions
	 * of the key-based forms. A caller switching from a key to a name must handle both.
	 */
	public RoleManagerResult deletex(String namespace,
            Object roleName,
            String requester)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException,
            RoleDeleteException, NoSuchRoleException, RoleLookupException;

	/**
	 * A null Set here collides with deletex(String, boolean, String) in the same way as the
	 * two-argument pair, so a literal null needs a cast.
	 */
	public RoleManagerResult deletex(Set roleKeys,
            boolean autoRevoke,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	/**
	 * This form combines namespace, name and autoRevoke and declares the same extra exceptions as
	 * the three-argument name form. The autoRevoke position is a primitive boolean, so it cannot
	 * receive a null.
	 */
	public RoleManagerResult deletex(String namespace,
            Object roleName,
            boolean autoRevoke,
            String requester)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException,
            RoleDeleteException, NoSuchRoleException, RoleLookupException;

	/**
	 * deleteRequestx mirrors the deletex overloads parameter for parameter but returns a String
	 * instead of a RoleManagerResult. The Boolean-versus-boolean binding described for deletex
	 * applies equally between deleteRequestx(roleKey, autoRevoke, requester) and
	 * deleteRequestx(namespace, roleName, requester).
	 */
	public String deleteRequestx(String roleKey,
                                        String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	public String deleteRequestx(Set roleKeys,
                                        String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	public String deleteRequestx(String roleKey,
            boolean autoRevoke,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	/**
	 * Unlike the matching deletex overload, this name-addressed deleteRequestx declares
	 * SearchKeyNotUniqueException but not RoleLookupException. Exception handling cannot simply be
	 * copied from the deletex call.
	 */
	public String deleteRequestx(String namespace,
                                        Object roleName,
                                        String requester)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException,
            RoleDeleteException, NoSuchRoleException;

	public String deleteRequestx(Set roleKeys,
									boolean autoRevoke,
                                    String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	public String deleteRequestx(String namespace,
									Object roleName,
									boolean autoRevoke,
                                    String requester)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException,
            RoleDeleteException, NoSuchRoleException;

	/**
	 * deleteWithIntentAnyx offers only key-based forms, with and without autoRevoke. It has no Set
	 * or namespace/name overloads, and it returns a RoleManagerResult like deletex.
	 */
	public RoleManagerResult deleteWithIntentAnyx(String roleKey,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	public RoleManagerResult deleteWithIntentAnyx(String roleKey,
            boolean autoRevoke,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
            NoSuchRoleException;

	/**
	 * getDetailsx returns a single Role and takes a Set named entityFields next to the role
	 * identifier. The overloads differ by addressing: key, namespace plus name, or key plus
	 * OperationContext. Only the namespace form declares SearchKeyNotUniqueException.
	 */
	public Role getDetailsx(String roleKey,
                               Set entityFields,
                               String requester)
			throws AccessDeniedException, NoSuchRoleException, RoleLookupException;

	/**
	 * getDetailsx("a", fields, null, "r") matches both this overload, where a Set widens to Object
	 * and null fits Set, and the OperationContext overload below. Neither is more specific, so the
	 * third argument must be cast to Set or OperationContext for the call to compile.
	 */
	public Role getDetailsx(String namespace,
            Object roleName,
            Set entityFields,
            String requester)
			throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException,
            RoleLookupException;

	/**
	 * This is one of four methods that accept an OperationContext; the others are
	 * getDirectRoleParentsx, getRoleGrantDetailsx and getRoleMembersx. In each of them the context
	 * sits immediately before requester.
	 */
	public Role getDetailsx(String roleKey,
            Set entityFields,
            OperationContext context,
            String requester)
			throws AccessDeniedException, NoSuchRoleException,
            RoleLookupException;

	/**
	 * The direct, dynamic and pending listing methods declare only AccessDeniedException and
	 * RoleMemberException, so no NoSuchRoleException is declared for an unknown role key. Their
	 * raw List results carry no element type in the signature.
	 */
	public List getDirectRoleChildrenx(String roleKey,
            Set Roles,
            Map Params,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * There are two arity levels: the two-argument form takes only the key, while the
	 * four-argument form adds a Set and a Map before requester.
	 */
	public List getDirectRoleMembersx(String roleKey,
                                        String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getDirectRoleMembersx(String roleKey,
                                         Set User,
                                         Map Params,
                                         String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getDirectRoleParentsx(String roleKey,
                                         Set Roles,
                                         Map Params,
                                         String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * This form is identical to the four-argument getDirectRoleParentsx apart from the
	 * OperationContext inserted before requester.
	 */
	public List getDirectRoleParentsx(String roleKey,
            Set Roles,
            Map Params,
            OperationContext context,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * getDynamicRoleMembersx has three overloads with 2, 4 and 5 parameters. The five-parameter
	 * form places a SearchCriteria between the key and the Set.
	 */
	public List getDynamicRoleMembersx(String roleKey,
                                          String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getDynamicRoleMembersx(String roleKey,
                                            Set User,
                                            Map Params,
                                            String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getDynamicRoleMembersx(String roleKey,
            SearchCriteria criteria,
            Set User,
            Map Params,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * Pending grants can be listed by role key here or by user key in getPendingUserGrantsx. Both
	 * declare RoleMemberException, not UserMembershipException.
	 */
	public List getPendingRoleGrantsx(String roleKey,
                                         Set RoleUserGrant,
                                         Map Params,
                                         String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * This method returns one Relationship for a role-user pair. It declares the same
	 * NoSuchRoleGrantException and RoleGrantLookupException as the key-based getRoleGrantDetailsx
	 * forms.
	 */
	public Relationship getPendingRoleUserRelationshipAttributesx(String roleKey,
            String userKey,
            Set RoleUserGrantAttributes,
            String requester)
			throws AccessDeniedException, NoSuchRoleGrantException,
            RoleGrantLookupException;

	public List getPendingUserGrantsx(String requestUserKey,
            Set RoleUserGrant,
            Map Params,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * Here the SearchCriteria comes after the Map, whereas getDynamicRoleMembersx and
	 * getStaticRoleMembersx put it before the Set. Positional arguments cannot be reordered
	 * between these methods.
	 */
	public List getPendingUserGrantsWithSearchCriteriax(String requestUserKey,
            Set RoleUserGrant,
            Map Params,
            SearchCriteria criteria,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * getRoleChildrenx, getRoleMembersx, getRoleParentsx, getUserMembershipsx and isRoleGrantedx
	 * take a primitive boolean named direct. The longer getRoleMembersx forms take a boolean named
	 * recursive instead.
	 */
	public List getRoleChildrenx(String roleKey,
                                  boolean direct,
                                  String requester)
			throws AccessDeniedException, RoleMemberException;

	public Relationship getRoleGrantDetailsx(String roleKey,
            String userKey,
            Set RoleUserGrantAttributes,
            String requester)
			throws AccessDeniedException, NoSuchRoleGrantException,
            RoleGrantLookupException;

	/**
	 * This form matches the four-argument getRoleGrantDetailsx with an OperationContext added
	 * before requester.
	 */
	public Relationship getRoleGrantDetailsx(String roleKey,
            String userKey,
            Set RoleUserGrantAttributes,
            OperationContext context,
            String requester)
			throws AccessDeniedException, NoSuchRoleGrantException,
            RoleGrantLookupException;

	/**
	 * The six-argument form addresses the role by namespace (String) and name (Object), then the
	 * user by namespace (String) and ID (Object). It adds SearchKeyNotUniqueException,
	 * NoSuchRoleException and NoSuchUserException to the exceptions of the key forms.
	 */
	public Relationship getRoleGrantDetailsx(String namespace,
            Object roleName,
            String userNamespace,
            Object userID,
            Set RoleUserGrantAttributes,
            String requester)
			throws AccessDeniedException, NoSuchRoleGrantException,
            RoleGrantLookupException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * getRoleIndirectMembersx, getStaticRoleMembersx, the five-argument getUnassignedRoleMembersx
	 * and getUnassignedUserMembershipsx share one parameter order: key, SearchCriteria, Set, Map,
	 * requester.
	 */
	public List getRoleIndirectMembersx(String roleKey,
										SearchCriteria criteria,
										Set RoleUserAttributes,
										Map Params,
										String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getRoleMembersx(String roleKey,
                                   boolean direct,
                                   String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * The order here is filter, selectedAttributes, params, recursive. searchx and the
	 * six-argument getUserMembershipsx follow the same filter, selectedAttributes, params
	 * sequence.
	 */
	public List getRoleMembersx(String roleKey,
                                     SearchCriteria filter,
                                     Set selectedAttributes,
                                     Map params,
                                     boolean recursive,
                                     String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * This form is identical to the six-argument getRoleMembersx with an OperationContext between
	 * recursive and requester.
	 */
	public List getRoleMembersx(String roleKey,
            SearchCriteria filter,
            Set selectedAttributes,
            Map params,
            boolean recursive,
            OperationContext context,
            String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getRoleParentsx(String roleKey,
                                  boolean direct,
                                  String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * This key-based lookup of a parent-child pair declares neither SearchKeyNotUniqueException
	 * nor NoSuchRoleException; those belong to the name-based overload below.
	 */
	public Relationship getRoleRelationshipDetailsx(String parentRoleKey,
            String childRoleKey,
            Set RoleMemberhsipAttributes,
            String requester)
			throws AccessDeniedException, NoSuchRoleRelationshipException,
            RoleRelationshipLookupException;

	public Relationship getRoleRelationshipDetailsx(String parentRoleName,
            Object parentRoleNamespace,
            String childRoleName,
            Object childRoleNamespace,
            Set RoleMemberhsipAttributes,
            String requester)
			throws AccessDeniedException, NoSuchRoleRelationshipException,
            RoleRelationshipLookupException, SearchKeyNotUniqueException, NoSuchRoleException;

	/**
	 * This method takes a whole Role rather than a key and declares the broad
	 * RoleManagerException, as does searchRoleHistoryx.
	 */
	public List getSimilarRolesx(Role aRole,
                                    String requester)
			throws RoleManagerException, AccessDeniedException;

	public List getStaticRoleMembersx(String roleKey,
											SearchCriteria criteria,
											Set User,
											Map Params,
											String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getUnassignedRoleMembersx(String roleKey,
                                             String requester)
			throws AccessDeniedException, RoleMemberException;

	public List getUnassignedRoleMembersx(String roleKey,
											SearchCriteria criteria,
											Set RoleUserAttributes,
											Map Params,
											String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * Methods whose first argument is a user key (getUnassignedUserMembershipsx,
	 * getUserMembershipsx, isPendingRoleGrantx, isRoleDynamicallyGrantedx, isRoleGrantedx) declare
	 * UserMembershipException rather than RoleMemberException.
	 */
	public List getUnassignedUserMembershipsx(String targetUserKey,
												SearchCriteria criteria,
												Set Roles,
												Map params,
												String requester)
			throws AccessDeniedException, UserMembershipException;

	/**
	 * This method returns a SearchRule, the same type accepted by both setUserMembershipRulex
	 * overloads and the two preview methods. A rule read here can therefore be passed to them
	 * unchanged.
	 */
	public SearchRule getUserMembershipRulex(String roleKey,
											 String requester)
			throws AccessDeniedException, NoSuchRoleException,
            RoleLookupException;

	public List getUserMembershipsx(String targetUserKey,
                                      boolean direct,
                                      String requester)
			throws AccessDeniedException, UserMembershipException;

	public List getUserMembershipsx(String targetUserKey,
										SearchCriteria filter,
										Set selectedAttributes,
										Map params,
										boolean direct,
										String requester)
			throws AccessDeniedException, UserMembershipException;

	/**
	 * This method declares six checked exceptions, more than any other method here. A caller needs
	 * handlers for user, grant and membership failures together.
	 */
	public List getUserRoleGrantsx(String userKey,
										SearchCriteria filter,
										Map accountAttributes,
										boolean onlyEntitlements,
										Set parentRoleAttributes,
										Set childRoleAttributes,
										Set grantAttributes,
										String requester)
			throws AccessDeniedException, UserMembershipException, NoSuchRoleGrantException,
			RoleGrantLookupException, NoSuchUserException, UserLookupException;

	/**
	 * The four-argument grantRolex overloads take (List, List), (Set, boolean) or (Set, Map) after
	 * the user key. A call grantRolex(u, null, null, r) matches both the List/List and Set/Map
	 * forms and does not compile without casts.
	 */
	public RoleManagerResult grantRolex(String userKey,
											Set roleKeys,
											String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRolex(String userKey,
											List roleKeys,
											List roleUserAttributes,
											String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRolex(String userKey,
										 Set roleKeys,
										 boolean bypassCheck,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRolex(String userKey,
										 Set roleKeys,
										 Map roleUserAttributes,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	/**
	 * This name-addressed form takes the user namespace as a String, the user ID as an Object, the
	 * role namespace as a String and the role name as an Object. It adds
	 * SearchKeyNotUniqueException, NoSuchRoleException and NoSuchUserException.
	 */
	public RoleManagerResult grantRolex(String userNamespace,
										 Object userID,
										 String roleNamespace,
										 Object roleName,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * The isTransient flag appears only in this overload and in grantRoleDirectx. grantRoleDirectx
	 * pairs the flag with List parameters rather than a Set and a Map.
	 */
	public RoleManagerResult grantRolex(String userKey,
										 Set roleKeys,
										 Map roleUserAttributes,
										 boolean isTransient,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRolex(String userNamespace,
										 Object userID,
										 String roleNamespace,
										 Object roleName,
										 Map roleUserAttributes,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	public RoleManagerResult grantRoleDirectx(String userKey,
											   List roleKeys,
											   List roleUserAttributes,
											   boolean isTransient,
											   String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	/**
	 * grantRoleRequestx repeats the grantRolex overloads that lack bypassCheck and isTransient,
	 * with the same parameters and exceptions, but returns a String.
	 */
	public String grantRoleRequestx(String userKey,
										 Set roleKeys,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public String grantRoleRequestx(String userKey,
										List roleKeys,
										List RoleUserAttributes,
                                     String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public String grantRoleRequestx(String userKey,
										 Set roleKeys,
										 Map roleUserAttributes,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public String grantRoleRequestx(String userNamespace,
                                     Object userID,
                                     String roleNamespace,
                                     Object roleName,
                                     String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	public String grantRoleRequestx(String userNamespace,
                                     Object userID,
                                     String roleNamespace,
                                     Object roleName,
                                     Map roleUserAttributes,
                                     String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * grantRolesx and grantRolesRequestx name the user parameter targetUserKey. Otherwise they
	 * have the same shapes as the (Set) and (Set, Map) grantRolex and grantRoleRequestx overloads.
	 */
	public RoleManagerResult grantRolesx(String targetUserKey,
											Set roleKeys,
											String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRolesx(String targetUserKey,
											Set roleKeys,
											Map roleUserAttributes,
											String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public String grantRolesRequestx(String targetUserKey,
                                    Set roleKeys,
                                    String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public String grantRolesRequestx(String targetUserKey,
                                    Set roleKeys,
									Map roleUserAttributes,
									String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	/**
	 * The four boolean queries return a primitive, so their result cannot be null. isRoleParentx
	 * declares RoleMemberException, while the three others declare UserMembershipException.
	 */
	public boolean isPendingRoleGrantx(String roleKey,
										String userKey,
										String requester)
			throws AccessDeniedException, UserMembershipException;

	public boolean isRoleDynamicallyGrantedx(String roleKey,
                                  String userKey,
                                  String requester)
			throws AccessDeniedException, UserMembershipException;

	public boolean isRoleGrantedx(String roleKey,
                                  String userKey,
                                  boolean direct,
                                  String requester)
			throws AccessDeniedException, UserMembershipException;

	public boolean isRoleParentx(String parentRoleKey,
									String childRoleKey,
									boolean direct,
									String requester)
			throws AccessDeniedException, RoleMemberException;

	/**
	 * modifyx takes a Role named roleDetails in all three forms. The namespace/name form also
	 * declares SearchKeyNotUniqueException and RoleLookupException.
	 */
	public RoleManagerResult modifyx(Role roleDetails,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	public RoleManagerResult modifyx(Set roleKeys,
										Role roleDetails,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	public RoleManagerResult modifyx(String namespace,
										 Object roleName,
										 Role roleDetails,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException, SearchKeyNotUniqueException, RoleLookupException;

	public String modifyRequestx(Role roleDetails,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	public String modifyRequestx(Set roleKeys,
										Role roleDetails,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	/**
	 * Like the name-addressed deleteRequestx, this modifyRequestx form declares
	 * SearchKeyNotUniqueException but not the RoleLookupException declared by the matching
	 * modifyx.
	 */
	public String modifyRequestx(String namespace,
									Object roleName,
									Role roleDetails,
									String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException, SearchKeyNotUniqueException;

	/**
	 * modifyWithIntentAnyx offers only the single-Role form and returns a RoleManagerResult.
	 */
	public RoleManagerResult modifyWithIntentAnyx(Role roleDetails,
                                   String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	/**
	 * Both preview methods take a SearchRule named membershipRule. previewDynamicUserMembershipx
	 * returns a List.
	 */
	public List previewDynamicUserMembershipx(String roleKey,
                                    SearchRule membershipRule,
                                    Set User,
                                    Map Params,
                                    String requester)
			throws ValidationFailedException, AccessDeniedException, RoleMemberException;

	/**
	 * This method returns a Map rather than a List and takes its user filter as a Map named
	 * targetUserSearchCriteria, not a SearchCriteria. It is the only method that declares
	 * UserSearchException.
	 */
	public Map previewDynamicUserMembershipChangesx(String roleKey,
                                                  SearchRule membershipRule,
                                                  Set viewUsers,
                                                  Map targetUserSearchCriteria,
                                                  String requester)
			throws ValidationFailedException, AccessDeniedException, RoleMemberException, UserSearchException;

	/**
	 * removeRoleRelationshipx declares RoleRelationshipRemoveException, while adding uses
	 * RoleRelationshipException and updating uses RoleRelationshipUpdateException.
	 */
	public RoleManagerResult removeRoleRelationshipx(String parentRoleKey,
                                                      String childRoleKey,
                                                      String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException;

	public RoleManagerResult removeRoleRelationshipx(String parentRoleName,
                                            Object parentRoleNamespace,
                                            String childRoleName,
                                            Object childRoleNamespace,
                                            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException,
            SearchKeyNotUniqueException, NoSuchRoleException;

	/**
	 * revokeRoleGrantx has a Set form, a Set plus bypassCheck form and a namespace/name form. None
	 * of them accepts per-grant attributes.
	 */
	public RoleManagerResult revokeRoleGrantx(String userKey,
										 Set roleKeys,
										 String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public RoleManagerResult revokeRoleGrantx(String userKey,
										Set roleKeys,
                                        boolean bypassCheck,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public RoleManagerResult revokeRoleGrantx(String userNamespace,
                                              Object userID,
                                              String roleNamespace,
                                              Object roleName,
                                              String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * This method has the same parameters and exceptions as revokeRoleGrantx(userKey, roleKeys,
	 * bypassCheck, requester).
	 */
	public RoleManagerResult revokeRoleGrantDirectx(String userKey,
										Set roleKeys,
										boolean bypassCheck,
										String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	/**
	 * The revoke ...Requestx methods return a String and have no bypassCheck overload.
	 */
	public String revokeRoleGrantRequestx(String userKey,
                                         Set roleKeys,
                                         String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public String revokeRoleGrantRequestx(String userNamespace,
                                         Object userID,
                                         String roleNamespace,
                                         Object roleName,
                                        String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * revokeRoleGrantsx and revokeRoleGrantsRequestx take targetUserKey and a Set, matching the
	 * first revokeRoleGrantx and revokeRoleGrantRequestx overloads.
	 */
	public RoleManagerResult revokeRoleGrantsx(String targetUserKey,
											Set roleKeys,
											String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public String revokeRoleGrantsRequestx(String targetUserKey,
                                         Set roleKeys,
                                         String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	/**
	 * searchx addresses no single role; it takes only a filter, attribute Set, parameter Map and
	 * requester, and declares RoleSearchException.
	 */
	public List searchx(SearchCriteria filter,
                            Set selectedAttributes,
                            Map params,
                            String requester)
			throws AccessDeniedException, RoleSearchException;

	/**
	 * RoleManagerConstants is not imported, so the compiler resolves it from this same package.
	 */
	public List searchRoleHistoryx(String roleKey,
                                        RoleManagerConstants.RoleHistoryType entity,
                                        SearchCriteria filter,
                                        Set selectedAttributes,
                                        Map params,
                                        String requester)
			throws AccessDeniedException, RoleManagerException;

	/**
	 * Here the non-request form declares RoleGrantUpdateException, while the ...Requestx form
	 * below declares RoleGrantException. Handlers differ between the two.
	 */
	public RoleManagerResult setPendingRoleUserRelationshipAttributesx(String roleKey,
            String userKey,
            Map attributes,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
            NoSuchRoleGrantException;

	public String setPendingRoleUserRelationshipAttributesRequestx(String roleKey,
            String userKey,
            Map attributes,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException,
            NoSuchRoleGrantException;

	public RoleManagerResult setUserMembershipRulex(String roleKey,
                                                  SearchRule membershipRule,
                                                  String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	/**
	 * This overload inserts a primitive boolean named runPreview_Allow before requester; the
	 * three-argument form has no such flag.
	 */
	public RoleManagerResult setUserMembershipRulex(String roleKey,
            SearchRule membershipRule,
            boolean runPreview_Allow,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException,
            NoSuchRoleException;

	/**
	 * This is the only method with a void result and the only one with no throws clause.
	 */
	public void updateEntityDefinitionx(String requester);

	/**
	 * The key form of updateRoleGrantx takes the role key before the user key, the same order as
	 * getRoleGrantDetailsx.
	 */
	public RoleManagerResult updateRoleGrantx(String roleKey,
										String userKey,
										Map attributes,
										String requester)
    		throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
            NoSuchRoleGrantException;

	/**
	 * The name form orders role namespace and name before user namespace and ID, each as a String
	 * followed by an Object.
	 */
	public RoleManagerResult updateRoleGrantx(String roleNamespace,
										 Object roleName,
										 String userNamespace,
										 Object userID,
										 Map attributes,
										 String requester)
    		throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
            NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * The parent key comes before the child key, as in addRoleRelationshipx and
	 * removeRoleRelationshipx.
	 */
	public RoleManagerResult updateRoleRelationshipx(String parentRoleKey,
            String childRoleKey,
            Map RoleMemberhsipAttributes,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException,
            NoSuchRoleRelationshipException;

	/**
	 * This follows the name-then-namespace order of the other relationship methods, the reverse of
	 * the role-addressed methods.
	 */
	public RoleManagerResult updateRoleRelationshipx(String parentRoleName,
            Object parentRoleNamespace,
            String childRoleName,
            Object childRoleNamespace,
            Map RoleMemberhsipAttributes,
            String requester)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException,
            NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;

}
