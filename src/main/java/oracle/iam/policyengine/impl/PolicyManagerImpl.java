/*
 * Stores policies as PE_POLICY rows and their ordered rule assignments as PE_POLICY_RULE rows, all
 * through the shared jdbc() helper of PolicyEngineStore. Each changing method first calls
 * changeable, which looks the policy up and checks for a lock held by another user, and only then
 * issues its SQL. Reads go through PolicyEngineStore.policy, policies and rule. The order of a
 * policy's rules lives in the RULE_ORDER column, and ASSIGNED_RULES reads it back sorted. Every
 * successful call returns a PolicyManagerResult holding the policy name and COMPLETED.
 */
package oracle.iam.policyengine.impl;

import static oracle.iam.policyengine.impl.PolicyEngineStore.COMPLETED;
import static oracle.iam.policyengine.impl.PolicyEngineStore.POLICIES;
import static oracle.iam.policyengine.impl.PolicyEngineStore.checkNotLockedByOther;
import static oracle.iam.policyengine.impl.PolicyEngineStore.flag;
import static oracle.iam.policyengine.impl.PolicyEngineStore.jdbc;
import static oracle.iam.policyengine.impl.PolicyEngineStore.validateName;

import java.util.ArrayList;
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
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.exception.EntityDisableException;
import oracle.iam.policyengine.exception.PolicyManagerException;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.PolicyManagerResult;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * Keeps the policies of the policy engine (PolicyEngineStore): a policy is keyed by its name, and
 * the rules assigned to it are evaluated in their order.
 */
public class PolicyManagerImpl implements PolicyManager {

    /**
     * create fills the five placeholders in this column order, and the two boolean columns take
     * the values that flag converts.
     */
    private static final String INSERT =
        "INSERT INTO PE_POLICY (POLICY_NAME, DESCRIPTION, POLICY_TYPE, ENABLED, STOP_ON_FIRST_RULE_MATCH) VALUES (?, ?, ?, ?, ?)";

    /**
     * The policy name is the last placeholder because it serves only as the key in the WHERE
     * clause, so modify can never rename a policy.
     */
    private static final String UPDATE =
        "UPDATE PE_POLICY SET DESCRIPTION = ?, POLICY_TYPE = ?, ENABLED = ?, STOP_ON_FIRST_RULE_MATCH = ? WHERE POLICY_NAME = ?";

    /**
     * RULE_NAME as the second sort key gives rules with equal RULE_ORDER a fixed order: rules b, a
     * and c with orders 1, 1 and 0 are read back as c, a, b.
     */
    private static final String ASSIGNED_RULES =
        "SELECT RULE_NAME FROM PE_POLICY_RULE WHERE POLICY_NAME = ? ORDER BY RULE_ORDER, RULE_NAME";

    /**
     * Writes one row per assignment, both for a single new assignment and when replacePolicyRules
     * rebuilds the whole list.
     */
    private static final String ASSIGN = "INSERT INTO PE_POLICY_RULE (POLICY_NAME, RULE_NAME, RULE_ORDER) VALUES (?, ?, ?)";

    /**
     * Its update count tells callers whether the rule was assigned already, since 0 rows means
     * there is no row for that policy and rule.
     */
    private static final String REORDER = "UPDATE PE_POLICY_RULE SET RULE_ORDER = ? WHERE POLICY_NAME = ? AND RULE_NAME = ?";

    /**
     * Removes one assignment row only; the rule's own PE_RULE row is left.
     */
    private static final String UNASSIGN = "DELETE FROM PE_POLICY_RULE WHERE POLICY_NAME = ? AND RULE_NAME = ?";

    /**
     * Validates the name, refuses a name that already has a row, then inserts only the PE_POLICY
     * row; rules are assigned by separate calls.
     */
    public PolicyManagerResult create(Policy policy) throws ValidationFailedException, EntityAlreadyExistsException,
        EntityCreateException, AccessDeniedException {
        validateName(policy.getName());
        // A count above zero means the name is taken, and the check runs before the insert, so a
        // duplicate name ends in EntityAlreadyExistsException with nothing written.
        if (jdbc().queryForObject("SELECT COUNT(*) FROM PE_POLICY WHERE POLICY_NAME = ?", Integer.class, policy.getName()) > 0) {
            throw new EntityAlreadyExistsException("Policy " + policy.getName());
        }
        jdbc().update(INSERT, policy.getName(), policy.getDescription(), policy.getPolicyType(), flag(policy.isEnabled()),
                      flag(policy.isStopEvaluationOnFirstRuleMatch()));
        return new PolicyManagerResult(policy.getName(), COMPLETED);
    }

