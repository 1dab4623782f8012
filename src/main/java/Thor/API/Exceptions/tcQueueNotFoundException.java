package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>Queue</code> could not be
 * found.
 *
 */
public final class tcQueueNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcQueueNotFoundException</code> without
     * detail message.
     */
    public tcQueueNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcQueueNotFoundException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcQueueNotFoundException(String isMessage) {
        // Only isMessage is assigned. No text reaches the superclass, so getMessage() returns null
        // and callers need the public field to see the detail.
        this.isMessage = isMessage;
    }
    
    /**
     * The shallow copy comes from Object.clone. A non-null message is then replaced by a new
     * String of the same text, and a null message is left as it is.
     */
    public Object clone() {
        try {
            tcQueueNotFoundException _dest = (tcQueueNotFoundException) super.clone();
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
