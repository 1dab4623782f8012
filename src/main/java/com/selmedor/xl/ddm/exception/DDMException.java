package com.selmedor.xl.ddm.exception;

/**
 * A failure of the deployment engine's import or export.
 */
public class DDMException extends Exception {

	public DDMException(String message) {
		super(message);
	}

	public DDMException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString, or null for a null cause.
	 */
	public DDMException(Throwable cause) {
		super(cause);
	}
}
