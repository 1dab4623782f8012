/*
 * Stores a rule whose condition is (Department IN [Sales, Support]) AND (Level >= 3) and returns
 * group=Seniors. The rule is assigned to a new policy, which is evaluated directly through a
 * PolicyManagerProviderImpl for two users' attribute maps. A Support user at level 4 satisfies
 * both sides and gets the return value. A Sales user at level 2 passes the IN test but fails the
 * level test, so nothing is returned.
 */
package oracle.iam.policyengine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;

import org.junit.jupiter.api.Test;

/**
 * A stored rule that joins a test against a list of values (IN) and a comparison with a number by
 * AND is evaluated for each user's attributes.
 */
class CompositeRulePolicyTest {

    @Test
    void aRuleWithAListAndANumberInsideAndHoldsOnlyForTheUserMatchingBoth() throws Exception {
        OIMServerSupport.start();
        Rule rule = new Rule();
        rule.setName("Senior Sales 31");
        rule.setCondition(new Condition(new Condition("user.Department", new ArrayList<String>(List.of("Sales", "Support")), Operator.IN),
                                        new Condition("user.Level", 3, Operator.GREATER_EQUAL), Operator.AND));
        ReturnValue value = new ReturnValue();
        value.setAttributeName("group");
        value.setAttributeValue("Seniors");
        rule.getReturnValues().add(value);
        Platform.getService(RuleManager.class).create(rule);
        PolicyManager policies = Platform.getService(PolicyManager.class);
        Policy policy = new Policy();
        policy.setName("Groups 31");
        policies.create(policy);
        // The rule is attached by name, so it must have been created first.
        policies.assignRuleToPolicy("Groups 31", "Senior Sales 31", 1L);

        // The provider is constructed directly, so the evaluation does not go through the service
        // lookup.
        PolicyManagerProviderImpl engine = new PolicyManagerProviderImpl();
        // "Support" is in the list and 4 >= 3, so the AND holds and the rule's group=Seniors is
        // returned.
        assertEquals("Seniors", engine.evaluate("Groups 31", Map.of("user.Department", "Support", "user.Level", 4)).get("group"));
        // "Sales" is in the list but 2 < 3, so the AND fails and the result is an empty map, not
        // null.
        assertTrue(engine.evaluate("Groups 31", Map.of("user.Department", "Sales", "user.Level", 2)).isEmpty());
    }
}
