package oracle.iam.request.plugins.orchestration;

import java.util.logging.Logger;

import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;

/**
 * Base of the plugins that turn an approved request into the orchestration that carries it out.
 */
public abstract class RequestOrchestration {

    protected static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * Each subclass builds the orchestration for the given request and reports failure as
     * RequestServiceException.
     */
    public abstract Orchestration createOrchestration(Request request) throws RequestServiceException;
}
