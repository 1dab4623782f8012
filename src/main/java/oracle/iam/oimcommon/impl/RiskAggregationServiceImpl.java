/*
 * aggregateRiskForUsers first loads the whole batch: the users with their role grants, non-revoked
 * accounts and entitlement assignments, read by IN-list queries, then the last certification
 * decisions and the role, application-instance and entitlement catalog items. For each user in
 * turn, RiskUtils fills in the item, provisioning-method and last-certification risks. summarize
 * then takes the maxima up to the user level and gathers four high-risk flags, and store writes
 * the changed rows, followed by the user row. setDefaultItemRisksInCatalog is separate from this
 * flow. Every database call builds a new JdbcTemplate over the operational data source.
 */
package oracle.iam.oimcommon.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.certification.dao.jpa.DaoQueriesJDBC;
import oracle.iam.certification.dao.jpa.LastCertDecisionDaoImpl;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.oimcommon.api.RiskAggregationService;
import oracle.iam.oimcommon.utils.AccountRiskSummaryAttributesHelper;
import oracle.iam.oimcommon.utils.RiskUtils;
import oracle.iam.oimcommon.vo.Account;
import oracle.iam.oimcommon.vo.AccountAttributeValue;
import oracle.iam.oimcommon.vo.RiskConstants;
import oracle.iam.oimcommon.vo.RiskContext;
import oracle.iam.oimcommon.vo.RoleGrant;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ProvisioningConstants.ObjectStatus;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Computes and stores the risks of users over the program's tables: the role grants (USG), the
 * accounts (OIU) and their entitlements (ENT_ASSIGN) get their item risk from the catalog, their
 * provisioning method risk and last certification risk from the risk configuration, and a summary
 * risk; the user (USR) gets the summary risks of its grants, accounts and entitlements and the flags
 * of high risks. The values are written with the certification's risk updates (DaoQueriesJDBC).
 * Revoked accounts and their entitlements are in no score.
 */
public class RiskAggregationServiceImpl implements RiskAggregationService {

    private static final Logger logger = SuperLogger.getLogger();

    /**
     * Each SELECT here is completed by appending the text from in(), which has one placeholder per
     * user id, so its parameters are the ids in list order.
     */
    private static final String USERS = "SELECT USR_KEY, USR_LOGIN, USR_STATUS FROM USR WHERE USR_KEY IN ";

    private static final String ROLE_GRANTS =
        "SELECT USR_KEY, UGP_KEY, USG_PROV_MECHANISM, USG_PROV_BY, USG_ITEM_RISK, USG_PROV_MECH_RISK,"
        + " USG_LAST_CERT_DECISION, USG_LAST_CERT_RISK, USG_SUMMARY_RISK, USG_RISK_UPDATE_DATE FROM USG WHERE USR_KEY IN ";

    /**
     * Both joins are LEFT JOINs, so accounts without an application instance or a status row are
     * kept, with null name or OST_STATUS, and only revoked accounts drop out. The status
     * placeholder comes before the IN list, which is why readUsers puts the revoked id first.
     */
    private static final String ACCOUNTS =
        "SELECT OIU.OIU_KEY, OIU.USR_KEY, OIU.APP_INSTANCE_KEY, APP_INSTANCE.APP_INSTANCE_NAME, OIU.OIU_PROV_MECHANISM,"
        + " OIU.OIU_ITEM_RISK, OIU.OIU_PROV_MECH_RISK, OIU.OIU_LAST_CERT_DECISION, OIU.OIU_LAST_CERT_RISK, OIU.OIU_SUMMARY_RISK,"
        + " OIU.OIU_RISK_UPDATE_DATE FROM OIU LEFT JOIN APP_INSTANCE ON APP_INSTANCE.APP_INSTANCE_KEY = OIU.APP_INSTANCE_KEY"
        + " LEFT JOIN OST ON OST.OST_KEY = OIU.OST_KEY WHERE (OST.OST_STATUS IS NULL OR OST.OST_STATUS <> ?) AND OIU.USR_KEY IN ";

    /** A revoked account keeps no risk update date: it is in no score. */
    private static final String UNSCORE_REVOKED_ACCOUNTS =
        "UPDATE OIU SET OIU_RISK_UPDATE_DATE = NULL WHERE USR_KEY = ? AND OST_KEY IN (SELECT OST_KEY FROM OST WHERE OST_STATUS = ?)";

