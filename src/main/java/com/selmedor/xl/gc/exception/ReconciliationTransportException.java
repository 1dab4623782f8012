package com.selmedor.xl.gc.exception;

/**
 * Failure of a reconciliation transport provider to read the target, such as a staging directory
 * without files or without read permission.
 */
public class ReconciliationTransportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReconciliationTransportException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, so its stack trace survives the wrapping.
     */
    public ReconciliationTransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
