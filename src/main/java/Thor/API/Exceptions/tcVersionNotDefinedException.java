package Thor.API.Exceptions;

/**
 * Defines an <code>Exception</code> indicating that the desired <code>Version</code> 
 * was not defined.
 * <br><br>
 */
public final class tcVersionNotDefinedException extends java.lang.Exception implements java.lang.Cloneable {
	
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcVersionNotDefinedException</code> without 
     * detail message.
     */
    public tcVersionNotDefinedException() {
    }

    
    /**
     * Constructs an instance of <code>tcVersionNotDefinedException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcVersionNotDefinedException(String isMessage) {
        // Only isMessage receives the text. The Throwable detail message stays null, so
        // getMessage() returns null for instances built through this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone produces the shallow copy. A non-null message is then replaced by a new String
     * with the same characters, and a null message is left as null.
     */
    public Object clone() {
        try {
            tcVersionNotDefinedException _dest = (tcVersionNotDefinedException) super.clone();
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
