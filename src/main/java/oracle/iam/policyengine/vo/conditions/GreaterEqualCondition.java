package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * GREATER_EQUAL condition evaluation class
 */
class GreaterEqualCondition extends SimpleCondition {

    /* hidden constructor */
    GreaterEqualCondition(Condition tmpCond) {
        // All evaluation is inherited from SimpleCondition, which reads both arguments from
        // tmpCond.
        super(tmpCond);
    }
}
