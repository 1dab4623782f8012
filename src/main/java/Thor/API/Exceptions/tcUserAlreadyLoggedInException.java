package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a user is already logged in
 * with the given credentials.
 *
 */
public final class tcUserAlreadyLoggedInException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUserAlreadyLoggedInException</code> without
     * detail message.
     */
    public tcUserAlreadyLoggedInException() {
    }


    /**
     * Constructs an instance of <code>tcUserAlreadyLoggedInException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUserAlreadyLoggedInException(String isMessage) {
        // Only isMessage is set. The inherited Throwable message stays null, so getMessage() does
        // not report the detail passed to this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone copies this exception field by field. A non-null message is replaced by a fresh
     * String of equal text, and a null message remains null.
     */
    public Object clone() {
        try {
            tcUserAlreadyLoggedInException _dest = (tcUserAlreadyLoggedInException) super.clone();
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
