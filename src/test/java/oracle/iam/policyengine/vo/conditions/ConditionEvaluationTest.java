/*
 * Builds rule conditions from an attribute path, a value and an operator, evaluates each against
 * one fixed set of input values, and checks both the boolean result and the map of matched values.
 * input holds scalars and a two-element role list whose elements are keyed [#0] and [#1]. The eval
 * helper turns matched-value collection on only when it is given a map. AND and OR conditions take
 * conditions as operands. A path index such as [#x] binds both operands to the same list element.
 */
package oracle.iam.policyengine.vo.conditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;

import org.junit.jupiter.api.Test;

/**
 * Rule conditions evaluated against the input values of a policy, with the matched values as
 * output.
 */
class ConditionEvaluationTest {

    /**
     * A new object is built on every call, so no evaluation can see changes made by another. Role
     * 0 is Admin and Disabled, and role 1 is Dev and Active, so no single role is an active Admin.
     */
    private static ValueObject input() {
        ValueObject vo = new ValueObject();
        vo.put("operation", "login");
        vo.put("user.login", "jdoe");
        vo.put("user.age", "10");
        vo.put("user.start", new Date(0));
        vo.put("user.roles[#0].name", "Admin");
        vo.put("user.roles[#0].status", "Disabled");
        vo.put("user.roles[#1].name", "Dev");
        vo.put("user.roles[#1].status", "Active");
        vo.put("requester.login", "jdoe");
        return vo;
    }

    private static boolean eval(Condition c, Map<String, Object> out) {
        // The third argument is true exactly when an output map is passed, so null disables
        // collection of matched values.
        return AbstractCondition.newCondition(c, "rule").isTrue(input(), out, out != null, false);
    }

    private static Condition cond(Object a1, Object a2, Operator op) {
        return new Condition(a1, a2, op);
    }

    @Test
    void simpleConditionsCompareAndReportTheMatchedValue() {
        Map<String, Object> out = new HashMap<String, Object>();
        assertTrue(eval(cond("operation", "login", Operator.EQUAL), out));
        // The matched value is stored under the attribute path of the left operand.
        assertEquals("login", out.get("operation"));

        out.clear();
        // A $(...) operand is replaced by the input value at that path, so here jdoe is compared
        // with jdoe.
        assertTrue(eval(cond("user.login", "$(requester.login)", Operator.EQUAL), out));
        assertEquals("jdoe", out.get("user.login"));

        // numbers compare by value, not as text
        assertTrue(eval(cond("user.age", "9", Operator.GREATER_THAN), null));
        // The input Date(0) is compared with a date written as text and comes out earlier than
        // 1/1/2000.
        assertTrue(eval(cond("user.start", "1/1/2000", Operator.LESS_THAN), null));
        assertTrue(eval(cond("user.login", "jd", Operator.BEGINS_WITH), null));
        // An attribute missing from the input fails EQUAL and passes NOT_EQUAL.
        assertFalse(eval(cond("user.title", "x", Operator.EQUAL), null));
        assertTrue(eval(cond("user.title", "x", Operator.NOT_EQUAL), null));
    }

    @Test
    void multiValuedInputMatchesAnyValueOrNoneWhenNegated() {
        Map<String, Object> out = new HashMap<String, Object>();
        assertTrue(eval(cond("user.roles.name", "Dev", Operator.EQUAL), out));
        // The output key is the concrete indexed path of the element that matched, and only that
        // element is recorded, so the map holds one entry.
        assertEquals("Dev", out.get("user.roles[#1].name"));
        assertEquals(1, out.size());

        assertTrue(eval(cond("user.roles.name", "Ops,Dev", Operator.IN), null));
        // NOT_IN is false once any value in the list is in the set, and here Dev is.
        assertFalse(eval(cond("user.roles.name", "Ops,Dev", Operator.NOT_IN), null));
        assertTrue(eval(cond("user.roles.name", "Ops", Operator.NOT_IN), null));
    }

    @Test
    void compositesAndDiscriminatedPathsTestOneListElement() {
        Condition isAdmin = cond("user.roles.name", "Admin", Operator.EQUAL);
        Condition isActive = cond("user.roles.status", "Active", Operator.EQUAL);
        Condition nobody = cond("user.login", "nobody", Operator.EQUAL);
        // With plain paths each operand may match a different element: Admin matches role 0 and
        // Active matches role 1, so AND is true.
        assertTrue(eval(cond(isAdmin, isActive, Operator.AND), null));
        assertFalse(eval(cond(isAdmin, nobody, Operator.AND), null));
        assertTrue(eval(cond(nobody, isActive, Operator.OR), null));

        // "#x" names the same role in both operands: no single role is an active Admin
        Condition sameRoleAdmin = cond("user.roles[#x].name", "Admin", Operator.EQUAL);
        Condition sameRoleActive = cond("user.roles[#x].status", "Active", Operator.EQUAL);
        // With [#x] one element must satisfy both: role 0 is Admin but Disabled and role 1 is
        // Active but Dev, so the result is false.
        assertFalse(eval(cond(sameRoleAdmin, sameRoleActive, Operator.AND), null));

        Map<String, Object> out = new HashMap<String, Object>();
        Condition sameRoleDev = cond("user.roles[#x].name", "Dev", Operator.EQUAL);
        // Only role 1 satisfies both, so x binds to #1 and both of its concrete paths are
        // recorded.
        assertTrue(eval(cond(sameRoleDev, sameRoleActive, Operator.AND), out));
        assertEquals("Active", out.get("user.roles[#1].status"));
        assertEquals("Dev", out.get("user.roles[#1].name"));
    }

    @Test
    void hierarchyConditionIsRefusedAsUnsupported() {
        // The refusal happens when newCondition builds the condition, before any evaluation.
        assertThrows(UnsupportedOperationException.class,
            () -> AbstractCondition.newCondition(cond("user.organization", "1", Operator.IN_HIERARCHY), "rule"));
    }
}
