package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a RoleHierarchy of reconciliation event management.
 */
public class RoleHierarchy implements Serializable {

	private static final long serialVersionUID = 1L;
}
