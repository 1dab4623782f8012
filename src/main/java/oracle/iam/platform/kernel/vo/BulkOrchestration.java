package oracle.iam.platform.kernel.vo;

/**
 * One operation on many entities of a type, handled by each handler in a single call; handlers
 * report per-item results, and the engine turns failed or diverging items into processes of their
 * own.
 */
public class BulkOrchestration extends AbstractGenericOrchestration {

    private static final long serialVersionUID = 1L;

    /**
     * Starts false, so the validation handlers run on the first pass.
     */
    private boolean valid;

    public BulkOrchestration(String operation, boolean sync, OrchestrationTarget target) {
        // Bulk orchestrations never run action and audit in one transaction; the last argument is
        // always false here.
        super(operation, sync, target, false);
    }

    /**
     * True once the items were validated; validation handlers are then not called again.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
