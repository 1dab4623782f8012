// Stand-in for the metadata repository's provider of the database connection of a database store.
package oracle.mds.persistence.stores.db.xa;

import java.sql.Connection;

public interface ConnectionProvider {

    Connection getConnection();
}
