package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * DOES_NOT_BEGIN_WITH condition evaluation class
 */
class NotBeginsWithCondition extends SimpleCondition {

    /* hidden constructor */
    NotBeginsWithCondition(Condition tmpCond) {
        // Nothing here overrides SimpleCondition; its constructor reads the arguments from
        // tmpCond.
        super(tmpCond);
    }
}
