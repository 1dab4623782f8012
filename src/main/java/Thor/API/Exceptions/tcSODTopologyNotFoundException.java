package Thor.API.Exceptions;

/**
 * Defines an <code>Exception</code> indicating that the SOD Topology chosen for an
 * operation could not be found.
 * <br><br>
 */
public class tcSODTopologyNotFoundException extends java.lang.Exception implements java.lang.Cloneable {
	
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcSODTopologyNotFoundException</code> without 
     * detail message.
     */
    public tcSODTopologyNotFoundException() {
    }

    
    /**
     * Constructs an instance of <code>tcSODTopologyNotFoundException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcSODTopologyNotFoundException(String isMessage) {
        // Only the public field gets the text. Throwable's message remains null, so getMessage()
        // returns null for instances built through this constructor.
        this.isMessage = isMessage;
    }
    
    /**
     * The class is not final, so Object.clone keeps the runtime subclass type and the cast holds.
     * A non-null message is re-created as a new String with equal text.
     */
    public Object clone() {
        try {
            tcSODTopologyNotFoundException _dest = (tcSODTopologyNotFoundException) super.clone();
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
