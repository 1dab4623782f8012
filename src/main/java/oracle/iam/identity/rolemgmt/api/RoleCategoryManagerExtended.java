/*
 * Declares the remote operations that RoleCategoryManagerDelegate calls, one for each role
 * category operation, each named with an x suffix and taking an extra trailing String. The
 * delegate fills that String with the result of ContextManager.wrapContext, which is null if
 * wrapping failed. It obtains an implementation by JNDI lookup, by injection or from a Spring
 * bean, and passes its other arguments through unchanged.
 */
package oracle.iam.identity.rolemgmt.api;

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
* This manager interface is used to define API's for role category mgmt
*/

public abstract interface RoleCategoryManagerExtended
{

   /**
  * Returns the list of role categories matching the search criteria.
  * <br>
  **/
  public abstract List searchx(SearchCriteria criteria, Set attrNames, Map params, String wrappedContext)
    throws AccessDeniedException, RoleCategorySearchException;

  /**
   * Target of the delegate's modify(RoleCategory). The category to change is taken from
   * roleCategory itself.
   */
  public abstract RoleManagerResult modifyx(RoleCategory roleCategory, String wrappedContext)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException;

  /**
   * Locates the target by attribute name and value. It declares SearchKeyNotUniqueException and
   * RoleCategoryLookupException, which the other modifyx does not.
   */
  public abstract RoleManagerResult modifyx(String attrName, Object attrValue, RoleCategory roleCategory, String wrappedContext)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException, SearchKeyNotUniqueException, RoleCategoryLookupException;

  public abstract RoleCategory getDetailsx(String roleCategoryName, Set attrNames, String wrappedContext)
    throws AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException;

  /**
   * Attribute-keyed lookup. Unlike the by-name form, it can also throw
   * SearchKeyNotUniqueException.
   */
  public abstract RoleCategory getDetailsx(String attrName, Object attrValue, Set attrNames, String wrappedContext)
    throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException;

  public abstract RoleManagerResult deletex(String roleCategoryName, String wrappedContext)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException;
  
  /**
   * Attribute-keyed delete, declaring the widest set of exceptions among the delete operations.
   */
  public abstract RoleManagerResult deletex(String attrName, Object attrValue, String wrappedContext)
    throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException, RoleCategoryLookupException;


  /**
   * The only operation here that declares RoleCategoryAlreadyExistsException.
   */
  public abstract RoleManagerResult createx(RoleCategory roleCategory, String wrappedContext)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryAlreadyExistsException, RoleCategoryCreateException;

  /**
   * Backs the delegate's browse, receiving its attrNames and params unchanged.
   */
  public abstract List browsex(Set attrNames, Map params, String wrappedContext)
    throws AccessDeniedException, RoleCategoryBrowseException;
}
