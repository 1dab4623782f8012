/*
 * Signs in a user, creates two enabled policies of type "T26 Routing" and gives each one rule
 * built by the rule helper. Rule A tests Department=Sales AND Title equal to the manager's Title
 * through a $(manager.Title) reference, and returns queue=SalesQueue. Rule B tests
 * Department=Support and returns queue=SupportQueue. The type manager is then asked for the
 * attribute paths and values these rules test and return, with optional filters by criteria or by
 * policy. It is also asked to split a path into its elements, for the type's details, and to
 * search types; an unused path and an unknown type both raise.
 */
package oracle.iam.policyengine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.api.PolicyTypeManager;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.exception.PolicyTypeManagerException;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;

import org.junit.jupiter.api.Test;

/**
 * The policy type "T26 Routing" of two policies, read by a signed-in client: the paths its rules
 * test and return, the values they compare and return, and its details.
 */
class PolicyTypeManagerTest {

    @Test
    void aTypeGivesThePathsAndValuesOfItsPolicies() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26071, 'T26TYPES', 'Welcome1', 'Active', 1)");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26TYPES", "Welcome1".toCharArray());
        PolicyManager policies = client.getService(PolicyManager.class);
        for (String name : List.of("T26 Route A", "T26 Route B")) {
            Policy policy = new Policy();
            policy.setName(name);
            policy.setPolicyType("T26 Routing");
            policy.setEnabled(true);
            policies.create(policy);
        }
        // Rule A's second condition compares with a reference to another path rather than with a
        // literal value.
        policies.assignRuleToPolicy("T26 Route A", rule(client, "T26 Sales", new Condition(
            new Condition("user.Department", "Sales", Operator.EQUAL), new Condition("user.Title", "$(manager.Title)", Operator.EQUAL),
            Operator.AND), "queue", "SalesQueue"), 1L);
        policies.assignRuleToPolicy("T26 Route B", rule(client, "T26 Support",
            new Condition("user.Department", "Support", Operator.EQUAL), "queue", "SupportQueue"), 1L);
        PolicyTypeManager types = client.getService(PolicyTypeManager.class);

        // "manager" is a root only because of the $(manager.Title) reference in rule A; it is
        // listed after "user".
        assertEquals(List.of("user", "manager"), types.getAllowedAttributePathElements("T26 Routing"));
        // Under "user" the rules test Department (both rules) and Title (rule A).
        assertEquals(List.of("Department", "Title"), types.getAllowedAttributePathElements("T26 Routing", List.of("user"), null));
        // The BEGINS_WITH "Sup" criteria keeps Support and drops Sales.
        assertEquals(List.of("Support"), types.getAllowedAttributeValuePathElements("T26 Routing", List.of("user", "Department"),
            new SearchCriteria("value", "Sup", Operator.BEGINS_WITH), null));
        // Restricting to the policy named "T26 Route A" leaves only the value its rule compares,
        // Sales.
        assertEquals(List.of("Sales"), types.getAllowedAttributeValuePathElements("T26 Routing", List.of("user", "Department"), null,
            Map.of("name", "T26 Route A")));
        assertEquals(List.of("queue"), types.getAllowedReturnAttributePathElements("T26 Routing"));
        // Both policies return "queue", so their values are merged: SalesQueue from A, then
        // SupportQueue from B.
        assertEquals(List.of("SalesQueue", "SupportQueue"),
            types.getAllowedReturnAttributeValuePathElements("T26 Routing", List.of("queue"), null, null));
        // The path is split at the dot into its elements, and each element must be known to the
        // type.
        assertEquals(List.of("manager", "Title"), types.getPathElements("T26 Routing", "manager.Title"));
        assertEquals(List.of("T26 Route A", "T26 Route B"), types.getDetails("T26 Routing", null).getPolicies());
        // The two policies share one type, so a search by the "T26" prefix finds a single type.
        assertEquals(1, types.search(new SearchCriteria("name", "T26", Operator.BEGINS_WITH), null, null).size());

        // No rule of this type uses "user.Salary", so the path is rejected.
        assertThrows(PolicyTypeManagerException.class, () -> types.getPathElements("T26 Routing", "user.Salary"));
        assertThrows(NoSuchEntityException.class, () -> types.getDetails("T26 No Such Type", null));
    }

    /**
     * Creates the rule through the client's RuleManager and returns its name, so a call can sit
     * directly inside assignRuleToPolicy.
     */
    private static String rule(OIMClient client, String name, Condition condition, String attribute, String value) throws Exception {
        Rule rule = new Rule();
        rule.setName(name);
        rule.setCondition(condition);
        ReturnValue returned = new ReturnValue();
        returned.setAttributeName(attribute);
        returned.setAttributeValue(value);
        rule.getReturnValues().add(returned);
        client.getService(RuleManager.class).create(rule);
        return rule.getName();
    }
}
