package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * The outcome of a configuration operation that creates several objects.
 */
public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
