package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A rule of the policy engine, as the rule manager creates, reads and searches it.
 */
public class Rule implements Serializable {

    private static final long serialVersionUID = 1L;
}
