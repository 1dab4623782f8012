package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A policy type, as the policy type manager reads and searches it.
 */
public class PolicyType implements Serializable {

    private static final long serialVersionUID = 1L;
}
