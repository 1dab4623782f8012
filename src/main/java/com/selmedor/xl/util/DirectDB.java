/*
 * Hands out JDBC connections either from application-server data sources or, once a thread opts in
 * with useDirectDB, from one UCP-pooled connection bound to that thread. Per-thread state sits in
 * a ThreadLocal DirectDBInfo holding the connection, a nesting count and a rollback flag. The
 * expected order is useDirectDB, then getConnection (reused, autocommit off), then clear.
 * returnConnection does nothing while direct mode is on. The last clear commits, or rolls back
 * after setRollBackOnly, and hands the connection back to the pool. The pool is configured once
 * from DirectDBConfig in the static initializer.
 */
package com.selmedor.xl.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.Property;
import oracle.iam.platform.config.SSLConfig;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.DirectDBConfig;
import oracle.iam.platform.utils.portability.OIMPlatform;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.UniversalConnectionPoolManager;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

public class DirectDB {
	/**
	 * Holds one DirectDBInfo per thread; null means the thread is not in direct mode.
	 */
	private static ThreadLocal local = new ThreadLocal();
	/**
	 * Created by the static initializer; stays null if that constructor throws SQLException.
	 */
	private static DBPoolManager dbPoolMgr = null;
	private static Properties props = null;
	private static Logger logger = Logger.getLogger("Xellerate.Database");
	/**
	 * Cached data sources, shared by all threads; the retry loop in getConnection resets and
	 * refills them.
	 */
	private static DataSource repDS = null;

	private static DataSource xlDS = null;

	/**
	 * Extra attempts after the first failed data-source connection, giving dbEx six slots.
	 */
	private static int LOOKUP_RETRY_COUNT = 5;

	public static final int DEFAULT = 1;

	/**
	 * Selector for getConnection(int): REPORTING takes the reporting JNDI source, and any other
	 * value takes the operational one.
	 */
	public static final int REPORTING = 2;
	/**
	 * Filled by the first successful getSchemaName and then returned without touching the
	 * database.
	 */
	static String schemaName;

	/**
	 * Nested calls only raise the count: two calls leave refCount 2, so two clear calls are needed
	 * before the connection is released.
	 */
	public static void useDirectDB() {
		DirectDBInfo di = (DirectDBInfo) local.get();

		if (di != null)
			di.refCount += 1;
		else
			local.set(new DirectDBInfo());
	}

	/**
	 * The flag starts true and this class never changes it, so this is true exactly while the
	 * thread has a DirectDBInfo.
	 */
	public static boolean isDirectDB() {
		DirectDBInfo di = (DirectDBInfo) local.get();

		if (di == null) {
			return false;
		}
		return di.useDirectDB;
	}

	public static void clear() {
		DirectDBInfo di = (DirectDBInfo) local.get();

		// If no connection was ever fetched, the first clear drops the thread state outright,
		// whatever the nesting count.
		if ((di == null) || (di.con == null)) {
			local.set(null);
			return;
		}

		try {
			// With refCount 2 this leaves 1 and returns, keeping the connection; the next clear
			// reaches 0 and ends the transaction.
			di.refCount -= 1;

			if (di.refCount > 0) {
				return;
			}
			// Rollback wins if setRollBackOnly was called at any point since the thread entered
			// direct mode.
			if (di.rollback)
				di.con.rollback();
			else {
				di.con.commit();
			}
			dbPoolMgr.returnConnection(di.con);
		} catch (Throwable ex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/clear", ex.getMessage()), ex);
		}

		local.set(null);
	}

	public static Connection getConnection() throws SQLException, NamingException {
		return getConnection(DEFAULT);
	}

	/**
	 * In direct mode dataSourceParam is ignored and the connection always comes from the UCP pool.
	 */
	public static Connection getConnection(int dataSourceParam) throws SQLException, NamingException {
		DirectDBInfo di = (DirectDBInfo) local.get();
		Connection con = null;

		if ((di != null) && (di.useDirectDB)) {
			con = di.con;

			// isValid waits up to 10 seconds; a live bound connection is returned without a new
			// checkout.
			if ((con != null) && (con.isValid(10)))
				return con;
			// A dead or missing bound connection is closed first; the pool's returnConnection
			// ignores null.
			dbPoolMgr.returnConnection(con);

			String errorMsg = LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/getConnection",
					"Error while retrieving database connection.Please check for the follwoing\n Database server is running.\n Datasource configuration settings are correct.");
			try
			{
				con = dbPoolMgr.getConnection();
				if ((con == null) || (!con.isValid(10))) {
					dbPoolMgr.returnConnection(con);
					SQLException sqle = new SQLException("DirectConnection The connection is not valid or it is closed");
					throw sqle;
				}
				// Autocommit is turned off so that clear alone decides between commit and
				// rollback.
				di.con = con;
				di.con.setAutoCommit(false);

			}
			catch (Exception e)
			{
				// Failures here are logged and raised to the caller as SQLException.
				logger.error(errorMsg, e);
				if (e instanceof SQLException)
					throw (SQLException) e;
				// Non-SQL failures are wrapped so callers only see SQLException, with the original
				// as cause.
				throw new SQLException(e.toString(), e);
			}
			return con;
		}

