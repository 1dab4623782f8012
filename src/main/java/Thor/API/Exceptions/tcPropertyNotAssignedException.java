package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a given property has not been assigned
 * to an object.
 *
 */
public final class tcPropertyNotAssignedException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcPropertyNotAssignedException</code> without
     * detail message.
     */
    public tcPropertyNotAssignedException() {
    }


    /**
     * Constructs an instance of <code>tcPropertyNotAssignedException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcPropertyNotAssignedException(String isMessage) {
        // Only the public field receives the text. The Throwable detail is not set, so
        // getMessage() returns null for this exception and callers must read isMessage.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone copies every field, and the message is then replaced by a fresh String with
     * equal text. A null message stays null in the copy.
     */
    public Object clone() {
        try {
            tcPropertyNotAssignedException _dest = (tcPropertyNotAssignedException) super.clone();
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
