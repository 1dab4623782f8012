package oracle.iam.callbacks.api;

import java.util.List;

import oracle.iam.callbacks.exception.CallbackException;

/**
 * CallbackService with the caller's wrapped context as trailing argument, as the remote bean takes
 * it.
 */
public interface CallbackServiceExtended {

	/**
	 * This behaves as getCallbackFailures, with the caller's wrapped context passed last.
	 */
	public List getCallbackFailuresx(String searchString, String context) throws CallbackException;
}
