package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A policy attribute of a role certification with its policy.
 */
public class IDCPolicyAttributeWrapper implements Serializable {

    /**
     * Fixed so serialized instances stay readable after fields change.
     */
    private static final long serialVersionUID = 1L;
}
