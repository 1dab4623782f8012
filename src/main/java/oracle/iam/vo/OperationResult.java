package oracle.iam.vo;

import java.io.Serializable;

/**
 * Outcome of an operation done through the generic service.
 */
public class OperationResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
