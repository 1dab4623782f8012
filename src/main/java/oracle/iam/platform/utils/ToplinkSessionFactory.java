package oracle.iam.platform.utils;

import javax.sql.DataSource;

import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.JNDIConnector;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.eclipse.persistence.transaction.AbstractSynchronizationListener;
import org.eclipse.persistence.transaction.AbstractTransactionController;
import org.eclipse.persistence.transaction.SynchronizationListenerFactory;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Builds the program's Toplink (EclipseLink) session over its database, in place of the one the
 * application server gave. The session's units of work follow the program's (Spring)
 * transactions, as they followed the server's transactions: getActiveUnitOfWork gives the unit
 * of work of the transaction running in the thread, whose changes are written when that
 * transaction commits. Each area adds the mapping of its classes to the session.
 */
public final class ToplinkSessionFactory {

    private ToplinkSessionFactory() {
    }

    /**
     * A logged-in session; its connections come from the data source, which gives the
     * connection of the running transaction.
     */
    public static ServerSession create(DataSource dataSource) {
        DatabaseLogin login = new DatabaseLogin();
        login.setPlatform(new H2Platform());
        login.setConnector(new JNDIConnector(dataSource));
        // Pooling is left to the data source, so the session holds no connections of its own.
        login.setUsesExternalConnectionPooling(true);
        // Units of work then join the running transaction through the controller set below,
        // instead of beginning their own.
        login.setUsesExternalTransactionController(true);
        Project project = new Project(login);
        ServerSession session = (ServerSession) project.createServerSession();
        session.setExternalTransactionController(new SpringTransactionController());
        // Only warnings and errors are logged.
        session.setLogLevel(SessionLog.WARNING);
        session.login();
        return session;
    }

    /**
     * Ties units of work to the transaction running in the thread. A transaction is known by a
     * key bound to it while it runs (and unbound while a nested new transaction suspends it).
     */
    static final class SpringTransactionController extends AbstractTransactionController {

        private static final String ACTIVE = "ACTIVE";
        private final Object resourceKey = new Object();

        SpringTransactionController() {
            // Units of work register Listener instances, which registerSynchronization_impl casts
            // to TransactionSynchronization.
            listenerFactory = new Listener();
        }

