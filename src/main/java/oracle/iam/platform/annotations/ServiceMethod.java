package oracle.iam.platform.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oracle.iam.platform.Role;

/**
 * Per-method settings of a service interface method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceMethod {

    enum INPUT_VALIDATION_LEVEL {
        DEFAULT,
        SPECIAL_CASE_ALLOW_SEMICOLON_CONDITIONALLY,
        SPECIAL_CASE_ALLOW_SEMICOLON_UNCONDITIONALLY
    }

    /** Roles of a restricted login (see Role) that may still call this method. */
    Role[] allowedoimrole() default {};

    /** The method's work runs on the thread's direct database connection. */
    boolean isDirectDBUsed() default false;

    /**
     * A method that names no level gets DEFAULT. It gets one of the special cases only by naming
     * it here.
     */
    INPUT_VALIDATION_LEVEL inputValidationLevel() default INPUT_VALIDATION_LEVEL.DEFAULT;
}
