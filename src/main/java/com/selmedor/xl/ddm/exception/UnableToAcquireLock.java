package com.selmedor.xl.ddm.exception;

/**
 * The deployment engine's lock is held by another session.
 */
public class UnableToAcquireLock extends Exception {

	public UnableToAcquireLock(String message) {
		super(message);
	}

	public UnableToAcquireLock(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString, or null for a null cause.
	 */
	public UnableToAcquireLock(Throwable cause) {
		super(cause);
	}
}