    /**
     * After the existence and lock check it overwrites the description, type and both flags of the
     * named policy; the rule assignments are not touched.
     */
    public PolicyManagerResult modify(Policy policy) throws ValidationFailedException, EntityModifyException, NoSuchEntityException,
        AccessDeniedException, EntityLockedException {
        validateName(policy.getName());
        changeable(policy.getName());
        jdbc().update(UPDATE, policy.getDescription(), policy.getPolicyType(), flag(policy.isEnabled()),
                      flag(policy.isStopEvaluationOnFirstRuleMatch()), policy.getName());
        return new PolicyManagerResult(policy.getName(), COMPLETED);
    }

    /** Deletes the policy and its rule assignments; the rules stay. */
    public PolicyManagerResult delete(String policyKey) throws EntityDeleteException, NoSuchEntityException, AccessDeniedException,
        ValidationFailedException, EntityLockedException {
        // The check comes first, so neither delete runs for a policy that changeable rejects.
        changeable(policyKey);
        // Assignments are deleted before the policy row, so no PE_POLICY_RULE row is left naming a
        // removed policy.
        jdbc().update("DELETE FROM PE_POLICY_RULE WHERE POLICY_NAME = ?", policyKey);
        jdbc().update("DELETE FROM PE_POLICY WHERE POLICY_NAME = ?", policyKey);
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    /**
     * attributeNames is not used, and the whole policy from PolicyEngineStore.policy is returned
     * whatever it holds.
     */
    public Policy getDetails(String policyKey, Set<String> attributeNames) throws ValidationFailedException, NoSuchEntityException,
        AccessDeniedException, EntitySearchException {
        return PolicyEngineStore.policy(policyKey);
    }

    /** The criteria name the policy's properties: name, description, policyType, enabled, locked. */
    public List<Policy> search(SearchCriteria searchCriteria, Set<String> attributeNames, Map<String, Object> params)
        throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException {
        // Loads every policy in name order and filters in memory: each one becomes a ValueObject
        // of string properties, PolicyEngineStore.matches tests that against the criteria, and the
        // result keeps name order.
        List<Policy> found = new ArrayList<Policy>();
        for (Policy policy : PolicyEngineStore.policies(POLICIES + " ORDER BY POLICY_NAME")) {
            ValueObject attributes = new ValueObject();
            attributes.put("name", policy.getName());
            attributes.put("description", policy.getDescription());
            attributes.put("policyType", policy.getPolicyType());
            // Booleans are put in as the strings "true" or "false", so criteria must give them in
            // that form to match.
            attributes.put("enabled", String.valueOf(policy.isEnabled()));
            attributes.put("locked", String.valueOf(policy.isLocked()));
            if (PolicyEngineStore.matches(searchCriteria, attributes)) {
                found.add(policy);
            }
        }
        return found;
    }

    /**
     * Looks the policy up, then records the lock in PE_POLICY through the store under the label
     * "Policy". It calls no changeable check of its own, so a lock held by another user is left
     * for PolicyEngineStore.lock to handle.
     */
    public PolicyManagerResult lock(String policyKey) throws ValidationFailedException, NoSuchEntityException, AccessDeniedException,
        EntityLockException {
        PolicyEngineStore.policy(policyKey);
        PolicyEngineStore.lock("PE_POLICY", "POLICY_NAME", policyKey, "Policy");
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    public PolicyManagerResult unlock(String policyKey) throws ValidationFailedException, NoSuchEntityException, AccessDeniedException,
        EntityLockException {
        // The lookup runs before the store clears the lock, as in lock.
        PolicyEngineStore.policy(policyKey);
        PolicyEngineStore.unlock("PE_POLICY", "POLICY_NAME", policyKey);
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    /**
     * Sets only the ENABLED column through the store, after the existence and lock check.
     */
    public PolicyManagerResult enable(String policyKey) throws ValidationFailedException, EntityDisableException, NoSuchEntityException,
        AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException {
        changeable(policyKey);
        PolicyEngineStore.setEnabled("PE_POLICY", "POLICY_NAME", policyKey, true);
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    public PolicyManagerResult disable(String entityKey) throws ValidationFailedException, EntityDisableException, NoSuchEntityException,
        AccessDeniedException, EntitySearchException, EntityModifyException, EntityLockedException {
        // Takes the same steps as enable but with false; entityKey is the policy name.
        changeable(entityKey);
        PolicyEngineStore.setEnabled("PE_POLICY", "POLICY_NAME", entityKey, false);
        return new PolicyManagerResult(entityKey, COMPLETED);
    }

    /** Assigns the rule to the policy at the order, or moves it there when it is assigned already. */
    public PolicyManagerResult assignRuleToPolicy(String policyKey, String ruleKey, Long order) throws NoSuchEntityException,
        PolicyManagerException, AccessDeniedException, ValidationFailedException, EntityModifyException, EntitySearchException,
        EntityLockedException {
        // Both the policy and the rule are looked up before any row is written.
        changeable(policyKey);
        PolicyEngineStore.rule(ruleKey);
        // Tries to move the rule first. If REORDER changes a row, the rule was assigned and now
        // has the new order; if it changes 0 rows, the rule was not assigned and a new row is
        // inserted. For example, rule r at order 2 called with 5 has its order set to 5 and no
        // insert follows.
        if (jdbc().update(REORDER, order, policyKey, ruleKey) == 0) {
            jdbc().update(ASSIGN, policyKey, ruleKey, order);
        }
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    public PolicyManagerResult unAssignRuleFromPolicy(String policyKey, String ruleKey) throws NoSuchEntityException,
        PolicyManagerException, AccessDeniedException, EntityModifyException, ValidationFailedException, EntitySearchException,
        EntityLockedException {
        changeable(policyKey);
        // Deletes the assignment row, and an update count of 0 means the rule was not assigned to
        // this policy. The rule itself is not looked up here.
        if (jdbc().update(UNASSIGN, policyKey, ruleKey) == 0) {
            throw new NoSuchEntityException("Rule " + ruleKey + " is not assigned to policy " + policyKey);
        }
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    /** The rules of the policy by their order (then name). */
    public List<Rule> getRulesAssignedToPolicy(String policyKey) throws NoSuchEntityException, PolicyManagerException,
        AccessDeniedException, EntitySearchException, ValidationFailedException {
        // The policy is looked up before its assignments are read, so an unknown policy goes
        // through PolicyEngineStore.policy instead of simply giving an empty list.
        PolicyEngineStore.policy(policyKey);
        List<Rule> rules = new ArrayList<Rule>();
        // Names come back in RULE_ORDER and then RULE_NAME order, and each is loaded as a full
        // Rule, one PolicyEngineStore.rule lookup per assigned rule.
        for (String ruleName : jdbc().queryForList(ASSIGNED_RULES, String.class, policyKey)) {
            rules.add(PolicyEngineStore.rule(ruleName));
        }
        return rules;
    }

    /** Gives the assigned rules named in the map their new order. */
    public PolicyManagerResult reorderPolicyRules(String policyKey, Map<String, Long> ruleOrderMap) throws NoSuchEntityException,
        EntityLockedException, ValidationFailedException, AccessDeniedException, EntityModifyException {
        changeable(policyKey);
        // Applies the entries with REORDER in the map's iteration order. A rule that is not
        // assigned stops the loop with NoSuchEntityException, and the entries updated before it
        // keep their new order.
        for (Map.Entry<String, Long> e : ruleOrderMap.entrySet()) {
            if (jdbc().update(REORDER, e.getValue(), policyKey, e.getKey()) == 0) {
                throw new NoSuchEntityException("Rule " + e.getKey() + " is not assigned to policy " + policyKey);
            }
        }
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    /** The policy's rules become the listed ones, in the list's order. */
    public PolicyManagerResult replacePolicyRules(String policyKey, List<String> ruleKeys) throws PolicyManagerException {
        try {
            // Every check runs before anything is deleted: the policy must pass changeable and
            // each listed rule must be found. Those two failures are rethrown wrapped in
            // PolicyManagerException.
            changeable(policyKey);
            for (String ruleKey : ruleKeys) {
                PolicyEngineStore.rule(ruleKey);
            }
        } catch (NoSuchEntityException | EntityLockedException e) {
            throw new PolicyManagerException(e.getMessage(), e);
        }
        // All assignments are removed, then the list is written back with orders taken from the
        // list positions. For example, [b, a] gives b order 0 and a order 1, and an empty list
        // leaves the policy with no rules.
        jdbc().update("DELETE FROM PE_POLICY_RULE WHERE POLICY_NAME = ?", policyKey);
        for (int i = 0; i < ruleKeys.size(); i++) {
            jdbc().update(ASSIGN, policyKey, ruleKeys.get(i), (long) i);
        }
        return new PolicyManagerResult(policyKey, COMPLETED);
    }

    /** Fails when there is no such policy or another user locked it. */
    private static void changeable(String policyKey) throws NoSuchEntityException, EntityLockedException {
        PolicyEngineStore.policy(policyKey);
        // The table and key column tell the shared store helper where the lock state of a policy
        // is kept.
        checkNotLockedByOther("PE_POLICY", "POLICY_NAME", policyKey);
    }
}
