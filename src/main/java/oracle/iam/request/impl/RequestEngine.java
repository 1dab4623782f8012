package oracle.iam.request.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareHashMap;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.request.eventhandlers.RequestEventHandler;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.DataActionHandler;
import oracle.iam.request.model.vo.PostSubmission;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.Request;

/**
 * Moves requests through their stages: records a request's stage and status, builds the
 * orchestrations of a parent request's children and runs a request's post-submission data
 * action handlers.
 */
public class RequestEngine {

    /**
     * Single shared engine; it holds no state of its own.
     */
    private static final RequestEngine ENGINE = new RequestEngine();

    public static RequestEngine getfeatureEngine() {
        return ENGINE;
    }

    /**
     * Puts the request in the stage, whose name is its status too.
     */
    public static void updateRequestStageAndStatus(long reqKey, String stage) throws RequestServiceException {
        updateRequestStageAndStatus(reqKey, stage, stage);
    }

    public static void updateRequestStageAndStatus(long reqKey, String stage, String status) throws RequestServiceException {
        RequestRepository.getInstance().updateRequestStageAndStatus(reqKey, stage, status);
    }

    /**
     * One orchestration per child request of the request with this key, as the plug-in of the
     * child's request model builds it, else as the model names it (its orchestration's entity and
     * operation, targeting the child). Each runs
     * in the current context with the child as the request of its "requestData". A child whose
     * plug-in cannot build its orchestration (it names an entity that is not there) fails and gets
     * none.
     */
    public List<Orchestration> getChildRequestOrchestrations(long reqKey) throws RequestServiceException {
        RequestRepository repository = RequestRepository.getInstance();
        List<Orchestration> orchestrations = new ArrayList<Orchestration>();
        for (Request child : repository.getChildRequests(reqKey)) {
            RequestModel model = repository.getRequestModel(child.getRequestModelName());
            // A model without an orchestration stops the whole call, and no list is returned. A
            // plug-in that fails only fails its own child.
            if (null == model.getOrchestration()) {
                throw new RequestServiceException("Request model " + model.getName() + " names no orchestration");
            }
            // Looked up outside the try, so a plug-in registry failure also ends the whole call
            // rather than failing the child.
            RequestOrchestration plugin = orchestrationPlugin(model);
            Orchestration orchestration;
            try {
                orchestration = null != plugin
                        ? plugin.createOrchestration(repository.getCompleteRequest(child.getRequestKey()))
                        : new Orchestration(model.getOrchestration().getOperation(), false,
                                new EntityOrchestration(model.getOrchestration().getEntity(), child.getRequestID()));
            } catch (RequestServiceException e) {
                // The failed child is left out of the list, and the remaining children still get
                // their orchestrations.
                failRequest(child.getRequestKey(), e.getMessage());
                continue;
            }
            orchestration.setContextVal(contextOf(child));
            orchestrations.add(orchestration);
        }
        return orchestrations;
    }

    /**
     * Fails the request with the error.
     */
    static void failRequest(long reqKey, String error) throws RequestServiceException {
        // The status is set before the error. A null error leaves any stored error as it was.
        updateRequestStageAndStatus(reqKey, RequestServiceImpl.FAILED);
        if (null != error) {
            RequestRepository.getInstance().updateRequestError(reqKey, error);
        }
    }

    /**
     * The plug-in that builds the orchestration of the requests of the model: the one registered at
     * the plug-in point RequestOrchestration whose metadata "RequestModel" names the model, or null.
     */
    static RequestOrchestration orchestrationPlugin(RequestModel model) throws RequestServiceException {
        PluginRegistry registry = PluginFramework.getPluginRegistry();
        try {
            // The first registered plug-in whose "RequestModel" metadata equals the model name
            // wins. Without a match the model's own orchestration is used.
            for (Plugin plugin : registry.getPlugins(RequestOrchestration.class.getName())) {
                if (model.getName().equals(plugin.getMetadata().get("RequestModel"))) {
                    return (RequestOrchestration) registry.getPluginInstance(plugin);
                }
            }
        } catch (PluginException e) {
            throw new RequestServiceException("No orchestration plug-in of request model " + model.getName(), e);
        }
        return null;
    }

    static String contextOf(Request request) {
        HashMap<String, ContextAware> values = ContextManager.getAllValuesFromCurrentContext();
        HashMap<String, ContextAware> requestData = new HashMap<String, ContextAware>();
        requestData.put(RequestEventHandler.REQUEST_KEY, new ContextAwareString(request.getRequestID()));
        requestData.put(RequestEventHandler.REQUEST_ID, new ContextAwareString(request.getRequestID()));
        values.put(RequestEventHandler.REQUEST_DATA, new ContextAwareHashMap(requestData));
        // The values are set in a pushed context so the caller's current context is not replaced.
        // popContext in finally restores it even when wrapping throws. Whatever is current when
        // this is called, such as the APIContext flag set in RequestServiceImpl.run, goes into the
        // wrapped string.
        ContextManager.pushContext(ContextManager.getContextKey(), ContextManager.getContextType(), null);
        try {
            ContextManager.setAllValuesInCurrentContext(values);
            return ContextManager.wrapContext();
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Runs the data action handlers of the request model's post-submission, in their order, on
     * the request's orchestration: each is a pre-process handler, given its name as parameter.
     */
    public void processPostSubmissionHandlerEvent(Request request, Orchestration orchestration)
            throws RequestServiceException {
        RequestModel model = RequestRepository.getInstance().getRequestModel(request.getRequestModelName());
        PostSubmission postSubmission = model.getPostSubmission();
        if (null == postSubmission) {
            return;
        }
        for (DataActionHandler definition : postSubmission.getDataActionHandler()) {
            PreProcessHandler handler;
            try {
                // A new handler is made for each definition through its no-argument constructor. A
                // class that is not a PreProcessHandler fails here as a ClassCastException.
                handler = (PreProcessHandler) Class.forName(definition.getClassname()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new RequestServiceException("Data action handler " + definition.getClassname() + " of request model "
                        + model.getName() + " cannot be created", e);
            }
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("name", definition.getName());
            handler.initialize(parameters);
            // Handlers run in list order. If one throws, the handlers before it have already acted
            // on the orchestration.
            handler.execute(request.getOrchID(), request.getEventID(), orchestration);
        }
    }
}
