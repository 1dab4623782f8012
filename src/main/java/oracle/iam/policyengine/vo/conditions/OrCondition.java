package oracle.iam.policyengine.vo.conditions;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * OrCondition evaluation class
 */
class OrCondition extends CompositeCondition {

    /* hidden constuctor */
    OrCondition(Condition tmpCond) {
        super(tmpCond);
    }

    @Override
    public final boolean isTrue(ValueObject inputVO,
                                Map<String, Object> outputVO,
                                boolean genOutput,
                                boolean stopOnFirstMatch) {

        // A discriminated path goes to isTrueByDPath with getCond1 and getCond2; only other paths
        // reach evalTwoConditions.
        if (isDiscriminatedPath()) {
            return isTrueByDPath(getCond1(), getCond2(), inputVO, outputVO, genOutput, stopOnFirstMatch);
        }
        return evalTwoConditions(getECond1(), getECond2(), inputVO, outputVO, genOutput, stopOnFirstMatch);
    }

    /**
     *  evaluate the two conditions, returns true if either condition is true
     *
     * @param cond1 EvaluationCondition
     * @param cond2 EvaluationCondition
     * @param inputVO ValueObject
     * @param outputMap Map
     * @param genOutput Boolean
     * @param stopOnFirstMatch Boolean
     * @return true if either condition is true
     */
    @Override
    boolean evalTwoConditions(EvaluationCondition cond1, EvaluationCondition cond2,
                              ValueObject inputVO, Map<String, Object> outputMap,
                              boolean genOutput, boolean stopOnFirstMatch) {
        // Both results start false, so a skipped cond2 counts as false.
        boolean resultArg1 = false;
        boolean resultArg2 = false;
        Map<String, Object> outputMap1 = null;
        Map<String, Object> outputMap2 = null;

        // Each operand writes to its own map, since a false operand may clear its map and must
        // not take the output of the other with it.
        if (genOutput) {
            outputMap1 = new HashMap<String, Object>();
            outputMap2 = new HashMap<String, Object>();
        }

        //first argument condition
        resultArg1 = cond1.isTrue(inputVO, outputMap1, genOutput, stopOnFirstMatch);
        // Only a true operand's output is copied; a false operand contributes nothing.
        if (resultArg1 && outputMap1 != null && outputMap != null) {
            outputMap.putAll(outputMap1);
        }

        //short-circuit logic
        if (!resultArg1 || !stopOnFirstMatch) {
            resultArg2 = cond2.isTrue(inputVO, outputMap2, genOutput, stopOnFirstMatch);
            if (resultArg2 && outputMap2 != null && outputMap != null) {
                outputMap.putAll(outputMap2);
            }
        }

        //return result
        return resultArg1 || resultArg2;
    }
}
