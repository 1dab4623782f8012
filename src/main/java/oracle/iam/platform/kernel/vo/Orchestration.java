package oracle.iam.platform.kernel.vo;

/**
 * An operation on one target.
 */
public class Orchestration extends AbstractGenericOrchestration {

    private static final long serialVersionUID = 1L;

    private final boolean nonSequential;

    public Orchestration(String operation, boolean sync, OrchestrationTarget target) {
        // Defaults: the post-process stage waits for earlier processes on the same entity, and
        // action and audit are not in one transaction.
        this(operation, sync, target, false, false);
    }

    /**
     * @param nonSequential the post-process stage need not wait for earlier processes on the
     *            same entity
     * @param actionAuditInTransaction the action and audit stages run in one transaction
     */
    public Orchestration(String operation, boolean sync, OrchestrationTarget target, boolean nonSequential,
            boolean actionAuditInTransaction) {
        super(operation, sync, target, actionAuditInTransaction);
        this.nonSequential = nonSequential;
    }

    public boolean isNonSequential() {
        return nonSequential;
    }
}
