/*
 * Remote-call contract that mirrors each role category operation with one extra trailing String
 * ctx, which carries the caller's context as wrapped by ContextManager on the client side. The
 * delegate in this package calls each of these methods from exactly one of its own, passing ctx as
 * null when wrapping failed. The Remote-annotated sub-interface exposes the same methods as an EJB
 * remote view, while the public role category interface never sees the ctx parameter.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleCategoryException;
import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryBrowseException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategoryDeleteException;
import oracle.iam.identity.exception.RoleCategoryLookupException;
import oracle.iam.identity.exception.RoleCategoryModifyException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * It does not extend RoleCategoryManager, so these signatures stay matched to it only because the
 * delegate pairs each method with its counterpart by hand.
 */
public interface RoleCategoryManagerInternalExtended {

    /**
     * Name-based delete; ctx may be null when the delegate could not wrap its context.
     */
    public RoleManagerResult deletex(String roleCategoryName, String ctx) throws ValidationFailedException,
                                                                                 AccessDeniedException,
                                                                                 RoleCategoryDeleteException,
                                                                                 NoSuchRoleCategoryException;

    /**
     * Attribute-based delete; unlike the name form, it also declares SearchKeyNotUniqueException
     * and RoleCategoryLookupException, which the delegate lets reach its callers unchanged.
     */
    public RoleManagerResult deletex(String attrName, Object attrValue, String ctx) throws SearchKeyNotUniqueException,
                                                                                           ValidationFailedException,
                                                                                           AccessDeniedException,
                                                                                           RoleCategoryDeleteException,
                                                                                           NoSuchRoleCategoryException,
                                                                                           RoleCategoryLookupException;

    /**
     * Uses raw List, Set and Map like the public search; the delegate passes criteria, attrNames
     * and params through untouched.
     */
    public List searchx(SearchCriteria criteria, Set attrNames, Map params, String ctx) throws AccessDeniedException,
                                                                                               RoleCategorySearchException;

    /**
     * Creates a category from the whole RoleCategory value object; it may raise
     * RoleCategoryAlreadyExistsException, which the delegate does not catch.
     */
    public RoleManagerResult createx(RoleCategory roleCategory, String ctx) throws ValidationFailedException,
                                                                                   AccessDeniedException,
                                                                                   RoleCategoryAlreadyExistsException,
                                                                                   RoleCategoryCreateException;

    /**
     * Name-based lookup; attrNames comes straight from the caller of the delegate's getDetails.
     */
    public RoleCategory getDetailsx(String roleCategoryName, Set attrNames, String ctx) throws AccessDeniedException,
                                                                                               NoSuchRoleCategoryException,
                                                                                               RoleCategoryLookupException;

    /**
     * Attribute-based lookup; it declares SearchKeyNotUniqueException in addition to the
     * exceptions of the name-based form.
     */
    public RoleCategory getDetailsx(String attrName, Object attrValue, Set attrNames, String ctx) throws SearchKeyNotUniqueException,
                                                                                                         AccessDeniedException,
                                                                                                         NoSuchRoleCategoryException,
                                                                                                         RoleCategoryLookupException;

    /**
     * Modifies using the RoleCategory value object alone, with the wrapped context as the second
     * argument.
     */
    public RoleManagerResult modifyx(RoleCategory roleCategory, String ctx) throws ValidationFailedException,
                                                                                   AccessDeniedException,
                                                                                   RoleCategoryModifyException,
                                                                                   NoSuchRoleCategoryException;

    /**
     * Modifies the category found by attrName and attrValue; it adds the lookup and search-key
     * exceptions to those of the one-object form.
     */
    public RoleManagerResult modifyx(String attrName, Object attrValue, RoleCategory roleCategory, String ctx) throws ValidationFailedException,
                                                                                                                      AccessDeniedException,
                                                                                                                      RoleCategoryModifyException,
                                                                                                                      NoSuchRoleCategoryException,
                                                                                                                      SearchKeyNotUniqueException,
                                                                                                                      RoleCategoryLookupException;

    /**
     * Browse counterpart taking attribute names and params; the delegate returns its list directly
     * to the caller.
     */
    public List browsex(Set attrNames, Map params, String ctx) throws AccessDeniedException,
                                                                      RoleCategoryBrowseException;
}
