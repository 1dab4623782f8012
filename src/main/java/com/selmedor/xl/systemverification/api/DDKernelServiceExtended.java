/*
 * Declares the bean-side counterparts of the client kernel operations, each taking the extra
 * context string that the delegate builds with ContextManager.wrapContext before every call.
 */
package com.selmedor.xl.systemverification.api;

import java.util.List;

import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.vo.FailedEventResult;

public interface DDKernelServiceExtended {
	public List getStatusx(long processId, String context);

	public void handleFailedx(long processId, FailedEventResult result, String context)
			throws ProcessNotInFailedStageException, FailedEventResultIsNullException;

	public Object invokex(String methodName, Object[] params, Class[] paramTypes,
			String context);
}
