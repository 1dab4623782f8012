package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * DOES_NOT_END_WITH condition evaluation class
 */
class NotEndsWithCondition extends SimpleCondition {

    /* hidden constructor */
    NotEndsWithCondition(Condition tmpCond) {
        // Evaluation is inherited unchanged; SimpleCondition reads its arguments from tmpCond
        // once.
        super(tmpCond);
    }
}
