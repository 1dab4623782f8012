package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * The outcome of a policy manager operation.
 */
public class PolicyManagerResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
