package oracle.iam.oimcommon.impl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.oimcommon.api.UserService;
import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the users for risk aggregation from USR: a user's summary risk is stale when it was never
 * computed (USR_RISK_UPDATE_DATE is null) or computed before the given date.
 */
public class UserServiceImpl implements UserService {

    private static final String STALE_USERS =
        "SELECT USR_KEY FROM USR WHERE (USR_RISK_UPDATE_DATE IS NULL OR USR_RISK_UPDATE_DATE < ?)";

    private static final String ACTIVE_USERS = " AND USR_STATUS = ?";

    public List<Long> getUserIdsWithStaleSummaryRisk(Date lastUpdateDate, boolean activeUsersOnly) {
        List<Object> params = new ArrayList<Object>();
        params.add(lastUpdateDate == null ? null : new Timestamp(lastUpdateDate.getTime()));
        String sql = STALE_USERS;
        if (activeUsersOnly) {
            sql += ACTIVE_USERS;
            params.add(UserManagerConstants.AttributeValues.USER_STATUS_ACTIVE.getId());
        }
        return new JdbcTemplate(Platform.getOperationalDS()).queryForList(sql + " ORDER BY USR_KEY", Long.class,
                                                                          params.toArray());
    }
}
