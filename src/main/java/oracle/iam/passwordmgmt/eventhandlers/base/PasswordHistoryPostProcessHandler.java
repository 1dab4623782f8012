package oracle.iam.passwordmgmt.eventhandlers.base;

import java.sql.Timestamp;
import java.util.HashMap;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Hooks are no-ops: initialize ignores params, compensate does nothing and both execute methods
 * return an empty result. Subclasses supply how history is stored.
 */
public abstract class PasswordHistoryPostProcessHandler implements PostProcessHandler {

	@Override
	public void initialize(final HashMap<String, String> params) {
	}

	@Override
	public boolean cancel(final long processId, final long eventId, final AbstractGenericOrchestration orchestration) {
		// Cancellation is always refused.
		return false;
	}

	@Override
	public void compensate(final long processId, final long eventId, final AbstractGenericOrchestration orchestration) {

	}

	@Override
    public EventResult execute(final long processId, final long eventId, Orchestration orchestration) {
    	EventResult result = new EventResult();
    	return result;
    }

	@Override
	public BulkEventResult execute(final long processId, final long eventId, BulkOrchestration bulkOrch) {
    	BulkEventResult result = new BulkEventResult();
		return result;
	}

    protected abstract void updatePasswordHistory(final String usrKey, final String password, PasswordPolicy passwordPolicy,
            final Timestamp timeStamp);
}
