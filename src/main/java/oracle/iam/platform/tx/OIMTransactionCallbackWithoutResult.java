/*
 * Adapts a callback with no value: process runs processWithoutResult and returns null, so the
 * transaction result's value is always null and only its exception tells success from failure.
 */
package oracle.iam.platform.tx;

import org.springframework.transaction.TransactionStatus;

/**
 * An OIMTransactionCallback whose work returns nothing.
 */
public abstract class OIMTransactionCallbackWithoutResult extends OIMTransactionCallback<Object> {

    public abstract void processWithoutResult(TransactionStatus status) throws Throwable;

    @Override
    public final Object process(TransactionStatus status) throws Throwable {
        processWithoutResult(status);
        return null;
    }
}
