package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a proxy form member was dependent
 * on itself in some way resulting in a recursive calculation.
 *
 */
public class tcRecursiveProxyException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcRecursiveProxyException</code> without
     * detail message.
     */
    public tcRecursiveProxyException() {
    }


    /**
     * Constructs an instance of <code>tcRecursiveProxyException</code> with the
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcRecursiveProxyException(String isMessage) {
        // Passing the text to Exception makes getMessage() and printed stack traces show it. It is
        // also stored in isMessage, so both hold the same value.
        super(isMessage);

        this.isMessage = isMessage;
    }


    /**
     * This class is not final, so Object.clone returns an instance of the runtime subclass. A cast
     * failure here is therefore not possible. Only the message field is re-created, and only when
     * it is non-null.
     */
    public Object clone() {
        try {
            tcRecursiveProxyException _dest = (tcRecursiveProxyException) super.clone();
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
