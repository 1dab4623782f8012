/*
 * Records an audit trail of admin role membership changes in the ARM_AUD table, where a
 * membership's open record is the one whose ARM_AUD_EFF_TO_DATE is null. The list form of audit,
 * which the single-membership form also reaches by wrapping its argument, takes a connection from
 * the operational data source. It first closes each membership's latest open record, using IN-list
 * lookups of up to 1000 ids followed by batched updates. It then inserts one new open record per
 * membership in batches of 100. Failures are logged and only mark the given transaction for
 * rollback, rather than being thrown to the caller.
 */
package oracle.iam.platform.authopss.util;

import static oracle.iam.platform.authopss.impl.__.LOGGER;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.context.ContextManager;

import org.springframework.transaction.TransactionStatus;

/**
 * This class handles audit for admin role memberships.
 */
public class AuditHandler {
    /**
     * Eight placeholders bound in column order by insertAuditEntries; the audit id comes from the
     * ARM_AUD_SEQ sequence, and ARM_AUD_EFF_TO_DATE is left null so the new row becomes the
     * membership's open record.
     */
    private static String SQL_ARM_AUD_INSERT =
        ("INSERT INTO ARM_AUD(ARM_AUD_ID,MEMBERSHIP_ID,ROLE_ID,USER_ID,"
            + "SCOPE_ID,INCLUDE_HIERARCHY,ARM_AUD_EFF_FROM_DATE,"
            + "USR_ACTION,USR_LOGIN) " + " VALUES (ARM_AUD_SEQ.nextval,?,?,?,?,?,?,?,?)");
    /**
     * MAX without GROUP BY always yields exactly one row, whose value is null when the membership
     * has no open record.
     */
    private static String SQL_LAST_AUD_FOR_ARM_ID =
        ("SELECT MAX(ARM_AUD_ID)  max_aud_id FROM ARM_AUD WHERE MEMBERSHIP_ID "
            + "= ? AND ARM_AUD_EFF_TO_DATE IS NULL");
    private static String SQL_UPDATE_LAST_RECORD_EFF_TO_DATE =
            "UPDATE ARM_AUD SET ARM_AUD_EFF_TO_DATE = ? "
                + "WHERE ARM_AUD_ID = ?";

    /**
     * Prefix that ends in an open "IN(" list; one of the buildQuery overloads must append the
     * placeholders and the closing clause before it can be prepared.
     */
    private static String SQL_LAST_AUD_FOR_ARM_ID_BATCH =
            "SELECT MAX(ARM_AUD_ID) max_aud_id FROM ARM_AUD WHERE MEMBERSHIP_ID IN(";
    private static String SQL_UPDATE_LAST_RECORD_EFF_TO_DATE_BATCHES =
            "UPDATE ARM_AUD SET ARM_AUD_EFF_TO_DATE = ? "
                + "WHERE ARM_AUD_ID = ?";

    /**
     * The constant's name, obtained through toString, is what gets stored in USR_ACTION.
     */
    public static enum Action {
        CREATE, UPDATE, DELETE, ADD, REMOVE, MODIFY
    }

    /**
     * Audits a list of admin role memberships. The open audit record of each
     * membership is closed by setting its end date to the current time, and
     * a new audit record is inserted for each membership. On error the
     * transaction is marked for rollback.
     * 
     * @param txStatus
     *            TransactionStatus object for the SpringTransactionManager
     * @param armList
     *            list of AdminRoleMembership object related to admin role
     * @param action
     *            action associated with audit operation
     */
    public static void
        audit(final TransactionStatus txStatus,
            final List<? extends AdminRoleMembership> armList, final Action action) {
        // A null or empty list writes nothing and does not request a rollback.
        if (armList == null || armList.isEmpty()) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(
                    Level.INFO,
                    "audit:: Unable to audit as object is not complete for action:"
                        + action
                        + ", admin role membership list is empty");
            }

