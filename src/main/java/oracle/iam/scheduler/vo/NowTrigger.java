package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * A trigger that fires once, now.
 */
public class NowTrigger extends Trigger {

	private static final long serialVersionUID = 1L;

	public NowTrigger(String name) {
		// Starts when it is constructed, with no repeats and no end.
		super(name, new Date(), 0L, 0, null, null);
	}
}
