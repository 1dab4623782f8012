package com.selmedor.xl.gc.exception;

/**
 * Failure of a generic connector provider, or of loading one.
 */
public class ProviderException extends Exception {

    /**
     * Kept fixed so serialized instances stay readable while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public ProviderException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, so its stack trace survives.
     */
    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
