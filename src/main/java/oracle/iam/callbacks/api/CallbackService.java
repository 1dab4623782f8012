/*
 * Has one search method returning a raw List, which CallbackServiceImpl fills with one map for
 * each failed event.
 */
package oracle.iam.callbacks.api;

import java.util.List;

import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.platform.annotations.Service;

/**
 * Lists the asynchronous callbacks that failed.
 */
@Service
public interface CallbackService {

	public List getCallbackFailures(String searchString) throws CallbackException;
}
