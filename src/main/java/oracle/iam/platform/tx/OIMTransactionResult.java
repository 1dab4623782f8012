package oracle.iam.platform.tx;

/**
 * What an OIMTransactionCallback hands back from a transaction: the callback's result, or the
 * exception it threw.
 */
public class OIMTransactionResult {

    private final Object result;
    private final Throwable exception;

    public OIMTransactionResult(Object result, Throwable exception) {
        this.result = result;
        this.exception = exception;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult() {
        // Unchecked cast: a wrong type parameter fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) result;
    }

    public Throwable getException() {
        return exception;
    }
}
