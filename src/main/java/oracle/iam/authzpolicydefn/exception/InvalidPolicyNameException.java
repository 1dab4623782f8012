package oracle.iam.authzpolicydefn.exception;

/**
 * Extends PolicyCreateException, so callers that catch PolicyCreateException also catch a rejected
 * policy name.
 */
public class InvalidPolicyNameException extends PolicyCreateException {
	/**
     * Creates a new instance of <code>InvalidPolicyNameException</code> without detail message.
     */
    public InvalidPolicyNameException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>InvalidPolicyNameException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public InvalidPolicyNameException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>InvalidPolicyNameException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public InvalidPolicyNameException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>InvalidPolicyNameException</code> with the specified root cause.
     * @param cause the root cause
     */
    public InvalidPolicyNameException(Throwable cause){
		super(cause);
	}
}
