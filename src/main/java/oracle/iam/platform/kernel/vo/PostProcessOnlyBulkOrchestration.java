/*
 * Pairs a bulk orchestration with the result of an action already carried out, so code that checks
 * for PostProcessOnly can read that result through getActionResult.
 */
package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/**
 * The bulk form of {@link PostProcessOnlyOrchestration}.
 */
public class PostProcessOnlyBulkOrchestration extends BulkOrchestration implements PostProcessOnly {

    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor and final, unlike the single form, which also has a constructor
     * that leaves it null.
     */
    private final Serializable actionResult;

    public PostProcessOnlyBulkOrchestration(String operation, boolean sync, OrchestrationTarget target,
            Serializable actionResult) {
        super(operation, sync, target);
        this.actionResult = actionResult;
    }

    @Override
    public Object getActionResult() {
        return actionResult;
    }
}
