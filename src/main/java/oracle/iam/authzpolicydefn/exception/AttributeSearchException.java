package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception for attribute searches; it offers the same four constructor forms as the other
 * policy exceptions.
 */
public class AttributeSearchException extends Exception {
    
    /**
     * Creates a new instance of <code>AttributeSearchException</code> without detail message.
     */
    public AttributeSearchException() {
		super();
	}
    
    /**
     * Constructs an instance of <code>AttributeSearchException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public AttributeSearchException(String msg) {
       	super(msg);
    }
	/**
	 * Creates a new instance of <code>AttributeSearchException</code> with the specified detail message, 
     * and root cause.
     * @param message the detail message.
     * @param cause the root cause
     */
    public AttributeSearchException(String message, Throwable cause){
	 	super(message,cause);
	}

    /**
     * Creates a new instance of <code>AttributeSearchException</code> with the specified root cause.
     * @param cause the root cause
     */
    public AttributeSearchException(Throwable cause){
		super(cause);
	}
}
