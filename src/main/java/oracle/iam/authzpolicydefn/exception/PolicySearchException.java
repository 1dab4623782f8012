package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception thrown by the request template search and lookup methods.
 */
public class PolicySearchException extends Exception {
    
    /**
     * Creates a new instance of <code>PolicySearchException</code> without detail message.
     */
    public PolicySearchException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>PolicySearchException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public PolicySearchException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>PolicySearchException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public PolicySearchException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>PolicySearchException</code> with the specified root cause.
     * @param cause the root cause
     */
    public PolicySearchException(Throwable cause){
		super(cause);
	}
}
