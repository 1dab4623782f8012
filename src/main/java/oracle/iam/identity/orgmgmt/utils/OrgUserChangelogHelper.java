/*
 * Keeps a work queue of organization-to-user changes in the ORG_USER_CHANGELOG table and moves
 * each row through a claim, process and resolve cycle. createOrgUserChangelog writes one row per
 * user for an organization key. readEntries marks up to batchSize pending or retryable rows as
 * PROCESSING, then returns every PROCESSING row grouped by user. The caller resolves each user
 * either by removing its rows with deleteProcessedEntry or by marking them FAILED with
 * updateFailedProcessing. FAILED rows are claimed again until their retry count exceeds the limit
 * passed to readEntries and getNumberOfEntries. Each public method opens and closes its own
 * connection, and no state is kept between calls.
 */
package oracle.iam.identity.orgmgmt.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;

public class OrgUserChangelogHelper {

    /**
     * Only ACT_KEY, which holds the organization key, and USR_KEY are written; STATUS and
     * RETRY_COUNT are not set here.
     */
    private static final String SQL_CHANGELOG_INSERT = "INSERT INTO ORG_USER_CHANGELOG(ACT_KEY,USR_KEY)  VALUES (?,?)";

    /**
     * The ROWNUM limit sits in a middle query so that it applies after the USR_KEY ordering rather
     * than before it. Rows qualify when STATUS is null, or when they are FAILED with a count at or
     * below the limit: with a limit of 3, a count of 3 qualifies and a count of 4 does not.
     * Because the cut is by row, one user's rows can be split across batches.
     */
    private static final String SQL_UPDATE_PROCESSING = "UPDATE ORG_USER_CHANGELOG SET STATUS = 'PROCESSING' WHERE rowid IN "
            + "(SELECT rowid FROM (SELECT rowid FROM ORG_USER_CHANGELOG WHERE "
            + "((STATUS IS NULL) OR (STATUS='FAILED' AND RETRY_COUNT <= ?)) "
            + "ORDER BY USR_KEY) WHERE ROWNUM <= ? )";

    /**
     * This query has no limit, so it also returns PROCESSING rows claimed by earlier calls that
     * have not been resolved yet.
     */
    private static final String SQL_GET_ROWS_FOR_PROCESSING = "SELECT ACT_KEY, USR_KEY FROM ORG_USER_CHANGELOG WHERE STATUS='PROCESSING'";

    /**
     * Uses the same eligibility test as the claim update but no batch limit, so it counts
     * everything that later claims could pick up.
     */
    private static final String SQL_COUNT_TOTAL_ENTRIES = "SELECT COUNT(*) AS COUNT FROM ORG_USER_CHANGELOG WHERE "
            + "(STATUS IS NULL OR (STATUS = 'FAILED' AND  RETRY_COUNT <= ?)) ";

    /**
     * The IN list is left open; deleteProcessedEntry appends the placeholders and the closing
     * parenthesis.
     */
    private static final String SQL_DELETE_ENTRY = "DELETE FROM ORG_USER_CHANGELOG WHERE STATUS = 'PROCESSING' AND USR_KEY IN (";

    /**
     * Every row of the user, whatever its status, becomes FAILED with one count: the user's
     * highest RETRY_COUNT plus one. For example, rows with counts 0 and 2 both become 3. If all of
     * the counts are null, the new count is null, and a null count fails the <= test in the claim
     * and count queries.
     */
    private static final String SQL_UPDATE_FAILED = "UPDATE ORG_USER_CHANGELOG SET RETRY_COUNT = (SELECT MAX (RETRY_COUNT) + 1 FROM ORG_USER_CHANGELOG WHERE USR_KEY = ?), STATUS = 'FAILED' WHERE USR_KEY = ?";

