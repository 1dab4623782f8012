package oracle.iam.request.eventhandlers;

import java.util.HashMap;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

/**
 * Base of the event handlers of a request's orchestration. The request they work on is the one
 * in the context the orchestration runs in: the "requestData" value, a map holding its
 * "requestKey" and "requestId". They apply to the orchestrations of requests only: those run in a
 * context that holds a request.
 */
public abstract class RequestEventHandler implements EventHandler, ConditionalEventHandler {

    public static final String REQUEST_DATA = "requestData";
    public static final String REQUEST_KEY = "requestKey";
    public static final String REQUEST_ID = "requestId";

    public boolean isApplicable(AbstractGenericOrchestration orchestration) {
        // Only the presence of the request data is checked, not its key. getRequestKeyFromContext
        // can therefore still throw on an applicable orchestration.
        return null != ContextManager.getValue(REQUEST_DATA);
    }

    /**
     * The key of the request in the context.
     *
     * @throws IllegalStateException when the context holds no request
     */
    @SuppressWarnings("unchecked")
    protected long getRequestKeyFromContext() {
        // The cast is unchecked: a context value of another type fails here with a
        // ClassCastException.
        HashMap<String, ContextAware> requestData = (HashMap<String, ContextAware>) ContextManager.getValue(REQUEST_DATA);
        ContextAware requestKey = null == requestData ? null : requestData.get(REQUEST_KEY);
        if (null == requestKey) {
            throw new IllegalStateException("No request in the context");
        }
        // The value is parsed from its string form, so a Long 42 or a String "42" both give 42.
        // Anything non-numeric throws NumberFormatException.
        return Long.parseLong(String.valueOf(requestKey.getObjectValue()));
    }
}
