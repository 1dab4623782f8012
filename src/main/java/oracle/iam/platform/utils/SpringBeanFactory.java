package oracle.iam.platform.utils;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * The program's beans by id: the start registers the shared objects (the data sources, the
 * transaction manager) here, and the platform adds the beans it creates.
 */
public class SpringBeanFactory {

    /**
     * One factory for the whole program, shared by all threads.
     */
    private static final DefaultListableBeanFactory FACTORY = new DefaultListableBeanFactory();

    private SpringBeanFactory() {
    }

    public static Object getBean(String id) {
        return FACTORY.getBean(id);
    }

    public static <T> T getBean(String id, Class<T> type) {
        return FACTORY.getBean(id, type);
    }

    /**
     * The bean of the given type, or null when there is none.
     */
    public static <T> T getBeanOfType(Class<T> type) {
        String[] names = FACTORY.getBeanNamesForType(type);
        // When several beans have the type, the first name the factory reports wins.
        return names.length == 0 ? null : FACTORY.getBean(names[0], type);
    }

    public static void registerBean(String id, Object bean) {
        // registerSingleton refuses an id that is already taken, so an existing bean is destroyed
        // first and then replaced.
        if (FACTORY.containsSingleton(id)) {
            FACTORY.destroySingleton(id);
        }
        FACTORY.registerSingleton(id, bean);
    }
}
