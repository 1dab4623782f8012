package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A value that a rule gives when its condition holds.
 */
public class ReturnValue implements Serializable {

    private static final long serialVersionUID = 1L;
}
