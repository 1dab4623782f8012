/*
 * Forwards each role-management call to a RoleManagerInternalExtended bean by calling the
 * x-suffixed method of the same name. That call receives the same arguments plus a wrapped
 * caller-context string. Every interface method keeps one order: ensure a context exists, wrap it,
 * invoke the bean, then unwrap an EJBException whose cause is a RuntimeException. The bean comes
 * from a JNDI lookup in the JndiTemplate constructor, from the setter after the no-argument
 * constructor, or from the Spring bean factory when a serialized delegate is read back. The field
 * is transient, so serialization never carries it, and readObject must restore it.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.naming.NamingException;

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
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Implements RoleManagerInternal by delegation only; it holds no role data itself, and its one
 * field is the bean every call goes through. It is Serializable so it can be written along with
 * whatever holds it, and readObject below rebuilds the bean link on read.
 */
public class RoleManagerInternalDelegate implements RoleManagerInternal, Serializable {
    /**
     * Target of every forwarded call. It is null until a constructor lookup, the setter or
     * readObject assigns it. Any interface method called while it is null fails with a
     * NullPointerException at the bean call, after the context has already been set up and
     * wrapped.
     */
    private transient RoleManagerInternalExtended roleManagerInternal;

    /**
     * Creates a delegate without a backing bean; it is expected to be set via
     * {@link #setRoleManagerInternal(RoleManagerInternalExtended)}.
     */
    public RoleManagerInternalDelegate()
            throws NoSuchServiceException {
        super();
    }

    /**
     * Creates a delegate backed by the remote role manager bean looked up via JNDI.
     */
    public RoleManagerInternalDelegate(JndiTemplate jndiTemplate)
            throws NoSuchServiceException {
        super();
        try {
            // The lookup name ends with the qualified name of a RoleManagerInternalRemote type
            // after '#'. The required-type argument makes Spring's JndiTemplate throw a
            // NamingException subtype if the bound object is not a RoleManagerInternalExtended,
            // instead of returning it.
            roleManagerInternal = jndiTemplate.lookup("ejb.stateless.RoleManagerInternal#oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternalRemote",
                                                                               RoleManagerInternalExtended.class);
        } catch (NamingException e) {
            // Any naming failure, including a type mismatch, is rethrown as NoSuchServiceException
            // with the original as its cause. Because the constructor throws, no delegate with an
            // unset bean is returned from this path.
            throw new NoSuchServiceException(e);
        }
    }


    /**
     * Returns nothing, so only the bean's side effects and any thrown exception reach the caller.
     * The same steps, differing only in the bean method and its arguments, appear in every other
     * interface method of this class.
     */
    @Override
    public void removeImmediateRoleRelationships(String roleName)
            throws AccessDeniedException, RoleMemberException, ValidationFailedException,
                   RoleRelationshipRemoveException, RoleGrantRevokeException {
        // Installs a client context only when none is present, so an existing context is never
        // replaced. This must come before wrapContext so that there is a context to wrap.
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        // Starts as null and stays null if wrapping fails; in that case the bean still receives
        // null as its context argument.
        String obContext = null;
        try {
            // Turns the current context into a String so it can be passed to the bean method as an
            // ordinary argument.
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            // Any wrapping failure, checked or unchecked, is printed and absorbed here instead of
            // aborting the call.
            e.printStackTrace();
        }
        // Only EJBException is caught, so the checked exceptions this method declares, and any
        // other runtime exception, pass from the bean to the caller unchanged.
        try {
            roleManagerInternal.removeImmediateRoleRelationshipsx(roleName, obContext);
        } catch (EJBException e) {
            // Unwraps one level. If an EJBException is caused by an IllegalArgumentException, the
            // caller receives that IllegalArgumentException. A null cause or a checked cause fails
            // this instanceof test.
            if (e.getCause() instanceof RuntimeException)  {
                throw (RuntimeException) e.getCause();
            }
            // Reached when the cause is null or checked; the original EJBException is rethrown
            // with its stack trace intact.
            throw e;
        }
    }

