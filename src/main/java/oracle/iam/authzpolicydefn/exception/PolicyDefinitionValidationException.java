package oracle.iam.authzpolicydefn.exception;

/**
 * Unchecked, so methods may throw it without declaring it; every constructor takes a message, a
 * cause or both.
 */
public class PolicyDefinitionValidationException extends RuntimeException{
    
    /**
     * Constructs an instance of <code>PolicyDefinitionValidationException</code> with the specified root cause.
     * @param root the root cause
     */
    public PolicyDefinitionValidationException(Throwable root) {
        super(root);
    }
    
    /**
     * Constructs an instance of <code>PolicyDefinitionValidationException</code> with the  
     * specified detail message and root cause. 
     * @param msg the detail message.
     * @param root the root cause
     */
    public PolicyDefinitionValidationException(String msg, Throwable root) {
        super(msg,root);
    }
    
    /**
     * Constructs an instance of <code>PolicyDefinitionValidationException</code> with the specified detail message 
     * @param msg the detail message
     */
    public PolicyDefinitionValidationException(String msg) {
        super(msg);
    }
}
