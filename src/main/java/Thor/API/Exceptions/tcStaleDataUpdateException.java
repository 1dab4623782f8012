package Thor.API.Exceptions;

/**
 * A <code>tcStaleDataUpdateException</code> defines an
 * <code>Exception</code> indicating that an update to one or more objects
 * had one or more errors.
 *
 */
public final class tcStaleDataUpdateException extends java.lang.Exception implements java.lang.Cloneable {
    
    /**
     * Stores the <code>Exception</code> message.
     */
    public String isMessage;

    /**
     * The array is held by reference. Setter, getter and clone all share the caller's array, so a
     * change to its elements is seen through every holder.
     */
    long[] failedKeys;
    
    /**
     * Creates a new instance of <code>tcStaleDataUpdateException</code> without
     * detail message.
     */
    public tcStaleDataUpdateException() {
    }

    /**
     * Constructs an instance of <code>tcStaleDataUpdateException</code>
     * with the specified detail message.
     * @param isMessage the detail message.
     */
    public tcStaleDataUpdateException(String isMessage) {
        // Only isMessage is set, so getMessage() returns null. failedKeys stays null until
        // setFailedKeys is called.
        this.isMessage = isMessage;
    }
    
    public long[] getFailedKeys() {
        return failedKeys;
    }
    
    public void setFailedKeys(long[] failedData) {
        this.failedKeys = failedData;
    }
    
    /**
     * The copy from Object.clone shares the same failedKeys array with the original. Only a
     * non-null message is re-created as a separate String.
     */
    public Object clone() {
        try {
            tcStaleDataUpdateException _dest = (tcStaleDataUpdateException) super.clone();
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
