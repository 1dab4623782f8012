package oracle.iam.policyengine.vo;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * A condition of a policy rule. For AND and OR both arguments are conditions; for the other
 * operators the first argument is the path of a value in the input ValueObject and the second the
 * value it is compared with, or a "$(path)" that names another input value.
 */
public class Condition extends SearchCriteria {

    private static final long serialVersionUID = 1L;

    /**
     * Operands and operator are kept as given. The operator decides whether they are conditions or
     * a path and a value.
     */
    public Condition(Object arg1, Object arg2, Operator operator) {
        super(arg1, arg2, operator);
    }
}
