/*
 * Starts the server, adds user PE66101 and first checks that the subject built for that user has
 * no SelfModify capability. Then it creates the policy "Self Service Capabilities" with three
 * rules, each requiring the user's login to equal a given login and the operation to be "login",
 * and each returning one capability. Two of the rules name PE66101 and one names another login.
 * The rebuilt subject carries a "USER.<capability>" principal for the two matching rules only.
 */
package oracle.iam.policyengine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;

import org.junit.jupiter.api.Test;

/**
 * The authorization prepares a user's subject with the self-service capabilities that the policy
 * "Self Service Capabilities" of the policy engine gives him: the capabilities of the rules whose
 * conditions hold on the user's attributes, as the groups of their shipped application roles.
 * Without that policy the user has none.
 */
class SelfCapabilityPolicyTest {

    @Test
    void theSubjectGetsTheCapabilitiesOfTheRulesThatHoldForTheUser() throws Exception {
        OIMServerSupport.start();
        // The row has no act_key, unlike the users of the other tests.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status) values (?, ?, ?, ?)",
                                 66101L, "PE66101", "x", "Active");
        // Before the policy exists the user has no capability principals.
        assertFalse(principals().contains("USER.SelfModify"));

        PolicyManager policies = Platform.getService(PolicyManager.class);
        Policy policy = new Policy();
        policy.setName("Self Service Capabilities");
        policies.create(policy);
        // The third argument to assignRuleToPolicy grows with each rule, 1, 2 and 3, in the order
        // the rules are added.
        policies.assignRuleToPolicy("Self Service Capabilities", rule("Self Modify 66", "PE66101", "SelfModify"), 1L);
        policies.assignRuleToPolicy("Self Service Capabilities", rule("Self View 66", "PE66101", "SelfViewSearch"), 2L);
        // This rule names NOBODY66, so it does not hold for PE66101 and its capability must not
        // appear.
        policies.assignRuleToPolicy("Self Service Capabilities", rule("Self Proxy 66", "NOBODY66", "SelfViewProxy"), 3L);

        List<String> principals = principals();
        // Each returned capability is prefixed with "USER.": SelfModify becomes USER.SelfModify.
        assertTrue(principals.containsAll(List.of("USER.SelfModify", "USER.SelfViewSearch")));
        assertFalse(principals.contains("USER.SelfViewProxy"));
    }

    /** A rule giving the capability to the user with this login when he signs in. */
    private static String rule(String name, String login, String capability) throws Exception {
        Rule rule = new Rule();
        rule.setName(name);
        rule.setCondition(new Condition(new Condition("user.User Login", login, Operator.EQUAL),
                                        new Condition("operation", "login", Operator.EQUAL), Operator.AND));
        ReturnValue value = new ReturnValue();
        value.setAttributeName("capability");
        value.setAttributeValue(capability);
        rule.getReturnValues().add(value);
        Platform.getService(RuleManager.class).create(rule);
        return name;
    }

    /**
     * Builds the subject inside a freshly pushed context set to the user's login and key, asserts
     * that the user principal is present and returns the names of all principals. popContext runs
     * in finally, so a failing assertion or call does not leave this context on the stack for
     * later calls.
     */
    private static List<String> principals() {
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("PE66101");
            // The key 66101 matches the usr_key inserted by the test, so the subject is built for
            // that user.
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "66101"));
            Subject subject = AuthorizationServiceUtil.getSubject("66101");
            List<String> names = new ArrayList<String>();
            for (Principal p : subject.getPrincipals()) {
                names.add(p.getName());
            }
            // "user:66101" is the user's own principal, which must be there whatever capabilities
            // are added.
            assertTrue(names.contains("user:66101"));
            return names;
        } finally {
            ContextManager.popContext();
        }
    }
}
