package Thor.API.Exceptions;

/**
 * Defines an Exception indicating that a given object does not have questions defined.
 *
 */
public final class tcQuestionsNotDefinedException extends java.lang.Exception implements java.lang.Cloneable {
	
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcQuestionsNotDefinedException</code> without 
     * detail message.
     */
    public tcQuestionsNotDefinedException() {
    }

    
    /**
     * Constructs an instance of <code>tcQuestionsNotDefinedException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcQuestionsNotDefinedException(String isMessage) {
        // The text is kept only in the public field. Throwable's own detail message remains null,
        // so getMessage() will not return the value passed here.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone makes a shallow copy of this exception. If the message is present, a new String
     * with equal content is assigned, and a null message remains null.
     */
    public Object clone() {
        try {
            tcQuestionsNotDefinedException _dest = (tcQuestionsNotDefinedException) super.clone();
            if (this.isMessage != null) {
                _dest.isMessage = new String(this.isMessage);
            }           
            return (_dest);
        }
        catch (CloneNotSupportedException _ex) {
        // this should never occur because this class is Cloneable, if it does
        // occur it is a programming error and we want to know about it.
            throw new Error(_ex.getMessage());
        }            
    }
}
