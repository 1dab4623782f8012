package oracle.iam.reconciliation.scheduledtasks;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.reconciliation.api.EventMgmtService;

/**
 * <p>
 * Description: This is the custom Scheduled Task implemented to support
 * scheduling operation
 * </p>
 */
public class OldReconRetrySchedulerTask extends BaseSchedulerTask {

	static final long serialVersionUID = -3611946473283033478L;

	/**
	 * The params map is never read. Every run issues the same RetryEvent bulk action, with both
	 * middle arguments null and a fixed comment text.
	 */
	@Override
	public void execute(HashMap params) throws Exception {

		// Get Event and Event Handler Mgmt Service.
		EventMgmtService evsService = Platform
				.getService(EventMgmtService.class);

		// Bulk Retry existing retry-able recon events.
		evsService.performBulkAction("RetryEvent", null, null,
				"System Retrying");
	}
}
