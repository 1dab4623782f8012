package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>Version</code> 
 * could not be found.
 *
 */
public final class tcVersionNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcVersionNotFoundException</code> without
     * detail message.
     */
    public tcVersionNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcVersionNotFoundException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcVersionNotFoundException(String isMessage) {
        // Only the public field is set. Nothing is passed to Exception, so getMessage() returns
        // null and the detail can only be read from isMessage.
        this.isMessage = isMessage;
    }
    
    /**
     * The field-by-field copy comes from Object.clone. A non-null message is given its own String
     * instance with equal text, and a null message stays null in both objects.
     */
    public Object clone() {
        try {
            tcVersionNotFoundException _dest = (tcVersionNotFoundException) super.clone();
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