    /**
     * Entitlement rows are later matched to accounts by OIU_KEY, so rows belonging to revoked
     * accounts, which the account query left out, find no account and are dropped.
     */
    private static final String ENTITLEMENTS =
        "SELECT ENT_ASSIGN_KEY, OIU_KEY, ENT_LIST_KEY, ENT_ASSIGN_PROV_MECHANISM, ENT_ASSIGN_ITEM_RISK, ENT_ASSIGN_PROV_MECH_RISK,"
        + " ENT_ASSIGN_LAST_CERT_DECISION, ENT_ASSIGN_LAST_CERT_RISK, ENT_ASSIGN_SUMMARY_RISK, ENT_ASSIGN_RISK_UPDATE_DATE"
        + " FROM ENT_ASSIGN WHERE USR_KEY IN ";

    public void setDefaultItemRisksInCatalog(RiskConfiguration riskConfiguration) {
        JdbcTemplate jdbc = jdbc();
        // One timestamp is shared by all four updates, so every row changed in this call carries
        // the same time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The same statement runs once per catalog type, each time with that type's default level
        // from the configuration and the type value from OIMType.
        jdbc.update(DaoQueriesJDBC.UPDATE_CATRISK, riskConfiguration.getDefaultRoleRiskLevel(), now, OIMType.Role.getValue());
        jdbc.update(DaoQueriesJDBC.UPDATE_CATRISK, riskConfiguration.getDefaultApplicationInstanceRiskLevel(), now,
                    OIMType.ApplicationInstance.getValue());
        jdbc.update(DaoQueriesJDBC.UPDATE_CATRISK, riskConfiguration.getDefaultEntitlementDefinitionRiskLevel(), now,
                    OIMType.Entitlement.getValue());
        jdbc.update(DaoQueriesJDBC.UPDATE_CATRISKDATE, now);
    }

    /**
     * Reads the users with their grants, accounts and entitlements, the last certification
     * decisions on them and their catalog items; a failure there fails the whole batch. Each user is
     * then computed and stored on his own: his failure is added to errors and the others go on.
     */
    public void aggregateRiskForUsers(List<Long> userIds, List<Exception> errors, RiskContext context) {
        // An empty list would make in() produce "()", an empty IN list, so the method returns
        // before any query is run.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        // Taken before any risk is computed, so every date stamped later in this run is at or
        // after it; store uses it to pick out the rows this run changed.
        Date startTime = new Date();
        // Read only after the empty check, so an empty batch even accepts a null context.
        RiskConfiguration riskConfig = context.getRiskConfiguration();
        List<User> users = readUsers(userIds);
        // Loaded once for the whole batch; each pass of the loop below hands the full list to
        // RiskUtils together with a single user.
        List<LastCertDecision> decisions = new LastCertDecisionDaoImpl().findLastCertificationDecisionsForUsers(userIds);
        // Role and application-instance items are fetched here from the users just built;
        // readUsers has already attached the entitlement items to each entitlement.
        List<Catalog> roleItems = catalog(RiskUtils.findAllRoleIds(users), OIMType.Role);
        List<Catalog> appInstanceItems = catalog(RiskUtils.findAllAppInstanceIds(users), OIMType.ApplicationInstance);

        for (User user : users) {
            try {
                // A one-element list lets the list-based RiskUtils helpers work on this user
                // alone, so an exception thrown inside them affects only this user.
                List<User> one = Collections.singletonList(user);
                // All four setters run before summarize, which reads the risks they set.
                RiskUtils.setLastCertificationDecisionsAndRisks(one, decisions, riskConfig);
                RiskUtils.setRoleGrantRisks(one, roleItems, riskConfig);
                RiskUtils.setAccountRisks(one, appInstanceItems, riskConfig);
                RiskUtils.setEntitlementAssignmentRisks(one, riskConfig);
                // summarize must come first because store writes the summaries it sets and the
                // flags it returns.
                store(user, summarize(user, context), startTime);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Risk aggregation failed for user " + user.getId(), e);
                errors.add(e);
            }
        }
    }

