package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a Role of reconciliation event management.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
}
