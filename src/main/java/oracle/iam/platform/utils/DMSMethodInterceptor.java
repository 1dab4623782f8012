package oracle.iam.platform.utils;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Measures each call on a proxied object as a DMS phase event of the noun
 * "/&lt;object name&gt;/&lt;method name&gt;": started before the call, stopped after it returns, aborted
 * when it throws.
 */
public class DMSMethodInterceptor implements MethodInterceptor {

    private final String objectName;

    public DMSMethodInterceptor(String objectName) {
        this.objectName = objectName;
    }

    public Object invoke(MethodInvocation invocation) throws Throwable {
        // The noun is named from the method name alone, so overloaded methods share one noun and
        // one event.
        Noun noun = Noun.create("/" + objectName + "/" + invocation.getMethod().getName(), objectName);
        PhaseEvent phase = PhaseEvent.create(noun, invocation.getMethod().getName(), "method execution");
        long token = phase.start();
        try {
            Object result = invocation.proceed();
            phase.stop(token);
            return result;
        } catch (Throwable t) {
            phase.abort(token);
            throw t;
        }
    }
}
