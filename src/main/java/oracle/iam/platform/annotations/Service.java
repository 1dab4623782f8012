package oracle.iam.platform.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service interface that Platform.getService hands out. The implementation is the class
 * named here, or by convention the class impl.XImpl beside the package api that holds X.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

    /** The implementing class; Object means "not named, use the naming convention". */
    Class<?> implementation() default Object.class;

    /** Calls run inside a transaction of the platform's transaction manager. */
    boolean cmt() default false;

    /** A new instance for every getService instead of one shared instance. */
    boolean stateful() default false;

    /**
     * These flags are read by reflection at run time, which the RUNTIME retention allows. Each one
     * stays false unless an interface sets it.
     */
    boolean audit() default false;

    boolean unauthenticated() default false;

    boolean ws() default false;

    boolean local() default false;
}
