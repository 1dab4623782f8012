package oracle.iam.OIMPostConfigManager.config.util;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.iam.platform.Platform;
import oracle.mds.persistence.stores.db.xa.ConnectionProvider;

/**
 * Gives the metadata repository's database store its connection: one connection to the
 * program's database, opened on first use and kept until MdsMetadata closes it.
 */
public class MDSConnectionProvider implements ConnectionProvider {

    private Connection connection;

    public synchronized Connection getConnection() {
        try {
            // Every caller gets the same connection. A closed one is replaced by a new one on the
            // next call.
            if (connection == null || connection.isClosed()) {
                connection = Platform.getNonXADataSource().getConnection();
            }
        } catch (SQLException e) {
            // A failure to connect reaches the caller unchecked, as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return connection;
    }

    /**
     * The connection opened so far, or null.
     */
    public synchronized Connection getMDSConnection() {
        // Never opens a connection.
        return connection;
    }
}
