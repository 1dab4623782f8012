package oracle.iam.platform;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.stores.db.DBMetadataStore;

import org.eclipse.persistence.sessions.Session;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The running program's shared objects: its configuration, data sources and transaction
 * manager, set once by the start (init), and its services.
 * <p>
 * getService(X) gives the implementation of the service interface X: the class X's @Service
 * names, else the class impl.XImpl beside X's package api. It is created once (for a stateful
 * service, on every getService), and every call to it runs inside a context: the caller's, or
 * one made for the client's login session for the length of the call. A service marked cmt runs
 * each call inside a transaction, rolled back when the call ends with an unchecked exception.
 */
public class Platform {

    /** Bean id of the Toplink (EclipseLink) session of the program's database. */
    public static final String TOPLINK_SESSION = "toplinkSession";

    private static Configuration configuration;
    private static DataSource operationalDS;
    private static DataSource nonXADataSource;
    private static PlatformTransactionManager platformTransactionManager;
    private static OIMTransactionManager oimTransactionManager;

    /**
     * One proxy per interface for services that are not stateful; init and clear empty it.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    private Platform() {
    }

    /**
     * Called by the start once the configuration, data sources and transaction manager exist.
     */
    static synchronized void init(Configuration config, DataSource operational, DataSource nonXA,
                                  PlatformTransactionManager txManager) {
        configuration = config;
        operationalDS = operational;
        nonXADataSource = nonXA;
        platformTransactionManager = txManager;
        oimTransactionManager = new OIMTransactionManager(txManager);
        // Proxies made before a new init are dropped, so later getService calls build them on the
        // new data sources.
        SERVICES.clear();
    }

    /**
     * Called by the start when the program stops.
     */
    static synchronized void clear() {
        configuration = null;
        operationalDS = null;
        nonXADataSource = null;
        platformTransactionManager = null;
        oimTransactionManager = null;
        SERVICES.clear();
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    /** The program's database; connections taken inside a transaction belong to it. */
    public static DataSource getOperationalDS() {
        return operationalDS;
    }

    /** The program's database, for work that commits on its own. */
    public static DataSource getNonXADataSource() {
        return nonXADataSource;
    }

    /**
     * Audit work uses the operational database.
     */
    public static DataSource getAuditDS() {
        return operationalDS;
    }

    public static OIMTransactionManager getOIMTransactionManager() {
        return oimTransactionManager;
    }

    public static PlatformTransactionManager getPlatformTransactionManager() {
        return platformTransactionManager;
    }

    public static Session getToplinkSession() {
        return SpringBeanFactory.getBean(TOPLINK_SESSION, Session.class);
    }

    /**
     * The program's metadata repository: the documents of its partition "oim".
     */
    public static MDSInstance getMDSInstance() {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("partition-name", "oim");
        // Any failure to open the repository becomes the unchecked SuperRuntimeException.
        try {
            return MDSInstance.getOrCreateInstance("OIM", new MDSConfig(null, new PConfig(new DBMetadataStore(settings)), null));
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    public static DocumentBuilderFactory getDocumentBuilderFactory() {
        // A new factory on each call, so a caller's changes to it affect no other caller.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    /**
     * The program's single instance of type, created on first use from the class that
     * implements it.
     */
    public static synchronized <T> T getBean(Class<T> type) {
        // A new instance is registered under the type's name; the method is synchronized so two
        // first calls cannot make two instances.
        T bean = SpringBeanFactory.getBeanOfType(type);
        if (bean == null) {
            bean = type.cast(newInstance(implementationOf(type)));
            SpringBeanFactory.registerBean(type.getName(), bean);
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceInterface) {
        Service service = serviceInterface.getAnnotation(Service.class);
        // A stateful service gets a new implementation and proxy on every call and is never
        // cached.
        if (service != null && service.stateful()) {
            return proxy(serviceInterface, newInstance(implementationOf(serviceInterface)), service);
        }
        // Lookup and creation happen under one lock, so two threads cannot make two instances of a
        // shared service.
        synchronized (Platform.class) {
            Object proxy = SERVICES.get(serviceInterface);
            if (proxy == null) {
                proxy = proxy(serviceInterface, newInstance(implementationOf(serviceInterface)), service);
                SERVICES.put(serviceInterface, proxy);
            }
            return (T) proxy;
        }
    }

    /**
     * The implementation behind a service that getService gave.
     */
    public static <T> T getTargetImplementation(Object service, Class<T> implementation) {
        // Only proxies with a ServiceHandler are unwrapped; anything else, a proxy from
        // OIMClient.getService too, is cast as it is, and a wrong type throws ClassCastException.
        if (service != null && Proxy.isProxyClass(service.getClass())
            && Proxy.getInvocationHandler(service) instanceof ServiceHandler) {
            return implementation.cast(((ServiceHandler) Proxy.getInvocationHandler(service)).target);
        }
        return implementation.cast(service);
    }

    private static Class<?> implementationOf(Class<?> type) {
        // A class that is not an interface is its own implementation.
        if (!type.isInterface()) {
            return type;
        }
        Service service = type.getAnnotation(Service.class);
        // Object.class counts as no implementation named.
        if (service != null && service.implementation() != Object.class) {
            return service.implementation();
        }
        String name = type.getName();
        // The last ".api." decides: a.b.api.FooService becomes a.b.impl.FooServiceImpl; an
        // interface outside an api package has no implementation.
        int api = name.lastIndexOf(".api.");
        if (api >= 0) {
            String impl = name.substring(0, api) + ".impl." + type.getSimpleName() + "Impl";
            try {
                return Class.forName(impl, true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new NoSuchServiceException("No implementation " + impl + " of " + name);
            }
        }
        throw new NoSuchServiceException("No implementation of " + name);
    }

    private static Object newInstance(Class<?> type) {
        try {
            // The implementation needs an accessible no-argument constructor.
            return type.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            // A constructor that throws is reported by what it threw.
            throw new NoSuchServiceException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new NoSuchServiceException(e);
        }
    }

    private static <T> T proxy(Class<T> serviceInterface, Object target, Service service) {
        return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                                                            new Class<?>[] {serviceInterface},
                                                            new ServiceHandler(target, service != null && service.cmt())));
    }

    private static final class ServiceHandler implements InvocationHandler {

        private final Object target;
        private final boolean cmt;

        ServiceHandler(Object target, boolean cmt) {
            this.target = target;
            this.cmt = cmt;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // Object methods skip the context and the transaction.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(target, args);
            }
            boolean pushed = false;
            // A context is made only when the caller has none, and only that one is popped, so
            // nested service calls share the outer context.
            if (ContextManager.getContext() == null) {
                ClientContextSetter.setClientContext();
                pushed = true;
            }
            try {
                // Without cmt, or before init has set a transaction manager, the call runs with no
                // transaction.
                if (!cmt || platformTransactionManager == null) {
                    return call(method, args);
                }
                TransactionTemplate tx = new TransactionTemplate(platformTransactionManager);
                // REQUIRED joins a transaction already open on this thread, else begins one.
                tx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                final Throwable[] failure = new Throwable[1];
                Object result = tx.execute(status -> {
                    try {
                        return call(method, args);
                    } catch (RuntimeException | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        // Checked exceptions are kept aside and rethrown after execute, so the
                        // transaction commits although the call failed.
                        failure[0] = t;
                        return null;
                    }
                });
                if (failure[0] != null) {
                    throw failure[0];
                }
                return result;
            } finally {
                if (pushed) {
                    ContextManager.popContext();
                }
            }
        }

        private Object call(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The target's own exception is thrown unwrapped.
                throw e.getCause();
            }
        }
    }
}
