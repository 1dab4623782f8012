/*
 * Holds only static helpers and is never instantiated; each call runs on a fresh JdbcTemplate over
 * the operational data source. The row mappers turn the integer flags into booleans and a non-null
 * LOCKED_BY into the locked state. Rules come back with their deserialized condition and with
 * their return values, which a separate query loads for each rule. Locking and enabling are
 * conditional UPDATEs whose row count decides success, and matches converts a SearchCriteria tree
 * into a Condition before evaluating it.
 */
package oracle.iam.policyengine.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.EntityLockException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.exception.EntityDisableException;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * The tables of the policy engine, as the policy and rule managers read and write them: PE_POLICY,
 * PE_RULE (the rule's condition Java-serialized), PE_RULE_RETURN_VALUE and PE_POLICY_RULE. Policies
 * and rules are keyed by their names; an entity locked by a user (LOCKED_BY) is changed by him
 * only. Search criteria name the properties of the value objects and are evaluated as policy
 * engine conditions.
 */
final class PolicyEngineStore {

    static final String COMPLETED = "COMPLETED";

    /**
     * This base query has no WHERE clause; callers such as policy append one with its parameters.
     */
    static final String POLICIES = "SELECT POLICY_NAME, DESCRIPTION, POLICY_TYPE, ENABLED, LOCKED_BY, STOP_ON_FIRST_RULE_MATCH FROM PE_POLICY";

    static final String RULES = "SELECT RULE_NAME, DESCRIPTION, RULE_CONDITION, ENABLED, LOCKED_BY FROM PE_RULE";

    /**
     * Ordering by attribute name keeps the list of return values in a stable order.
     */
    static final String RETURN_VALUES = "SELECT ATTRIBUTE_NAME, ATTRIBUTE_VALUE FROM PE_RULE_RETURN_VALUE WHERE RULE_NAME = ? ORDER BY ATTRIBUTE_NAME";

    private PolicyEngineStore() {
    }

    static JdbcTemplate jdbc() {
        return new JdbcTemplate(Platform.getOperationalDS());
    }

    /**
     * ENABLED and STOP_ON_FIRST_RULE_MATCH read as true only when the column is exactly 1, so 0 or
     * 2 both give false. The locker's login is not copied into the Policy.
     */
    static List<Policy> policies(String sql, Object... params) {
        return jdbc().query(sql, params, new RowMapper<Policy>() {
            public Policy mapRow(ResultSet rs, int row) throws SQLException {
                Policy policy = new Policy();
                policy.setName(rs.getString("POLICY_NAME"));
                policy.setDescription(rs.getString("DESCRIPTION"));
                policy.setPolicyType(rs.getString("POLICY_TYPE"));
                policy.setEnabled(rs.getInt("ENABLED") == 1);
                policy.setLocked(rs.getString("LOCKED_BY") != null);
                policy.setStopEvaluationOnFirstRuleMatch(rs.getInt("STOP_ON_FIRST_RULE_MATCH") == 1);
                return policy;
            }
        });
    }

    /**
     * The rows are mapped first, and then each rule's return values are queried, so N rules cost N
     * + 1 queries.
     */
    static List<Rule> rules(String sql, Object... params) {
        List<Rule> rules = jdbc().query(sql, params, new RowMapper<Rule>() {
            public Rule mapRow(ResultSet rs, int row) throws SQLException {
                Rule rule = new Rule();
                rule.setName(rs.getString("RULE_NAME"));
                rule.setDescription(rs.getString("DESCRIPTION"));
                // A null RULE_CONDITION gives a null condition. Bytes that cannot be deserialized
                // raise IllegalStateException out of the query.
                rule.setCondition(condition(rs.getBytes("RULE_CONDITION")));
                rule.setEnabled(rs.getInt("ENABLED") == 1);
                rule.setLocked(rs.getString("LOCKED_BY") != null);
                return rule;
            }
        });
        for (Rule rule : rules) {
            rule.setReturnValues(returnValues(rule.getName()));
        }
        return rules;
    }

    static List<ReturnValue> returnValues(String ruleName) {
        return jdbc().query(RETURN_VALUES, new Object[] {ruleName}, new RowMapper<ReturnValue>() {
            public ReturnValue mapRow(ResultSet rs, int row) throws SQLException {
                ReturnValue value = new ReturnValue();
                value.setAttributeName(rs.getString("ATTRIBUTE_NAME"));
                value.setAttributeValue(rs.getString("ATTRIBUTE_VALUE"));
                return value;
            }
        });
    }

    /**
     * Returns the first row for the name and throws NoSuchEntityException when there is none.
     */
    static Policy policy(String name) throws NoSuchEntityException {
        List<Policy> found = policies(POLICIES + " WHERE POLICY_NAME = ?", name);
        if (found.isEmpty()) {
            throw new NoSuchEntityException("No policy " + name);
        }
        return found.get(0);
    }

    static Rule rule(String name) throws NoSuchEntityException {
        List<Rule> found = rules(RULES + " WHERE RULE_NAME = ?", name);
        if (found.isEmpty()) {
            throw new NoSuchEntityException("No rule " + name);
        }
        return found.get(0);
    }

    static void validateName(String name) throws ValidationFailedException {
        // A blank name such as "   " is rejected as well, because of the trim.
        if (name == null || name.trim().length() == 0) {
            throw new ValidationFailedException("A name is required");
        }
    }

    /** Fails when another user locked the entity (its key in the key column of the table). */
    static void checkNotLockedByOther(String table, String keyColumn, String key) throws EntityLockedException {
        // Passes when no row exists, when LOCKED_BY is null, or when it equals the caller's login
        // exactly. The comparison is case-sensitive.
        List<String> lockers = jdbc().queryForList("SELECT LOCKED_BY FROM " + table + " WHERE " + keyColumn + " = ?", String.class, key);
        if (!lockers.isEmpty() && lockers.get(0) != null && !lockers.get(0).equals(ContextManager.getOIMUser())) {
            throw new EntityLockedException(key + " is locked by " + lockers.get(0));
        }
    }

    /** Locks the entity for the signed-in user; fails when it is locked already (what names it in the message). */
    static void lock(String table, String keyColumn, String key, String what) throws EntityLockException {
        // The update only takes effect when LOCKED_BY is null, so zero rows mean the entity is
        // locked, even by the caller, or has no row with that key. Both cases raise
        // EntityLockException.
        if (jdbc().update("UPDATE " + table + " SET LOCKED_BY = ? WHERE " + keyColumn + " = ? AND LOCKED_BY IS NULL",
                          ContextManager.getOIMUser(), key) == 0) {
            throw new EntityLockException(what + " " + key + " is locked already");
        }
    }

    /** Unlocks the entity; fails when another user locked it. */
    static void unlock(String table, String keyColumn, String key) throws EntityLockException {
        try {
            // The lock check's exception is rethrown as EntityLockException, the type this method
            // declares.
            checkNotLockedByOther(table, keyColumn, key);
        } catch (EntityLockedException e) {
            throw new EntityLockException(e.getMessage(), e);
        }
        // Runs for the caller's own lock and for an entity that is not locked at all.
        jdbc().update("UPDATE " + table + " SET LOCKED_BY = NULL WHERE " + keyColumn + " = ?", key);
    }

    /** Sets ENABLED; fails when the entity is in that state already. */
    static void setEnabled(String table, String keyColumn, String key, boolean enabled) throws EntityDisableException {
        // For example, enabling runs SET ENABLED = 1 WHERE key = ? AND ENABLED = 0. Zero rows,
        // because the flag already matches or no row has that key, raise EntityDisableException.
        if (jdbc().update("UPDATE " + table + " SET ENABLED = ? WHERE " + keyColumn + " = ? AND ENABLED = ?", flag(enabled), key,
                          flag(!enabled)) == 0) {
            throw new EntityDisableException(key + (enabled ? " is enabled already" : " is disabled already"));
        }
    }

    static boolean matches(SearchCriteria criteria, ValueObject attributes) {
        // A null criteria matches every value object; otherwise the criteria is converted to a
        // Condition and evaluated against the attributes.
        return criteria == null || AbstractCondition.newCondition(condition(criteria)).isTrue(attributes, null, false, false);
    }

    /**
     * Recursive conversion: a criteria that is already a Condition is used as it is, a
     * SearchCriteria argument is converted in turn, and any other argument stays a leaf. For
     * example, criteria(A, B, op) with both A and B criteria becomes Condition(condition(A),
     * condition(B), op).
     */
    private static Condition condition(SearchCriteria criteria) {
        if (criteria instanceof Condition) {
            return (Condition) criteria;
        }
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        return new Condition(first instanceof SearchCriteria ? condition((SearchCriteria) first) : first,
                             second instanceof SearchCriteria ? condition((SearchCriteria) second) : second, criteria.getOperator());
    }

    /**
     * Produces the 1 and 0 that the row mappers compare against with == 1.
     */
    static int flag(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Java serialization of the whole condition graph. A null condition is stored as a null
     * column, which condition(byte[]) reads back as null.
     */
    static byte[] serialize(Condition condition) {
        if (condition == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(condition);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // An I/O failure here is reported as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("The condition could not be stored", e);
        }
    }

    private static Condition condition(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            // A condition class that is missing from the classpath raises ClassNotFoundException,
            // which is wrapped below like an I/O failure.
            return (Condition) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("The condition could not be read", e);
        }
    }
}
