/*
 * Stores rules as PE_RULE rows, with the condition serialized by PolicyEngineStore.serialize into
 * RULE_CONDITION, and their return values as PE_RULE_RETURN_VALUE rows keyed by rule and attribute
 * name. Each changing method first calls changeable, which looks the rule up and checks for a lock
 * held by another user, and then issues its SQL through jdbc(). Reads go through
 * PolicyEngineStore.rule, rules and returnValues. The single-value add, modify and remove methods
 * wrap their argument in a list and share the collection-based paths, and insertValues is the one
 * place where value rows are written.
 */
package oracle.iam.policyengine.impl;

import static oracle.iam.policyengine.impl.PolicyEngineStore.COMPLETED;
import static oracle.iam.policyengine.impl.PolicyEngineStore.RULES;
import static oracle.iam.policyengine.impl.PolicyEngineStore.checkNotLockedByOther;
import static oracle.iam.policyengine.impl.PolicyEngineStore.flag;
import static oracle.iam.policyengine.impl.PolicyEngineStore.jdbc;
import static oracle.iam.policyengine.impl.PolicyEngineStore.validateName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntityModifyException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.exception.EntityDisableException;
import oracle.iam.policyengine.exception.RuleManagerException;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.PolicyConstants;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.RuleManagerResult;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * Keeps the rules of the policy engine (PolicyEngineStore): a rule is keyed by its name and holds
 * its condition and the values it returns, each keyed by its attribute name.
 */
public class RuleManagerImpl implements RuleManager {

    /**
     * The condition column takes the serialized form, not the SearchCriteria object.
     */
    private static final String INSERT = "INSERT INTO PE_RULE (RULE_NAME, DESCRIPTION, RULE_CONDITION, ENABLED) VALUES (?, ?, ?, ?)";

    private static final String UPDATE = "UPDATE PE_RULE SET DESCRIPTION = ?, RULE_CONDITION = ?, ENABLED = ? WHERE RULE_NAME = ?";

    /**
     * Writes one row per returned attribute of a rule.
     */
    private static final String INSERT_VALUE = "INSERT INTO PE_RULE_RETURN_VALUE (RULE_NAME, ATTRIBUTE_NAME, ATTRIBUTE_VALUE) VALUES (?, ?, ?)";

    /**
     * Changes only the value, since the attribute name serves as the key.
     */
    private static final String UPDATE_VALUE = "UPDATE PE_RULE_RETURN_VALUE SET ATTRIBUTE_VALUE = ? WHERE RULE_NAME = ? AND ATTRIBUTE_NAME = ?";

    private static final String DELETE_VALUE = "DELETE FROM PE_RULE_RETURN_VALUE WHERE RULE_NAME = ? AND ATTRIBUTE_NAME = ?";

    /**
     * The name check comes first, so an invalid name writes nothing. Then comes the existence
     * check, the rule row and finally its return values.
     */
    public RuleManagerResult create(Rule rule) throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException,
        AccessDeniedException {
        validateName(rule.getName());
        // A count above zero means the name is taken, which ends in EntityAlreadyExistsException
        // before any insert.
        if (jdbc().queryForObject("SELECT COUNT(*) FROM PE_RULE WHERE RULE_NAME = ?", Integer.class, rule.getName()) > 0) {
            throw new EntityAlreadyExistsException("Rule " + rule.getName());
        }
        jdbc().update(INSERT, rule.getName(), rule.getDescription(), PolicyEngineStore.serialize(rule.getCondition()), flag(rule.isEnabled()));
        // The rule row goes in first, so its values are written under a stored rule name; a null
        // collection of values inserts none.
        insertValues(rule.getName(), rule.getReturnValues());
        return new RuleManagerResult(rule.getName(), COMPLETED);
    }

    /** Replaces the rule's description, condition, state and return values with the given rule's. */
    public RuleManagerResult modify(Rule rule) throws ValidationFailedException, EntityModifyException, NoSuchEntityException,
        AccessDeniedException, EntityLockedException {
        validateName(rule.getName());
        // The rule must exist and not be locked by another user before any column is overwritten.
        changeable(rule.getName());
        jdbc().update(UPDATE, rule.getDescription(), PolicyEngineStore.serialize(rule.getCondition()), flag(rule.isEnabled()), rule.getName());
        // Old values are deleted and the given ones inserted, so a value the given rule lacks is
        // dropped and a null collection leaves the rule with none.
        jdbc().update("DELETE FROM PE_RULE_RETURN_VALUE WHERE RULE_NAME = ?", rule.getName());
        insertValues(rule.getName(), rule.getReturnValues());
        return new RuleManagerResult(rule.getName(), COMPLETED);
    }

