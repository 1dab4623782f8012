package oracle.iam.identity.ruleengine.impl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.RuleEngineException;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.ruleengine.vo.RelationshipChanges;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Evaluates the user membership rules of roles (relationship type "RoleUser"). A rule is a
 * SearchRule over user attributes; a user who satisfies it is a member through the rule. The
 * engine tells which rule-based memberships to add and which to remove: those of all users for one
 * role, or those of one user for the roles available to a set of organizations.
 */
public class RuleEngine {

	public static final String ROLE_USER = "RoleUser";

	/**
	 * Only grants flagged as rule-based are read, so direct grants never enter the remove set.
	 */
	private static final String SQL_RULE_MEMBERS_OF_ROLE = "SELECT USR_KEY FROM USG WHERE UGP_KEY = ? AND USG_RULE_BASED = '1'";

	private static final String SQL_RULE_ROLES_OF_USER = "SELECT UGP_KEY FROM USG WHERE USR_KEY = ? AND USG_RULE_BASED = '1'";

	/**
	 * There is one shared instance, and it holds no state between calls.
	 */
	private static final RuleEngine RULE_ENGINE = new RuleEngine();

	private RuleEngine() {
	}

	public static RuleEngine getRuleEngine() {
		return RULE_ENGINE;
	}

	/**
	 * The changes to the rule-based members of a role: the users that satisfy its rule and are not
	 * yet members through it, and the members through it that no longer satisfy it. A role without
	 * rule loses all its rule-based members. The users are always those stored, so the rule is
	 * evaluated by a user search whatever useRepository says.
	 */
	public RelationshipChanges getRelationshipChanges(String relationshipType, Identity entity, boolean useRepository)
			throws RuleEngineException {
		// Only "RoleUser" is supported; any other type throws before anything is read.
		checkType(relationshipType);
		String roleKey = entity.getEntityId();
		SearchCriteria rule = (SearchCriteria) entity.getAttribute(RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE);
		Set<String> ruleMembers = readKeys(SQL_RULE_MEMBERS_OF_ROLE, roleKey);

		Set<String> satisfying = new HashSet<String>();
		// Without a rule nothing satisfies it, so every rule-based member is removed.
		if (rule != null) {
			try {
				UserManagerInternal userManager = Platform.getService(UserManagerInternal.class);
				Set<String> keyAttr = new HashSet<String>();
				// Only the key is returned, as only the ids are compared.
				keyAttr.add(UserManagerConstants.AttributeName.USER_KEY.getId());
				for (User user : userManager.search(rule, keyAttr, null)) {
					satisfying.add(user.getEntityId());
				}
			} catch (Exception e) {
				throw new RuleEngineException("Membership rule of role " + roleKey + " could not be evaluated", e);
			}
		}
		// Example: members {1, 2} and satisfying {2, 3} give add {3} and remove {1}.
		Set<String> toAdd = new HashSet<String>(satisfying);
		toAdd.removeAll(ruleMembers);
		Set<String> toRemove = new HashSet<String>(ruleMembers);
		toRemove.removeAll(satisfying);
		return new RelationshipChanges(toAdd, toRemove);
	}

	/**
	 * The changes to the rule-based roles of a user, among the roles with a membership rule that
	 * are available to the organizations in scope: the roles whose rule the user satisfies and that
	 * the user does not hold through a rule yet, and those the user holds through a rule but no
	 * longer satisfies. With useRepository the rules are evaluated against the stored user;
	 * otherwise against the attributes the user object carries.
	 */
	public RelationshipChanges getRelationshipChangesInScope(String relationshipType, Identity entity,
			List<Organization> scope, boolean useRepository) throws RuleEngineException {
		checkType(relationshipType);
		String userKey = entity.getEntityId();
		Set<String> toAdd = new HashSet<String>();
		Set<String> toRemove = new HashSet<String>();
		// An empty or null scope asks for no change, even for rule roles the user holds.
		if (scope == null || scope.isEmpty()) {
			return new RelationshipChanges(toAdd, toRemove);
		}
		// A user without a key holds no rule roles yet, so only additions can result.
		Set<String> ruleRoles = userKey != null ? readKeys(SQL_RULE_ROLES_OF_USER, userKey) : new HashSet<String>();
		try {
			OrganizationManagerInternal orgManager = Platform.getService(OrganizationManagerInternal.class);
			UserManagerInternal userManager = useRepository ? Platform.getService(UserManagerInternal.class) : null;
			Set<String> roleAttrs = new HashSet<String>();
			roleAttrs.add(RoleManagerConstants.ROLE_KEY);
			roleAttrs.add(RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE);
			SearchCriteria hasRule = new SearchCriteria(RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE, null,
					SearchCriteria.Operator.NOT_EQUAL);
			Set<String> evaluated = new HashSet<String>();
			for (Organization org : scope) {
				for (Role role : orgManager.getRolesAvailableToOrganization(org.getEntityId(), hasRule, roleAttrs, null)) {
					// A role available to several organizations in scope is evaluated once.
					if (!evaluated.add(role.getEntityId())) {
						continue;
					}
					SearchCriteria rule = (SearchCriteria) role.getAttribute(RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE);
					boolean satisfied;
					if (rule == null) {
						satisfied = false;
					} else if (useRepository) {
						// The rule is ANDed with the user's key, so the search finds the user only
						// if the stored user satisfies it.
						SearchCriteria criteria = new SearchCriteria(rule, new SearchCriteria(
								UserManagerConstants.AttributeName.USER_KEY.getId(), userKey, SearchCriteria.Operator.EQUAL),
								SearchCriteria.Operator.AND);
						satisfied = !userManager.search(criteria, null, null).isEmpty();
					} else {
						// Attributes the user object does not carry count as null.
						satisfied = matches(rule, entity.getAttributes());
					}
					// Rule roles outside the scope are left as they are.
					if (satisfied && !ruleRoles.contains(role.getEntityId())) {
						toAdd.add(role.getEntityId());
					} else if (!satisfied && ruleRoles.contains(role.getEntityId())) {
						toRemove.add(role.getEntityId());
					}
				}
			}
		} catch (RuleEngineException e) {
			// Exceptions from matches pass through without a second wrapper.
			throw e;
		} catch (Exception e) {
			throw new RuleEngineException("Membership rules for user " + userKey + " could not be evaluated", e);
		}
		return new RelationshipChanges(toAdd, toRemove);
	}

