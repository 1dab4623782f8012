package oracle.iam.platform.tx;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * Work run by OIMTransactionManager. Whatever process throws is caught and returned inside the
 * OIMTransactionResult; the transaction is marked rollback-only for it only when
 * setRollBackonException(true) was called.
 */
public abstract class OIMTransactionCallback<T> implements TransactionCallback<OIMTransactionResult> {

    /**
     * Off by default, so a throw alone does not mark the transaction for rollback.
     */
    private boolean rollBackonException = false;

    public void setRollBackonException(boolean rollBackonException) {
        this.rollBackonException = rollBackonException;
    }

    public abstract T process(TransactionStatus status) throws Throwable;

    @Override
    public final OIMTransactionResult doInTransaction(TransactionStatus status) {
        try {
            // Catches Throwable, errors included, so nothing thrown by process leaves
            // doInTransaction.
            return new OIMTransactionResult(process(status), null);
        } catch (Throwable t) {
            if (rollBackonException) {
                status.setRollbackOnly();
            }
            // A successful null result differs from this only by getException returning null.
            return new OIMTransactionResult(null, t);
        }
    }
}