    /** Deletes the rule, its return values and its assignments to policies. */
    public RuleManagerResult delete(String ruleKey) throws EntityDeleteException, NoSuchEntityException, AccessDeniedException,
        ValidationFailedException, EntityLockedException {
        // The rows that refer to the rule, its assignments and its return values, are deleted
        // before the rule row itself.
        changeable(ruleKey);
        jdbc().update("DELETE FROM PE_POLICY_RULE WHERE RULE_NAME = ?", ruleKey);
        jdbc().update("DELETE FROM PE_RULE_RETURN_VALUE WHERE RULE_NAME = ?", ruleKey);
        jdbc().update("DELETE FROM PE_RULE WHERE RULE_NAME = ?", ruleKey);
        return new RuleManagerResult(ruleKey, COMPLETED);
    }

    /**
     * attrs is not used, and the whole rule comes from PolicyEngineStore.rule.
     */
    public Rule getDetails(String ruleKey, Set<String> attrs) throws NoSuchEntityException, AccessDeniedException, EntitySearchException,
        ValidationFailedException {
        return PolicyEngineStore.rule(ruleKey);
    }

    /** The criteria name the rule's properties: name, description, enabled, locked. */
    public List<Rule> search(SearchCriteria criteria, Set<String> requestedAttrs, Map<String, Object> control)
        throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException {
        // Filters all rules, read in name order, in memory: each becomes a ValueObject of string
        // properties with booleans as "true" or "false", tested by PolicyEngineStore.matches.
        List<Rule> found = new ArrayList<Rule>();
        for (Rule rule : PolicyEngineStore.rules(RULES + " ORDER BY RULE_NAME")) {
            ValueObject attributes = new ValueObject();
            attributes.put("name", rule.getName());
            attributes.put("description", rule.getDescription());
            attributes.put("enabled", String.valueOf(rule.isEnabled()));
            attributes.put("locked", String.valueOf(rule.isLocked()));
            if (PolicyEngineStore.matches(criteria, attributes)) {
                found.add(rule);
            }
        }
        return found;
    }

    /**
     * Looks the rule up, then records the lock in PE_RULE through the store under the label
     * "Rule"; there is no changeable call here.
     */
    public RuleManagerResult lock(String ruleKey) throws ValidationFailedException, NoSuchEntityException, AccessDeniedException,
        EntityLockException {
        PolicyEngineStore.rule(ruleKey);
        PolicyEngineStore.lock("PE_RULE", "RULE_NAME", ruleKey, "Rule");
        return new RuleManagerResult(ruleKey, COMPLETED);
    }

    public RuleManagerResult unlock(String ruleKey) throws ValidationFailedException, NoSuchEntityException, AccessDeniedException,
        EntityLockException {
        // The lookup runs before the store clears the lock, as in lock.
        PolicyEngineStore.rule(ruleKey);
        PolicyEngineStore.unlock("PE_RULE", "RULE_NAME", ruleKey);
        return new RuleManagerResult(ruleKey, COMPLETED);
    }

    public RuleManagerResult enable(String ruleKey) throws ValidationFailedException, EntityDisableException, NoSuchEntityException,
        AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException {
        // Changes only the ENABLED column after the existence and lock check; disable does the
        // same with false.
        changeable(ruleKey);
        PolicyEngineStore.setEnabled("PE_RULE", "RULE_NAME", ruleKey, true);
        return new RuleManagerResult(ruleKey, COMPLETED);
    }

    public RuleManagerResult disable(String ruleKey) throws ValidationFailedException, EntityDisableException, NoSuchEntityException,
        AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException {
        changeable(ruleKey);
        PolicyEngineStore.setEnabled("PE_RULE", "RULE_NAME", ruleKey, false);
        return new RuleManagerResult(ruleKey, COMPLETED);
    }

    /** The policies the rule is assigned to. */
    public List<Policy> getAssignedPolicies(String ruleKey, Set<String> requestedAttrs, HashMap<String, Object> searchControl)
        throws RuleManagerException, EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException {
        // The rule is looked up first. The policies come from the PE_POLICY_RULE subquery in name
        // order, and requestedAttrs and searchControl are not used.
        PolicyEngineStore.rule(ruleKey);
        return PolicyEngineStore.policies(PolicyEngineStore.POLICIES
                                          + " WHERE POLICY_NAME IN (SELECT POLICY_NAME FROM PE_POLICY_RULE WHERE RULE_NAME = ?) ORDER BY POLICY_NAME",
                                          ruleKey);
    }

    public ReturnValue getReturnValue(String ruleKey, String name, Set<String> requestedAttrs) throws NoSuchEntityException,
        EntitySearchException, ValidationFailedException {
        // Searches the rule's return values in order by exact attribute name and returns the first
        // match; no match ends in NoSuchEntityException.
        for (ReturnValue value : PolicyEngineStore.rule(ruleKey).getReturnValues()) {
            if (value.getAttributeName().equals(name)) {
                return value;
            }
        }
        throw new NoSuchEntityException("Rule " + ruleKey + " returns no " + name);
    }

