package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a ReconSearchCriteria of reconciliation event management.
 */
public class ReconSearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;
}
