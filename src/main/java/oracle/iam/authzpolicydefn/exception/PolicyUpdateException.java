package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception thrown when a request template cannot be deleted.
 */
public class PolicyUpdateException extends Exception {
	/**
     * Creates a new instance of <code>PolicyUpdateException</code> without detail message.
     */
    public PolicyUpdateException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>PolicyUpdateException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public PolicyUpdateException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>PolicyUpdateException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public PolicyUpdateException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>PolicyUpdateException</code> with the specified root cause.
     * @param cause the root cause
     */
    public PolicyUpdateException(Throwable cause){
		super(cause);
	}
}
