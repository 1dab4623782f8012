package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a RoleMember of reconciliation event management.
 */
public class RoleMember implements Serializable {

	private static final long serialVersionUID = 1L;
}
