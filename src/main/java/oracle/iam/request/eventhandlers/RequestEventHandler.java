package oracle.iam.request.eventhandlers;

import java.util.HashMap;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.EventHandler;

/**
 * Base of the event handlers of a request's orchestration. The request they work on is the one
 * in the context the orchestration runs in: the "requestData" value, a map holding its
 * "requestKey" and "requestId".
 */
public abstract class RequestEventHandler implements EventHandler {

    public static final String REQUEST_DATA = "requestData";
    public static final String REQUEST_KEY = "requestKey";
    public static final String REQUEST_ID = "requestId";

    /**
     * The key of the request in the context.
     *
     * @throws IllegalStateException when the context holds no request
     */
    @SuppressWarnings("unchecked")
    protected long getRequestKeyFromContext() {
        HashMap<String, ContextAware> requestData = (HashMap<String, ContextAware>) ContextManager.getValue(REQUEST_DATA);
        ContextAware requestKey = null == requestData ? null : requestData.get(REQUEST_KEY);
        if (null == requestKey) {
            throw new IllegalStateException("No request in the context");
        }
        return Long.parseLong(String.valueOf(requestKey.getObjectValue()));
    }
}
