package Thor.API.Exceptions;

/**
 * An <code>Exception</code> indicating that a <code>Scheduled Task</code> 
 * could not be found.
 *
 */
public final class tcScheduledTaskNotFoundException extends java.lang.Exception implements java.lang.Cloneable {
	
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * Creates a new instance of <code>tcScheduledTaskNotFoundException</code> without 
     * detail message.
     */
    public tcScheduledTaskNotFoundException() {
    }

    
    /**
     * Constructs an instance of <code>tcScheduledTaskNotFoundException</code> with the 
     * specified detail message.
     * @param isMessage the detail message.
     */
    public tcScheduledTaskNotFoundException(String isMessage) {
        // Only isMessage receives the value. The superclass detail message is left null, so
        // getMessage() does not return the text passed in.
        this.isMessage = isMessage;
    }
    
    /**
     * The shallow copy comes from Object.clone. Only a non-null message is replaced by a distinct
     * String with the same characters. A null message stays null in the copy.
     */
    public Object clone() {
        try {
            tcScheduledTaskNotFoundException _dest = (tcScheduledTaskNotFoundException) super.clone();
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
