/*
 * Carries only a reconciliation batch's key, set once by the constructor, with no setter to change
 * it afterwards.
 */
package oracle.iam.reconciliation.dao.event;

import java.io.Serializable;

/**
 * A batch of reconciliation events (RECON_BATCHES).
 */
public class ReconBatch implements Serializable {

	private static final long serialVersionUID = 1L;

	private long rbKey;

	public ReconBatch(long rbKey) {
		this.rbKey = rbKey;
	}

	public long getRbKey() {
		return rbKey;
	}
}
