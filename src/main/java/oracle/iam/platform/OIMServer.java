package oracle.iam.platform;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import Thor.API.Security.XLClientSecurityAssociation;

import com.selmedor.util.logging.helpers.ConfigFileWatchDog;
import com.selmedor.xl.crypto.tcDefaultDBEncryptionImpl;
import com.selmedor.xl.crypto.tcDefaultPKIImpl;
import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.DirectDBConfig;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.ToplinkSessionFactory;
import oracle.iam.platform.utils.audit.CAFAuditUtil;
import oracle.iam.certification.dao.jpa.CertificationProject;
import oracle.iam.certification.impl.CertificationUtil;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.impl.SystemConfigurationServiceImpl;
import oracle.iam.conf.utils.IDMDFEnvInitializer;
import oracle.iam.platform.authopss.impl.AdminRoleProject;
import oracle.iam.platform.utils.vo.OIMDataSource;
import oracle.iam.passwordmgmt.domain.repository.PasswordPolicyProject;
import oracle.iam.request.repository.RequestProject;
import oracle.iam.scheduler.webapp.SchedulerWebContainer;
import oracle.jdbc.pool.OracleDataSource;

import org.eclipse.persistence.sessions.DatabaseSession;
import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * Starts the program in this process, in place of the application server that used to:
 * <ol>
 * <li>the settings: the home folder (system property XL.HomeDir, else the working folder) holds
 * config/xlconfig.xml, read through ConfigurationClient, and config/jaas.config, the sign-in
 * configuration; the program's signing key store (tcDefaultPKIImpl) and database key store
 * (tcDefaultDBEncryptionImpl) are made when it has none;
 * config/log.properties gives the levels of the program's loggers, read again when it changes;</li>
 * <li>the database named by the DirectDB settings, given the tables of db/schema.sql when it has
 * none yet;</li>
 * <li>the Platform: the operational data source (OIMDataSource over the database, bean
 * "operationsDB"), the transaction manager and the services;</li>
 * <li>the internal client, signed in as the internal user, as the process's client handle;</li>
 * <li>the scheduler's web application, whose start starts the scheduler.</li>
 * </ol>
 * main then runs until the process is stopped.
 */
public class OIMServer {

    private static final Logger LOGGER = Logger.getLogger(OIMServer.class.getName());

    static final String OPERATIONS_DB = "operationsDB";
    private static final int RETRY_INTERVAL_SECONDS = 5;
    private static final int RETRY_ATTEMPTS = 3;

    private static JdbcConnectionPool pool;
    private static ConfigFileWatchDog logWatchDog;

    private OIMServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // The hook stops the program and then releases main, which otherwise waits until the
        // process ends.
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop();
            stopped.countDown();
        }));
        System.out.println("Server started; home " + ConfigurationClient.getConfigurationClient().getHomeDirectory());
        stopped.await();
    }

    /**
     * Starts the program in this process; false when it runs here already.
     */
    public static synchronized boolean start() {
        // pool doubles as the running flag: start sets it, stop clears it.
        if (pool != null) {
            return false;
        }
        ConfigurationClient settings = ConfigurationClient.getConfigurationClient();
        File home = settings.getHomeDirectory();
        File jaas = new File(new File(home, "config"), "jaas.config");
        // A login configuration already set as a system property wins over the home folder's file;
        // with no file the property stays unset.
        if (System.getProperty("java.security.auth.login.config") == null && jaas.exists()) {
            System.setProperty("java.security.auth.login.config", jaas.getAbsolutePath());
        }
        File logConfig = new File(new File(home, "config"), "log.properties");
        // Log levels are loaded before anything below logs; the watchdog reads the file again when
        // it changes.
        com.selmedor.util.logging.Logger.reinitialize(logConfig);
        logWatchDog = new ConfigFileWatchDog(logConfig);
        logWatchDog.start();
        Configuration config = new Configuration(settings);
        tcDefaultPKIImpl.createKeyStore();
        tcDefaultDBEncryptionImpl.createKeyStore();

        DirectDBConfig db = config.getDirectDBConfig();
        pool = JdbcConnectionPool.create(db.getUrl(), db.getUsername(), db.getPassword());
        pool.setMaxConnections(db.getMaxConnections());
        // Runs before the data source is registered, so no service sees a database without tables.
        createSchema(pool);
        // The pool is registered under operationsDB first, because OIMDataSource below is given
        // only that name.
        SpringBeanFactory.registerBean(OPERATIONS_DB, new OracleDataSource(pool));
        DataSource operations = new OIMDataSource(OPERATIONS_DB, RETRY_INTERVAL_SECONDS, RETRY_ATTEMPTS);
        DataSourceTransactionManager txManager = new DataSourceTransactionManager(operations);
        // The transaction-aware proxy is the operational source, so connections taken inside a
        // transaction belong to it; the plain source is the one for work that commits on its own.
        Platform.init(config, new TransactionAwareDataSourceProxy(operations), operations, txManager);
        // Must follow Platform.init, since getOperationalDS returns null until init has run.
        SpringBeanFactory.registerBean(Platform.TOPLINK_SESSION, ToplinkSessionFactory.create(Platform.getOperationalDS()));
        // The projects are registered on the session bean created just above.
        AdminRoleProject.register(Platform.getToplinkSession());
        RequestProject.register(Platform.getToplinkSession());
        CertificationProject.register(Platform.getToplinkSession());
        PasswordPolicyProject.register(Platform.getToplinkSession());
        SpringBeanFactory.registerBean("certificationUtil", new CertificationUtil());
        try {
            // A failed audit registration is logged and the start goes on without it.
            CAFAuditUtil.register();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "The audit definition could not be registered", e);
        }

        OIMInternalClient client = new OIMInternalClient();
        client.loginAsOIMInternal();
        // The internal user's client becomes the process's client handle before the configuration
        // service and scheduler run below.
        XLClientSecurityAssociation.setClientHandle(client);
        try {
            // If the read throws, diagnostics are not initialised and the start goes on.
            new SystemConfigurationServiceImpl().getSystemProperty("IDMDF_ENABLED");
            IDMDFEnvInitializer.initialize();
        } catch (SystemConfigurationServiceException e) {
            // no diagnostic settings
        }
        // Last, so the scheduler starts only when everything above is in place.
        SchedulerWebContainer.start();
        LOGGER.log(Level.INFO, "Server started on " + db.getUrl());
        return true;
    }

    public static synchronized void stop() {
        if (pool == null) {
            return;
        }
        // Roughly the reverse of start: the scheduler first, the pool last, after the session that
        // reads from it has logged out.
        SchedulerWebContainer.stop();
        logWatchDog.stopWatching();
        XLClientSecurityAssociation.setClientHandle(null);
        ((DatabaseSession) Platform.getToplinkSession()).logout();
        Platform.clear();
        pool.dispose();
        // Cleared last, so start can run again.
        pool = null;
    }

    /**
     * A database without tables gets the tables of db/schema.sql.
     */
    private static void createSchema(DataSource ds) {
        try (Connection c = ds.getConnection()) {
            boolean empty;
            // Only tables of the connection's current schema count; views and other objects leave
            // the database counted as empty.
            try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "%", new String[] {"TABLE"})) {
                empty = !rs.next();
            }
            if (empty) {
                // The script runs on this one connection; any failure ends the start with
                // IllegalStateException.
                ScriptUtils.executeSqlScript(c, new ClassPathResource("db/schema.sql"));
                LOGGER.log(Level.INFO, "Database created from db/schema.sql");
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open the database " + e.getMessage(), e);
        }
    }
}