    /** The criteria name the return value's properties: attributeName, attributeValue. */
    public List<ReturnValue> getReturnValues(String ruleKey, SearchCriteria criteria, Set<String> requestedAttrs,
                                             HashMap<String, Object> control) throws NoSuchEntityException, EntitySearchException,
        ValidationFailedException {
        List<ReturnValue> found = new ArrayList<ReturnValue>();
        for (ReturnValue value : PolicyEngineStore.rule(ruleKey).getReturnValues()) {
            ValueObject attributes = new ValueObject();
            // The properties are keyed by the PolicyConstants names, so criteria must use those
            // same keys.
            attributes.put(PolicyConstants.ATTRIBUTE_NAME, value.getAttributeName());
            attributes.put(PolicyConstants.ATTRIBUTE_VALUE, value.getAttributeValue());
            if (PolicyEngineStore.matches(criteria, attributes)) {
                found.add(value);
            }
        }
        return found;
    }

    public void addReturnValue(String ruleKey, ReturnValue value) throws NoSuchEntityException, EntityModifyException,
        ValidationFailedException, EntityLockedException {
        // Wraps the single value in a list so that it goes through the same checks as a set.
        addValues(ruleKey, Arrays.asList(value));
    }

    public void addReturnValues(String ruleKey, Set<ReturnValue> values) throws NoSuchEntityException, EntityModifyException,
        ValidationFailedException, EntityLockedException {
        addValues(ruleKey, values);
    }

    private void addValues(String ruleKey, Collection<ReturnValue> values) throws NoSuchEntityException, EntityModifyException,
        ValidationFailedException, EntityLockedException {
        // All checks run before any insert: each name is validated and compared with the names the
        // rule returns already, so one clash stops the whole collection. For example, with
        // existing {a}, adding {b, a} writes nothing.
        changeable(ruleKey);
        List<ReturnValue> existing = PolicyEngineStore.returnValues(ruleKey);
        for (ReturnValue value : values) {
            validateName(value.getAttributeName());
            for (ReturnValue old : existing) {
                if (old.getAttributeName().equals(value.getAttributeName())) {
                    throw new EntityModifyException("Rule " + ruleKey + " returns " + value.getAttributeName() + " already");
                }
            }
        }
        insertValues(ruleKey, values);
    }

    public void modifyReturnValue(String ruleKey, ReturnValue value) throws NoSuchEntityException, ValidationFailedException,
        EntityModifyException, EntityLockedException {
        modifyValues(ruleKey, Arrays.asList(value));
    }

    public void modifyReturnValues(String ruleKey, Set<ReturnValue> values) throws NoSuchEntityException, ValidationFailedException,
        EntityModifyException, EntityLockedException {
        modifyValues(ruleKey, values);
    }

    private void modifyValues(String ruleKey, Collection<ReturnValue> values) throws NoSuchEntityException,
        EntityLockedException {
        // Updates the values in iteration order, and an update count of 0 means the rule returns
        // no such attribute. Values updated before that point keep their change.
        changeable(ruleKey);
        for (ReturnValue value : values) {
            if (jdbc().update(UPDATE_VALUE, value.getAttributeValue(), ruleKey, value.getAttributeName()) == 0) {
                throw new NoSuchEntityException("Rule " + ruleKey + " returns no " + value.getAttributeName());
            }
        }
    }

    public void removeReturnValue(String ruleKey, String name) throws NoSuchEntityException, EntityModifyException,
        EntityLockedException {
        // Takes the same path as removeReturnValues for a single name.
        removeReturnValues(ruleKey, Arrays.asList(name));
    }

    public void removeReturnValues(String ruleKey, List<String> names) throws NoSuchEntityException, EntityModifyException,
        EntityLockedException {
        // Deletes each name's row in list order. A name the rule does not return stops with
        // NoSuchEntityException, after the earlier names have been removed.
        changeable(ruleKey);
        for (String name : names) {
            if (jdbc().update(DELETE_VALUE, ruleKey, name) == 0) {
                throw new NoSuchEntityException("Rule " + ruleKey + " returns no " + name);
            }
        }
    }

    public void replaceReturnValues(String ruleKey, List<ReturnValue> values) throws RuleManagerException {
        try {
            // Lookup and lock failures are wrapped in RuleManagerException. The delete runs only
            // after changeable has passed, and the given list then becomes the rule's whole set of
            // values.
            changeable(ruleKey);
            jdbc().update("DELETE FROM PE_RULE_RETURN_VALUE WHERE RULE_NAME = ?", ruleKey);
            insertValues(ruleKey, values);
        } catch (NoSuchEntityException | EntityLockedException e) {
            throw new RuleManagerException(e.getMessage(), e);
        }
    }

    /** Fails when there is no such rule or another user locked it. */
    private static void changeable(String ruleKey) throws NoSuchEntityException, EntityLockedException {
        PolicyEngineStore.rule(ruleKey);
        // The table and key column tell the shared store helper where the lock state of a rule is
        // kept.
        checkNotLockedByOther("PE_RULE", "RULE_NAME", ruleKey);
    }

    private static void insertValues(String ruleKey, Collection<ReturnValue> values) {
        // A null collection writes nothing; otherwise each value becomes one row, in the
        // collection's iteration order.
        if (values != null) {
            for (ReturnValue value : values) {
                jdbc().update(INSERT_VALUE, ruleKey, value.getAttributeName(), value.getAttributeValue());
            }
        }
    }
}
