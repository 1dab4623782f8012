package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * GREATER_THAN condition evaluation class
 */
class GreaterThanCondition extends SimpleCondition {

    /* hidden constructor */
    GreaterThanCondition(Condition tmpCond) {
        // Nothing here overrides SimpleCondition; tmpCond supplies the arguments read there once.
        super(tmpCond);
    }
}
