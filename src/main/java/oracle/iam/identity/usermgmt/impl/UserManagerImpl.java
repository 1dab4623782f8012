/*
 * Keeps user records and what hangs off them: role memberships, challenge answers, proxies,
 * passwords and status. Every public entry first turns the caller's name for a user into a numeric
 * key through keyOf, existingKey or keyOrFail, which fail when no user matches. It then reads or
 * writes through IdentityStore, either as entity searches and updates or as plain SQL. Create and
 * modify validate the values, apply the start and end date rule, and write inside a nested
 * transaction. Most writes to USR then run the post-process handlers through userSaved or
 * passwordSet, which call runToEnd. The class holds no instance state, so everything shared lives
 * in the database and the thread's context.
 */
package oracle.iam.identity.usermgmt.impl;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.certification.support.UserChangeEventHandler;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.UserCreateException;
import oracle.iam.identity.exception.UserDeleteException;
import oracle.iam.identity.exception.UserDisableException;
import oracle.iam.identity.exception.UserEnableException;
import oracle.iam.identity.exception.UserLockException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.UserModifyException;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.exception.UserUnlockException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeValues;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.utils.UserNameGenerationUtil;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.usermgmt.vo.UserManagerResult;
import oracle.iam.identity.utils.DynamicEvaluationChangelogHelper;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.internal.api.RandomPasswordGenerator;
import oracle.iam.passwordmgmt.resources.LRB;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.PostProcessOnlyOrchestration;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The user manager: users are the rows of USR, their attributes the columns the entity definition
 * User maps them to. A user is named by key, by login (isUserLogin), or by an attribute value that
 * only one user has. Users are not removed: a deleted user keeps its row with the status Deleted.
 * Logins are kept in upper case and are unique. Challenge answers are kept in PCQ, proxies in PXD.
 */
public class UserManagerImpl implements UserManagerInternal {

	/**
	 * Status text placed in every UserManagerResult this class returns, whether one user or a
	 * whole list was handled.
	 */
	static final String COMPLETED = "COMPLETED";

	/**
	 * Entity name handed to each IdentityStore find, insert, update and toColumns call for users.
	 */
	private static final String USER = IdentityStore.USER;
	private static final String KEY = AttributeName.USER_KEY.getId();
	private static final String LOGIN = AttributeName.USER_LOGIN.getId();
	private static final String STATUS = AttributeName.STATUS.getId();
	private static final String LOCKED = AttributeName.ACCOUNT_STATUS.getId();
	private static final String ORGANIZATION = AttributeName.USER_ORGANIZATION.getId();
	private static final String MANAGER = AttributeName.MANAGER_KEY.getId();
	private static final String EMAIL = AttributeName.EMAIL.getId();
	/**
	 * Attribute names under which the stored dates appear in the map read by attributesOf;
	 * startDateRule reads them there when a change leaves a date out.
	 */
	private static final String START_DATE = "Start Date";
	private static final String END_DATE = "End Date";
	/**
	 * Put into create's attribute map and turned into a column by columns(); PASSWORD is also the
	 * parameter name that carries the new password to the password handlers.
	 */
	private static final String DISABLED = "usr_disabled";
	private static final String PASSWORD = "usr_password";

	/**
	 * Status values compared with the USR_STATUS column; the status methods below decide which
	 * moves are allowed from them.
	 */
	private static final String ACTIVE = AttributeValues.USER_STATUS_ACTIVE.getId();
	private static final String DISABLED_STATUS = AttributeValues.USER_STATUS_DISABLED.getId();
	private static final String DISABLED_UNTIL_START = AttributeValues.USER_STATUS_DISABLED_UNTIL_START_DATE.getId();
	private static final String DELETED = AttributeValues.USER_STATUS_DELETED.getId();

	/** The role every user is given when created. */
	private static final String ALL_USERS = "ALL USERS";

	/**
	 * Attribute names set on each Proxy built by proxies(); PROXY_START and PROXY_END are also the
	 * lower-case names accepted by updateProxyForUser.
	 */
	private static final String PROXY_KEY = "pxd_key";
	private static final String PROXY_ORIGINAL_USER = "pxd_orig_usr_key";
	private static final String PROXY_START = "pxd_start_date";
	private static final String PROXY_END = "pxd_end_date";
	private static final String PROXY_STATUS = "pxd_status";

	// ------------------------------------------------------------------ lookups

	public User getDetails(String attributeName, Object attributeValue, Set<String> returnAttributes)
			throws AccessDeniedException, NoSuchUserException, UserLookupException, SearchKeyNotUniqueException {
		List<Entity> found;
		try {
			// The criteria upper-case a login value, so "jdoe" finds the user kept as "JDOE"; any
			// store failure becomes UserLookupException naming the attribute and value.
			found = IdentityStore.find(USER, criteria(attributeName, attributeValue), returnAttributes, null);
		} catch (Exception e) {
			throw new UserLookupException("User with " + attributeName + " " + attributeValue + " could not be read", e);
		}
		// Zero matches and several matches fail differently; for example, two users sharing an
		// email value give SearchKeyNotUniqueException rather than one of them.
		if (found.isEmpty()) {
			throw new NoSuchUserException("No user with " + attributeName + " " + attributeValue);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one user with " + attributeName + " " + attributeValue);
		}
		return toUser(found.get(0));
	}

	public User getDetails(String userId, Set<String> returnAttributes, boolean isUserLogin)
			throws AccessDeniedException, NoSuchUserException, UserLookupException {
		try {
			// The key path first checks through existingKey that the text is a number and that the
			// row exists, so " 42 " searches KEY with 42 and "abc" gives NoSuchUserException; the
			// login path searches the text as given.
			return getDetails(isUserLogin ? LOGIN : KEY, isUserLogin ? userId : Long.valueOf(existingKey(userId)), returnAttributes);
		} catch (SearchKeyNotUniqueException e) {
			throw new UserLookupException(e.getMessage(), e);
		}
	}

	public User getDetails(String userId, Set<String> returnAttributes, boolean isUserLogin, OperationContext operationContext)
			throws AccessDeniedException, NoSuchUserException, UserLookupException {
		return getDetails(userId, returnAttributes, isUserLogin);
	}

