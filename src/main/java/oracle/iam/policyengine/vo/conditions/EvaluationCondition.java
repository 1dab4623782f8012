package oracle.iam.policyengine.vo.conditions;

import java.util.Map;

import oracle.iam.policyengine.vo.ValueObject;

/**
 * A condition of a rule, ready to be evaluated against an input ValueObject.
 */
public interface EvaluationCondition {

    /**
     * evaluate the condition
     *
     * @param inputVO the input values
     * @param outputVO receives the path and value of each input value that made the condition true
     * @param genOutput whether outputVO is filled
     * @param stopOnFirstMatch whether evaluation may stop as soon as the result is known
     * @return true if the condition holds
     */
    boolean isTrue(ValueObject inputVO, Map<String, Object> outputVO, boolean genOutput,
                   boolean stopOnFirstMatch);

    /**
     * @return name of rule from which this condition originates
     */
    String getRuleName();

    /**
     * @param ruleName name of rule from which this condition originates
     */
    void setRuleName(String ruleName);
}
