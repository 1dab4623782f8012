/*
 * Stores role categories in the ROLE_CATEGORY table through IdentityStore. Reads go through find,
 * which copies stored entities into RoleCategory objects. Name checks go through holders, a raw
 * query on the trimmed, upper-cased name, which runs before create and before a rename. The public
 * overloads that name a category by attribute resolve it to its key with getDetails and then share
 * the private modify and deleteCategory. SQL failures become each operation's checked exception,
 * except those inside holders and query, which surface as an unchecked SuperRuntimeException.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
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
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleCategoryManagerInternal;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The role category manager: categories are the rows of ROLE_CATEGORY, named by their name, which
 * is unique whatever its case. A category that roles belong to cannot be deleted.
 */
public class RoleCategoryManagerImpl implements RoleCategoryManagerInternal {

	/**
	 * This entity name is passed to every IdentityStore find, insert, update and column mapping in
	 * this class.
	 */
	private static final String CATEGORY = "RoleCategory";
	/**
	 * The key attribute is removed from each caller map before insert or update, so caller input
	 * never writes the key column.
	 */
	private static final String KEY = RoleManagerConstants.RoleAttributeName.CATEGORY_KEY.getId();
	private static final String NAME = RoleCategory.NAME;

	public List<RoleCategory> search(SearchCriteria criteria, Set<String> attrNames, Map<String, Object> params)
			throws AccessDeniedException, RoleCategorySearchException {
		try {
			// The cause's message is copied into the wrapper, and the cause itself is kept.
			return find(criteria, attrNames, params);
		} catch (Exception e) {
			throw new RoleCategorySearchException("Role categories could not be searched: " + e.getMessage(), e);
		}
	}

	public List<RoleCategory> browse(Set<String> attrNames, Map<String, Object> params)
			throws AccessDeniedException, RoleCategoryBrowseException {
		try {
			// Browse is search with null criteria, so it reads every category.
			return find(null, attrNames, params);
		} catch (Exception e) {
			throw new RoleCategoryBrowseException("Role categories could not be read: " + e.getMessage(), e);
		}
	}

	public RoleCategory getDetails(String roleCategoryName, Set<String> attrNames)
			throws AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException {
		try {
			// Matching by name here is an exact EQUAL search, unlike the case-insensitive check in
			// holders. A duplicate is rethrown as a lookup failure, because this overload does not
			// declare SearchKeyNotUniqueException.
			return getDetails(NAME, roleCategoryName, attrNames);
		} catch (SearchKeyNotUniqueException e) {
			throw new RoleCategoryLookupException(e.getMessage(), e);
		}
	}

	public RoleCategory getDetails(String attrName, Object attrValue, Set<String> attrNames)
			throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException {
		List<RoleCategory> found;
		try {
			// The checks run in order: a read failure is a lookup exception, then no match is
			// NoSuchRoleCategoryException, then more than one match is
			// SearchKeyNotUniqueException.
			found = find(new SearchCriteria(attrName, attrValue, SearchCriteria.Operator.EQUAL), attrNames, null);
		} catch (Exception e) {
			throw new RoleCategoryLookupException("Role category with " + attrName + " " + attrValue + " could not be read", e);
		}
		if (found.isEmpty()) {
			throw new NoSuchRoleCategoryException("No role category with " + attrName + " " + attrValue);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one role category with " + attrName + " " + attrValue);
		}
		return found.get(0);
	}

	public RoleManagerResult create(RoleCategory roleCategory)
			throws ValidationFailedException, AccessDeniedException, RoleCategoryAlreadyExistsException, RoleCategoryCreateException {
		String name = roleCategory.getName();
		// A blank name is rejected before any query. A null category throws NullPointerException
		// here.
		if (name == null || name.trim().length() == 0) {
			throw new ValidationFailedException(NAME + " must be given");
		}
		// A category named "Finance" blocks creating "  finance ". An SQL failure inside holders
		// surfaces as SuperRuntimeException, not as RoleCategoryCreateException.
		if (!holders(name).isEmpty()) {
			throw new RoleCategoryAlreadyExistsException("Role category " + name + " already exists");
		}
		// The attributes are copied so the caller's map is left untouched. The result carries
		// whatever IdentityStore.insert returns.
		HashMap<String, Object> attributes = new HashMap<String, Object>(roleCategory.getAttributes());
		attributes.remove(KEY);
		try {
			return new RoleManagerResult(IdentityStore.insert(CATEGORY, columns(attributes)), RoleManagerImpl.COMPLETED);
		} catch (SQLException e) {
			throw new RoleCategoryCreateException("Role category " + name + " could not be created: " + e.getMessage(), e);
		}
	}

	public RoleManagerResult modify(RoleCategory roleCategory)
			throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException {
		// The key attribute takes precedence over the entity id.
		Object key = roleCategory.getAttribute(KEY) != null ? roleCategory.getAttribute(KEY) : roleCategory.getEntityId();
		if (key == null) {
			throw new ValidationFailedException("The role category to change is not named");
		}
		// number rejects non-numeric keys. The query confirms the row exists and returns the key
		// as stored text, so "007" becomes 7 and the result is "7".
		List<String> found = query("SELECT ROLE_CATEGORY_KEY FROM ROLE_CATEGORY WHERE ROLE_CATEGORY_KEY = ?", number(key));
		if (found.isEmpty()) {
			throw new NoSuchRoleCategoryException("No role category with key " + key);
		}
		return modify(found.get(0), roleCategory);
	}

