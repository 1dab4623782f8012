package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * EQUAL condition evaluation class
 */
class EqualCondition extends SimpleCondition {

    /* hidden constructor */
    EqualCondition(Condition tmpCond) {
        // Only the operator's type differs; SimpleCondition holds the rest.
        super(tmpCond);
    }
}
