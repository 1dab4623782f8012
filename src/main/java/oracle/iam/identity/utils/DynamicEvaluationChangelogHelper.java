/*
 * Keeps a list of entity ids that need dynamic re-evaluation in DYN_EVAL_CHANGELOG, with each row
 * tagged by a relation type. Producers call createChangelogEntry once for each entity. A consumer
 * reads the distinct ids for one relation type with readEntries, then removes the ones it handled
 * with deleteProcessedEntry. There is no claim status, so the delete also removes rows that were
 * added for the same ids after the read. Each method uses its own connection and logs failures
 * without rethrowing them, except failures while closing.
 */
package oracle.iam.identity.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;

public class DynamicEvaluationChangelogHelper {

    /**
     * Rows store the constant's name(), so renaming a constant leaves existing rows unmatched.
     */
    public enum RelationType {
        ORG_USER, ROLE_USER;
    };

    private static final String SQL_CHANGELOG_INSERT = "INSERT INTO DYN_EVAL_CHANGELOG(ENTITY_ID,RELATION_TYP)  VALUES (?,?)";

    /**
     * Has no status or batch limit, so each read returns every row of that relation type.
     */
    private static final String SQL_GET_ROWS_FOR_PROCESSING = "SELECT ENTITY_ID FROM DYN_EVAL_CHANGELOG WHERE RELATION_TYP = ?";

    /**
     * The relation type is the first placeholder, and the entity ids follow it.
     */
    private static final String SQL_DELETE_ENTRY = "DELETE FROM DYN_EVAL_CHANGELOG WHERE RELATION_TYP = ? AND ENTITY_ID IN (";

    /**
     * This method is used to create new entries in the DB.
     * 
     * @param entityId
     * @param relationType
     */
    public static void createChangelogEntry(String entityId, RelationType relationType) {

        Connection con = null;

        try {
            con = Platform.getOperationalDS().getConnection();

            // A null relationType fails at name() inside this call, so only a warning is logged.
            insertNewEntry(con, entityId, relationType);

        } catch (Exception e) {
            Log.LOGGER.log(Level.WARNING, "Exception occurred while setting changelog for relation: " + relationType
                    + " , entity-id:" + entityId, e);

        } finally {
            try {
                // Checks isClosed so that a connection which is already closed is not closed
                // again.
                if (con != null && !con.isClosed()) {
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
     * @param entityId
     * @param relationType
     * @throws Exception
     */
    private static void insertNewEntry(Connection con, String entityId, RelationType relationType) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            // Every call adds a row, even for an id that is already queued; readEntries collapses
            // these duplicates.
            ps = con.prepareStatement(SQL_CHANGELOG_INSERT);
            ps.setString(1, entityId);
            ps.setString(2, relationType.name());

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
     * This method read entries in the DB
     * 
     * @param relationType
     * 
     * @return
     * @throws Exception
     */
    public static List<String> readEntries(RelationType relationType) throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The set removes duplicate ids, so the order of the returned list is not defined.
        Set<String> entityIds = new HashSet<>();
        try {
            con = Platform.getOperationalDS().getConnection();
            ps = con.prepareStatement(SQL_GET_ROWS_FOR_PROCESSING);
            ps.setString(1, relationType.name());
            rs = ps.executeQuery();

            while (rs.next()) {
                String entityID = rs.getString("ENTITY_ID");
                entityIds.add(entityID);
            }
        } catch (Exception e) {
            // The list built so far is still returned, so after a failure the result may be
            // partial or empty, but it is never null.
            Log.LOGGER.log(Level.WARNING, "Exception occurred reading changelog for relationType :" + relationType, e);
        } finally {
            // Closing the connection with DB
            if (rs != null) {
                rs.close();
            }
            if (ps != null && !ps.isClosed()) {
                ps.close();
            }
            if (con != null && !con.isClosed()) {
                con.close();
            }
        }

        return new ArrayList<>(entityIds);
    }

    /**
     * This method of deleting entries from DB
     * 
     * @param entityIds
     * @param relationType
     * @throws Exception
     */
    public static void deleteProcessedEntry(List<String> entityIds, RelationType relationType) throws Exception {
        // relationType must be non-null here, because its name() is bound below.
        if (entityIds == null || entityIds.isEmpty() || relationType == null) {
            return;
        }

        Connection con = null;
        PreparedStatement ps = null;

        StringBuilder sb = new StringBuilder(SQL_DELETE_ENTRY);

        boolean firsttime = true;

        // Adds one placeholder per id, so two ids produce "ENTITY_ID IN (?,?)".
        for (String entityId : entityIds) {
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
            // The relation type takes index 1 and the ids take 2 onward; with two ids the indexes
            // used are 1, 2 and 3.
            ps.setString(count++, relationType.name());
            for (String entityId : entityIds) {
                ps.setString(count++, entityId);
            }
            ps.executeUpdate();
        } catch (Exception e) {
            // A failed delete is only logged, so the rows remain and are returned by the next
            // read.
            Log.LOGGER.log(Level.WARNING, "Exception occurred while setting changelog for entities : " + entityIds
                    + " for relation-type:" + relationType.name(), e);
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (con != null && !con.isClosed()) {
                con.close();
            }
        }

    }
}
