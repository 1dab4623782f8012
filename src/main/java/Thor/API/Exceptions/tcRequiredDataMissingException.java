package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that data required for an operation
 * is missing from the object provided.
 *
 */
public final class tcRequiredDataMissingException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcRequiredDataMissingException</code> without
     * detail message.
     */
    public tcRequiredDataMissingException() {
    }


    /**
     * Constructs an instance of <code>tcRequiredDataMissingException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcRequiredDataMissingException(String isMessage) {
        // Only the public field is assigned. Because the superclass gets no message, getMessage()
        // returns null and the detail is only reachable through isMessage.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone produces the copy. When isMessage is non-null, the copy receives a separate
     * String with the same characters. Otherwise the field stays null in both objects.
     */
    public Object clone() {
        try {
            tcRequiredDataMissingException _dest = (tcRequiredDataMissingException) super.clone();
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
