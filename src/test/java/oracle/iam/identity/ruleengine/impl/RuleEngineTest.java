/*
 * Tests RuleEngine.matches against an in-memory map of user attributes, with no store behind it.
 * It covers compound SearchRule trees, typed comparisons, null values, and a rule that needs the
 * store and is refused.
 */
package oracle.iam.identity.ruleengine.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.exception.RuleEngineException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;

import org.junit.jupiter.api.Test;

/**
 * A role's user membership rule evaluated against the attributes of a user, as the engine does
 * for a user being created or changed.
 */
class RuleEngineTest {

    /**
     * Each test instance gets the engine from getRuleEngine; the tests only read from it.
     */
    private final RuleEngine engine = RuleEngine.getRuleEngine();

    /**
     * "Email" is present with a null value, so the null cases test a key that exists with no
     * value.
     */
    private static Map<String, Object> user() {
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("Department Number", "Sales");
        attrs.put("Title", "Senior Engineer");
        attrs.put("act_key", Long.valueOf(12));
        attrs.put("Email", null);
        return attrs;
    }

    @Test
    void compoundRulesCombineTheirParts() throws Exception {
        SearchRule sales = new SearchRule("Department Number", "Sales", Operator.EQUAL);
        SearchRule engineer = new SearchRule("Title", "Engineer", Operator.ENDS_WITH);
        SearchRule orgs = new SearchRule("act_key", Arrays.asList("7", "12"), Operator.IN);

        // act_key is the Long 12 and matches the string "12" in the IN list. The whole tree holds
        // because each branch matches.
        assertTrue(engine.matches(new SearchRule(new SearchRule(sales, engineer, Operator.AND), orgs, Operator.AND), user()));
        // NOT takes one rule, with null in the second place. Negating the IN test turns the AND
        // false.
        assertFalse(engine.matches(new SearchRule(sales, new SearchRule(orgs, null, Operator.NOT), Operator.AND), user()));
        // The title does not contain "Manager", but the department matches, so the OR holds.
        assertTrue(engine.matches(new SearchRule(new SearchRule("Title", "Manager", Operator.CONTAINS), sales, Operator.OR), user()));
    }

    @Test
    void valuesCompareByTypeAndMissingValuesOnlyMatchNull() throws Exception {
        // 12 > 10 is compared as numbers.
        assertTrue(engine.matches(new SearchCriteria("act_key", 10, Operator.GREATER_THAN), user()));
        // EQUAL on strings is case-sensitive, so "sales" does not match "Sales".
        assertFalse(engine.matches(new SearchCriteria("Department Number", "sales", Operator.EQUAL), user()));
        assertTrue(engine.matches(new SearchCriteria("Email", null, Operator.EQUAL), user()));
        assertFalse(engine.matches(new SearchCriteria("Email", null, Operator.NOT_EQUAL), user()));
        // A null value is not unequal to "x"; a missing value fails every test except an equal
        // test with null.
        assertFalse(engine.matches(new SearchCriteria("Email", "x", Operator.NOT_EQUAL), user()));
    }

    @Test
    void rulesThatNeedTheStoreAreRefused() {
        // IN_HIERARCHY would need the organization tree, so the engine refuses it.
        assertThrows(RuleEngineException.class,
                () -> engine.matches(new SearchCriteria("act_key", Arrays.asList("1"), Operator.IN_HIERARCHY), user()));
    }
}
