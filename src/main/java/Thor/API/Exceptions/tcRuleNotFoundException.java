package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that the given rule could not be found.
 *
 */
public final class tcRuleNotFoundException extends java.lang.Exception implements java.lang.Cloneable {

    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcRuleNotFoundException</code> without 
     * detail message.
     */
    public tcRuleNotFoundException() {
    }

    
    /**
     * Constructs an instance of <code>tcRuleNotFoundException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcRuleNotFoundException(String isMessage) {
        // Only isMessage is set. The inherited message stays null, so getMessage() returns null,
        // and code that reports this exception has to read the public field.
        this.isMessage = isMessage;
    }
    
    /**
     * Object.clone copies the fields. A non-null message is then given its own String instance
     * with the same text, and a null one is left unchanged.
     */
    public Object clone() {
        try {
            tcRuleNotFoundException _dest = (tcRuleNotFoundException) super.clone();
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
