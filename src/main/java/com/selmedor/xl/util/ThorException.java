/*
 * Checked exception with an optional message and cause; the cause can be read back as an Exception
 * or set after construction.
 */
package com.selmedor.xl.util;

public class ThorException extends Exception {
    public ThorException() {
        super();
    }

    public ThorException(String message) {
        super(message);
    }
    
    public ThorException(String message, Throwable cause) {
        super(message, cause);
    }

	public Exception getOriginalCause() {
		return (Exception)getCause();
	}
    
    public void setCause(Throwable cause) {
        initCause(cause);
    }
        
}
