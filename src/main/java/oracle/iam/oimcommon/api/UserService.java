package oracle.iam.oimcommon.api;

import java.util.Date;
import java.util.List;

/**
 * Reads users for risk aggregation.
 */
public interface UserService {

	/**
	 * The ids of the users whose summary risk was computed before the given date (or never), or
	 * before a new grant, a removal or a certification decision of theirs, only active ones when activeUsersOnly is set.
	 */
	public List<Long> getUserIdsWithStaleSummaryRisk(Date lastUpdateDate, boolean activeUsersOnly);
}
