package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a property could not be found.
 *
 */
public final class tcPropertyNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcPropertyNotFoundException</code> without
     * detail message.
     */
    public tcPropertyNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcPropertyNotFoundException</code>
     * with the specified detail message.
     * @param isMessage the detail message.
     */
    public tcPropertyNotFoundException(String isMessage) {
        // Only isMessage holds the text. The superclass constructor gets no argument, so
        // getMessage() and stack traces show no detail message.
        this.isMessage = isMessage;
    }
    
    /**
     * The field-by-field copy comes from Object.clone. A non-null message is then given its own
     * String instance, and a null one is carried over unchanged.
     */
    public Object clone() {
        try {
            tcPropertyNotFoundException _dest = (tcPropertyNotFoundException) super.clone();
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
