/*
 * One eagerly created instance hands out members that are each built under the instance lock on
 * first request and reused afterwards. The settings come first: the orch config is built from
 * them, and the default validation handlers are found by class name in them and cached per target
 * class.
 */
package oracle.iam.platform.kernel.impl;

import java.util.HashMap;

import oracle.iam.platform.kernel.dao.OrchestrationDao;
import oracle.iam.platform.kernel.dao.OrchestrationProject;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The kernel's shared objects: its settings, its DAO (with the mapping of its tables added to the
 * program's session) and its event handler definitions, made once.
 */
public class KernelObjFactory {

    private static final KernelObjFactory INSTANCE = new KernelObjFactory();

    private KernelConfig kernelConfig;
    private OrchestrationDao orchestrationDao;
    private OrchConfig orchConfig;
    private final HashMap<Class<?>, ValidationHandler> defaultValidationHandlers = new HashMap<Class<?>, ValidationHandler>();

    private KernelObjFactory() {
    }

    public static KernelObjFactory getInstance() {
        return INSTANCE;
    }

    public synchronized KernelConfig getKernelConfig() {
        if (null == kernelConfig) {
            kernelConfig = new KernelConfig();
        }
        return kernelConfig;
    }

    public synchronized OrchestrationDao getOrchestrationDao() {
        if (null == orchestrationDao) {
            orchestrationDao = new OrchestrationDao();
        }
        // Runs on every call, not only the first; after the first call, register finds the mapping
        // already in the session and returns.
        OrchestrationProject.register(orchestrationDao.getSession());
        return orchestrationDao;
    }

    synchronized OrchConfig getOrchConfig() {
        if (null == orchConfig) {
            orchConfig = new OrchConfig(getKernelConfig());
        }
        return orchConfig;
    }

    /**
     * The validation handler paired with the default action handler of the target class; null
     * when none is set.
     */
    synchronized ValidationHandler getDefaultValidationHandler(Class<? extends OrchestrationTarget> targetClass) {
        // Uses containsKey rather than a null check, so a target class with no configured handler
        // stores null and is not looked up again.
        if (!defaultValidationHandlers.containsKey(targetClass)) {
            String className = getKernelConfig().getDefaultValidationHandler(targetClass);
            ValidationHandler handler = null;
            if (null != className) {
                try {
                    handler = (ValidationHandler) Class.forName(className, true,
                            Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
                    handler.initialize(new HashMap<String, String>());
                } catch (ReflectiveOperationException e) {
                    // A creation failure caches nothing, so the next call tries again; a class
                    // that is not a ValidationHandler fails with a ClassCastException that is not
                    // wrapped.
                    throw new SuperRuntimeException("Cannot create validation handler " + className, e);
                }
            }
            defaultValidationHandlers.put(targetClass, handler);
        }
        return defaultValidationHandlers.get(targetClass);
    }
}
