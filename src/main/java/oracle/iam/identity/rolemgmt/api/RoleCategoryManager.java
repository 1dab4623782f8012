/*
 * Declares the role category operations of create, lookup, change, delete, search and browse. Each
 * operation declares its own checked exception alongside AccessDeniedException, and the overloads
 * that name a category by attribute name and value also declare SearchKeyNotUniqueException.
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
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Role category management service. Categories are named by name, or by an attribute name and
 * value.
 */
@Service
public interface RoleCategoryManager {

	/**
	 * Deleting by name alone does not declare SearchKeyNotUniqueException or
	 * RoleCategoryLookupException; the attribute overload declares both, because its value may
	 * match no single category.
	 */
	public RoleManagerResult delete(String roleCategoryName) throws ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException;

	public RoleManagerResult delete(String attrName, Object attrValue) throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException, RoleCategoryLookupException;

	/**
	 * search takes criteria and browse does not. Each declares its own exception type, so callers
	 * catch them separately.
	 */
	public List<RoleCategory> search(SearchCriteria criteria, Set<String> attrNames, Map<String, Object> params) throws AccessDeniedException, RoleCategorySearchException;

	public RoleManagerResult create(RoleCategory roleCategory) throws ValidationFailedException, AccessDeniedException, RoleCategoryAlreadyExistsException, RoleCategoryCreateException;

	/**
	 * The name lookup declares RoleCategoryLookupException but not SearchKeyNotUniqueException,
	 * unlike the attribute form below it.
	 */
	public RoleCategory getDetails(String roleCategoryName, Set<String> attrNames) throws AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException;

	public RoleCategory getDetails(String attrName, Object attrValue, Set<String> attrNames) throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException;

	/**
	 * This form names the target through the category object itself. The attribute form names it
	 * by a name and value, and the category then carries only the changes.
	 */
	public RoleManagerResult modify(RoleCategory roleCategory) throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException;

	public RoleManagerResult modify(String attrName, Object attrValue, RoleCategory roleCategory) throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException, SearchKeyNotUniqueException, RoleCategoryLookupException;

	public List<RoleCategory> browse(Set<String> attrNames, Map<String, Object> params) throws AccessDeniedException, RoleCategoryBrowseException;
}
