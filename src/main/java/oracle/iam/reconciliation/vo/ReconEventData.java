package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a ReconEventData of reconciliation event management.
 */
public class ReconEventData implements Serializable {

	private static final long serialVersionUID = 1L;
}
