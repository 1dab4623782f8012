package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * BEGINS_WITH condition evaluation class
 */
class BeginsWithCondition extends SimpleCondition {

    /* hidden constructor */
    BeginsWithCondition(Condition tmpCond) {
        // Only the operator's type differs; SimpleCondition holds the rest.
        super(tmpCond);
    }
}
