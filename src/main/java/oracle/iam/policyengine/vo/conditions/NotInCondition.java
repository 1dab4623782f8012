package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * NOT_IN condition evaluation class
 */
class NotInCondition extends SimpleCondition {

    /* hidden constructor */
    NotInCondition(Condition tmpCond) {
        // Nothing here overrides SimpleCondition; tmpCond supplies the arguments it reads once.
        super(tmpCond);
    }
}
