package oracle.iam.reconciliation.api;

import java.io.Serializable;

/**
 * The keys of the events a batch made, in the order of its input.
 */
public class ReconciliationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long[] eventKeys;

	public ReconciliationResult(long[] eventKeys) {
		// The array is kept as given, not copied; its order is that of the batch's input.
		this.eventKeys = eventKeys;
	}

	public long[] getEventKeys() {
		return eventKeys;
	}
}