		// When the lookup failed, ds is null and the call below throws NullPointerException. The
		// last catch logs it and the method returns null.
		DataSource ds = getDataSource(dataSourceParam);
		// Slot 0 keeps the first failure and slot i+1 the outcome of retry i, set to null on
		// success.
		Exception[] dbEx = new Exception[LOOKUP_RETRY_COUNT + 1];
		String errorMsg = LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/getConnection",
				"Error while retrieving database connection.Please check for the follwoing\n Database server is running.\n Datasource configuration settings are correct.");
		try
		{
			con = ds.getConnection();
		}
		catch (SQLException e)
		{
			dbEx[0] = e;
			for (int i = 0; i < LOOKUP_RETRY_COUNT; i++)
			{
				try {
					// Nulling the cached source forces a fresh lookup. If the first call and retry
					// 0 fail but retry 1 succeeds, dbEx ends as [e, e1, null, null, null, null]
					// and that connection is returned.
					if (dataSourceParam == REPORTING) {
						repDS = null;
						repDS = getDataSource(dataSourceParam);
						con = repDS.getConnection();
					} else {
						xlDS = null;
						xlDS = Platform.getOperationalDS();
						con = xlDS.getConnection();
					}

					dbEx[(i + 1)] = null;
				} catch (Exception e1) {
					logger.warn("Exception while trying to get the connection count : " + i);
					dbEx[(i + 1)] = e1;
				}

				if (con != null) {
					break;
				}
			}
			// When every attempt fails, each slot is logged and null is returned rather than an
			// exception, so callers must check for null.
			if (con == null) {
				for (int j = 0; j < dbEx.length; j++)
					if (dbEx[j] != null)
						logger.error(errorMsg, dbEx[j]);
					else {
						logger.error(errorMsg);
					}
			}
			return con;
		} 
		catch (Exception e) {
			logger.error(errorMsg, e);
		}return con;
	}

	/**
	 * The cached source is reused except when the app server name is "Oracle" (any case), where it
	 * is fetched on every call. A NamingException is logged and null is returned.
	 */
	private static DataSource getDataSource(int dataSourceParam)
	{
		DataSource ds = null;
		Configuration config = Platform.getConfiguration();
		String appServer = config.getDeploymentConfig().getAppServerName();
		try
		{
			if (dataSourceParam == REPORTING) {
				if ((repDS == null) || (appServer.equalsIgnoreCase("Oracle"))) {
					InitialContext ctx = new InitialContext();
					repDS = (DataSource) ctx.lookup("java:comp/env/jdbc/xlXAReportingDS");
					ctx.close();
				}
				ds = repDS;
			} else {
				if ((xlDS == null) || (appServer.equalsIgnoreCase("Oracle"))) {
					xlDS = Platform.getOperationalDS();
				}
				ds = xlDS;
			}
		}
		catch (NamingException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/getDataSource/NamingException",
					"Error while DataSource lookup.Please check for the following\n Database server is running.\n Datasource configuration settings are correct."),
					e);
		}

		return ds;
	}

	/**
	 * While direct mode is on this does nothing, leaving the bound connection for clear; otherwise
	 * it closes the connection and only logs close errors.
	 */
	public static void returnConnection(Connection con)
	{
		DirectDBInfo di = (DirectDBInfo) local.get();

		if ((di != null) && (di.useDirectDB))
			return;
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (SQLException sqle) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/returnConnection", sqle.getMessage()),
					sqle);
		}
	}

	/**
	 * Reads the pool user's name as the schema. On failure it logs and returns null, and the next
	 * call tries again because the cache stays null.
	 */
	public static String getSchemaName() {
		if (schemaName != null) return schemaName;

		Connection conn = null;
		try {
			conn = dbPoolMgr.getConnection();
			schemaName = conn.getMetaData().getUserName();
		} catch (Exception ex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/getSchemaName", ex.getMessage()), ex);
		} finally {
			try
			{
				// Runs even when checkout failed; a null connection is ignored.
				dbPoolMgr.returnConnection(conn);
			} catch (SQLException e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/getSchemaName", e.getMessage()), e);
			}
		}

		return schemaName;
	}

	/**
	 * Does nothing outside direct mode; once set, the flag lasts until clear discards the thread
	 * state.
	 */
	public static void setRollBackOnly() {
		DirectDBInfo di = (DirectDBInfo) local.get();

		if (di == null) {
			return;
		}
		di.rollback = true;
	}

	static {
		try {
			dbPoolMgr = new DBPoolManager();
		}
		catch (SQLException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/static", e.getMessage()), e);
		}
	}

	/**
	 * Per-thread direct-mode state; refCount starts at 1 for the useDirectDB call that creates it.
	 */
	private static class DirectDBInfo
	{
		public Connection con;
		public boolean useDirectDB = true;
		public boolean rollback = false;
		public int refCount = 1;
	}

	/**
	 * Wraps a UCP PoolDataSource configured from DirectDBConfig. Any exception during setup is
	 * logged and swallowed, so a bad configuration shows up only when getConnection fails.
	 */
	private static class DBPoolManager
	{
		private UniversalConnectionPoolManager mgr = null;
		private PoolDataSource poolDataSource = null;

		public DBPoolManager()throws SQLException 
		{
			Configuration config = Platform.getConfiguration();
			DirectDBConfig directDBConfig = config.getDirectDBConfig();
			String dbPassword = null;
			String connectionPoolName = null;
			try
			{
				this.mgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
				this.poolDataSource = PoolDataSourceFactory.getPoolDataSource();

				this.poolDataSource.setConnectionFactoryClassName(directDBConfig.getConnectionFactoryClassName());
				this.poolDataSource.setUser(directDBConfig.getUsername());
				dbPassword = new String(directDBConfig.getPassword());

				this.poolDataSource.setPassword(dbPassword);
				this.poolDataSource.setMaxPoolSize(directDBConfig.getMaxConnections());
				this.poolDataSource.setMinPoolSize(directDBConfig.getMinConnections());
				this.poolDataSource.setMaxIdleTime(directDBConfig.getIdleTimeout());
				this.poolDataSource.setTimeToLiveConnectionTimeout(directDBConfig.getCheckoutTimeout());
				this.poolDataSource.setMaxConnectionReuseCount(directDBConfig.getMaxCheckout());
				logger.info("is ssl enabled ?? : " + directDBConfig.isSslEnabled());
				// When SSL is on, trust store location, type and password are passed to the driver
				// as connection properties.
				if (directDBConfig.isSslEnabled()) {
					OIMPlatform oimPlatform = OIMPlatformFactory.getInstance();
					Properties props = new Properties();
					String trustStore = oimPlatform.getDBTrustStoreLocation();
					SSLConfig sslConfig = directDBConfig.getSSLConfig();
					String passwdKey = sslConfig.getDBTrustStorePasswordKey();
					String trustStorePassword = new String(directDBConfig.getPassword(passwdKey));
					String trustStoreType = sslConfig.getDBTrustStoreType();
					logger.info("trustStore: " + trustStore + "\ttrustStoreType : " + trustStoreType);
					props.put("javax.net.ssl.trustStore", trustStore);
					props.put("javax.net.ssl.trustStoreType", trustStoreType);
					props.put("javax.net.ssl.trustStorePassword", trustStorePassword);
					this.poolDataSource.setConnectionProperties(props);
				}
				
					this.poolDataSource.setURL(directDBConfig.getUrl());
				
				this.poolDataSource.setValidateConnectionOnBorrow(directDBConfig.isValidateConnectionOnBorrow());
				connectionPoolName = directDBConfig.getConnectionPoolName();
				this.poolDataSource.setConnectionPoolName(connectionPoolName);
				
				// Each configured custom property is set by name and value; a null list is
				// skipped.
				List<Property> list = directDBConfig.getConnectionProperties().getProperty();
				if (list != null) {
					logger.info("custom property list size : " + list.size());
					Iterator it = list.iterator();
					while (it.hasNext()) {
						Property property = (Property) it.next();
						this.poolDataSource.setConnectionProperty(property.getName(), property.getValue());
					}
				}

			}
			catch (Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DirectDB/DBPoolManager", e.getMessage()), e);
			}
		}

		/**
		 * Any failure, including a null connection, is logged twice and rethrown as SQLException
		 * carrying only the message text.
		 */
		public Connection getConnection()
				throws SQLException
		{
			Connection conn = null;

			try
			{
				conn = this.poolDataSource.getConnection();
				if (conn == null) {
					throw new SQLException("could not get connection");
				}
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DBPoolManager/getConnection/Exception",
						e.getMessage()), e);
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DBPoolManager/getConnection/Exception",
						"Error while retrieving database connection.Please check for the following\n Database server is up.\n DirectDB settings in configuration file are correct."));
				throw new SQLException(e.toString());
			}
			return conn;
		}

		/**
		 * Closing hands a pooled connection back to UCP; null is ignored and any failure becomes
		 * SQLException.
		 */
		public void returnConnection(Connection connReturn) throws SQLException
		{
			try
			{
				if (connReturn != null) {
					connReturn.close();
					connReturn = null;
				}
			} catch (Exception e) {
				throw new SQLException(e.toString());
			}
		}

		/**
		 * Purges, stops and destroys every pool known to the UCP manager, not only this one. The
		 * first UniversalConnectionPoolException ends the loop and is logged.
		 */
		public void shutdown()
		{
			logger.info("Removing all the connection pools and connection");
			try {
				String[] poolsList = this.mgr.getConnectionPoolNames();
				for (String poolName : poolsList) {
					this.mgr.purgeConnectionPool(poolName);
					this.mgr.stopConnectionPool(poolName);
					this.mgr.destroyConnectionPool(poolName);
					logger.info("DEBUG: Successfully closed the connection pool " + poolName);
				}
			} catch (UniversalConnectionPoolException e) {
				logger.error("Error occurred while shutting down the connection pool : " + e);
			}
		}

		/**
		 * Shuts the pools down when the garbage collector finalizes this manager.
		 */
		public void finalize() {
			shutdown();
		}
	}
}
