/*
 * Unchecked exception for denied kernel operations; each constructor passes a key, a cause, or
 * both straight to SuperRuntimeException.
 */
package com.selmedor.xl.systemverification.api.Exceptions;

import oracle.iam.platform.utils.SuperRuntimeException;

public class KernelOperationAccessDeniedException extends SuperRuntimeException {
	public KernelOperationAccessDeniedException(String key, Throwable t) {
		super(key, t);
	}

	public KernelOperationAccessDeniedException(String key) {
		super(key);
	}

	public KernelOperationAccessDeniedException(Throwable t) {
		super(t);
	}
}
