package oracle.iam.policyengine.vo.conditions;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * AndCondition evaluation class
 */
class AndCondition extends CompositeCondition {

    /* hidden constuctor */
    AndCondition(Condition tmpCond) {
        super(tmpCond);
    }

    @Override
    public final boolean isTrue(ValueObject inputVO,
                                Map<String, Object> outputVO,
                                boolean genOutput,
                                boolean stopOnFirstMatch) {

        boolean resultArg1 = false;
        boolean resultArg2 = false;
        Map<String, Object> outputVO1 = null;
        Map<String, Object> outputVO2 = null;

        // Discriminated paths are evaluated per matched element group instead of over the whole
        // input.
        if (isDiscriminatedPath()) {
            return isTrueByDPath(getCond1(), getCond2(), inputVO, outputVO, genOutput, stopOnFirstMatch);
        }

        // Each operand writes to its own map so its output is merged only once it has been
        // computed.
        if (genOutput) {
            outputVO1 = new HashMap<String, Object>();
            outputVO2 = new HashMap<String, Object>();
        }

        //first argument condition
        resultArg1 = getECond1().isTrue(inputVO, outputVO1, genOutput, stopOnFirstMatch);
        if (outputVO1 != null && outputVO != null) {
            // Output of the first operand is merged even if the overall result ends up false.
            outputVO.putAll(outputVO1);
        }

        //short-circuit logic
        if (resultArg1 || !stopOnFirstMatch) {
            resultArg2 = getECond2().isTrue(inputVO, outputVO2, genOutput, stopOnFirstMatch);
            if (outputVO2 != null && outputVO != null) {
                outputVO.putAll(outputVO2);
            }
        }

        //return result
        return resultArg1 && resultArg2;
    }

    /**
     *  evaluate the two conditions, returns true if both conditions are true
     *
     * @param cond1 EvaluationCondition
     * @param cond2 EvaluationCondition
     * @param inputVO ValueObject
     * @param outputMap Map
     * @param genOutput Boolean
     * @param stopOnFirstMatch Boolean
     * @return true if both conditions are true
     */
    @Override
    boolean evalTwoConditions(EvaluationCondition cond1, EvaluationCondition cond2,
                              ValueObject inputVO, Map<String, Object> outputMap,
                              boolean genOutput, boolean stopOnFirstMatch) {
        boolean resultArg1 = false;
        boolean resultArg2 = false;

        //first argument condition
        resultArg1 = cond1.isTrue(inputVO, outputMap, genOutput, stopOnFirstMatch);

        //short-circuit logic
        if (resultArg1 || !stopOnFirstMatch) {
            // Both operands write into the same outputMap here, so a key set by cond2 overwrites
            // one set by cond1.
            resultArg2 = cond2.isTrue(inputVO, outputMap, genOutput, stopOnFirstMatch);
        }

        //return result
        return resultArg1 && resultArg2;
    }
}
