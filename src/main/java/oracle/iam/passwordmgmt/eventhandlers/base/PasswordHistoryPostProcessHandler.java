package oracle.iam.passwordmgmt.eventhandlers.base;

import java.sql.Timestamp;
import java.util.HashMap;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.repository.DBUserRepository;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Keeps the new password of a user in the history, after a password change or reset (target: the
 * user's key; parameter usr_password, the new password), when the user's password policy keeps a
 * history. initialize ignores params and compensate does nothing. Subclasses supply how history is
 * stored.
 */
public abstract class PasswordHistoryPostProcessHandler implements PostProcessHandler {

	/** The parameter of the orchestration that holds the new password. */
	public static final String PASSWORD = "usr_password";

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
    	String usrKey = orchestration.getTarget().getEntityId();
    	Object password = orchestration.getParameters().get(PASSWORD);
    	UserInfo user = usrKey == null ? null : new DBUserRepository().getUserInfo(usrKey, false);
    	if (user != null && password != null) {
    		PasswordPolicy passwordPolicy = new PasswordPolicyDeterminer().determine(user.getAttributes());
    		Integer numPasswordsInHistory = passwordPolicy.getNumPasswordsInHistory();
    		if (numPasswordsInHistory != null && numPasswordsInHistory.intValue() > 0) {
    			updatePasswordHistory(usrKey, password instanceof char[] ? new String((char[]) password) : password.toString(),
    					passwordPolicy, new Timestamp(System.currentTimeMillis()));
    		}
    	}
    	return new EventResult();
    }

	@Override
	public BulkEventResult execute(final long processId, final long eventId, BulkOrchestration bulkOrch) {
		return new BulkEventResult();
	}

    protected abstract void updatePasswordHistory(final String usrKey, final String password, PasswordPolicy passwordPolicy,
            final Timestamp timeStamp);
}
