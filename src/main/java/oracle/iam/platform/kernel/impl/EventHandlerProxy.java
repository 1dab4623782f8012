package oracle.iam.platform.kernel.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.kernel.ProcessException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.dao.OrchestrationDao;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

/**
 * One event handler definition: where it runs (entity type, operation, target class, stage,
 * order) and how (sync, in its own transaction). The handler is created from its class on first
 * use; when that fails, getHandler gives null and getException tells why. Calls to the handler
 * note the process they run for, so that CurrentProcess can store it.
 */
public class EventHandlerProxy {

    private final String name;
    private final Stage stage;
    private final String className;
    private final String entityType;
    private final String operation;
    private final String orchTarget;
    private final int order;
    private final boolean sync;
    private final boolean tx;
    private final String failedEvent;
    private final Stage failedStage;
    private final HashMap<String, String> parameters;

    private EventHandler handler;
    private Throwable exception;
    private boolean loaded;

    EventHandlerProxy(String name, Stage stage, String className, String entityType, String operation,
            String orchTarget, int order, boolean sync, boolean tx, String failedEvent, Stage failedStage,
            HashMap<String, String> parameters) {
        this.name = name;
        this.stage = stage;
        this.className = className;
        this.entityType = entityType;
        this.operation = operation;
        this.orchTarget = orchTarget;
        this.order = order;
        this.sync = sync;
        this.tx = tx;
        this.failedEvent = failedEvent;
        this.failedStage = failedStage;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public Stage getStage() {
        return stage;
    }

    public String getClassName() {
        return className;
    }

    public boolean isSync() {
        return sync;
    }

    int getOrder() {
        return order;
    }

    /**
     * The handler instance; null if its class cannot be loaded or created.
     */
    public synchronized EventHandler getHandler() {
        // The flag is set before trying, so a failed creation is not retried: every later call
        // gives null, and getException keeps the first failure.
        if (!loaded) {
            loaded = true;
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                // The calling thread's context class loader is used, falling back to this class's
                // own loader when the thread has none.
                Class<?> clazz = Class.forName(className, true, null == loader ? getClass().getClassLoader() : loader);
                EventHandler instance = (EventHandler) clazz.getDeclaredConstructor().newInstance();
                // The handler gets its own copy of the parameters, so changes it makes to them
                // never reach this definition's map.
                instance.initialize(new HashMap<String, String>(parameters));
                // Collects every interface of the class, its superclasses and their
                // super-interfaces, so the proxy passes the same instanceof checks as the handler
                // itself (ConditionalEventHandler, PreProcessHandler, FailedHandler and the like).
                Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
                for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                    collectInterfaces(c, interfaces);
                }
                handler = (EventHandler) Proxy.newProxyInstance(clazz.getClassLoader(),
                        interfaces.toArray(new Class<?>[interfaces.size()]),
                        new RunningHandler(instance, tx ? new EventHandlerDynamicProxy(instance) : null));
            } catch (Throwable t) {
                __.LOGGER.log(Level.SEVERE, "IAM-0080026", new Object[] { name, className });
                __.LOGGER.log(Level.FINE, t.getMessage(), t);
                exception = t;
            }
        }
        return handler;
    }

    /**
     * The process whose handler runs in this thread, with its orchestration (handler methods take
     * the process id first and the orchestration last).
     */
    private static final ThreadLocal<Deque<Object[]>> RUNNING = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Keeps track of the running handler; a handler that runs in its own transaction is called
     * through EventHandlerDynamicProxy.
     */
    private static final class RunningHandler implements InvocationHandler {

        private final EventHandler target;
        private final InvocationHandler transaction;

        RunningHandler(EventHandler target, InvocationHandler transaction) {
            this.target = target;
            this.transaction = transaction;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only calls shaped like a handler step are tracked: a Long process id first, and the
            // orchestration third. Other calls, such as initialize, pass through untracked.
            boolean running = null != args && args.length == 3 && args[0] instanceof Long
                    && args[2] instanceof AbstractGenericOrchestration;
            if (running) {
                // This is a stack, so a handler that runs another process in the same thread
                // covers the outer entry until it returns, and peek gives the innermost one.
                RUNNING.get().push(new Object[] { args[0], args[2] });
            }
            try {
                if (null != transaction) {
                    return transaction.invoke(proxy, method, args);
                }
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper, so callers see the handler's own exception.
                throw e.getCause();
            } finally {
                // The entry is popped in finally, so a handler that throws does not leave a stale
                // entry behind for saveRunning.
                if (running) {
                    RUNNING.get().pop();
                }
            }
        }
    }

    /**
     * Stores now the orchestration of the process whose handler runs in this thread.
     */
    static void saveRunning() {
        // This works only inside a tracked handler call in this thread; anywhere else it throws
        // ProcessException.
        Object[] running = RUNNING.get().peek();
        if (null == running) {
            throw new ProcessException("Not invoked from a running process");
        }
        OrchestrationDao dao = KernelObjFactory.getInstance().getOrchestrationDao();
        dao.updateOrchestration(dao.findOrchProcess((Long) running[0]), (AbstractGenericOrchestration) running[1]);
    }

    private static void collectInterfaces(Class<?> c, Set<Class<?>> interfaces) {
        for (Class<?> i : c.getInterfaces()) {
            // add returns false for an interface already seen, so a super-interface shared by
            // several types is walked only once.
            if (interfaces.add(i)) {
                collectInterfaces(i, interfaces);
            }
        }
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * True if this definition is for the entity type, operation and target class of the
     * orchestration, and, for a conditional handler, the handler applies to it.
     */
    boolean appliesTo(AbstractGenericOrchestration orchestration) {
        if (!entityType.equals(orchestration.getTarget().getType()) || !operation.equals(orchestration.getOperation())) {
            return false;
        }
        // A null target class matches any target. Otherwise either the full or the simple class
        // name matches, e.g. both "a.b.User" and "User".
        if (null != orchTarget) {
            Class<?> targetClass = orchestration.getTarget().getClass();
            if (!orchTarget.equals(targetClass.getName()) && !orchTarget.equals(targetClass.getSimpleName())) {
                return false;
            }
        }
        // A handler that cannot be created is null, so it is no ConditionalEventHandler and the
        // definition still applies.
        EventHandler h = getHandler();
        return !(h instanceof ConditionalEventHandler) || ((ConditionalEventHandler) h).isApplicable(orchestration);
    }

    /**
     * For a failed-event handler: true if it handles a failure of the named event at that stage.
     */
    boolean handlesFailureOf(String eventName, Stage eventStage) {
        // A null failed event or failed stage matches any event name or any stage.
        return (null == failedEvent || failedEvent.equals(eventName))
                && (null == failedStage || failedStage == eventStage);
    }

    @Override
    public String toString() {
        return name + "[" + stage + " " + entityType + "." + operation + " " + className + "]";
    }
}
