package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the orchestration engine runs: an operation on a target, with its parameters. It is
 * stored with the process, so everything it holds must be serializable.
 */
public abstract class AbstractGenericOrchestration implements Serializable {

    /**
     * Changing this makes copies stored under 1L fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String operation;
    private final boolean sync;
    private final OrchestrationTarget target;
    private final boolean actionAuditInTransaction;
    /**
     * Values are Serializable because the whole orchestration is stored with the process.
     */
    private final HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
    private String contextVal;
    private String[] targetUserIds;
    /**
     * Starts at 0 and only grows.
     */
    private int saveCount;

    protected AbstractGenericOrchestration(String operation, boolean sync, OrchestrationTarget target,
            boolean actionAuditInTransaction) {
        this.operation = operation;
        this.sync = sync;
        this.target = target;
        this.actionAuditInTransaction = actionAuditInTransaction;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * A sync orchestration runs in the caller's thread up to its post-process stage; otherwise it
     * is queued and run asynchronously.
     */
    public boolean isSync() {
        return sync;
    }

    public OrchestrationTarget getTarget() {
        return target;
    }

    public boolean isActionAuditInTransaction() {
        return actionAuditInTransaction;
    }

    /**
     * Returns the live map, not a copy; changes through it reach the orchestration.
     */
    public HashMap<String, Serializable> getParameters() {
        return parameters;
    }

    public void addParameter(String name, Serializable value) {
        // A name already present has its value replaced.
        parameters.put(name, value);
    }

    /**
     * The caller's wrapped context, restored whenever the process is resumed.
     */
    public String getContextVal() {
        return contextVal;
    }

    public void setContextVal(String contextVal) {
        this.contextVal = contextVal;
    }

    /**
     * Ids of the users the orchestration is for; recorded as the beneficiaries of the process.
     */
    public String[] getTargetUserIds() {
        // Null until set; returns the array itself, so changes to it reach the orchestration.
        return targetUserIds;
    }

    public void setTargetUserIds(String[] targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public int getSaveCount() {
        return saveCount;
    }

    /**
     * Counts the times the stored copy was rewritten.
     */
    public void incrementSaveCount() {
        saveCount++;
    }

    @Override
    public String toString() {
        // Shows parameter names only, in HashMap order, e.g. X[CREATE t sync=false [a, b]].
        return getClass().getSimpleName() + "[" + operation + " " + target + " sync=" + sync + " " + parameters.keySet()
                + "]";
    }
}
