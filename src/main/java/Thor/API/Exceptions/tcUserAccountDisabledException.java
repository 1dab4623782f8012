package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a user account has been disabled.
 *
 */
public final class tcUserAccountDisabledException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUserAccountDisabledException</code> without
     * detail message.
     */
    public tcUserAccountDisabledException() {
    }


    /**
     * Constructs an instance of <code>tcUserAccountDisabledException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUserAccountDisabledException(String isMessage) {
        // Handing the text to Exception makes getMessage() and stack traces show it. The same
        // value is also kept in the public isMessage field.
        super(isMessage);

        this.isMessage = isMessage;
    }
    

    /**
     * Object.clone copies the fields, including the Throwable message reference. Only isMessage is
     * re-created as a new String, and only when it is non-null.
     */
    public Object clone() {
        try {
            tcUserAccountDisabledException _dest = (tcUserAccountDisabledException) super.clone();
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