	public List<User> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams)
			throws AccessDeniedException, UserSearchException {
		try {
			List<User> users = new ArrayList<User>();
			// configParams is passed to the store unchanged; each entity found becomes a User with
			// a copy of its attributes.
			for (Entity entity : IdentityStore.find(USER, criteria, returnAttributes, configParams)) {
				users.add(toUser(entity));
			}
			return users;
		} catch (Exception e) {
			// Any failure, including one while building a User, surfaces as UserSearchException
			// with the cause's message appended.
			throw new UserSearchException("Users could not be searched: " + e.getMessage(), e);
		}
	}

	public String getUserLogin(String userKey) throws AccessDeniedException, UserManagerException {
		// keyOrFail with false treats userKey as a key: a non-numeric or absent key is reported as
		// UserManagerException before the login is queried.
		List<String> logins = query("SELECT USR_LOGIN FROM USR WHERE USR_KEY = ?", Long.valueOf(keyOrFail(userKey, false)));
		if (logins.isEmpty()) {
			throw new UserManagerException("No user with key " + userKey);
		}
		return logins.get(0);
	}

	/**
	 * Whether managerUserKey is the user's manager, or (includeIndirect) the manager of one of the
	 * managers above the user.
	 */
	public boolean isUserManagerOf(long managerUserKey, long usermKey, boolean includeIndirect) {
		// Walks the chain of managers upward from usermKey, one USR row per step; seen stops the
		// walk if the manager column loops back on itself.
		Set<String> seen = new HashSet<String>();
		String current = String.valueOf(usermKey);
		while (current != null && seen.add(current)) {
			List<String> manager = query("SELECT USR_MANAGER_KEY FROM USR WHERE USR_KEY = ?", Long.valueOf(current));
			// An empty result or a null manager column ends the walk at the top of the chain.
			current = manager.isEmpty() ? null : manager.get(0);
			// Example: user 5 is managed by 7, and 7 by 9. For isUserManagerOf(9, 5, true) the
			// first step yields 7, which does not match; the next yields 9, which does, so the
			// result is true.
			if (current != null && current.equals(String.valueOf(managerUserKey))) {
				return true;
			}
			// Without includeIndirect only the direct manager is compared, so the example above
			// returns false after its first step.
			if (!includeIndirect) {
				return false;
			}
		}
		return false;
	}

	public List getUserOrganizationMemberships(String userKey, Set<String> returnAttributes, Map<String, Object> configParams)
			throws UserManagerException, AccessDeniedException {
		try {
			// Memberships come from the organization service; an access refusal passes through
			// unchanged, and any other failure is wrapped.
			return Platform.getService(OrganizationManagerInternal.class).getUserMemberships(userKey, returnAttributes, null,
					configParams);
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new UserManagerException("Organizations of user " + userKey + " could not be read", e);
		}
	}

	public List getUsersAssigned(String entityKey, Set<String> returnAttributes, HashMap<String, Object> configParams) {
		return getUsersAssignedWithScope(entityKey, returnAttributes, configParams, null);
	}

	/**
	 * The users the admin role is assigned to (in the scope, when one is given).
	 */
	public List getUsersAssignedWithScope(String entityKey, Set<String> returnAttributes, HashMap<String, Object> configParams,
			String scope) {
		// A null configParams is replaced by an empty map before the admin role service is asked
		// for the user keys.
		List<String> keys = Platform.getService(AdminRoleService.class).getUsersAssignedWithScope(entityKey, returnAttributes,
				configParams != null ? configParams : new HashMap<String, Object>(), scope);
		List<User> users = new ArrayList<User>();
		// No assigned keys returns an empty list without searching at all.
		if (keys == null || keys.isEmpty()) {
			return users;
		}
		try {
			// The keys are searched in one IN query on the user key; toNumbers turns each into a
			// number to match the key attribute.
			return search(new SearchCriteria(KEY, toNumbers(keys), SearchCriteria.Operator.IN), returnAttributes, null);
		} catch (Exception e) {
			// Checked failures of the search leave as SuperRuntimeException, because this method
			// declares none.
			throw new SuperRuntimeException(e);
		}
	}

	// ------------------------------------------------------------------ create and modify

	public UserManagerResult create(User user)
			throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException {
		// Works on a copy, so the caller's User is not altered; any key given is dropped, and the
		// key comes back from the insert.
		HashMap<String, Object> attributes = new HashMap<String, Object>(user.getAttributes());
		attributes.remove(KEY);
		Object login = attributes.get(LOGIN);
		// The login is required: null, "" and "   " are all refused before anything is read.
		if (login == null || login.toString().trim().length() == 0) {
			throw new ValidationFailedException(LOGIN + " must be given");
		}
		// The login is trimmed and upper-cased before both the check and the insert, so " jdoe "
		// is kept as "JDOE" and collides with an existing "JDOE".
		String upper = login.toString().trim().toUpperCase();
		attributes.put(LOGIN, upper);
		// A null key selects the new-user checks in validate, which make the organization
		// mandatory.
		validate(null, attributes);
		if (!query("SELECT USR_KEY FROM USR WHERE USR_LOGIN = ?", upper).isEmpty()) {
			throw new UserAlreadyExistsException("User " + upper + " already exists");
		}
		// A new user starts Active and not disabled, whatever the caller sent; a lock value is
		// kept only if given, otherwise it is "0".
		attributes.put(STATUS, ACTIVE);
		attributes.put(DISABLED, "0");
		if (attributes.get(LOCKED) == null) {
			attributes.put(LOCKED, "0");
		}
		// Both attempt counters start at zero, and the creation time is taken here.
		attributes.put("usr_login_attempts_ctr", Long.valueOf(0));
		attributes.put("usr_pwd_reset_attempts_ctr", Long.valueOf(0));
		attributes.put("usr_created", new Date());
		// The attribute names become column names here; an unknown attribute or a bad value is
		// refused as ValidationFailedException, before the transaction opens.
		Map<String, Object> columns = columns(attributes);
		// With no earlier values, only the dates sent can change the status. A start date
		// tomorrow, for example, overrides the Active set above with DisabledUntilStart and
		// USR_DISABLED "1".
		startDateRule(columns, null);
		try {
			// The insert, the role membership, the rule notes, the process order and the handlers
			// run in one nested transaction, so a failure in any of them rolls back the inserted
			// row as well.
			String created = inNestedTransaction(() -> {
				String key = IdentityStore.insert(USER, columns);
				// The ALL USERS role is looked up by name; if no such role exists, the user is
				// created without that membership.
				List<String> allUsers = query("SELECT UGP_KEY FROM UGP WHERE UGP_NAME = ?", ALL_USERS);
				if (!allUsers.isEmpty()) {
					IdentityStore.execute("INSERT INTO USG (USR_KEY, UGP_KEY, USG_RULE_BASED, USG_CREATE, USG_CREATEBY, USG_UPDATE, USG_UPDATEBY, USG_ROWVER) VALUES (?, ?, '0', ?, ?, ?, ?, ?)",
							Long.valueOf(key), Long.valueOf(allUsers.get(0)), now(), IdentityStore.callerKey(), now(), IdentityStore.callerKey(), new byte[8]);
				}
				noteRuleRoles();
				// the user's own process, under which his resources are ordered
				if (!new tcUSR(XLDatabase.getInstance(), key, new byte[8]).orderProcessOfInsertedUser()) {
					throw new UserCreateException("The process of user " + upper + " could not be ordered");
				}
				// The handlers run before the transaction ends, so a handler failure also undoes
				// the creation.
				userSaved("CREATE", key);
				return key;
			});
			// The result carries the new user's key.
			return new UserManagerResult(created, COMPLETED);
		} catch (UserCreateException e) {
			throw e;
		} catch (Exception e) {
			throw new UserCreateException("User " + upper + " could not be created: " + e.getMessage(), e);
		}
	}

	public UserManagerResult create(User user, Map<String, Object> data)
			throws ValidationFailedException, AccessDeniedException, UserAlreadyExistsException, UserCreateException {
		return create(user);
	}

	public UserManagerResult modify(User user)
			throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException {
		String key = user.getId();
		// The user's id must be present and must name an existing key, or
		// ValidationFailedException or NoSuchUserException follows.
		if (key == null) {
			throw new ValidationFailedException("The user to change is not named");
		}
		return modify(existingKey(key), new HashMap<String, Object>(user.getAttributes()));
	}

	public UserManagerResult modify(String attributeName, Object attributeValue, User user)
			throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException, SearchKeyNotUniqueException {
		// The user is found by an attribute value that only one user may hold; the User's own id
		// is not used on this path.
		return modify(keyOf(attributeName, attributeValue), new HashMap<String, Object>(user.getAttributes()));
	}

	public UserManagerResult modify(ArrayList<String> userIds, HashMap<String, Object> attributes, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserModifyException, NoSuchUserException {
		// Each user gets a fresh copy of the attributes, because the private modify removes the
		// key and rewrites the login in the map it is given. The loop stops at the first failure,
		// and users changed before it stay changed.
		for (String userId : userIds) {
			modify(keyOf(userId, isUserLogin), new HashMap<String, Object>(attributes));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	private UserManagerResult modify(String key, HashMap<String, Object> attributes)
			throws ValidationFailedException, UserModifyException {
		// The key cannot be changed through the attributes.
		attributes.remove(KEY);
		// A new login is trimmed and upper-cased, blank is refused, and it may be held only by
		// this same user. For example, user 12 renaming "jdoe" to "JDOE" finds holders ["12"] and
		// is allowed.
		if (attributes.get(LOGIN) != null) {
			String upper = attributes.get(LOGIN).toString().trim().toUpperCase();
			if (upper.length() == 0) {
				throw new ValidationFailedException(LOGIN + " must not be blank");
			}
			List<String> holders = query("SELECT USR_KEY FROM USR WHERE USR_LOGIN = ?", upper);
			if (!holders.isEmpty() && !holders.contains(key)) {
				throw new ValidationFailedException("User " + upper + " already exists");
			}
			attributes.put(LOGIN, upper);
		}
		// With a key, validate applies the change rules: the organization is checked only if it is
		// among the attributes sent.
		validate(key, attributes);
		// An empty change writes nothing and runs no handlers, yet still returns COMPLETED.
		if (!attributes.isEmpty()) {
			try {
				// The store's permission check is asked here with false, while deleteUser asks it
				// with true.
				if (!IdentityStore.allows(USER, key, false)) {
					throw new UserModifyException("User " + key + " cannot be changed");
				}
				// The stored values are read before the update; startDateRule needs them for dates
				// and status left out of the change, and the change event needs them as its before
				// picture.
				Map<String, Object> before = attributesOf(key);
				Map<String, Object> columns = columns(attributes);
				startDateRule(columns, before);
				// a moved user's process moves with him, as through the user store; a refused move changes nothing
				tcUSR user = attributes.containsKey(ORGANIZATION) ? new tcUSR(XLDatabase.getInstance(), key, new byte[8]) : null;
				// The update and the process move share one nested transaction, so a refused move
				// rolls back the column update too.
				inNestedTransaction(() -> {
					IdentityStore.update(USER, key, columns);
					if (user != null && !user.moveProcessOfMovedUser(attributes.get(ORGANIZATION).toString())) {
						throw new UserModifyException("The process of user " + key + " could not be moved to organization " + attributes.get(ORGANIZATION));
					}
					return null;
				});
				// The change event gets the values from before and after the update; it runs only
				// once the nested transaction has succeeded.
				UserChangeEventHandler.userChanged(key, before, attributesOf(key));
			} catch (UserModifyException e) {
				throw e;
			} catch (ValidationFailedException e) {
				throw e;
			} catch (Exception e) {
				throw new UserModifyException("User " + key + " could not be changed: " + e.getMessage(), e);
			}
			// Unlike create, the rule notes and the handlers run after the nested transaction, so
			// their failure does not roll back the update.
			noteRuleRoles();
			userSaved("MODIFY", key);
		}
		return new UserManagerResult(key, COMPLETED);
	}

	/**
	 * Runs to their end in this call the handlers after a user is created or changed, its status
	 * and lock too (operation CREATE or MODIFY; target: the user's key), such as the admin roles
	 * the user joins or leaves by their membership rules.
	 */
	public static void userSaved(String operation, String key) {
		runToEnd(new PostProcessOnlyOrchestration(operation, true, new EntityOrchestration("User", key)));
	}

	/**
	 * A created or changed user may now satisfy a role's user membership rule, or no longer: the
	 * roles with a rule are noted for the next evaluation of their members, as a change of their
	 * rule is.
	 */
	private static void noteRuleRoles() {
		// Every role that has a user membership rule is noted, not only those this user's change
		// could affect, so the cost grows with the number of rule-based roles.
		for (String role : query("SELECT UGP_KEY FROM UGP WHERE UGP_USER_MEMBERSHIP_RULE IS NOT NULL")) {
			DynamicEvaluationChangelogHelper.createChangelogEntry(role, DynamicEvaluationChangelogHelper.RelationType.ROLE_USER);
		}
	}

	/**
	 * The checks of a new or changed user's values: an email address with an "@", an existing
	 * organization (a new user must have one, as the user store's mandatory fields have it, and a
	 * changed one cannot lose his, as the user store refuses the move), and an
	 * existing manager that is neither the user nor one of those the user manages.
	 */
	private void validate(String key, Map<String, Object> attributes) throws ValidationFailedException {
		Object email = attributes.get(EMAIL);
		// Only a non-blank email is checked, and only for an "@": "a.b" is refused, "x@y" passes.
		if (email != null && email.toString().trim().length() > 0 && email.toString().indexOf('@') < 0) {
			throw new ValidationFailedException("Email " + email + " is not an email address");
		}
		Object org = attributes.get(ORGANIZATION);
		// A new user must have a non-blank organization. A change checks it only when it sends
		// one, and a blank one gives a different message. For example, creating with no
		// organization gives USR_BLANK_MANDATORY_FIELD_VALUE, and changing it to "" gives
		// USR_MOVE_USER_FAILED.
		if ((key == null || attributes.containsKey(ORGANIZATION)) && (org == null || org.toString().trim().length() == 0)) {
			throw new ValidationFailedException(key == null ? "DOBJ.USR_BLANK_MANDATORY_FIELD_VALUE" : "DOBJ.USR_MOVE_USER_FAILED");
		}
		// The organization must be an existing ACT key; a non-numeric value fails in number() with
		// "Not a key".
		if (org != null && query("SELECT ACT_KEY FROM ACT WHERE ACT_KEY = ?", number(org)).isEmpty()) {
			throw new ValidationFailedException("No organization with key " + org);
		}
		Object manager = attributes.get(MANAGER);
		// A blank manager skips these checks, so a change can clear the manager.
		if (manager != null && manager.toString().trim().length() > 0) {
			Long managerKey = number(manager);
			if (query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", managerKey).isEmpty()) {
				throw new ValidationFailedException("No manager with key " + manager);
			}
			// The manager must not be the user, nor anyone below the user. If 5 manages 8, setting
			// 5's manager to 8 calls isUserManagerOf(5, 8, true), which walks up from 8, meets 5,
			// and refuses the change.
			if (key != null && (managerKey.toString().equals(key) || isUserManagerOf(Long.parseLong(key), managerKey, true))) {
				throw new ValidationFailedException("User " + manager + " cannot be the manager of user " + key);
			}
		}
	}

	/**
	 * As the user store (tcUSR) has it, on a new user or on a change of the user whose attributes
	 * were before: an end date not after the start date is refused; a user (not deleted) whose start
	 * date is to come is disabled until then, one whose end date has passed is disabled, and one
	 * disabled until his start date whose start date has come is active, whatever the change.
	 */
	private static void startDateRule(Map<String, Object> columns, Map<String, Object> before) throws ValidationFailedException {
		// On create there are no earlier values, so the Deleted and DisabledUntilStart branches
		// below cannot apply.
		Map<String, Object> user = before != null ? before : new HashMap<String, Object>();
		// A date in the change wins over the stored one. The stored one is read by attribute name,
		// because the earlier values are keyed by attribute while the change is keyed by column.
		Date start = (Date) (columns.containsKey("USR_START_DATE") ? columns.get("USR_START_DATE") : user.get(START_DATE));
		Date end = (Date) (columns.containsKey("USR_END_DATE") ? columns.get("USR_END_DATE") : user.get(END_DATE));
		// The end date must be strictly after the start date, so equal dates are refused as well.
		if (start != null && end != null && !end.after(start)) {
			throw new ValidationFailedException("DOBJ.USR_END_DATE_BEFORE_START_DATE");
		}
		// A deleted user still has its dates checked, but its status is never rewritten.
		if (DELETED.equals(user.get(STATUS))) {
			return;
		}
		// The branches are checked in this order, and each overrides any status in the change. A
		// start date tomorrow gives DisabledUntilStart, and an end date yesterday gives Disabled.
		if (start != null && start.after(new Date())) {
			columns.put("USR_STATUS", DISABLED_UNTIL_START);
			columns.put("USR_DISABLED", "1");
		} else if (end != null && end.before(new Date())) {
			columns.put("USR_STATUS", DISABLED_STATUS);
			columns.put("USR_DISABLED", "1");
		} else if (DISABLED_UNTIL_START.equals(user.get(STATUS))) {
			columns.put("USR_STATUS", ACTIVE);
			columns.put("USR_DISABLED", "0");
		}
	}

	private static Map<String, Object> columns(Map<String, Object> attributes) throws ValidationFailedException {
		try {
			// Both an unknown attribute and an unusable value surface as
			// ValidationFailedException, so callers handle a single type.
			return IdentityStore.toColumns(USER, attributes);
		} catch (UnknownAttributeException e) {
			throw new ValidationFailedException("Unknown user attribute " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new ValidationFailedException("Invalid user attribute value: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ status

	public UserManagerResult delete(String userId, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException {
		return deleteUser(keyOf(userId, isUserLogin));
	}

	public UserManagerResult delete(String attributeName, Object attributeValue)
			throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException, SearchKeyNotUniqueException {
		return deleteUser(keyOf(attributeName, attributeValue));
	}

	public UserManagerResult delete(ArrayList<String> userIds, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserDeleteException, NoSuchUserException {
		// The loop stops at the first user that cannot be found or deleted; earlier users stay
		// deleted.
		for (String userId : userIds) {
			deleteUser(keyOf(userId, isUserLogin));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	/**
	 * Marks the user deleted and takes its roles and proxies away.
	 */
	private UserManagerResult deleteUser(String key) throws UserDeleteException {
		// Deleting an already deleted user is refused.
		if (DELETED.equals(status(key))) {
			throw new UserDeleteException("User " + key + " is already deleted");
		}
		try {
			// The same permission check as modify, asked here with true.
			if (!IdentityStore.allows(USER, key, true)) {
				throw new UserDeleteException("User " + key + " cannot be deleted");
			}
			// The row stays in place: its status becomes Deleted, it is disabled, and the time of
			// deprovisioning is recorded.
			setColumns(key, "USR_STATUS", DELETED, "USR_DISABLED", "1", "USR_DEPROVISIONED_DATE", now());
			// Its role memberships go, and so do its proxies in both directions, whether the user
			// acts for others or others act for it.
			IdentityStore.execute("DELETE FROM USG WHERE USR_KEY = ?", Long.valueOf(key));
			IdentityStore.execute("DELETE FROM PXD WHERE PXD_ORIG_USR_KEY = ? OR PXD_PROXY_KEY = ?", Long.valueOf(key), Long.valueOf(key));
		} catch (SQLException e) {
			throw new UserDeleteException("User " + key + " could not be deleted: " + e.getMessage(), e);
		}
		// The handlers run with MODIFY because the row is updated, not removed.
		userSaved("MODIFY", key);
		return new UserManagerResult(key, COMPLETED);
	}

	public UserManagerResult disable(String userId, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException {
		return disableUser(keyOf(userId, isUserLogin));
	}

	public UserManagerResult disable(String attributeName, Object attributeValue)
			throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException, SearchKeyNotUniqueException {
		return disableUser(keyOf(attributeName, attributeValue));
	}

	public UserManagerResult disable(ArrayList<String> userIds, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserDisableException, NoSuchUserException {
		for (String userId : userIds) {
			disableUser(keyOf(userId, isUserLogin));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	private UserManagerResult disableUser(String key) throws UserDisableException {
		String status = status(key);
		// Only an Active user can be disabled; for example, a user who is DisabledUntilStart is
		// refused, and the message shows the status found.
		if (!ACTIVE.equals(status)) {
			throw new UserDisableException("User " + key + " is " + status + ", not " + ACTIVE);
		}
		try {
			setColumns(key, "USR_STATUS", DISABLED_STATUS, "USR_DISABLED", "1");
		} catch (SQLException e) {
			throw new UserDisableException("User " + key + " could not be disabled: " + e.getMessage(), e);
		}
		userSaved("MODIFY", key);
		return new UserManagerResult(key, COMPLETED);
	}

	public UserManagerResult enable(String userId, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException {
		return enableUser(keyOf(userId, isUserLogin));
	}

	public UserManagerResult enable(String attributeName, Object attributeValue)
			throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException, SearchKeyNotUniqueException {
		return enableUser(keyOf(attributeName, attributeValue));
	}

	public UserManagerResult enable(ArrayList<String> userIds, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserEnableException, NoSuchUserException {
		for (String userId : userIds) {
			enableUser(keyOf(userId, isUserLogin));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	/**
	 * Enables a disabled user, whose organization must be active; as the user store (tcUSR) has
	 * it, not before his start date nor after his end date.
	 */
	private UserManagerResult enableUser(String key) throws UserEnableException {
		String status = status(key);
		// Active and Deleted users are refused, so only the disabled statuses get through to the
		// date checks.
		if (ACTIVE.equals(status) || DELETED.equals(status)) {
			throw new UserEnableException("User " + key + " is " + status);
		}
		// A user disabled until his start date stays so while that date is still in the future,
		// compared in SQL with the current time.
		if (DISABLED_UNTIL_START.equals(status)
				&& !query("SELECT USR_KEY FROM USR WHERE USR_KEY = ? AND USR_START_DATE > ?", Long.valueOf(key), now()).isEmpty()) {
			throw new UserEnableException("DOBJ.USR_ATTEMPT_TO_ENABLE_BEFORE_START_DATE");
		}
		// For any status, an end date already passed refuses the enable; a NULL end date matches
		// no row in this SQL comparison, so it does not refuse.
		if (!query("SELECT USR_KEY FROM USR WHERE USR_KEY = ? AND USR_END_DATE < ?", Long.valueOf(key), now()).isEmpty()) {
			throw new UserEnableException("DOBJ.USR_ATTEMPT_TO_ENABLE_AFTER_END_DATE");
		}
		// The organization's status is compared to Active ignoring case; no organization row means
		// no check.
		List<String> orgStatus = query("SELECT ACT.ACT_STATUS FROM ACT, USR WHERE ACT.ACT_KEY = USR.ACT_KEY AND USR.USR_KEY = ?",
				Long.valueOf(key));
		if (!orgStatus.isEmpty() && !ACTIVE.equalsIgnoreCase(orgStatus.get(0))) {
			throw new UserEnableException("The organization of user " + key + " is not active");
		}
		try {
			setColumns(key, "USR_STATUS", ACTIVE, "USR_DISABLED", "0");
		} catch (SQLException e) {
			throw new UserEnableException("User " + key + " could not be enabled: " + e.getMessage(), e);
		}
		userSaved("MODIFY", key);
		return new UserManagerResult(key, COMPLETED);
	}

	public UserManagerResult lock(String userId, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException {
		return lock(userId, isUserLogin, false);
	}

	public UserManagerResult lock(String attributeName, Object attributeValue)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException {
		return lock(attributeName, attributeValue, false);
	}

	public UserManagerResult lock(ArrayList<String> userIds, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException {
		return lock(userIds, isUserLogin, false);
	}

	public UserManagerResult lock(String userId, boolean isUserLogin, boolean systemLock)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException {
		return lockUser(keyOf(userId, isUserLogin));
	}

	public UserManagerResult lock(String attributeName, Object attributeValue, boolean systemLock)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException, SearchKeyNotUniqueException {
		return lockUser(keyOf(attributeName, attributeValue));
	}

	public UserManagerResult lock(ArrayList<String> userIds, boolean isUserLogin, boolean systemLock)
			throws ValidationFailedException, AccessDeniedException, UserLockException, NoSuchUserException {
		for (String userId : userIds) {
			lockUser(keyOf(userId, isUserLogin));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	public UserManagerResult unlock(String userId, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException {
		return unlockUser(keyOf(userId, isUserLogin));
	}

	public UserManagerResult unlock(String attributeName, Object attributeValue)
			throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException, SearchKeyNotUniqueException {
		return unlockUser(keyOf(attributeName, attributeValue));
	}

	public UserManagerResult unlock(ArrayList<String> userIds, boolean isUserLogin)
			throws ValidationFailedException, AccessDeniedException, UserUnlockException, NoSuchUserException {
		for (String userId : userIds) {
			unlockUser(keyOf(userId, isUserLogin));
		}
		return new UserManagerResult(null, COMPLETED);
	}

	private UserManagerResult lockUser(String key) throws UserLockException {
		// Only a deleted user is refused; locking a user who is already locked writes the same
		// value again and runs the handlers again.
		if (DELETED.equals(status(key))) {
			throw new UserLockException("User " + key + " is deleted");
		}
		try {
			setColumns(key, "USR_LOCKED", "1");
		} catch (SQLException e) {
			throw new UserLockException("User " + key + " could not be locked: " + e.getMessage(), e);
		}
		userSaved("MODIFY", key);
		return new UserManagerResult(key, COMPLETED);
	}

	private UserManagerResult unlockUser(String key) throws UserUnlockException {
		if (DELETED.equals(status(key))) {
			throw new UserUnlockException("User " + key + " is deleted");
		}
		try {
			// An unlock also sets the failed login counter back to zero.
			setColumns(key, "USR_LOCKED", "0", "USR_LOGIN_ATTEMPTS_CTR", Long.valueOf(0));
		} catch (SQLException e) {
			throw new UserUnlockException("User " + key + " could not be unlocked: " + e.getMessage(), e);
		}
		userSaved("MODIFY", key);
		return new UserManagerResult(key, COMPLETED);
	}

	// ------------------------------------------------------------------ passwords and challenges

	public void changePassword(String userId, char[] newPassword, boolean isUserLogin)
			throws NoSuchUserException, AccessDeniedException, UserManagerException {
		// A password the caller chose goes through the policy check, and no notification is sent.
		setPassword(keyOf(userId, isUserLogin), newPassword, false);
	}

	public void changePassword(String attributeName, Object attributeValue, char[] newPassword)
			throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException {
		setPassword(keyOf(attributeName, attributeValue), newPassword, false);
	}

	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, boolean sendNotification)
			throws NoSuchUserException, AccessDeniedException, UserManagerException {
		String key = keyOf(userId, isUserLogin);
		setPassword(key, newPassword, false);
		// The notification is sent after the password is stored, so if it fails the new password
		// stays set even though the call throws.
		notifyPassword(sendNotification, PASSWORD_NOTIFICATION, key, newPassword);
	}

	public void changePassword(String attributeName, Object attributeValue, char[] newPassword, boolean sendNotification)
			throws NoSuchUserException, AccessDeniedException, UserManagerException, SearchKeyNotUniqueException {
		String key = keyOf(attributeName, attributeValue);
		setPassword(key, newPassword, false);
		notifyPassword(sendNotification, PASSWORD_NOTIFICATION, key, newPassword);
	}

	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification)
			throws NoSuchUserException, AccessDeniedException, UserManagerException {
		String key = keyOf(userId, isUserLogin);
		setPassword(key, newPassword, false);
		notifyPassword(sendNotification, PASSWORD_NOTIFICATION, key, newPassword);
	}

	public void changePassword(String userId, char[] newPassword, boolean isUserLogin, Locale locale, boolean sendNotification,
			boolean extraFlag) throws NoSuchUserException, AccessDeniedException, UserManagerException {
		String key = keyOf(userId, isUserLogin);
		setPassword(key, newPassword, false);
		notifyPassword(sendNotification, PASSWORD_NOTIFICATION, key, newPassword);
	}

	public void resetPassword(String userId, boolean isUserLogin)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		String key = keyOf(userId, isUserLogin);
		// A generated password takes the reset path: no policy check, and the user must change it
		// at the next login.
		setPassword(key, randomPassword(key), true);
	}

	public void resetPassword(String userId, boolean isUserLogin, boolean sendNotification)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		String key = keyOf(userId, isUserLogin);
		char[] password = randomPassword(key);
		setPassword(key, password, true);
		// The notification carries the generated password, since the caller never sees it.
		notifyPassword(sendNotification, RESET_PASSWORD_NOTIFICATION, key, password);
	}

	public void resetPassword(String userId, boolean isUserLogin, Map<String, Object> parameters)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		String key = keyOf(userId, isUserLogin);
		setPassword(key, randomPassword(key), true);
	}

	/**
	 * Sets a new password; a reset one must be changed at the next login. A blank password is
	 * refused, and a password the user chose must pass the user's password policy.
	 */
	private void setPassword(String key, char[] password, boolean reset) throws UserManagerException {
		// Null, empty and whitespace-only passwords are refused before the user's status is read.
		if (password == null || new String(password).trim().length() == 0) {
			throw new UserManagerException("The new password of user " + key + " is blank");
		}
		if (DELETED.equals(status(key))) {
			throw new UserManagerException("User " + key + " is deleted");
		}
		if (!reset) {
			// Only a password the caller chose is checked against the user's policy.
			ValidationResult result = Platform.getService(PasswordMgmtService.class).validatePasswordAgainstPolicy(password, key, null, false);
			if (!result.isPasswordValid()) {
				StringBuilder violations = new StringBuilder();
				// Each violated rule becomes its resource bundle text, and the texts are joined
				// with ", "; two violations give "first, second".
				for (PasswordRuleDescription rule : result.getPolicyViolationsDescription().getViolatedRulesDescription()) {
					violations.append(violations.length() == 0 ? "" : ", ")
							.append(LRB.DEFAULT.getString(rule.getResourceBundleKey(), rule.getPlaceHolderValue()));
				}
				throw new UserManagerException("The password of user " + key + " does not match the password policy: " + violations);
			}
		}
		try {
			// A reset sets change-at-next-logon to "1", a chosen password sets it to "0", and both
			// clear the expiry flag and the reset attempts counter.
			setColumns(key, "USR_PASSWORD", new String(password), "USR_CHANGE_PWD_AT_NEXT_LOGON", reset ? "1" : "0",
					"USR_PWD_EXPIRED", "0", "USR_PWD_RESET_ATTEMPTS_CTR", Long.valueOf(0));
		} catch (SQLException e) {
			throw new UserManagerException("The password of user " + key + " could not be set: " + e.getMessage(), e);
		}
		// The handlers run after the columns are written, with the password as a parameter.
		passwordSet(key, new String(password), reset);
	}

	/**
	 * Runs the handlers after a password change or reset of the user (the password history) to
	 * their end in this call; the legacy user data object (tcUSR) runs them too.
	 */
	public static void passwordSet(String key, String password, boolean reset) {
		// The operation name tells the handlers a reset from a change; the user's key is the
		// target.
		Orchestration orchestration = new PostProcessOnlyOrchestration(reset ? "RESET_PASSWORD" : "CHANGE_PASSWORD", true,
				new EntityOrchestration("User", key));
		orchestration.addParameter(PASSWORD, password);
		runToEnd(orchestration);
	}

	/** Runs the handlers of the orchestration to their end in this call, as for a call of the API. */
	private static void runToEnd(Orchestration orchestration) {
		// The current context's values are copied into a freshly pushed context, marked as an API
		// call, and wrapped into the orchestration.
		HashMap<String, ContextAware> values = ContextManager.getAllValuesFromCurrentContext();
		ContextManager.pushContext(ContextManager.getContextKey(), ContextManager.getContextType(), null);
		try {
			ContextManager.setAllValuesInCurrentContext(values);
			ContextManager.setValue("APIContext", new ContextAwareString("true"), true);
			orchestration.setContextVal(ContextManager.wrapContext());
		} finally {
			// The pushed context is popped even if the wrapping fails, so the caller's own context
			// is left as it was.
			ContextManager.popContext();
		}
		// Orchestration runs after the pop, using the context carried inside the orchestration.
		Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
	}

	/** The notification events of a reset password and of a password set for the user by another. */
	static final String RESET_PASSWORD_NOTIFICATION = "ResetPassword";
	static final String PASSWORD_NOTIFICATION = "PasswordNotification";

	/**
	 * When asked to, sends the user the notification of the event with the user's names and new
	 * password.
	 */
	private void notifyPassword(boolean send, String eventName, String key, char[] password) throws UserManagerException {
		// Nothing is read or sent unless send is true.
		if (!send) {
			return;
		}
		try {
			// The user is read again by key, with all attributes, to fill in the names in the
			// message.
			User user = getDetails(KEY, Long.valueOf(key), null);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userLoginId", user.getLogin());
			params.put("firstName", user.getFirstName());
			params.put("lastName", user.getLastName());
			params.put("displayName", user.getDisplayName());
			params.put("password", password);
			// The recipient is given by the user's login.
			Platform.getService(NotificationService.class).notify(new NotificationEvent(eventName, new String[] {user.getLogin()},
					null, null, null, null, params, new Date(), null));
		} catch (Exception e) {
			// Any failure, including the lookup, becomes UserManagerException naming the event.
			throw new UserManagerException("The " + eventName + " notification of user " + key + " could not be sent: " + e.getMessage(), e);
		}
	}

	/**
	 * A password generated by the user's password policy.
	 */
	private char[] randomPassword(String key) throws UserManagerException {
		try {
			// The generator is given the user's full details; a failure in the lookup or the
			// generation becomes UserManagerException.
			return Platform.getService(RandomPasswordGenerator.class).generatePassword(getDetails(KEY, Long.valueOf(key), null));
		} catch (Exception e) {
			throw new UserManagerException("No password could be generated for user " + key + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The user's challenge questions and answers.
	 */
	public Map<String, Object> getUserChallengeValues(String userId, boolean isUserLogin)
			throws AccessDeniedException, UserManagerException {
		// An unknown user is reported as UserManagerException, not NoSuchUserException.
		String key = keyOrFail(userId, isUserLogin);
		// Insertion order keeps the PCQ_KEY order of the rows; a question that appears twice keeps
		// only the answer of its later row.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		try {
			for (Map<String, Object> row : IdentityStore.rows(
					"SELECT PCQ_QUESTION, PCQ_ANSWER FROM PCQ WHERE USR_KEY = ? ORDER BY PCQ_KEY", Long.valueOf(key))) {
				// The row maps are read with lower-case column names; both the question and the
				// answer go through getClearValue.
				values.put(CryptoUtil.getClearValue((String) row.get("pcq_question")), CryptoUtil.getClearValue((String) row.get("pcq_answer")));
			}
		} catch (SQLException e) {
			throw new UserManagerException("Challenges of user " + userId + " could not be read", e);
		}
		return values;
	}


	/**
	 * Replaces the user's challenge questions and answers; the answers are stored encrypted with
	 * the database key.
	 */
	public void setUserChallengeValues(String userId, boolean isUserLogin, HashMap<String, Object> challengeValues)
			throws AccessDeniedException, UserManagerException {
		String key = keyOrFail(userId, isUserLogin);
		try {
			// All existing rows go first, so an empty map clears the user's challenges.
			IdentityStore.execute("DELETE FROM PCQ WHERE USR_KEY = ?", Long.valueOf(key));
			for (Map.Entry<String, Object> e : challengeValues.entrySet()) {
				// Each row takes a new key from PCQ_SEQ. The question is stored as given; a null
				// answer stays null, and a char[] answer is turned into a String before
				// encryption.
				IdentityStore.execute("INSERT INTO PCQ (PCQ_KEY, USR_KEY, PCQ_QUESTION, PCQ_ANSWER, PCQ_CREATE, PCQ_CREATEBY, PCQ_UPDATE, PCQ_UPDATEBY) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
						IdentityStore.nextKey("PCQ_SEQ"), Long.valueOf(key), e.getKey(),
						e.getValue() == null ? null : CryptoUtil.encrypt(e.getValue() instanceof char[] ? new String((char[]) e.getValue()) : e.getValue().toString(), "DBSecretKey", "UTF-8"),
						now(), IdentityStore.callerKey(), now(), IdentityStore.callerKey());
			}
		} catch (SQLException | CryptoException e) {
			throw new UserManagerException("Challenges of user " + userId + " could not be set", e);
		}
	}

	// ------------------------------------------------------------------ user names

	public String generateUserName(Map<String, Object> attributes) throws UserNameGenerationException, UserManagerException {
		// Name generation and checks are handed to the UserNameGenerationUtil instance; each pair
		// of same-purpose methods here calls the same util method.
		return UserNameGenerationUtil.getInstance().generateUserNameFromDefaultPolicy(attributes);
	}

	public String generateUserName(String policyId, Map<String, Object> attributes)
			throws UserNameGenerationException, UserManagerException {
		return UserNameGenerationUtil.getInstance().generateUserNameFromPolicy(policyId, attributes);
	}

	public String generateUserNameFromDefaultPolicy(Map<String, Object> attributes)
			throws UserNameGenerationException, UserManagerException {
		return UserNameGenerationUtil.getInstance().generateUserNameFromDefaultPolicy(attributes);
	}

	public String generateUserNameFromPolicy(String policyId, Map<String, Object> attributes)
			throws UserNameGenerationException, UserManagerException {
		return UserNameGenerationUtil.getInstance().generateUserNameFromPolicy(policyId, attributes);
	}

	public boolean isUserNameValid(String userName, Map<String, Object> attributes) throws UserManagerException {
		return UserNameGenerationUtil.getInstance().isUserNameValidFromDefaultPolicy(userName, attributes);
	}

	public boolean isUserNameValid(String userName, String policyId, Map<String, Object> attributes) throws UserManagerException {
		return UserNameGenerationUtil.getInstance().isUserNameValidFromPolicy(userName, policyId, attributes);
	}

	public boolean isUserNameValidForDefaultPolicy(String userName, Map<String, Object> attributes) throws UserManagerException {
		return UserNameGenerationUtil.getInstance().isUserNameValidFromDefaultPolicy(userName, attributes);
	}

	public boolean isUserNameValidForPolicy(String userName, String policyId, Map<String, Object> attributes)
			throws UserManagerException {
		return UserNameGenerationUtil.getInstance().isUserNameValidFromPolicy(userName, policyId, attributes);
	}

	public List<Map<String, String>> getAllUserNamePolicies(Locale locale) throws UserManagerException {
		return UserNameGenerationUtil.getInstance().getAllUserNamePolicies(locale);
	}

	public String getPolicyDescription(String policyId, Locale locale) throws UserManagerException {
		return UserNameGenerationUtil.getInstance().getPolicyDescription(policyId, locale);
	}

	// ------------------------------------------------------------------ proxies

	public String addProxyForUser(String userKey, String proxyUserKey, Date startDate, Date endDate, boolean isUserLogin)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
		// Both users are resolved the same way, as logins or as keys, and the new PXD key is
		// returned as text.
		return String.valueOf(addProxy(keyOf(userKey, isUserLogin), keyOf(proxyUserKey, isUserLogin), startDate, endDate));
	}

	public long addProxyForUser(String userKey, long proxyUserKey, Date startDate, Date endDate, boolean isUserLogin)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
		// The numeric proxy user is always treated as a key, whatever isUserLogin says about
		// userKey.
		return addProxy(keyOf(userKey, isUserLogin), existingKey(String.valueOf(proxyUserKey)), startDate, endDate);
	}

	/**
	 * Makes proxyKey act for the user from the start to the end date; a user cannot act for
	 * itself, nor for a user who acts for it.
	 */
	private long addProxy(String userKey, String proxyKey, Date startDate, Date endDate)
			throws RecursiveProxyException, UserManagerException {
		// Self-proxy is refused, and so is a loop. If A already acts for B, then adding B as proxy
		// for A calls isProxyOf(A, B), which finds A among B's proxies and refuses.
		if (userKey.equals(proxyKey) || isProxyOf(userKey, proxyKey)) {
			throw new RecursiveProxyException("User " + proxyKey + " cannot act for user " + userKey);
		}
		try {
			long key = IdentityStore.nextKey("PXD_SEQ");
			// A missing start date means now; a missing end date stays NULL, which leaves the
			// proxy without an end.
			IdentityStore.execute("INSERT INTO PXD (PXD_KEY, PXD_ORIG_USR_KEY, PXD_PROXY_KEY, PXD_START_DATE, PXD_END_DATE, PXD_CREATE, PXD_CREATEBY, PXD_UPDATE, PXD_UPDATEBY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					key, Long.valueOf(userKey), Long.valueOf(proxyKey), timestamp(startDate != null ? startDate : new Date()),
					timestamp(endDate), now(), IdentityStore.callerKey(), now(), IdentityStore.callerKey());
			return key;
		} catch (SQLException e) {
			throw new UserManagerException("Proxy of user " + userKey + " could not be added", e);
		}
	}

	/**
	 * Whether the user acts, directly or through other proxies, for the other user.
	 */
	private boolean isProxyOf(String proxyKey, String userKey) {
		// A breadth-first walk through PXD, starting from userKey and following each user's
		// proxies; seen skips users already visited, so cycles end.
		Set<String> seen = new HashSet<String>();
		List<String> todo = new ArrayList<String>();
		todo.add(userKey);
		while (!todo.isEmpty()) {
			String user = todo.remove(0);
			if (!seen.add(user)) {
				continue;
			}
			// Every PXD row counts, whether ended or still to come, because no dates are compared
			// here.
			for (String proxy : query("SELECT PXD_PROXY_KEY FROM PXD WHERE PXD_ORIG_USR_KEY = ?", Long.valueOf(user))) {
				if (proxy.equals(proxyKey)) {
					return true;
				}
				todo.add(proxy);
			}
		}
		return false;
	}

	public List<Proxy> getAllProxies(String userKey, boolean isUserLogin)
			throws AccessDeniedException, NoSuchUserException, UserManagerException {
		// Both flags set: the proxies in force, those to come, and those that have ended.
		return proxies(keyOf(userKey, isUserLogin), true, true);
	}

	public List<Proxy> getCurrentProxies(String userKey, boolean isUserLogin)
			throws AccessDeniedException, NoSuchUserException, UserManagerException {
		// Only proxies that have not ended, including those whose start is still to come.
		return proxies(keyOf(userKey, isUserLogin), true, false);
	}

	public List<Proxy> getPastProxies(String userKey, boolean isUserLogin)
			throws AccessDeniedException, NoSuchUserException, UserManagerException {
		// Only proxies whose end date has passed.
		return proxies(keyOf(userKey, isUserLogin), false, true);
	}

	/**
	 * The user's proxies: those in force or to come (current), and those that have ended (past).
	 */
	private List<Proxy> proxies(String userKey, boolean current, boolean past) throws UserManagerException {
		List<Proxy> proxies = new ArrayList<Proxy>();
		// One instant is taken for every row, so all rows are classed against the same time.
		Timestamp now = now();
		try {
			for (Map<String, Object> row : IdentityStore.rows("SELECT * FROM PXD WHERE PXD_ORIG_USR_KEY = ? ORDER BY PXD_KEY",
					Long.valueOf(userKey))) {
				Date start = (Date) row.get("pxd_start_date");
				Date end = (Date) row.get("pxd_end_date");
				// A NULL end date never ends, so such a proxy is always current.
				boolean ended = end != null && end.before(now);
				// A row is skipped when its class (ended or not) was not asked for.
				if (ended ? !past : !current) {
					continue;
				}
				// The Proxy's id is the key of the user who acts; the PXD row's own key is set as
				// an attribute.
				Proxy proxy = new Proxy(String.valueOf(row.get("pxd_proxy_key")));
				proxy.setAttribute(PROXY_KEY, String.valueOf(row.get("pxd_key")));
				proxy.setAttribute(PROXY_ORIGINAL_USER, String.valueOf(row.get("pxd_orig_usr_key")));
				proxy.setAttribute(PROXY_START, start);
				proxy.setAttribute(PROXY_END, end);
				// Ended gives Inactive, a start still to come gives Pending, and otherwise the
				// proxy gets the Active status value. For example, a start tomorrow with no end
				// gives Pending, listed among the current proxies.
				proxy.setAttribute(PROXY_STATUS, ended ? "Inactive" : start != null && start.after(now) ? "Pending" : ACTIVE);
				proxies.add(proxy);
			}
		} catch (SQLException e) {
			throw new UserManagerException("Proxies of user " + userKey + " could not be read", e);
		}
		return proxies;
	}

	public void removeAllProxiesForUser(String userKey, boolean isUserLogin)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		String key = keyOf(userKey, isUserLogin);
		try {
			// Only rows where the user is the one represented are removed; rows where the user
			// acts for others stay, unlike in deleteUser.
			IdentityStore.execute("DELETE FROM PXD WHERE PXD_ORIG_USR_KEY = ?", Long.valueOf(key));
		} catch (SQLException e) {
			throw new UserManagerException("Proxies of user " + userKey + " could not be removed", e);
		}
	}

	public void removeProxy(String userKey, String proxyKey, boolean isUserLogin)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		// A non-numeric proxyKey fails here with NumberFormatException before the user is looked
		// up.
		removeProxy(userKey, Long.parseLong(proxyKey), isUserLogin);
	}

	public void removeProxy(String userKey, long proxyKey, boolean isUserLogin)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		String key = keyOf(userKey, isUserLogin);
		try {
			// The row is deleted only if it belongs to this user; a count of zero becomes
			// UserManagerException, which the SQLException catch does not wrap.
			if (IdentityStore.execute("DELETE FROM PXD WHERE PXD_KEY = ? AND PXD_ORIG_USR_KEY = ?", proxyKey, Long.valueOf(key)) == 0) {
				throw new UserManagerException("User " + userKey + " has no proxy " + proxyKey);
			}
		} catch (SQLException e) {
			throw new UserManagerException("Proxy " + proxyKey + " could not be removed", e);
		}
	}

	public void removeProxy(String userKey, long proxyKey, Map<String, Object> attributes, boolean isUserLogin)
			throws NoSuchUserException, UserManagerException, AccessDeniedException {
		removeProxy(userKey, proxyKey, isUserLogin);
	}

	public void updateProxyForUser(String proxyKey, Map<String, Object> attributes)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
		updateProxyForUser(Long.parseLong(proxyKey), attributes);
	}

	/**
	 * Changes the proxy user (pxd_proxy_key) or the dates (pxd_start_date, pxd_end_date) of a
	 * proxy.
	 */
	public void updateProxyForUser(long proxyKey, Map<String, Object> attributes)
			throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
		// The proxy's represented user is read first; an unknown PXD key is refused before
		// anything is written.
		List<String> original = query("SELECT PXD_ORIG_USR_KEY FROM PXD WHERE PXD_KEY = ?", proxyKey);
		if (original.isEmpty()) {
			throw new UserManagerException("No proxy " + proxyKey);
		}
		try {
			for (Map.Entry<String, Object> e : attributes.entrySet()) {
				// Attribute names match regardless of case, so "PXD_END_DATE" is accepted too.
				String name = e.getKey().toLowerCase();
				Object value = e.getValue();
				if ("pxd_proxy_key".equals(name)) {
					// The new acting user must exist, must differ from the represented user, and
					// must not already be acted for by that user directly or through a chain.
					String proxyUser = existingKey(String.valueOf(value));
					if (proxyUser.equals(original.get(0)) || isProxyOf(original.get(0), proxyUser)) {
						throw new RecursiveProxyException("User " + proxyUser + " cannot act for user " + original.get(0));
					}
					value = Long.valueOf(proxyUser);
				} else if (PROXY_START.equals(name) || PROXY_END.equals(name)) {
					// Dates become Timestamps; a null date writes NULL.
					value = timestamp((Date) value);
				} else {
					// An unknown name stops the loop, but attributes handled earlier in the map's
					// iteration order are already written.
					throw new UserManagerException("Unknown proxy attribute " + e.getKey());
				}
				// The column name comes from the lower-case name, and only the three names matched
				// above get this far.
				IdentityStore.execute("UPDATE PXD SET " + name.toUpperCase() + " = ?, PXD_UPDATE = ?, PXD_UPDATEBY = ? WHERE PXD_KEY = ?",
						value, now(), IdentityStore.callerKey(), proxyKey);
			}
		} catch (SQLException e) {
			throw new UserManagerException("Proxy " + proxyKey + " could not be changed", e);
		}
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The criteria of an attribute value; logins are looked up in upper case, as they are kept.
	 */
	private static SearchCriteria criteria(String attributeName, Object attributeValue) {
		// Only login values are upper-cased, so "jdoe" becomes "JDOE"; other attributes and a null
		// login are searched as given.
		Object value = LOGIN.equals(attributeName) && attributeValue != null ? attributeValue.toString().toUpperCase()
				: attributeValue;
		return new SearchCriteria(attributeName, value, SearchCriteria.Operator.EQUAL);
	}

	/** The user's attributes as they are kept. */
	private static Map<String, Object> attributesOf(String key) throws Exception {
		// The user is expected to exist; if none is found, get(0) throws, and modify reports that
		// as UserModifyException.
		return IdentityStore.find(USER, criteria(KEY, Long.valueOf(key)), null, null).get(0).getAttributes();
	}

	private static User toUser(Entity entity) {
		// The attributes are copied, so changes to the User do not reach the entity.
		HashMap<String, Object> attributes = new HashMap<String, Object>(entity.getAttributes());
		return new User(entity.getID(), attributes);
	}

	/**
	 * The key of the user named by key or by login.
	 */
	String keyOf(String userId, boolean isUserLogin) throws NoSuchUserException {
		// A key goes through existingKey. A login is upper-cased and searched in USR, and a null
		// login counts as no user.
		if (!isUserLogin) {
			return existingKey(userId);
		}
		List<String> keys = userId == null ? new ArrayList<String>()
				: query("SELECT USR_KEY FROM USR WHERE USR_LOGIN = ?", userId.toUpperCase());
		if (keys.isEmpty()) {
			throw new NoSuchUserException("No user with login " + userId);
		}
		// The first key found is returned.
		return keys.get(0);
	}

	/**
	 * Callers that do not declare NoSuchUserException get the same message as
	 * UserManagerException.
	 */
	private String keyOrFail(String userId, boolean isUserLogin) throws UserManagerException {
		try {
			return keyOf(userId, isUserLogin);
		} catch (NoSuchUserException e) {
			throw new UserManagerException(e.getMessage(), e);
		}
	}

	private String keyOf(String attributeName, Object attributeValue) throws NoSuchUserException, SearchKeyNotUniqueException {
		List<Entity> found;
		try {
			// Store failures leave as SuperRuntimeException; an empty or non-unique match is
			// reported as in getDetails.
			found = IdentityStore.find(USER, criteria(attributeName, attributeValue), null, null);
		} catch (Exception e) {
			throw new SuperRuntimeException(e);
		}
		if (found.isEmpty()) {
			throw new NoSuchUserException("No user with " + attributeName + " " + attributeValue);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one user with " + attributeName + " " + attributeValue);
		}
		return found.get(0).getID();
	}

	private static String existingKey(String key) throws NoSuchUserException {
		Long number;
		try {
			// Null or non-numeric text becomes NoSuchUserException. The number is returned in
			// canonical form, so " 007 " yields "7".
			number = Long.valueOf(key.trim());
		} catch (RuntimeException e) {
			throw new NoSuchUserException("No user with key " + key);
		}
		if (query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", number).isEmpty()) {
			throw new NoSuchUserException("No user with key " + key);
		}
		return number.toString();
	}

	private static String status(String key) {
		// Null when no row has the key.
		List<String> status = query("SELECT USR_STATUS FROM USR WHERE USR_KEY = ?", Long.valueOf(key));
		return status.isEmpty() ? null : status.get(0);
	}

	private static void setColumns(String key, Object... namesAndValues) throws SQLException {
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		// The arguments are read as name, value pairs in their given order; the update writes them
		// all in one call.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			columns.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		IdentityStore.update(USER, key, columns);
	}

	private static List<String> query(String sql, Object... params) {
		try {
			// SQL failures become SuperRuntimeException, so the helpers and lookups that call this
			// need no catch.
			return IdentityStore.list(sql, params);
		} catch (SQLException e) {
			throw new SuperRuntimeException(e);
		}
	}

	/** A key as the number it is; a text that is none stands as it is, so that it matches no user. */
	private static Object toNumber(String key) {
		try {
			return Long.valueOf(key.trim());
		} catch (RuntimeException e) {
			return key;
		}
	}

	private static List<Object> toNumbers(List<String> keys) {
		List<Object> numbers = new ArrayList<Object>();
		for (String key : keys) {
			numbers.add(toNumber(key));
		}
		return numbers;
	}

	private static Long number(Object value) throws ValidationFailedException {
		try {
			// Numbers are truncated to long, so 12.7 gives 12; text is trimmed, so " 12 " gives
			// 12, and "abc" becomes ValidationFailedException.
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new ValidationFailedException("Not a key: " + value, e);
		}
	}

	/** Runs work in a nested transaction that is rolled back when work fails; its exception is passed on. */
	@SuppressWarnings("unchecked")
	private static <T> T inNestedTransaction(Callable<T> work) throws Exception {
		TransactionTemplate tx = new TransactionTemplate(Platform.getPlatformTransactionManager());
		// Nested propagation runs the work under a savepoint when a transaction is already open,
		// so only this work is undone on failure.
		tx.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
		// The exception is caught inside the callback and returned as its value; setRollbackOnly
		// then marks the work for rollback.
		Object done = tx.execute(status -> {
			try {
				return work.call();
			} catch (Exception e) {
				status.setRollbackOnly();
				return e;
			}
		});
		// The caught exception is rethrown with its own type, so callers can still catch
		// UserCreateException or UserModifyException as such.
		if (done instanceof Exception) {
			throw (Exception) done;
		}
		return (T) done;
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Timestamp timestamp(Date date) {
		// A null date stays null, so an open end date is stored as NULL.
		return date == null ? null : new Timestamp(date.getTime());
	}
}
