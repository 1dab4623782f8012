package com.selmedor.xl.systemverification.api;

import java.util.List;

import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.vo.FailedEventResult;

/**
 * Server-side contract. Each method mirrors DDKernelService and adds a trailing String that
 * carries the wrapped client context.
 */
public interface DDKernelServiceExtended {
	public List getStatusx(long paramLong, String paramString);

	public void handleFailedx(long paramLong, FailedEventResult paramFailedEventResult, String paramString)
			throws ProcessNotInFailedStageException, FailedEventResultIsNullException;

	public Object invokex(String paramString1, Object[] paramArrayOfObject, Class[] paramArrayOfClass,
			String paramString2);
}
