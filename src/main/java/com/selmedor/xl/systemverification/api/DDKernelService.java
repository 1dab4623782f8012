package com.selmedor.xl.systemverification.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;

/**
 * Client-facing kernel API. DDKernelServiceDelegate implements it by forwarding each call,
 * together with a wrapped client context, to the looked-up bean.
 */
@Service
public interface DDKernelService {
	public List<OrchestrationStep> getStatus(long paramLong);

	public void handleFailed(long paramLong, FailedEventResult paramFailedEventResult)
			throws ProcessNotInFailedStageException, FailedEventResultIsNullException;

	public Object invoke(String paramString, Object[] paramArrayOfObject, Class[] paramArrayOfClass);
}
