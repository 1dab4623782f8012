package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * NOT_EQUAL condition evaluation class
 */
class NotEqualCondition extends SimpleCondition {

    /* hidden constructor */
    NotEqualCondition(Condition tmpCond) {
        // All evaluation comes from SimpleCondition, which reads both arguments from tmpCond.
        super(tmpCond);
    }
}
