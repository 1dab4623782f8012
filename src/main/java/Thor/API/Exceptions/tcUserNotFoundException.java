package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>User</code> could not be found.
 *
 */
public final class tcUserNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUserNotFoundException</code> without
     * detail message.
     */
    public tcUserNotFoundException() {
    }


    /**
     * Constructs an instance of <code>tcUserNotFoundException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUserNotFoundException(String isMessage) {
        // Passing the text to Exception lets getMessage() and stack traces show it. It is also
        // copied into isMessage, so both sources agree.
        super(isMessage);

        this.isMessage = isMessage;
    }

    /**
     * Object.clone copies the fields, including the superclass message reference. Only isMessage
     * is re-created as a separate String, and only when it is non-null.
     */
    public Object clone() {
        try {
            tcUserNotFoundException _dest = (tcUserNotFoundException) super.clone();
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
