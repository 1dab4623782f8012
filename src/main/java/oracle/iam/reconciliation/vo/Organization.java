package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a Organization of reconciliation event management.
 */
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;
}