    /**
     * Passes roleName and searchKey to deletex untouched, along with the context string. The
     * search key is an Object, and this delegate applies no type or null check, so validation of
     * both is left to the bean. SearchKeyNotUniqueException and RoleLookupException, declared only
     * on this delete overload, can therefore arrive only from the bean.
     */
    @Override
    public RoleManagerResult delete(String roleName, Object searchKey)
            throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleDeleteException,
                   NoSuchRoleException, RoleLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.deletex(roleName, searchKey, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Selects the deletex overload that takes a String and the context. A null roleName still has
     * the static type String, so it reaches that same overload rather than the Set version.
     */
    @Override
    public RoleManagerResult delete(String roleName)
            throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
                   NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.deletex(roleName, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Passes the whole Set in one bean call rather than looping over it. Per-name handling and the
     * content of the single RoleManagerResult are therefore decided by the bean, and an empty or
     * null set is forwarded as is.
     */
    @Override
    public RoleManagerResult delete(java.util.Set roleNames)
            throws ValidationFailedException, AccessDeniedException, RoleDeleteException,
                   NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.deletex(roleNames, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Forwards the criteria, attribute set and hint map exactly as given. The raw List result is
     * returned with no filtering or type checks here, so its element type is whatever searchx
     * produces.
     */
    @Override
    public List search(SearchCriteria criteria, Set attrsToReturn, Map queryHints)
            throws AccessDeniedException, RoleSearchException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.searchx(criteria, attrsToReturn, queryHints, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Hands the Role object to createx as given. RoleAlreadyExistsException and
     * RoleCreateException come from the bean, while a runtime failure inside the bean surfaces
     * unwrapped if it arrives inside an EJBException.
     */
    @Override
    public RoleManagerResult create(Role role)
            throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException,
                   RoleCreateException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.createx(role, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Looks up a role by name alone. The returned Role, or null if the bean returns null, goes to
     * the caller unchanged. NoSuchRoleException is a checked exception, so it bypasses the
     * EJBException handling.
     */
    @Override
    public Role getDetails(String roleName, Set attrsToReturn)
            throws AccessDeniedException, NoSuchRoleException, RoleLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getDetailsx(roleName, attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Looks up a role by name plus search key. The arguments reach getDetailsx in the same order
     * as the parameters here, with the context appended last, as in every forwarded call in this
     * class.
     */
    @Override
    public Role getDetails(String roleName, Object searchKey, Set attrsToReturn)
            throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException,
                   RoleLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getDetailsx(roleName, searchKey, attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Forwards only the Role to modifyx. No separate name or key is passed, so the bean receives
     * just that object and the context string.
     */
    @Override
    public RoleManagerResult modify(Role role)
            throws ValidationFailedException, AccessDeniedException, RoleModifyException,
                   NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.modifyx(role, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Names the target role with roleName and searchKey and supplies the changes in a separate
     * Role. All three values go to modifyx in the order they arrive.
     */
    @Override
    public RoleManagerResult modify(String roleName, Object searchKey, Role role)
            throws ValidationFailedException, AccessDeniedException, RoleModifyException,
                   NoSuchRoleException, SearchKeyNotUniqueException, RoleLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.modifyx(roleName, searchKey, role, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Applies one Role to a Set of names in a single modifyx call. The same Role instance is
     * passed once for the whole set, not once per name.
     */
    @Override
    public RoleManagerResult modify(java.util.Set roleNames, Role role)
            throws ValidationFailedException, AccessDeniedException, RoleModifyException,
                   NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.modifyx(roleNames, role, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Returns the bean's primitive boolean directly. The transitive flag is passed through without
     * interpretation, so isRoleGrantedx alone decides whether indirect grants count.
     */
    @Override
    public boolean isRoleGranted(String userId, String roleName, boolean transitive)
            throws AccessDeniedException, UserMembershipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.isRoleGrantedx(userId, roleName, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Short membership query that sends only the user id and the transitive flag. The
     * five-argument overload below also forwards criteria, attributes and hints.
     */
    @Override
    public List getUserMemberships(String userId, boolean transitive)
            throws AccessDeniedException, UserMembershipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getUserMembershipsx(userId, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Forwards the five arguments in declared order, then the context. Here transitive comes last,
     * but in the shorter overload it comes second, so edits to either method must keep the
     * argument order of the matching getUserMembershipsx.
     */
    @Override
    public List getUserMemberships(String userId, SearchCriteria criteria, Set attrsToReturn,
                                   Map queryHints, boolean transitive)
            throws AccessDeniedException, UserMembershipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getUserMembershipsx(userId, criteria, attrsToReturn, queryHints, transitive,
                                                          obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Unlike getRoleParents, this passes no transitive flag. The attribute set and hint map go to
     * the bean as given.
     */
    @Override
    public List getDirectRoleParents(String roleName, Set attrsToReturn, Map queryHints)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getDirectRoleParentsx(roleName, attrsToReturn, queryHints, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * The first name comes first and parentRoleName second, matching the order handed to
     * removeRoleRelationshipx. Both are String, so a swapped call still compiles and nothing here
     * detects it.
     */
    @Override
    public RoleManagerResult removeRoleRelationship(String roleName, String parentRoleName)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.removeRoleRelationshipx(roleName, parentRoleName, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Each role name is followed by its own search key, and that pairing is kept exactly in the
     * bean call. NoSuchRoleException and SearchKeyNotUniqueException can reach the caller here
     * from the bean.
     */
    @Override
    public RoleManagerResult removeRoleRelationship(String roleName, Object roleSearchKey,
                                                    String parentRoleName, Object parentRoleSearchKey)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException,
                   SearchKeyNotUniqueException, NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.removeRoleRelationshipx(roleName, roleSearchKey,
                                                              parentRoleName, parentRoleSearchKey,
                                                              obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Has the same argument shape as getDirectRoleParents and differs only in the bean method it
     * calls, getDirectRoleChildrenx.
     */
    @Override
    public List getDirectRoleChildren(String roleName, Set attrsToReturn, Map queryHints)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getDirectRoleChildrenx(roleName, attrsToReturn, queryHints, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Revokes a set of roles from one user with no applyImmediate flag. It calls the
     * three-argument revokeRoleGrantx, so whatever happens about immediacy without the flag is up
     * to the bean.
     */
    @Override
    public RoleManagerResult revokeRoleGrant(String userId, java.util.Set roleNames)
            throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.revokeRoleGrantx(userId, roleNames, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Same as the two-argument revoke but also forwards applyImmediate. The boolean is passed
     * untouched, and this delegate itself never delays or batches anything.
     */
    @Override
    public RoleManagerResult revokeRoleGrant(String userId, java.util.Set roleNames,
                                             boolean applyImmediate)
            throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.revokeRoleGrantx(userId, roleNames, applyImmediate, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Revokes a single grant named by the user id with its search key and the role name with its
     * search key. NoSuchUserException is declared only on the overloads in this class that take a
     * user search key.
     */
    @Override
    public RoleManagerResult revokeRoleGrant(String userId, Object userSearchKey,
                                             String roleName, Object roleSearchKey)
            throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException,
                   SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.revokeRoleGrantx(userId, userSearchKey, roleName, roleSearchKey,
                                                       obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Lists parents with a transitive flag and no filtering arguments. The returned List comes
     * straight from getRoleParentsx.
     */
    @Override
    public List getRoleParents(String roleName, boolean transitive)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleParentsx(roleName, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Adds a parent link by two names. Its declared checked failure is RoleRelationshipException
     * rather than the remove variant, and it passes through the catch untouched.
     */
    @Override
    public RoleManagerResult addRoleRelationship(String roleName, String parentRoleName)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.addRoleRelationshipx(roleName, parentRoleName, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Uses the same name-then-key pairing as the four-argument removeRoleRelationship, so callers
     * identify each role the same way when adding a link as when removing one.
     */
    @Override
    public RoleManagerResult addRoleRelationship(String roleName, Object roleSearchKey,
                                                 String parentRoleName, Object parentRoleSearchKey)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipException,
                   SearchKeyNotUniqueException, NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.addRoleRelationshipx(roleName, roleSearchKey,
                                                           parentRoleName, parentRoleSearchKey,
                                                           obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Reads one user's grant of one role and returns the bean's Relationship object. attrsToReturn
     * is forwarded as given; a null or empty set is passed on, and no default is filled in here.
     */
    @Override
    public Relationship getRoleGrantDetails(String userId, String roleName, Set attrsToReturn)
            throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleGrantDetailsx(userId, roleName, attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Looks up a grant with a search key for both the user and the role. The five caller arguments
     * must stay in the order getRoleGrantDetailsx expects, because swapping the two names or the
     * two keys would still compile.
     */
    @Override
    public Relationship getRoleGrantDetails(String userId, Object userSearchKey, String roleName,
                                            Object roleSearchKey, Set attrsToReturn)
            throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException,
                   SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleGrantDetailsx(userId, userSearchKey, roleName, roleSearchKey,
                                                           attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Both role names and the transitive flag go to isRoleParentx in the order received. Since
     * both names are String, a swapped call compiles and is not detected here.
     */
    @Override
    public boolean isRoleParent(String roleName, String checkRoleName, boolean transitive)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.isRoleParentx(roleName, checkRoleName, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Grants a set of roles to one user through the three-argument grantRolex. grantRoles has the
     * same parameter types but calls a different bean method.
     */
    @Override
    public RoleManagerResult grantRole(String userId, java.util.Set roleNames)
            throws ValidationFailedException, AccessDeniedException, RoleGrantException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.grantRolex(userId, roleNames, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Adds applyImmediate to grantRole. Here the flag only selects the four-argument grantRolex
     * overload and is otherwise untouched.
     */
    @Override
    public RoleManagerResult grantRole(String userId, java.util.Set roleNames, boolean applyImmediate)
            throws ValidationFailedException, AccessDeniedException, RoleGrantException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.grantRolex(userId, roleNames, applyImmediate, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Grants a single role, with the user and the role each addressed through a search key. Its
     * declared exceptions match the four-argument revokeRoleGrant, except that RoleGrantException
     * takes the place of RoleGrantRevokeException.
     */
    @Override
    public RoleManagerResult grantRole(String userId, Object userSearchKey, String roleName,
                                       Object roleSearchKey)
            throws ValidationFailedException, AccessDeniedException, RoleGrantException,
                   SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.grantRolex(userId, userSearchKey, roleName, roleSearchKey, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Calls grantRolesx rather than grantRolex. That bean method is the only thing separating it
     * from grantRole(String, Set), so renaming either method must keep each paired with its own
     * bean method.
     */
    @Override
    public RoleManagerResult grantRoles(String userId, java.util.Set roleNames)
            throws ValidationFailedException, AccessDeniedException, RoleGrantException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.grantRolesx(userId, roleNames, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Grants the role to the users as rule-based grants through grantRolesDynamicx.
     */
    @Override
    public RoleManagerResult grantRolesDynamic(String roleKey, java.util.Set userKeys)
            throws ValidationFailedException, AccessDeniedException, RoleGrantException {
        // Here the set holds many user keys for one role key, the reverse of grantRole's one user
        // with many role names. The context setup that follows is unchanged.
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.grantRolesDynamicx(roleKey, userKeys, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Revokes by a set of role keys through revokeRoleGrantsx. Like grantRoles, it is a separate
     * bean path from its singular-named sibling, which has the same parameter types.
     */
    @Override
    public RoleManagerResult revokeRoleGrants(String userId, java.util.Set roleKeys)
            throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.revokeRoleGrantsx(userId, roleKeys, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Sends the modAttrs map for one grant unchanged. This delegate checks neither its keys nor
     * its values, so a ValidationFailedException here can only come from the bean.
     */
    @Override
    public RoleManagerResult updateRoleGrant(String userId, String roleName, Map modAttrs)
            throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
                   NoSuchRoleGrantException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.updateRoleGrantx(userId, roleName, modAttrs, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Search-key form of updateRoleGrant. It sends the user id and key, the role name and key, the
     * map and then the context, in that fixed order.
     */
    @Override
    public RoleManagerResult updateRoleGrant(String userId, Object userSearchKey, String roleName,
                                             Object roleSearchKey, Map modAttrs)
            throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
                   NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException,
                   NoSuchUserException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.updateRoleGrantx(userId, userSearchKey, roleName, roleSearchKey, modAttrs,
                                                       obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Lists members using only a name and the transitive flag, and returns the bean's raw List as
     * is.
     */
    @Override
    public List getRoleMembers(String roleName, boolean transitive)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleMembersx(roleName, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Filtered member listing. Transitive is the fifth argument, after criteria, attributes and
     * hints, as in the long getUserMemberships overload.
     */
    @Override
    public List getRoleMembers(String roleName, SearchCriteria criteria, Set attrsToReturn,
                               Map queryHints, boolean transitive)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleMembersx(roleName, criteria, attrsToReturn, queryHints, transitive,
                                                      obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Forwards the same filters as the long getRoleMembers overload, but with no transitive flag,
     * to getRoleIndirectMembersx.
     */
    @Override
    public List getRoleIndirectMembers(String roleName, SearchCriteria criteria, Set attrsToReturn,
                                       Map queryHints)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleIndirectMembersx(roleName, criteria, attrsToReturn, queryHints,
                                                              obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Only the role name and the context reach getUnassignedRoleMembersx, so any default filtering
     * is the bean's.
     */
    @Override
    public List getUnassignedRoleMembers(String roleName)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getUnassignedRoleMembersx(roleName, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Filtered form of getUnassignedRoleMembers. Criteria, attributes and hints follow the name in
     * the same order as in the other filtered listings here.
     */
    @Override
    public List getUnassignedRoleMembers(String roleName, SearchCriteria criteria,
                                         Set attrsToReturn, Map queryHints)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getUnassignedRoleMembersx(roleName, criteria, attrsToReturn, queryHints,
                                                                obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * User-side counterpart to getUnassignedRoleMembers, keyed by userId. It declares
     * UserMembershipException rather than RoleMemberException, as the other user-membership
     * queries do.
     */
    @Override
    public List getUnassignedUserMemberships(String userId, SearchCriteria criteria, Set attrsToReturn,
                                             Map queryHints)
            throws AccessDeniedException, UserMembershipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getUnassignedUserMembershipsx(userId, criteria, attrsToReturn, queryHints,
                                                                    obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Reads the relationship between a role and a named parent and returns the bean's
     * Relationship. NoSuchRoleRelationshipException reaches the caller directly as a checked
     * exception.
     */
    @Override
    public Relationship getRoleRelationshipDetails(String roleName, String parentRoleName,
                                                   Set attrsToReturn)
            throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleRelationshipDetailsx(roleName, parentRoleName, attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Each role is paired with its own search key, followed by the attribute set, so six values in
     * all, including the context, reach getRoleRelationshipDetailsx.
     */
    @Override
    public Relationship getRoleRelationshipDetails(String roleName, Object roleSearchKey,
                                                   String parentRoleName, Object parentRoleSearchKey,
                                                   Set attrsToReturn)
            throws AccessDeniedException, NoSuchRoleRelationshipException,
                   RoleRelationshipLookupException, SearchKeyNotUniqueException, NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleRelationshipDetailsx(roleName, roleSearchKey, parentRoleName,
                                                                  parentRoleSearchKey, attrsToReturn, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * The second name here is childRoleName, while the relationship lookups call their second name
     * parentRoleName. In both cases it is forwarded in second position, and the map of changes
     * goes third.
     */
    @Override
    public RoleManagerResult updateRoleRelationship(String roleName, String childRoleName, Map modAttrs)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException,
                   NoSuchRoleRelationshipException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.updateRoleRelationshipx(roleName, childRoleName, modAttrs, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * The child's key parameter is named childRoleKey but sits in the same slot a search key holds
     * in the other overloads, and it is forwarded fourth.
     */
    @Override
    public RoleManagerResult
    updateRoleRelationship(String roleName, Object roleSearchKey, String childRoleName, Object childRoleKey,
                           Map modAttrs)
            throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException,
                   NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.updateRoleRelationshipx(roleName, roleSearchKey, childRoleName, childRoleKey,
                                                              modAttrs, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Lists children with a transitive flag and returns the bean's List unchanged, matching
     * getRoleParents in shape.
     */
    @Override
    public List getRoleChildren(String roleName, boolean transitive)
            throws AccessDeniedException, RoleMemberException {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return roleManagerInternal.getRoleChildrenx(roleName, transitive, obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Takes no arguments, so the wrapped context is the only value sent to
     * updateEntityDefinitionx. It declares no checked exceptions, so only runtime ones, unwrapped
     * as elsewhere, can reach callers.
     */
    @Override
    public void updateEntityDefinition() {
        if (ContextManager.getContext() == null) ClientContextSetter.setClientContext();
        String obContext = null;
        try {
            obContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            roleManagerInternal.updateEntityDefinitionx(obContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Sets the bean used by every interface method and replaces any bean found by the JNDI
     * constructor. Passing null returns the delegate to the state where calls fail at the bean
     * call.
     */
    public void setRoleManagerInternal(RoleManagerInternalExtended roleManagerInternal) {
        this.roleManagerInternal = roleManagerInternal;
    }

    /**
     * Restores the transient role manager bean from the Spring bean factory after deserialization.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Reads the default serialized state first. The serialization protocol expects this before
        // custom logic, even though the only field is transient.
        s.defaultReadObject();
        // The bean comes from Spring under the name RoleManagerInternalEJB, not from JNDI. A
        // delegate read back therefore uses whatever that factory provides, even if it was first
        // built with a JndiTemplate or the setter.
        roleManagerInternal = SpringBeanFactory.getBean("RoleManagerInternalEJB",
                                                                                   RoleManagerInternalExtended.class);
    }
}
