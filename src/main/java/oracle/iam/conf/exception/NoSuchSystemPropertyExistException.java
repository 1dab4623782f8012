/*
 * Wrapped by SystemConfigurationServiceImpl as the cause of a SystemConfigurationServiceException,
 * with the missing keyword as message.
 */
package oracle.iam.conf.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * No system property of the given keyword exists.
 */
public class NoSuchSystemPropertyExistException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public NoSuchSystemPropertyExistException(String message) {
		super(message);
	}

	public NoSuchSystemPropertyExistException(String message, Throwable cause) {
		super(message, cause);
	}
}