	/**
	 * Whether the attributes satisfy the rule. Text compares with its case; null values only
	 * match EQUAL null (and fail NOT_EQUAL null); numbers and dates compare by value.
	 */
	boolean matches(SearchCriteria rule, Map<String, Object> attributes) throws RuleEngineException {
		SearchCriteria.Operator op = rule.getOperator();
		Object arg1 = rule.getFirstArgument();
		Object arg2 = rule.getSecondArgument();
		switch (op) {
		case AND:
			return matches((SearchCriteria) arg1, attributes) && matches((SearchCriteria) arg2, attributes);
		case OR:
			return matches((SearchCriteria) arg1, attributes) || matches((SearchCriteria) arg2, attributes);
		case NOT:
			return !matches((SearchCriteria) arg1, attributes);
		default:
			break;
		}
		// Leaf operators need the attribute name as the first argument.
		if (!(arg1 instanceof String)) {
			throw new RuleEngineException("Rule " + rule + " does not name an attribute");
		}
		Object value = attributes.get((String) arg1);
		switch (op) {
		case EQUAL:
			// EQUAL null matches only a null or absent value. Because of the null checks, compare
			// never gets a null value.
			return arg2 == null ? value == null : value != null && compare(value, arg2) == 0;
		case NOT_EQUAL:
			return arg2 == null ? value != null : value != null && compare(value, arg2) != 0;
		case GREATER_THAN:
			// A null value fails every ordering, text and IN operator, negated ones included, so
			// DOES_NOT_CONTAIN on a missing attribute is false.
			return value != null && compare(value, arg2) > 0;
		case GREATER_EQUAL:
			return value != null && compare(value, arg2) >= 0;
		case LESS_THAN:
			return value != null && compare(value, arg2) < 0;
		case LESS_EQUAL:
			return value != null && compare(value, arg2) <= 0;
		case CONTAINS:
			// String.valueOf turns a null rule value into the text "null".
			return value != null && value.toString().contains(String.valueOf(arg2));
		case DOES_NOT_CONTAIN:
			return value != null && !value.toString().contains(String.valueOf(arg2));
		case BEGINS_WITH:
			return value != null && value.toString().startsWith(String.valueOf(arg2));
		case DOES_NOT_BEGIN_WITH:
			return value != null && !value.toString().startsWith(String.valueOf(arg2));
		case ENDS_WITH:
			return value != null && value.toString().endsWith(String.valueOf(arg2));
		case DOES_NOT_END_WITH:
			return value != null && !value.toString().endsWith(String.valueOf(arg2));
		case IN:
			// The second argument must be a Collection; null entries in it never match.
			return value != null && contains((Collection<?>) arg2, value);
		case NOT_IN:
			return value != null && !contains((Collection<?>) arg2, value);
		default:
			throw new RuleEngineException("Operator " + op + " cannot be evaluated on attribute values");
		}
	}

	private static boolean contains(Collection<?> values, Object value) {
		for (Object candidate : values) {
			if (candidate != null && compare(value, candidate) == 0) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object value, Object ruleValue) {
		// A number on either side makes both compare by decimal value: 10 against "9.5" is
		// greater, while as text "10" sorts first. Text that is not a number falls back to text
		// order.
		if (value instanceof Number || ruleValue instanceof Number) {
			try {
				return new BigDecimal(value.toString()).compareTo(new BigDecimal(ruleValue.toString()));
			} catch (NumberFormatException e) {
				return value.toString().compareTo(ruleValue.toString());
			}
		}
		// Dates compare by time only when both sides are Dates.
		if (value instanceof Date && ruleValue instanceof Date) {
			return ((Date) value).compareTo((Date) ruleValue);
		}
		// Comparables of the same class use their own order. Anything else compares as
		// case-sensitive text.
		if (value instanceof Comparable && value.getClass() == ruleValue.getClass()) {
			return ((Comparable) value).compareTo(ruleValue);
		}
		return value.toString().compareTo(ruleValue.toString());
	}

	private static void checkType(String relationshipType) throws RuleEngineException {
		if (!ROLE_USER.equals(relationshipType)) {
			throw new RuleEngineException("No rules for relationship type " + relationshipType);
		}
	}

	private static Set<String> readKeys(String sql, String key) throws RuleEngineException {
		Set<String> keys = new HashSet<String>();
		// The result set, statement and connection are closed even when reading fails.
		try (Connection con = Platform.getOperationalDS().getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// The set drops duplicate keys.
					keys.add(rs.getString(1));
				}
			}
		} catch (Exception e) {
			throw new RuleEngineException("Rule-based role grants of " + key + " could not be read", e);
		}
		return keys;
	}
}
