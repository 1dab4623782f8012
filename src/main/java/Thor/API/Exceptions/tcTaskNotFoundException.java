package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>Task</code> could not be
 * found.
 *
 */
public final class tcTaskNotFoundException extends java.lang.Exception implements java.lang.Cloneable {
	
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcTaskNotFoundException</code> without 
     * detail message.
     */
    public tcTaskNotFoundException() {
    }

    
    /**
     * Constructs an instance of <code>tcTaskNotFoundException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcTaskNotFoundException(String isMessage) {
        // The text is kept only in isMessage. The Throwable message remains null, so getMessage()
        // returns null for this exception.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone makes the copy. A non-null message is then replaced by a new String with equal
     * content, and a null message is carried over unchanged.
     */
    public Object clone() {
        try {
            tcTaskNotFoundException _dest = (tcTaskNotFoundException) super.clone();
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
