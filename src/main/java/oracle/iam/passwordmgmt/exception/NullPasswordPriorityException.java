/*
 * Unchecked exception, via SuperRuntimeException, that carries only a message and adds no
 * behaviour.
 */
package oracle.iam.passwordmgmt.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

public class NullPasswordPriorityException extends SuperRuntimeException {

	private static final long serialVersionUID = 1L;

	public NullPasswordPriorityException(String message) {
		super(message);
	}

}
