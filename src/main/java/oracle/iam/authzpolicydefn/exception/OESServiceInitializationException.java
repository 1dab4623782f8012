package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception for a failure to start the policy service; the cause constructors keep the
 * underlying error for the stack trace.
 */
public class OESServiceInitializationException extends Exception{
    
    /**
     * Creates a new instance of <code>OESServiceInitializationException</code> without detail message.
     */
    public OESServiceInitializationException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>OESServiceInitializationException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public OESServiceInitializationException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>OESServiceInitializationException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public OESServiceInitializationException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>OESServiceInitializationException</code> with the specified root cause.
     * @param cause the root cause
     */
    public OESServiceInitializationException(Throwable cause){
		super(cause);
	}
}
