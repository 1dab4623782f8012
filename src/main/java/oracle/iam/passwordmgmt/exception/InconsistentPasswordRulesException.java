package oracle.iam.passwordmgmt.exception;

import java.util.List;

import oracle.iam.exception.OIMError;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Thrown when the rules of a policy contradict each other; errors holds one entry per clash.
 */
public class InconsistentPasswordRulesException extends SuperRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setErrors is called.
	 */
	private List<OIMError> errors;

	public InconsistentPasswordRulesException(String message) {
		super(message);
	}

	/**
	 * Returns the stored list itself.
	 */
	public List<OIMError> getErrors() {
		return errors;
	}

	public void setErrors(List<OIMError> errors) {
		this.errors = errors;
	}

}
