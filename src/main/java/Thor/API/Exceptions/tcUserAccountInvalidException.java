package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a User Account no
 * longer exists.
 *
 */
public final class tcUserAccountInvalidException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUserAccountInvalidException</code> without
     * detail message.
     */
    public tcUserAccountInvalidException() {
    }


    /**
     * Constructs an instance of <code>tcUserAccountInvalidException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUserAccountInvalidException(String isMessage) {
        // The text goes to both Exception and isMessage. Because of this, getMessage() and the
        // public field return equal values for instances built here.
        super(isMessage);
        this.isMessage = isMessage;
    }
 

    /**
     * The shallow copy is made by Object.clone and keeps the superclass message. A non-null
     * isMessage is then replaced by a separate String with the same characters.
     */
    public Object clone() {
        try {
            tcUserAccountInvalidException _dest = (tcUserAccountInvalidException) super.clone();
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