        @Override
        protected Object getTransaction_impl() {
            // Outside a transaction with synchronization on, no transaction is reported and units
            // of work stay unbound.
            if (!TransactionSynchronizationManager.isSynchronizationActive()
                    || !TransactionSynchronizationManager.isActualTransactionActive()) {
                return null;
            }
            Object transaction = TransactionSynchronizationManager.getResource(resourceKey);
            // On the first call in a transaction, a fresh key is bound and kept for the whole
            // transaction, so every unit of work in it gets the same key.
            if (null == transaction) {
                final Object key = new SpringTransaction();
                TransactionSynchronizationManager.bindResource(resourceKey, key);
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void suspend() {
                        // The key is unbound while a new transaction suspends this one, so that
                        // transaction gets its own key. It is bound again on resume.
                        TransactionSynchronizationManager.unbindResource(resourceKey);
                    }

                    @Override
                    public void resume() {
                        TransactionSynchronizationManager.bindResource(resourceKey, key);
                    }

                    @Override
                    public void afterCompletion(int status) {
                        // Does not fail when the key is no longer bound.
                        TransactionSynchronizationManager.unbindResourceIfPossible(resourceKey);
                    }
                });
                transaction = key;
            }
            return transaction;
        }

        @Override
        protected Object getTransactionKey_impl(Object transaction) {
            return transaction;
        }

        @Override
        protected Object getTransactionStatus_impl() {
            // Only a string marker while the transaction runs. After completion, Listener hands
            // over Spring's status as an Integer, which the checks below compare against.
            return null == getTransaction_impl() ? null : ACTIVE;
        }

        @Override
        protected void registerSynchronization_impl(AbstractSynchronizationListener listener, Object transaction) {
            // Registered with Spring, so the listener's beforeCommit and afterCompletion run with
            // the transaction.
            TransactionSynchronizationManager.registerSynchronization((TransactionSynchronization) listener);
        }

        @Override
        public boolean isRolledBack_impl(Object status) {
            return Integer.valueOf(TransactionSynchronization.STATUS_ROLLED_BACK).equals(status);
        }

        @Override
        protected boolean canBeginTransaction_impl(Object status) {
            // EclipseLink never begins, commits or rolls back the transaction; the transaction
            // manager does.
            return false;
        }

        @Override
        protected boolean canCommitTransaction_impl(Object status) {
            return false;
        }

        @Override
        protected boolean canRollbackTransaction_impl(Object status) {
            return false;
        }

        @Override
        protected boolean canIssueSQLToDatabase_impl(Object status) {
            // SQL is allowed while the transaction runs and after it committed, never after a
            // rollback.
            return ACTIVE.equals(status) || Integer.valueOf(TransactionSynchronization.STATUS_COMMITTED).equals(status);
        }

        @Override
        protected boolean canMergeUnitOfWork_impl(Object status) {
            // The unit of work is merged into the session only after a commit. After a rollback or
            // an unknown outcome it is not.
            return Integer.valueOf(TransactionSynchronization.STATUS_COMMITTED).equals(status);
        }

        /** The transaction is begun and ended by the program's transaction manager. */
        @Override
        protected void beginTransaction_impl() {
        }

        @Override
        protected void commitTransaction_impl() {
        }

        @Override
        protected void rollbackTransaction_impl() {
        }

        /** A failed write fails the commit, which rolls the transaction back. */
        @Override
        protected void markTransactionForRollback_impl() {
        }

        @Override
        protected String statusToString_impl(Object status) {
            // Gives "ACTIVE" or Spring's status number, e.g. 0 for committed.
            return String.valueOf(status);
        }
    }

    /**
     * The key of a running transaction, as JPA entity managers over the session join it: what
     * they register with it follows the transaction. The transaction is begun and ended by the
     * program's transaction manager, not through this key.
     */
    static final class SpringTransaction implements javax.transaction.Transaction {

        @Override
        public void registerSynchronization(final javax.transaction.Synchronization sync) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void beforeCompletion() {
                    sync.beforeCompletion();
                }

                @Override
                public void afterCompletion(int status) {
                    // Spring and JTA number their outcomes differently, so the status is
                    // translated. Anything else is reported as unknown.
                    sync.afterCompletion(STATUS_COMMITTED == status ? javax.transaction.Status.STATUS_COMMITTED
                        : STATUS_ROLLED_BACK == status ? javax.transaction.Status.STATUS_ROLLEDBACK
                        : javax.transaction.Status.STATUS_UNKNOWN);
                }
            });
        }

        @Override
        public int getStatus() {
            // A key is handed out only while its transaction runs.
            return javax.transaction.Status.STATUS_ACTIVE;
        }

        @Override
        public void commit() {
            // Ending the transaction through the key is refused, because the transaction manager
            // owns it.
            throw new UnsupportedOperationException();
        }

        @Override
        public void rollback() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setRollbackOnly() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean enlistResource(javax.transaction.xa.XAResource resource) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean delistResource(javax.transaction.xa.XAResource resource, int flag) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Writes the unit of work's changes before the transaction commits and merges them into the
     * session after it committed.
     */
    static final class Listener extends AbstractSynchronizationListener
            implements TransactionSynchronization, SynchronizationListenerFactory {

        Listener() {
        }

        Listener(UnitOfWorkImpl unitOfWork, AbstractSession session, Object transaction,
                AbstractTransactionController controller) {
            super(unitOfWork, session, transaction, controller);
        }

        @Override
        public AbstractSynchronizationListener newSynchronizationListener(UnitOfWorkImpl unitOfWork,
                AbstractSession session, Object transaction, AbstractTransactionController controller) {
            return new Listener(unitOfWork, session, transaction, controller);
        }

        /**
         * Writing before the commit lets a failed write roll the transaction back.
         */
        @Override
        public void beforeCommit(boolean readOnly) {
            // Spring also calls beforeCompletion before a rollback, so the unit of work is written
            // here instead, only on the way to a commit.
            super.beforeCompletion();
        }

        @Override
        public void beforeCompletion() {
        }

        @Override
        public void afterCompletion(int status) {
            // Boxed, because the controller's status checks compare against Integer values.
            super.afterCompletion(Integer.valueOf(status));
        }
    }
}
