/*
 * Message-only exception; the challenge service wraps its failures in it and attaches the cause.
 */
package oracle.iam.passwordmgmt.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

public class ChallengeResponseException extends SuperRuntimeException {

	private static final long serialVersionUID = 1L;

	public ChallengeResponseException(String message) {
		super(message);
	}

}
