/*
 * Provides a JDBC connection for the database-backed store. The first call to getConnection looks
 * up the jdbc/operationsDB data source through JNDI and caches the connection it gets. A caller
 * can instead inject a connection with setConnection before that first call.
 */
package oracle.iam.scheduler.seed;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.mds.persistence.stores.db.xa.ConnectionProvider;

public class OIMConnectionProvider implements ConnectionProvider {

	private Connection connection = null;

	public final String OIM_DB_JNDI_NAME = "jdbc/operationsDB";

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getOIMConnection() {
		return connection;
	}

	@Override
	public Connection getConnection() {
		// When a connection is cached, it is returned without checking whether it is still open.
		if (null != connection) {
			return connection;
		}

		InitialContext ic = null;
		try {
			ic = new InitialContext();
			DataSource xlds = (DataSource) ic.lookup(OIM_DB_JNDI_NAME);
			connection = xlds.getConnection();
			setConnection(connection);

		} catch (Exception e) {
			// On a failed lookup or connect, the stack trace is printed and the cache stays null,
			// so this call returns null and the next call tries again.
			e.printStackTrace();
		} finally {
			if (null != ic) {
				try {
					ic.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
		return connection;
	}

}
