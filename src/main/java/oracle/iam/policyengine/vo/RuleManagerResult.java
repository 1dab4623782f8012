package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * The outcome of a rule manager operation.
 */
public class RuleManagerResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
