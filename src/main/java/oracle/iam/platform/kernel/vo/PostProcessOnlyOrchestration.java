package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/**
 * An orchestration that runs only the handlers after the action, for a change made elsewhere.
 */
public class PostProcessOnlyOrchestration extends Orchestration implements PostProcessOnly {

    private static final long serialVersionUID = 1L;

    /**
     * Not final: the three-argument constructor leaves it null, so getActionResult then returns
     * null.
     */
    private Serializable actionResult;

    public PostProcessOnlyOrchestration(String operation, boolean sync, OrchestrationTarget target) {
        super(operation, sync, target);
    }

    public PostProcessOnlyOrchestration(String operation, boolean sync, OrchestrationTarget target,
            Serializable actionResult) {
        super(operation, sync, target);
        this.actionResult = actionResult;
    }

    @Override
    public Object getActionResult() {
        return actionResult;
    }
}
