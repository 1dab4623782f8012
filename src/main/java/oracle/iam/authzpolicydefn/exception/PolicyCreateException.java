package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception for policy creation; it is also the base of InvalidPolicyNameException.
 */
public class PolicyCreateException extends Exception {
	/**
     * Creates a new instance of <code>PolicyCreateException</code> without detail message.
     */
    public PolicyCreateException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>PolicyCreateException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public PolicyCreateException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>PolicyCreateException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public PolicyCreateException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>PolicyCreateException</code> with the specified root cause.
     * @param cause the root cause
     */
    public PolicyCreateException(Throwable cause){
		super(cause);
	}
}
