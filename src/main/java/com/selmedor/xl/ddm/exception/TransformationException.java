/*
 * Checked exception for failures while transforming a deployment document, carrying a message, a
 * cause or both.
 */
package com.selmedor.xl.ddm.exception;

/**
 * A failure to transform a deployment document.
 */
public class TransformationException extends Exception {

	public TransformationException(String message) {
		super(message);
	}

	public TransformationException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformationException(Throwable cause) {
		super(cause);
	}
}
