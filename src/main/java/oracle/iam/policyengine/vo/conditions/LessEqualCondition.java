package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * LESS_EQUAL condition evaluation class
 */
class LessEqualCondition extends SimpleCondition {

    /* hidden constructor */
    LessEqualCondition(Condition tmpCond) {
        // Evaluation comes unchanged from SimpleCondition, which reads its arguments from tmpCond.
        super(tmpCond);
    }
}
