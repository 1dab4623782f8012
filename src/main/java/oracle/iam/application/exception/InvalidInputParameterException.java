package oracle.iam.application.exception;

/**
 * This class to use for parameter validation failures.
 *
 */
public class InvalidInputParameterException extends Exception {
    
    /**
     * 
     * @param message
     */
    public InvalidInputParameterException(String message) {
        // Checked exception for invalid parameters; callers must catch it or declare it.
        super(message);
    }
    
    public InvalidInputParameterException(String message,Throwable t) {
       super(message, t);
   }
}
