/*
 * Checked exception for a task that could not be stopped, keeping the underlying failure as cause
 * when given.
 */
package com.selmedor.xl.scheduler.exception;

public class UnableToStopException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnableToStopException(String message) {
        super(message);
    }

    public UnableToStopException(String message, Throwable cause) {
        super(message, cause);
    }
}