    /**
     * Sets the summary risk of each role grant and account (and its entitlements), and the user's
     * summary risks; gives the user's high risk flags: entitlement, resource, provisioning method,
     * role.
     */
    private static boolean[] summarize(User user, RiskContext context) {
        // Flag index 0 is entitlement, 1 is resource (the account's item risk), 2 is provisioning
        // method and 3 is role; store writes them in this index order.
        boolean[] high = new boolean[4];
        // Each summary starts at LOW, so a user with no grants or accounts ends with LOW rather
        // than null.
        Integer roleSummary = RiskConstants.RISK_LEVEL_LOW;
        for (RoleGrant grant : user.getRoleGrants()) {
            // LOW is passed as a fourth value, a floor among the grant's item, provisioning and
            // certification risks.
            Integer summary = RiskUtils.max(grant.getItemRisk(), grant.getProvisioningMethodRisk(),
                                            grant.getLastCertificationRisk(), RiskConstants.RISK_LEVEL_LOW);
            // A grant is restamped only when it was never stamped or its summary changed. For
            // example, a stored summary of HIGH that recomputes to HIGH keeps its earlier date, so
            // store does not write it again.
            if (grant.getRiskUpdateDate() == null || !summary.equals(grant.getSummaryRisk())) {
                grant.setSummaryRisk(summary);
                grant.setRiskUpdateDate(new Date());
            }
            roleSummary = RiskUtils.max(roleSummary, summary);
            // The role flag looks only at the grant's item risk; flag 2 is shared with the
            // accounts below and set by either source.
            high[3] |= RiskConstants.RISK_LEVEL_HIGH.equals(grant.getItemRisk());
            high[2] |= RiskConstants.RISK_LEVEL_HIGH.equals(grant.getProvisioningMethodRisk());
        }
        Integer accountSummary = RiskConstants.RISK_LEVEL_LOW;
        Integer entitlementSummary = RiskConstants.RISK_LEVEL_LOW;
        for (Account account : user.getAccounts()) {
            // The account's own summary is read on the next line, only after calculate() has run
            // for it.
            AccountRiskSummaryAttributesHelper helper = new AccountRiskSummaryAttributesHelper(account, context).calculate();
            accountSummary = RiskUtils.max(accountSummary, account.getSummaryRisk());
            entitlementSummary = RiskUtils.max(entitlementSummary, helper.getAllEntitlementsSummaryRisk());
            high[0] |= Boolean.TRUE.equals(helper.getAccountHasHighRiskEntitlement());
            // The resource flag comes from the account's item risk alone, while the entitlement
            // and provisioning flags come from the helper.
            high[1] |= RiskConstants.RISK_LEVEL_HIGH.equals(account.getItemRisk());
            high[2] |= Boolean.TRUE.equals(helper.getAccountHasHighRiskProvMeth());
        }
        user.setRoleSummaryRisk(roleSummary);
        user.setAccountSummaryRisk(accountSummary);
        user.setEntitlementSummaryRisk(entitlementSummary);
        // The user's overall summary is the highest of the three; for example, role HIGH with
        // account and entitlement LOW gives HIGH.
        user.setSummaryRisk(RiskUtils.max(roleSummary, accountSummary, entitlementSummary));
        return high;
    }

    /**
     * Writes the grants, accounts and entitlements whose risks changed (stamped after startTime,
     * or never stamped) and the user's summary risks.
     */
    private void store(User user, boolean[] high, Date startTime) {
        JdbcTemplate jdbc = jdbc();
        List<User> one = Collections.singletonList(user);
        // Grants are keyed by user id and role id, while accounts and entitlements are keyed by
        // their own ids, each passed as the last update arguments.
        for (RoleGrant g : RiskUtils.findRoleGrantsToUpdate(one, startTime)) {
            // Arguments are positional, so their order must match the placeholders of the shared
            // statement exactly.
            jdbc.update(DaoQueriesJDBC.UPDATE_ROLEGRANTRISK, g.getItemRisk(), g.getSummaryRisk(), g.getLastCertificationDecision(),
                        g.getLastCertificationRisk(), g.getProvisioningMethodRisk(), timestamp(g.getRiskUpdateDate()),
                        g.getUserId(), g.getRoleId());
        }
        for (Account a : RiskUtils.findAccountsToUpdate(one, startTime)) {
            jdbc.update(DaoQueriesJDBC.UPDATE_ACCOUNTRISK, a.getItemRisk(), a.getSummaryRisk(), a.getLastCertificationDecision(),
                        a.getLastCertificationRisk(), a.getProvisioningMethodRisk(), timestamp(a.getRiskUpdateDate()), a.getId());
        }
        // Entitlements of revoked accounts never reach this point, since readUsers attached none
        // of them to an account.
        for (AccountAttributeValue v : RiskUtils.findAccountsAttributeValuesToUpdate(one, startTime)) {
            jdbc.update(DaoQueriesJDBC.UPDATE_ACCTATTRRISK, v.getItemRisk(), v.getSummaryRisk(), v.getLastCertificationDecision(),
                        v.getLastCertificationRisk(), v.getProvisioningMethodRisk(), timestamp(v.getRiskUpdateDate()), v.getId());
        }
        // Runs for every stored user, whether or not that user has revoked accounts; the user id
        // and the revoked status fill its two placeholders.
        jdbc.update(UNSCORE_REVOKED_ACCOUNTS, user.getId(), ObjectStatus.REVOKED.getId());
        // The user row is written last, stamped with the current time rather than startTime, and
        // the four flags go in as 1 or 0 in index order.
        jdbc.update(DaoQueriesJDBC.UPDATE_USERRISK, user.getSummaryRisk(), new Timestamp(System.currentTimeMillis()),
                    flag(high[0]), flag(high[1]), flag(high[2]), flag(high[3]), user.getAccountSummaryRisk(),
                    user.getEntitlementSummaryRisk(), user.getRoleSummaryRisk(), user.getId());
    }

