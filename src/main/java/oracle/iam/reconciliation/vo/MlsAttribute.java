package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a MlsAttribute of reconciliation event management.
 */
public class MlsAttribute implements Serializable {

	/**
	 * Keep this fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
