/*
 * Checked exception for failed scheduler controller operations, keeping the underlying failure as
 * cause when given.
 */
package com.selmedor.xl.scheduler.exception;

public class SchedulerGenericException extends Exception {

    private static final long serialVersionUID = 1L;

    public SchedulerGenericException(String message) {
        super(message);
    }

    public SchedulerGenericException(String message, Throwable cause) {
        super(message, cause);
    }
}