    /**
     * This method is used to create new entries in the DB.
     * 
     * @param orgId
     * @param users
     */
    public static void createOrgUserChangelog(String orgId, Collection<String> users) {

        Connection con = null;

        try {
            con = Platform.getOperationalDS().getConnection();

            // A null or non-numeric orgId throws here, so nothing is inserted and the exception
            // reaches only the log below.
            Long orgIdAsLong = Long.valueOf(orgId);
            
            insertNewEntry(con, orgIdAsLong, users);

        } catch (Exception e) {
            // Every failure ends here, so the caller never learns whether any rows were written.
            Log.LOGGER.log(Level.WARNING, "Exception occurred while setting Org-User changelog for org: " + orgId, e);

        } finally {
            // A failure to close is logged, so it cannot escape the finally block.
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                Log.LOGGER.log(Level.WARNING, "Unable to close connection.", e);
            }
        }
    }

    /**
     * This method inserts the entries into the DB.
     * 
     * @param con
     * @param childActKey
     * @param usrkeys
     * @throws Exception
     */
    private static void insertNewEntry(Connection con, Long childActKey, Collection<String> usrkeys)
            throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            ps = con.prepareStatement(SQL_CHANGELOG_INSERT);

            // Each element, duplicates included, adds one insert to the batch under the same
            // organization key.
            for (String userId : usrkeys) {
                int count = 1;
                ps.setLong(count++, childActKey);
                ps.setString(count++, userId);
                ps.addBatch();
            }

            // Sends all of the batched inserts together.
            ps.executeBatch();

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
     * This method read entries in the DB
     * 
     * @param batchSize
     * @param retryCount
     * 
     * @return
     * @throws Exception
     */
    public static Map<String, Set<String>> readEntries(long batchSize, int retryCount)
            throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = Platform.getOperationalDS().getConnection();

            StringBuilder sb = new StringBuilder(SQL_UPDATE_PROCESSING);

            boolean firsttime = true;

            StringBuilder usrKeys = new StringBuilder();

            // The claim update runs first; the select that follows on the same connection sees the
            // rows it marked.
            ps = con.prepareStatement(sb.toString());
            int count = 1;
            ps.setInt(count++, retryCount);
            ps.setLong(count++, batchSize);
            ps.executeUpdate();
            // Closed here because the variable is reused; the finally block closes only the second
            // statement.
            ps.close();

            ps = con.prepareStatement(SQL_GET_ROWS_FOR_PROCESSING);
            rs = ps.executeQuery();
            Map<String, Set<String>> map = new HashMap<String, Set<String>>();
            while (rs.next()) {
                String user = rs.getString("USR_KEY");
                String org = rs.getString("ACT_KEY");

                // Groups the organizations by user, and the set drops a repeated organization.
                // Rows (A1,U1), (A2,U1) and (A1,U2) give {U1=[A1,A2], U2=[A1]}.
                if (map.containsKey(user)) {
                    map.get(user).add(org);
                } else {
                    Set<String> orgSet = new HashSet<>();
                    orgSet.add(org);
                    map.put(user, orgSet);
                }
            }
            return map;
        } catch (Exception e) {
            // After a failure the method returns null rather than an empty map, so callers must
            // tell the two apart. Exceptions from close in the finally block still propagate.
            Log.LOGGER.log(Level.WARNING, "Exception occurred while updating  Org-User changelog for user.", e);
        } finally {
            // Closing the connection with DB
            if (rs != null) {
                rs.close();
            }
            // If preparing the second statement fails, ps still refers to the statement closed
            // above, so the isClosed check avoids closing it twice.
            if (ps != null && !ps.isClosed()) {
                ps.close();
            }
            if (con != null) {
                con.close();
            }
        }

        return null;
    }

    public static long getNumberOfEntries(int retryCount) throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = Platform.getOperationalDS().getConnection();

            StringBuilder sb = new StringBuilder(SQL_COUNT_TOTAL_ENTRIES);

            ps = con.prepareStatement(sb.toString());
            int count = 1;
            ps.setInt(count++, retryCount);
            rs = ps.executeQuery();
            // COUNT(*) always yields exactly one row, so this call moves onto that row.
            rs.next();
            return rs.getLong("COUNT");
        } catch (Exception e) {
            // Unlike the other methods, this one passes failures on to the caller.
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (con != null) {
                con.close();
            }
        }
    }

    public static void deleteProcessedEntry(List<String> userKeys) throws Exception {
        // Returns before building the SQL, because an empty list would produce "IN ()", which is
        // invalid.
        if (userKeys == null || userKeys.isEmpty()) {
            return;
        }

        Connection con = null;
        PreparedStatement ps = null;

        StringBuilder sb = new StringBuilder(SQL_DELETE_ENTRY);

        boolean firsttime = true;

        // Adds one placeholder per key, so three keys produce "IN (?,?,?)".
        for (String Userkey : userKeys) {
            if (firsttime) {
                sb.append("?");
                firsttime = false;
            } else {
                sb.append(",?");
            }
        }

        sb.append(")");

        try {
            con = Platform.getOperationalDS().getConnection();

            ps = con.prepareStatement(sb.toString());
            int count = 1;
            // Binds the keys in the same order as the placeholders, starting at index 1.
            for (String userkey : userKeys) {
                ps.setString(count++, userkey);
            }
            ps.executeUpdate();
        } catch (Exception e) {
            // A failed delete is only logged, and the rows stay PROCESSING until they are
            // resolved.
            Log.LOGGER.log(Level.WARNING,
                    "Exception occurred while setting Org-User changelog for users : " + userKeys, e);

        } finally {

            if (ps != null) {
                ps.close();
            }
            if (con != null) {
                con.close();
            }
        }

    }

    public static void updateFailedProcessing(String userKey) throws Exception {
        if (userKey == null || userKey.isEmpty()) {
            return;
        }

        Connection con = null;
        PreparedStatement ps = null;

        StringBuilder sb = new StringBuilder(SQL_UPDATE_FAILED);
        try {
            con = Platform.getOperationalDS().getConnection();

            ps = con.prepareStatement(sb.toString());

            // The same key fills both the MAX subquery and the outer WHERE clause.
            ps.setString(1, userKey);
            ps.setString(2, userKey);
            ps.executeUpdate();
        } catch (Exception e) {
            Log.LOGGER.log(Level.WARNING, "Exception occurred while setting Org-User changelog for user : " + userKey,
                    e);

        } finally {

            if (ps != null) {
                ps.close();
            }
            if (con != null) {
                con.close();
            }
        }

    }
}
