package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class RecursiveProxyException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public RecursiveProxyException() {
	}

	public RecursiveProxyException(String message) {
		super(message);
	}

	public RecursiveProxyException(String message, Throwable cause) {
		super(message, cause);
	}

	public RecursiveProxyException(Throwable cause) {
		super(cause);
	}
}
