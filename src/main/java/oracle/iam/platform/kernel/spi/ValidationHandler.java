package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Checks an orchestration before anything is changed. ValidationException makes the request
 * invalid; ValidationFailedException fails the process.
 */
public interface ValidationHandler extends EventHandler {

    /**
     * Returning normally means the orchestration passed; the two exceptions lead to different
     * outcomes.
     */
    void validate(long processId, long eventId, Orchestration orchestration)
            throws ValidationException, ValidationFailedException;

    /**
     * Same rules as the single form.
     */
    void validate(long processId, long eventId, BulkOrchestration orchestration)
            throws ValidationException, ValidationFailedException;
}
