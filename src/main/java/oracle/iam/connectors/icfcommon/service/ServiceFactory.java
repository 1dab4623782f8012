/*
 * Maps a service interface to an implementation class and builds an instance of it through one
 * shared factory object. getService asks that factory for the implementation class via the
 * subclass hook getServiceImpl, then constructs it reflectively. The factory subclass is chosen on
 * first use by probing the classpath and loaded by name. Every reflective failure surfaces as
 * IntegrationException.
 */
package oracle.iam.connectors.icfcommon.service;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;

/**
 * Main entry point to extract the service instance.
 */
public abstract class ServiceFactory {

    private static final String IMPL_NAME_OIM11 = "oracle.iam.connectors.icfcommon.service.oim11.OIM11ServiceFactory";
    private static final String IMPL_NAME_OIM9 = "oracle.iam.connectors.icfcommon.service.oim9.OIM9ServiceFactory";

    private static ServiceFactory instance;

    public static final <T extends Service> T getService(Class<T> service, Object... contructorParams) {
        return getInstance().locateService(service, contructorParams);
    }

    private <T extends Service> T locateService(Class<T> service, Object... contructorParams) {
        Class<T> implClass = getServiceImpl(service);
        return getServiceInstance(implClass, contructorParams);
    }

    private <T> T getServiceInstance(Class<T> serviceImplClass, Object... constructorParams) {
        try {
            // Null or empty parameters select the no-argument constructor; otherwise the public
            // constructor taking a single tcDataProvider is used, so one argument of that type is
            // expected.
            if (constructorParams == null || constructorParams.length == 0) {
                return serviceImplClass.newInstance();
            }
            
            Constructor<T> constructor = serviceImplClass.getConstructor(tcDataProvider.class);

            return constructor.newInstance(constructorParams);
        } catch (IllegalAccessException e) {
            throw new IntegrationException(e);
        } catch (InstantiationException e) {
            throw new IntegrationException(e);
        } catch (NoSuchMethodException e) {
            throw new IntegrationException(e);
        } catch (InvocationTargetException e) {
            throw new IntegrationException(e);
        }
    }

    protected abstract <T extends Service> Class<T> getServiceImpl(Class<T> service);

    /**
     * Synchronized so concurrent first calls create only one factory; later calls return the
     * cached instance without probing again.
     */
    private static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            String impl = isOIM11() ? IMPL_NAME_OIM11 : IMPL_NAME_OIM9;
            try {
                Class<?> clazz = Class.forName(impl);
                Object object = clazz.newInstance();
                instance = ServiceFactory.class.cast(object);
            } catch (Exception e) {
                throw new IntegrationException(e);
            }
        }

        return instance;
    }

    /**
     * Package-private, so code in this package can install a factory directly and skip the
     * classpath probe in getInstance.
     */
    static void setInstance(final ServiceFactory iinstance) {
        instance = iinstance;
    }

    /**
     * Returns true when oracle.iam.platform.Platform can be loaded, which selects the OIM11
     * factory; ClassNotFoundException selects the OIM9 one.
     */
    private static boolean isOIM11() {
        try {
            Class.forName("oracle.iam.platform.Platform");

            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
