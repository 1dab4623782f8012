package oracle.iam.oimcommon.impl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.oimcommon.api.UserService;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningConstants.ObjectStatus;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the users for risk aggregation from USR: a user's summary risk is stale when it was never
 * computed (USR_RISK_UPDATE_DATE is null: a removal of one of his role grants or entitlements clears
 * it), computed before the given date, or when he has a role grant, account or entitlement never
 * scored (its risk update date is null), a revoked account still in his score (its risk update date
 * is kept until he is scored without it) or a last certification decision signed off after it was
 * computed.
 */
public class UserServiceImpl implements UserService {

    /**
     * The whole OR list sits in one pair of parentheses so that anything appended after it narrows
     * every condition at once. Placeholders, in order: the date, then three revoked-status ids.
     * The LEFT JOIN to OST keeps accounts with no status row; a null OST_STATUS counts as not
     * revoked.
     */
    private static final String STALE_USERS =
        "SELECT USR_KEY FROM USR WHERE (USR_RISK_UPDATE_DATE IS NULL OR USR_RISK_UPDATE_DATE < ?"
        + " OR EXISTS (SELECT 1 FROM USG WHERE USG.USR_KEY = USR.USR_KEY AND USG_RISK_UPDATE_DATE IS NULL)"
        + " OR EXISTS (SELECT 1 FROM OIU LEFT JOIN OST ON OST.OST_KEY = OIU.OST_KEY WHERE OIU.USR_KEY = USR.USR_KEY AND (OIU_RISK_UPDATE_DATE IS NULL"
        + " AND (OST_STATUS IS NULL OR OST_STATUS <> ?) OR OIU_RISK_UPDATE_DATE IS NOT NULL AND OST_STATUS = ?))"
        + " OR EXISTS (SELECT 1 FROM ENT_ASSIGN JOIN OIU ON OIU.OIU_KEY = ENT_ASSIGN.OIU_KEY LEFT JOIN OST ON OST.OST_KEY = OIU.OST_KEY"
        + " WHERE ENT_ASSIGN.USR_KEY = USR.USR_KEY AND ENT_ASSIGN_RISK_UPDATE_DATE IS NULL AND (OST_STATUS IS NULL OR OST_STATUS <> ?))"
        + " OR EXISTS (SELECT 1 FROM CERT_LAST_DECISION WHERE IAM_USER_ID = USR.USR_KEY AND SIGN_OFF_DATE > USR_RISK_UPDATE_DATE))";

    /**
     * The user-status placeholder comes after the query's four, so its value must be added to the
     * parameter list last.
     */
    private static final String ACTIVE_USERS = " AND USR_STATUS = ?";

    public List<Long> getUserIdsWithStaleSummaryRisk(Date lastUpdateDate, boolean activeUsersOnly) {
        List<Object> params = new ArrayList<Object>();
        // A null date makes "USR_RISK_UPDATE_DATE < ?" unknown in SQL, so only the other
        // conditions can select a user.
        params.add(lastUpdateDate == null ? null : new Timestamp(lastUpdateDate.getTime()));
        // There are two placeholders in the account subquery and one in the entitlement subquery.
        // Their position must match the SQL.
        params.addAll(Collections.nCopies(3, ObjectStatus.REVOKED.getId()));
        String sql = STALE_USERS;
        if (activeUsersOnly) {
            sql += ACTIVE_USERS;
            params.add(UserManagerConstants.AttributeValues.USER_STATUS_ACTIVE.getId());
        }
        // ORDER BY goes after the optional status filter. If no user matches, the result is an
        // empty list.
        return new JdbcTemplate(Platform.getOperationalDS()).queryForList(sql + " ORDER BY USR_KEY", Long.class,
                                                                          params.toArray());
    }
}
