package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>RemoteManager</code> could
 * not be found.
 *
 */
public final class tcRemoteManagerNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcRemoteManagerNotFoundException</code>
     * without detail message.
     */
    public tcRemoteManagerNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcRemoteManagerNotFoundException</code>
     * with the specified detail message.
     * @param isMessage the detail message.
     */
    public tcRemoteManagerNotFoundException(String isMessage) {
        // The text goes only into isMessage. The Throwable message stays null, so getMessage()
        // does not report the detail given to this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone copies all fields, including the cause and stack trace. A non-null message is
     * then replaced by a distinct String with equal text, and a null message is kept.
     */
    public Object clone() {
        try {
            tcRemoteManagerNotFoundException _dest = (tcRemoteManagerNotFoundException) super.clone();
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
