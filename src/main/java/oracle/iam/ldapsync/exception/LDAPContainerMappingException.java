/*
 * Checked exception built from a message, a cause, or both; since it extends Exception, callers
 * must catch or declare it.
 */
package oracle.iam.ldapsync.exception;

public class LDAPContainerMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public LDAPContainerMappingException(String message) {
		super(message);
	}

	public LDAPContainerMappingException(Throwable cause) {
		super(cause);
	}

	public LDAPContainerMappingException(String message, Throwable cause) {
		super(message, cause);
	}
}