	public RoleManagerResult modify(String attrName, Object attrValue, RoleCategory roleCategory)
			throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException,
			SearchKeyNotUniqueException, RoleCategoryLookupException {
		// A failed or ambiguous getDetails propagates before anything is changed.
		return modify(getDetails(attrName, attrValue, null).getEntityId(), roleCategory);
	}

	private RoleManagerResult modify(String key, RoleCategory roleCategory) throws ValidationFailedException, RoleCategoryModifyException {
		HashMap<String, Object> attributes = new HashMap<String, Object>(roleCategory.getAttributes());
		attributes.remove(KEY);
		Object name = attributes.get(NAME);
		if (name != null) {
			// The category's own key is removed from the holders, so a change of case alone is
			// allowed: key "4", named "hr", renamed to "HR" leaves no other holder and passes.
			List<String> holders = holders(name.toString());
			holders.remove(key);
			// A blank new name is rejected even when no other category holds it.
			if (name.toString().trim().length() == 0 || !holders.isEmpty()) {
				throw new ValidationFailedException("Role category name " + name + " is blank or taken");
			}
		}
		try {
			// When only the key was given, nothing is written, yet the result still reports
			// COMPLETED with the key.
			if (!attributes.isEmpty()) {
				IdentityStore.update(CATEGORY, key, columns(attributes));
			}
		} catch (SQLException e) {
			throw new RoleCategoryModifyException("Role category " + key + " could not be changed: " + e.getMessage(), e);
		}
		return new RoleManagerResult(key, RoleManagerImpl.COMPLETED);
	}

	public RoleManagerResult delete(String roleCategoryName)
			throws ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException {
		// A null name is queried as an empty name instead of causing a NullPointerException in
		// holders. If several categories match, only the first key is deleted.
		List<String> keys = holders(roleCategoryName == null ? "" : roleCategoryName);
		if (keys.isEmpty()) {
			throw new NoSuchRoleCategoryException("No role category " + roleCategoryName);
		}
		return deleteCategory(keys.get(0));
	}

	public RoleManagerResult delete(String attrName, Object attrValue)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException,
			NoSuchRoleCategoryException, RoleCategoryLookupException {
		return deleteCategory(getDetails(attrName, attrValue, null).getEntityId());
	}

	private RoleManagerResult deleteCategory(String key) throws RoleCategoryDeleteException {
		try {
			// The in-use check and the delete are separate statements. The check's exception is
			// not an SQLException, so it passes through the catch unchanged. A non-numeric key
			// throws NumberFormatException.
			if (!IdentityStore.list("SELECT UGP_KEY FROM UGP WHERE UGP_ROLE_CATEGORY_KEY = ?", Long.valueOf(key)).isEmpty()) {
				throw new RoleCategoryDeleteException("Roles belong to role category " + key);
			}
			IdentityStore.execute("DELETE FROM ROLE_CATEGORY WHERE ROLE_CATEGORY_KEY = ?", Long.valueOf(key));
		} catch (SQLException e) {
			throw new RoleCategoryDeleteException("Role category " + key + " could not be deleted: " + e.getMessage(), e);
		}
		return new RoleManagerResult(key, RoleManagerImpl.COMPLETED);
	}

	private static List<RoleCategory> find(SearchCriteria criteria, Set<String> attrNames, Map<String, Object> params) throws Exception {
		List<RoleCategory> categories = new ArrayList<RoleCategory>();
		for (Entity entity : IdentityStore.find(CATEGORY, criteria, attrNames, params)) {
			// Each entity's attributes are copied into the new category's own map, keyed by the
			// entity's ID.
			RoleCategory category = new RoleCategory(entity.getID());
			category.getAttributes().putAll(entity.getAttributes());
			categories.add(category);
		}
		return categories;
	}

	/**
	 * The keys of the categories with the name, in any case.
	 */
	private static List<String> holders(String name) {
		// Trimming and upper-casing make " finance" and "FINANCE" the same name.
		return query("SELECT ROLE_CATEGORY_KEY FROM ROLE_CATEGORY WHERE UPPER(ROLE_CATEGORY_NAME) = ?", name.trim().toUpperCase());
	}

	private static Map<String, Object> columns(Map<String, Object> attributes) throws ValidationFailedException {
		try {
			// Unknown attribute names or values the mapping rejects become
			// ValidationFailedException.
			return IdentityStore.toColumns(CATEGORY, attributes);
		} catch (UnknownAttributeException | IllegalArgumentException e) {
			throw new ValidationFailedException("Invalid role category attribute: " + e.getMessage(), e);
		}
	}

	private static List<String> query(String sql, Object... params) {
		try {
			return IdentityStore.list(sql, params);
		} catch (SQLException e) {
			// SQLException is rethrown unchecked, so callers of holders and query do not see their
			// declared checked exceptions.
			throw new oracle.iam.platform.utils.SuperRuntimeException(e);
		}
	}

	private static Object number(Object key) throws ValidationFailedException {
		try {
			// The key is trimmed before parsing, so " 12 " becomes 12.
			return Long.valueOf(key.toString().trim());
		} catch (NumberFormatException e) {
			throw new ValidationFailedException("Not a key: " + key, e);
		}
	}
}
