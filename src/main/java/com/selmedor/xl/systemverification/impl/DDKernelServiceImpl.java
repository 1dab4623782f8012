package com.selmedor.xl.systemverification.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.selmedor.xl.systemverification.api.DDKernelService;
import com.selmedor.xl.systemverification.api.Exceptions.KernelOperationAccessDeniedException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.impl.OrchestrationEngineImpl;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The orchestration engine as the diagnostic dashboard reaches it: the steps of a process, the
 * response to a failed one, and any other operation of the engine's interface by name.
 */
public class DDKernelServiceImpl implements DDKernelService {

    public List<OrchestrationStep> getStatus(long processId) {
        return engine().getStatus(processId);
    }

    public void handleFailed(long processId, FailedEventResult result)
            throws ProcessNotInFailedStageException, FailedEventResultIsNullException {
        // Checked before the engine is reached, so a missing response fails with the declared
        // exception and names the process.
        if (result == null) {
            throw new FailedEventResultIsNullException("No response to the failure of process " + processId);
        }
        // The call goes to the OrchestrationEngineImpl target of the engine service, not through
        // the interface.
        Platform.getTargetImplementation(engine(), OrchestrationEngineImpl.class).handleFailed(processId, result);
    }

    /**
     * Calls the operation methodName (with parameters of paramTypes) of the engine's interface;
     * other methods may not be called.
     */
    public Object invoke(String methodName, Object[] params, Class[] paramTypes) {
        Method method;
        try {
            // getMethod finds only public members of OrchestrationEngine. An unknown name or
            // parameter list is refused as access denied.
            method = OrchestrationEngine.class.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            throw new KernelOperationAccessDeniedException(methodName, e);
        }
        try {
            // params must match paramTypes in count and order; null params is accepted only for
            // methods that take no parameters.
            return method.invoke(engine(), params);
        } catch (InvocationTargetException e) {
            // Runtime failures of the operation reach the caller unwrapped; checked ones are
            // wrapped in SuperRuntimeException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new SuperRuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new KernelOperationAccessDeniedException(methodName, e);
        }
    }

    private static OrchestrationEngine engine() {
        return Platform.getService(OrchestrationEngine.class);
    }
}
