package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * A violation of an identity audit policy found by a scan.
 */
public class PolicyViolation implements Serializable {

    private static final long serialVersionUID = 1L;
}
