package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that this <code>Provisioning Manager</code>
 * is not authorized to revoke this operation.
 *
 */
public final class tcRevocationNotAllowedException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcRevocationNotAllowedException</code> without
     * detail message.
     */
    public tcRevocationNotAllowedException() {
    }


    /**
     * Constructs an instance of <code>tcRevocationNotAllowedException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcRevocationNotAllowedException(String isMessage) {
        // The detail is stored only in isMessage. Throwable's detail message stays null, so
        // getMessage() and toString() show no text from this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * The shallow copy is made by Object.clone. A non-null message is replaced by a fresh String
     * of equal content, and a null message is copied as null.
     */
    public Object clone() {
        try {
            tcRevocationNotAllowedException _dest = (tcRevocationNotAllowedException) super.clone();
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
