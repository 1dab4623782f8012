package oracle.iam.conf.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * A system property could not be read or written; the cause tells why.
 */
public class SystemConfigurationServiceException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public SystemConfigurationServiceException(String message) {
		super(message);
	}

	public SystemConfigurationServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * This constructor wraps the SQLException raised while querying the PTY table.
	 */
	public SystemConfigurationServiceException(Throwable cause) {
		super(cause);
	}
}
