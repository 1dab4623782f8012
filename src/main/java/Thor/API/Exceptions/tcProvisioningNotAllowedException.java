package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that <code>Provisioning</code> was not allowed by proxy.
 *
 */
public final class tcProvisioningNotAllowedException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcProvisioningNotAllowedException</code> without
     * detail message.
     */
    public tcProvisioningNotAllowedException() {
    }


    /**
     * Constructs an instance of <code>tcProvisioningNotAllowedException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcProvisioningNotAllowedException(String isMessage) {
        // Only isMessage is set. The inherited Throwable message stays null, so getMessage()
        // returns null even when text is passed to this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * The copy comes from Object.clone and keeps the same cause and stack trace. Only a non-null
     * message is re-created as a separate String with the same characters.
     */
    public Object clone() {
        try {
            tcProvisioningNotAllowedException _dest = (tcProvisioningNotAllowedException) super.clone();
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
