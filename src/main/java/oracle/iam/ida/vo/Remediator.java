package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * The one who remediates a policy violation.
 */
public class Remediator implements Serializable {

    /**
     * Keep stable; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /** The kind of remediator a violation is assigned to. */
    public enum RemediatorType {
        USER, ROLE
    }
}
