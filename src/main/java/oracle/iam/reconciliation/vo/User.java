package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a User of reconciliation event management.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
}
