package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that data is not allowed to be modified.
 *
 */
public final class tcUpdateNotAllowedException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcUpdateNotAllowedException</code> without
     * detail message.
     */
    public tcUpdateNotAllowedException() {
    }


    /**
     * Constructs an instance of <code>tcUpdateNotAllowedException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcUpdateNotAllowedException(String isMessage) {
        // Only the public field is assigned. No text reaches Exception, so getMessage() and
        // printed stack traces show no detail message.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone copies all fields. When isMessage is non-null, the copy gets its own String
     * with the same text. Otherwise the field stays null.
     */
    public Object clone() {
        try {
            tcUpdateNotAllowedException _dest = (tcUpdateNotAllowedException) super.clone();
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