            return;
        }
        Connection con = null;
        try {
            // The connection is closed in finally; txStatus is only used to request a rollback
            // when something fails.
            con = Platform.getOperationalDS().getConnection();
            if (armList != null && armList.size() > 0) {
                // Closing must come before inserting: the lookup picks the highest open audit id
                // per membership, so if the new rows were inserted first they would be the ones
                // closed and the older records would stay open.
                updateAuditInBatches(con, armList);
                insertAuditEntries(con, armList, action);
            }
        } catch (Exception e) {
            // Any failure ends up here and is not rethrown, including a NullPointerException from
            // unboxing a null membership id into setLong; batches already executed on the
            // connection are not undone by this method.
            LOGGER.log(
                Level.WARNING,
                "audit:: Unable to audit as error occurred while auditng admin role membership",
                e);
            if (txStatus != null) {
                txStatus.setRollbackOnly();
            }
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "audit:: Unable to close connection.",
                    e);
            }
        }

    }

    /**
     * 
     * Inserts audit entries into ARM_AUD table.
     * 
     * @param con
     * @param armList
     * @param action
     * @throws Exception
     */
    public static void
        insertAuditEntries(final Connection con,
            final List<? extends AdminRoleMembership> armList,
            final Action action) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(SQL_ARM_AUD_INSERT);
            int batchCounter = 0;
            final int batchSize = 100;
            for (AdminRoleMembership arm : armList) {
                int ctr = 0;
                ps.setLong(++ctr, arm.getRoleMembershipId());
                ps.setLong(++ctr, arm.getAdminRoleId());
                ps.setString(++ctr, arm.getUserId());
                ps.setLong(++ctr, arm.getScopeIdAsLong());
                ps.setInt(++ctr, arm.isHierarchicalScope() ? 1 : 0);
                // Each row takes its own current time, so the timestamps within one call can
                // differ slightly.
                ps.setTimestamp(++ctr, new Timestamp(System.currentTimeMillis()));
                ps.setString(++ctr, action.toString());
                ps.setString(++ctr, ContextManager.getOIMUser());
                ps.addBatch();
                // For example, 250 memberships run batches of 100 and 100 inside the loop, and the
                // last 50 run after it.
                if (++batchCounter == batchSize) {
                    ps.executeBatch();
                    batchCounter = 0;
                }
            }
            if (batchCounter > 0) {
                ps.executeBatch();
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Audits a single admin role membership. Memberships without an id are
     * not audited.
     * 
     * @param txStatus
     *            TransactionStatus object for the SpringTransactionManager
     * @param arm
     *            AdminRoleMembership object
     * @param action
     *            action associated with audit operation
     */
    public static void audit(final TransactionStatus txStatus,
            final AdminRoleMembership arm, final Action action) {
        // The id is checked here because the list path unboxes it into setLong, which cannot take
        // null.
        if (arm == null || arm.getRoleMembershipId() == null) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(
                    Level.INFO,
                    "audit:: Unable to audit as object is not complete for action:"
                        + action
                        + ", admin role membership ="
                        + arm);
            }
            return;
        }
        List<AdminRoleMembership> armList = new ArrayList<AdminRoleMembership>();
        armList.add(arm);
        audit(txStatus, armList, action);
    }

    /**
     * Returns the id of the single membership's open audit record, or null if it has none; the
     * cast assumes the driver returns the aggregate as BigDecimal, and longValueExact throws
     * ArithmeticException if the value has a fractional part or does not fit in a long.
     */
    private static Long getLastAuditForARMEntity(final Connection con,
            final Long roleMembershipId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Long previousAuditId = null;
        try {
            ps = con.prepareStatement(SQL_LAST_AUD_FOR_ARM_ID);
            ps.setLong(1, roleMembershipId);

            rs = ps.executeQuery();
            if (rs.next()) {
                Object returnValue = rs.getObject(1);
                if (returnValue != null) {
                    previousAuditId = ((BigDecimal) rs.getObject(1)).longValueExact();
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
        return previousAuditId;
    }

    /**
     * Sets the effective-to date of one audit record to now; previousAuditId must not be null,
     * since it is unboxed for setLong.
     */
    private static void updateLastAuditEntry(final Connection con,
            final Long previousAuditId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(SQL_UPDATE_LAST_RECORD_EFF_TO_DATE);
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.setLong(2, previousAuditId);
            ps.executeUpdate();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Looks up the open audit record of every membership in IN-list queries and closes the records
     * found. For example, 2500 memberships give two full queries of 1000 ids each, followed by one
     * remainder query of 500 ids.
     */
    private static void updateAuditInBatches(Connection con,
            List<? extends AdminRoleMembership> armList) throws SQLException {

        PreparedStatement ps = null;
        PreparedStatement psPartial = null;
        ResultSet rs = null;

        try {
            List<Long> prevAudIdList = new ArrayList<Long>();
            int batchCounter = 0;
            final int batchSize = 1000;

            StringBuilder query =
                    new StringBuilder(SQL_LAST_AUD_FOR_ARM_ID_BATCH);

            // Full batches use a statement with min(size, 1000) placeholders; when the list is
            // shorter than 1000, that statement is bound but never executed, and every id goes
            // through the remainder path below.
            int counter = (armList.size() >= 1000) ? 1000 : armList.size();
            buildQuery(counter, query);

            int ctr = 1;
            ps = con.prepareStatement(query.toString());
            for (AdminRoleMembership arm : armList) {
                ++batchCounter;
                ps.setLong(ctr++, arm.getRoleMembershipId());
                // GROUP BY MEMBERSHIP_ID returns one max row for each membership that has an open
                // record. Memberships without one return no row, and an id repeated within the
                // batch returns a single row.
                if (batchCounter == batchSize) {
                    rs = ps.executeQuery();
                    batchCounter = 0;
                    ctr = 1;
                    fetchArmDataFromCursor(prevAudIdList, rs);
                    if (prevAudIdList != null && prevAudIdList.size() > 0) {
                        updateArmAudInBatches(con, prevAudIdList);
                        prevAudIdList.clear();
                    }
                }

            }

            // remaining memberships that did not fill a whole batch
            if (batchCounter > 0) {
                // The leftover ids are exactly the last batchCounter entries of the list, so they
                // are bound walking back from the end; with 2500 memberships, this binds indices
                // 2499 down to 2000.
                psPartial = con.prepareStatement(buildQuery(batchCounter, armList));
                ctr = 1;
                int size = armList.size();
                // The loop runs batchCounter times, since size - i counts 1, 2, … batchCounter;
                // the query executes only on the final iteration, once every placeholder is bound.
                for (int i = size - 1; size - i <= batchCounter; --i) {
                    psPartial.setLong(ctr++, armList.get(i).getRoleMembershipId());
                    if (size - i == batchCounter) {
                        rs = psPartial.executeQuery();
                        fetchArmDataFromCursor(prevAudIdList, rs);
                        if (prevAudIdList != null && prevAudIdList.size() > 0) {
                            updateArmAudInBatches(con, prevAudIdList);
                            prevAudIdList.clear();
                        }
                    }
                }
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (psPartial != null) {
                psPartial.close();
            }
            if (rs != null) {
                rs.close();
            }
        }

    }

    /**
     * Sets the end date of the given audit records to the current time.
     * 
     * @param con
     * @param prevAudList
     * @throws SQLException
     */
    public static void updateArmAudInBatches(Connection con,
            List<Long> prevAudList) throws SQLException {

        PreparedStatement ps = null;
        try {
            ps =
                    con.prepareStatement(SQL_UPDATE_LAST_RECORD_EFF_TO_DATE_BATCHES);
            // Each id is closed with its own current timestamp. Callers pass at most one id per
            // membership of a lookup batch, so a single executeBatch usually suffices.
            int batchCounter = 0;
            final int batchSize = 1000;
            for (Long entry : prevAudList) {
                int ctr = 0;
                ps.setTimestamp(++ctr, new Timestamp(System.currentTimeMillis()));
                ps.setLong(++ctr, entry);
                ps.addBatch();
                if (++batchCounter == batchSize) {
                    ps.executeBatch();
                    batchCounter = 0;
                }
            }
            if (batchCounter > 0) {
                ps.executeBatch();
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Adds the non-null audit ids found in the result set to the list.
     * 
     * @param prevAudIdList
     * @param rs
     * @throws SQLException
     */
    private static void fetchArmDataFromCursor(List<Long> prevAudIdList,
            ResultSet rs) throws SQLException {
        if (rs != null) {
            while (rs.next()) {
                Object maxArmAudId = rs.getObject(1);
                Long previousArmAuditId = null;
                // Null maximums are skipped, so the list holds only ids of records that actually
                // need closing.
                if(maxArmAudId != null) {
                    previousArmAuditId =
                            ((BigDecimal) rs.getObject(1)).longValueExact();
                    prevAudIdList.add(previousArmAuditId);
                }

            }
        }
    }

    /**
     * Appends the given number of placeholders and the rest of the query.
     * 
     * @param batchSize
     * @param query
     */
    private static void buildQuery(final int batchSize,
            final StringBuilder query) {
        // For example, 3 appends "?,?,?) AND ARM_AUD_EFF_TO_DATE IS NULL GROUP BY MEMBERSHIP_ID";
        // the caller passes at least 1, because audit returns early on an empty list.
        for (int i = 0; i < batchSize; ++i) {
            if (i == batchSize - 1) {
                query.append("?");
            } else {
                query.append("?,");
            }
        }
        query.append(") AND ARM_AUD_EFF_TO_DATE IS NULL GROUP BY MEMBERSHIP_ID");
    }

    /**
     * Builds the query for the last batchCounter memberships of the list.
     * 
     * @param batchCounter
     * @param armList
     * @return the query
     */
    private static String buildQuery(int batchCounter,
            final List<? extends AdminRoleMembership> armList) {
        StringBuilder query = new StringBuilder(SQL_LAST_AUD_FOR_ARM_ID_BATCH);
        int size = armList.size();
        // The loop mirrors the reverse binding loop in updateAuditInBatches, so it produces
        // batchCounter placeholders, the same text as the StringBuilder overload; batchCounter
        // must not exceed the list size.
        for (int i = size - 1; size - i <= batchCounter; --i) {
            if (size - i == batchCounter) {
                query.append("?");
            } else {
                query.append("?,");
            }
        }
        query.append(") AND ARM_AUD_EFF_TO_DATE IS NULL GROUP BY MEMBERSHIP_ID");
        return query.toString();
    }

}
