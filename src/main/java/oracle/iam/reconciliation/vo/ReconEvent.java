package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a ReconEvent of reconciliation event management.
 */
public class ReconEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
