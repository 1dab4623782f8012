package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that <code>User Contact Information</code> 
 * could not be found.
 *
 */
public final class tcUserContactInformationNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUserContactInformationNotFoundException</code> without
     * detail message.
     */
    public tcUserContactInformationNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcUserContactInformationNotFoundException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUserContactInformationNotFoundException(String isMessage) {
        // The detail is stored only in the public field. Throwable's own message stays null, so
        // getMessage() and toString() show no text from this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * The copy comes from Object.clone and keeps the same cause and stack trace. If isMessage is
     * present, it is replaced by a new String with equal content. A null value is kept.
     */
    public Object clone() {
        try {
            tcUserContactInformationNotFoundException _dest = (tcUserContactInformationNotFoundException) super.clone();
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
