/*
 * Declares the client-side kernel operations: reading the orchestration steps of a process,
 * resolving a process stuck in a failed stage, and calling a kernel method by name with explicit
 * parameter types.
 */
package com.selmedor.xl.systemverification.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;

@Service
public interface DDKernelService {
	public List<OrchestrationStep> getStatus(long processId);

	public void handleFailed(long processId, FailedEventResult result)
			throws ProcessNotInFailedStageException, FailedEventResultIsNullException;

	public Object invoke(String methodName, Object[] params, Class[] paramTypes);
}
