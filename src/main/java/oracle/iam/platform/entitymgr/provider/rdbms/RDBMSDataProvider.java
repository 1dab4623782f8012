package oracle.iam.platform.entitymgr.provider.rdbms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderRetrievePasswordHistoryResult;
import oracle.iam.platform.entitymgr.spi.entity.PasswordHistoryRetrievable;
import oracle.iam.platform.entitymgr.spi.entity.PasswordHistoryUpdatable;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

/**
 * The capabilities of the database provider ("RDBMSDataProvider") beside the data operations of
 * the entity manager: the password history of an entity type whose definition names its history
 * table (provider parameter "password_history_table"; the users' is PWH_MIG, the table the password
 * history migration fills). A row of it is one hashed password (PWH_FIELD_VALUE) of an entity
 * (USR_KEY), made at PWH_CREATE, keyed by PWH_KEY; the history runs oldest first. A migrated row
 * keeps the user's key at its source (OLD_USR_KEY), which its hash was made with.
 */
public class RDBMSDataProvider implements PasswordHistoryRetrievable, PasswordHistoryUpdatable {

    /** The provider parameter naming the password history table. */
    public static final String PASSWORD_HISTORY_TABLE = "password_history_table";

    private final EntityMetadata metadata;
    private final Repository repository;

    public RDBMSDataProvider(EntityMetadata metadata, Repository repository) {
        this.metadata = metadata;
        this.repository = repository;
    }

    /**
     * The table is named by the entity type's provider parameter and is read anew for every
     * statement.
     */
    private String historyTable() {
        return metadata.getProviderParameter(PASSWORD_HISTORY_TABLE);
    }

    public DataProviderRetrievePasswordHistoryResult retrievePasswordHistory(String userKey) {
        List<String> history = new ArrayList<String>();
        List<String> oldUserKeys = new ArrayList<String>();
        // The two lists line up by index. row[2] is null for an entry that was not migrated. With
        // no rows stored, both lists are empty.
        for (Object[] row : historyRows(userKey)) {
            history.add((String) row[1]);
            oldUserKeys.add(row[2] == null ? null : row[2].toString());
        }
        return new DataProviderRetrievePasswordHistoryResult(DataProviderResult.Status.SUCCESS, history, oldUserKeys, null);
    }

    /**
     * Makes the stored history the given one: the stored entries that the list keeps, in its order,
     * stay as they are (with their dates); the others are removed, and the list's further entries
     * are added as made now.
     */
    public DataProviderResult updatePasswordHistory(String userKey, List<String> passwordHistory) {
        // The stored rows are read on their own connection, which is returned before this one is
        // taken.
        List<Object[]> stored = historyRows(userKey);
        Connection conn = connect();
        try {
            // next is the index of the first list entry not yet matched to a stored row. For
            // example, stored [a,b,c] and list [a,c,d]: a matches, b is deleted, c matches, and d
            // is inserted.
            int next = 0;
            for (Object[] row : stored) {
                // A stored row is kept only if it equals the next unmatched entry. With stored
                // [b,a] and list [a,b], b is deleted, a is kept, and b is inserted again as new.
                if (next < passwordHistory.size() && passwordHistory.get(next).equals(row[1])) {
                    next++;
                    continue;
                }
                try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + historyTable() + " WHERE PWH_KEY = ?")) {
                    ps.setObject(1, row[0]);
                    ps.executeUpdate();
                }
            }
            // Each entry gets its own statement, so MAX(PWH_KEY) includes the rows inserted before
            // it in this loop.
            for (; next < passwordHistory.size(); next++) {
                // keyed after every row there, the migrated ones (which keep the source's keys) too
                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + historyTable()
                        + " (PWH_KEY, USR_KEY, PWH_FIELD_VALUE, PWH_CREATE) SELECT COALESCE(MAX(PWH_KEY), 0) + 1, ?, ?, ? FROM "
                        + historyTable())) {
                    // userKey must parse as a long, or NumberFormatException is thrown unwrapped.
                    ps.setLong(1, Long.parseLong(userKey));
                    ps.setString(2, passwordHistory.get(next));
                    // Entries inserted in one call may share a timestamp. Their rising PWH_KEY
                    // keeps their order in historyRows.
                    ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                    ps.executeUpdate();
                }
            }
            return new DataProviderResult(DataProviderResult.Status.SUCCESS, null);
        } catch (SQLException e) {
            throw new ProviderException(metadata.getName() + "[" + userKey + "] password history", e);
        } finally {
            release(conn);
        }
    }

    /** The key, hashed password and source user key of each stored entry of the entity, oldest first. */
    private List<Object[]> historyRows(String userKey) {
        List<Object[]> rows = new ArrayList<Object[]>();
        Connection conn = connect();
        // Ordering by PWH_KEY after PWH_CREATE keeps the insertion order among rows with equal
        // times.
        try (PreparedStatement ps = conn.prepareStatement("SELECT PWH_KEY, PWH_FIELD_VALUE, OLD_USR_KEY FROM " + historyTable()
                + " WHERE USR_KEY = ? ORDER BY PWH_CREATE, PWH_KEY")) {
            ps.setLong(1, Long.parseLong(userKey));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The key is kept as the driver's object so the DELETE can bind it back
                    // unchanged.
                    rows.add(new Object[] {rs.getObject(1), rs.getString(2), rs.getObject(3)});
                }
            }
        } catch (SQLException e) {
            throw new ProviderException(metadata.getName() + "[" + userKey + "] password history", e);
        } finally {
            release(conn);
        }
        return rows;
    }

    private Connection connect() {
        try {
            // The repository hands out an Object, and this provider requires it to be a JDBC
            // Connection.
            return (Connection) repository.getConnection();
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    private void release(Connection conn) {
        try {
            repository.returnConnection(conn, true);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }
}
