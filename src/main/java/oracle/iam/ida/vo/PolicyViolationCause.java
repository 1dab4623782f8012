package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * A cause of a policy violation, on which a remediator acts.
 */
public class PolicyViolationCause implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The action a remediator takes on causes of a violation. */
    public enum Action {
    }
}
