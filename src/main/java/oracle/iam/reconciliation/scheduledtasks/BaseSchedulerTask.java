package oracle.iam.reconciliation.scheduledtasks;

import java.util.HashMap;

import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Base of the reconciliation's scheduled tasks; a task implements execute(HashMap).
 */
public abstract class BaseSchedulerTask extends TaskSupport {

	/**
	 * Always returns null, so callers get no attribute map from this base.
	 */
	public HashMap getAttributes() {
		return null;
	}

	public void setAttributes() {
	}
}