    private List<User> readUsers(List<Long> userIds) {
        // LinkedHashMap keeps users in the order the USR query returned them, which becomes the
        // order of the returned list.
        final Map<Long, User> users = new LinkedHashMap<Long, User>();
        final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
        // Records each attached entitlement's catalog key, so all entitlement items can be fetched
        // in one bulk call after the rows are read.
        final Map<AccountAttributeValue, Long> entitlementKeys = new LinkedHashMap<AccountAttributeValue, Long>();
        JdbcTemplate jdbc = jdbc();
        // One placeholder text serves all four queries; only the account query needs an extra
        // leading parameter.
        String in = in(userIds);
        Object[] ids = userIds.toArray();
        jdbc.query(USERS + in, ids, new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                User user = new User();
                user.setId(rs.getLong("USR_KEY"));
                user.setUserName(rs.getString("USR_LOGIN"));
                // Empty lists are set up front, so a user with no grants or accounts gives empty
                // loops in summarize, not nulls.
                user.setRoleGrants(new ArrayList<RoleGrant>());
                user.setAccounts(new ArrayList<Account>());
                users.put(user.getId(), user);
            }
        });
        jdbc.query(ROLE_GRANTS + in, ids, new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                RoleGrant grant = new RoleGrant();
                grant.setUserId(rs.getLong("USR_KEY"));
                grant.setRoleId(rs.getLong("UGP_KEY"));
                grant.setProvisioningMethod(RiskUtils.provMethToInteger(rs.getString("USG_PROV_MECHANISM")));
                grant.setProvisionedBy(rs.getString("USG_PROV_BY"));
                grant.setItemRisk(integer(rs, "USG_ITEM_RISK"));
                grant.setProvisioningMethodRisk(integer(rs, "USG_PROV_MECH_RISK"));
                grant.setLastCertificationDecision(integer(rs, "USG_LAST_CERT_DECISION"));
                grant.setLastCertificationRisk(integer(rs, "USG_LAST_CERT_RISK"));
                grant.setSummaryRisk(integer(rs, "USG_SUMMARY_RISK"));
                // A null date marks a grant that was never scored; summarize then stamps it even
                // if its summary is unchanged.
                grant.setRiskUpdateDate(rs.getTimestamp("USG_RISK_UPDATE_DATE"));
                users.get(grant.getUserId()).getRoleGrants().add(grant);
            }
        });
        // A copy of the ids with the revoked status inserted first, matching the status
        // placeholder before the IN list; for example, ids [7, 9] become [revoked id, 7, 9].
        List<Object> held = new ArrayList<Object>(userIds);
        held.add(0, ObjectStatus.REVOKED.getId());
        jdbc.query(ACCOUNTS + in, held.toArray(), new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                Account account = new Account();
                account.setId(rs.getLong("OIU_KEY"));
                // A missing application-instance key stays null rather than 0, and catalog() drops
                // null keys.
                account.setAppInstanceId(longValue(rs, "APP_INSTANCE_KEY"));
                account.setAppInstanceName(rs.getString("APP_INSTANCE_NAME"));
                account.setProvisioningMethod(RiskUtils.provMethToInteger(rs.getString("OIU_PROV_MECHANISM")));
                account.setItemRisk(integer(rs, "OIU_ITEM_RISK"));
                account.setProvisioningMethodRisk(integer(rs, "OIU_PROV_MECH_RISK"));
                account.setLastCertificationDecision(integer(rs, "OIU_LAST_CERT_DECISION"));
                account.setLastCertificationRisk(integer(rs, "OIU_LAST_CERT_RISK"));
                account.setSummaryRisk(integer(rs, "OIU_SUMMARY_RISK"));
                account.setRiskUpdateDate(rs.getTimestamp("OIU_RISK_UPDATE_DATE"));
                account.setAttributeValues(new ArrayList<AccountAttributeValue>());
                // Indexed by OIU_KEY so that the entitlement query can find each row's account.
                accounts.put(account.getId(), account);
                users.get(rs.getLong("USR_KEY")).getAccounts().add(account);
            }
        });
        jdbc.query(ENTITLEMENTS + in, ids, new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
                AccountAttributeValue value = new AccountAttributeValue();
                value.setId(rs.getLong("ENT_ASSIGN_KEY"));
                value.setProvisioningMethod(RiskUtils.provMethToInteger(rs.getString("ENT_ASSIGN_PROV_MECHANISM")));
                value.setItemRisk(integer(rs, "ENT_ASSIGN_ITEM_RISK"));
                value.setProvisioningMethodRisk(integer(rs, "ENT_ASSIGN_PROV_MECH_RISK"));
                value.setLastCertificationDecision(integer(rs, "ENT_ASSIGN_LAST_CERT_DECISION"));
                value.setLastCertificationRisk(integer(rs, "ENT_ASSIGN_LAST_CERT_RISK"));
                value.setSummaryRisk(integer(rs, "ENT_ASSIGN_SUMMARY_RISK"));
                value.setRiskUpdateDate(rs.getTimestamp("ENT_ASSIGN_RISK_UPDATE_DATE"));
                Account account = accounts.get(longValue(rs, "OIU_KEY"));
                // An entitlement whose account was not loaded, such as a revoked one, is skipped
                // and gets no catalog key.
                if (account != null) {
                    account.getAttributeValues().add(value);
                    entitlementKeys.put(value, longValue(rs, "ENT_LIST_KEY"));
                }
            }
        });
        // the entitlements' catalog items, by the entitlement key
        Map<String, Catalog> items = new LinkedHashMap<String, Catalog>();
        // The HashSet removes repeated entitlement keys before the bulk call, and catalog() drops
        // null ones.
        for (Catalog item : catalog(new ArrayList<Long>(new HashSet<Long>(entitlementKeys.values())), OIMType.Entitlement)) {
            // Items are indexed by entity key string, the same String.valueOf form that catalog()
            // sent.
            items.put(item.getEntityKey(), item);
        }
        for (Map.Entry<AccountAttributeValue, Long> e : entitlementKeys.entrySet()) {
            // An entitlement whose key has no matching item is given a null catalog.
            e.getKey().setCatalog(items.get(String.valueOf(e.getValue())));
        }
        return new ArrayList<User>(users.values());
    }

    /** The catalog items of the entities of this type with these keys. */
    private static List<Catalog> catalog(List<Long> keys, OIMType type) {
        // A set, so each entity key is requested only once.
        Set<String> entityKeys = new HashSet<String>();
        for (Long key : keys) {
            if (key != null) {
                entityKeys.add(String.valueOf(key));
            }
        }
        // Returns an empty list without calling the catalog service when no key is left.
        if (entityKeys.isEmpty()) {
            return new ArrayList<Catalog>();
        }
        try {
            // The type list has one entry per key, all of the same type, matching the key list in
            // length.
            return Platform.getService(CatalogService.class)
                .getCatalogItemDetailsInBulk(null, new ArrayList<String>(entityKeys), Collections.nCopies(entityKeys.size(), type));
        } catch (Exception e) {
            // Checked failures are wrapped unchecked; every catalog read happens before the
            // per-user loop, so this fails the whole batch.
            throw new IllegalStateException("The catalog items of " + type + " " + entityKeys + " could not be read", e);
        }
    }

    /**
     * Builds "(?,?,?)" for three ids; an empty list gives "()", which aggregateRiskForUsers avoids
     * by returning early.
     */
    private static String in(List<Long> ids) {
        StringBuilder in = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        return in.append(')').toString();
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull is checked right after it to keep an unset risk
     * distinct from a stored 0.
     */
    private static Integer integer(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        return rs.wasNull() ? null : value;
    }

    /**
     * The same NULL handling as integer(), for long key columns.
     */
    private static Long longValue(ResultSet rs, String column) throws SQLException {
        long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }

    /**
     * Converts to the JDBC type, passing null through for dates that were never set.
     */
    private static Timestamp timestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Turns each high-risk flag into the 1 or 0 written to the user row.
     */
    private static int flag(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Each call wraps the platform's operational data source in a new template.
     */
    private static JdbcTemplate jdbc() {
        return new JdbcTemplate(Platform.getOperationalDS());
    }
}
