package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a pre-process or post-process handler tells the engine: go on, veto the orchestration,
 * restart it as another orchestration, or first run further orchestrations (immediate ones
 * before the process goes on, deferred ones after its action). For a handler that completes
 * later, processingWait says whether the event still waits (the default) or is done.
 */
public class EventResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean veto;
    /**
     * Defaults to true, so the event of a handler that completes later counts as still waiting
     * until the handler sets false.
     */
    private boolean processingWait = true;
    private Orchestration restartOrchestration;
    /**
     * Both change lists stay null until set; callers must treat null as no further orchestrations.
     */
    private List<Orchestration> immediateChanges;
    private List<Orchestration> deferredChanges;
    /**
     * Final and created here, so it is never null; warnings are added through the getter.
     */
    private final List<String> warnings = new ArrayList<String>();
    private Throwable failureReason;

    public EventResult() {
    }

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }

    public boolean isProcessingWait() {
        return processingWait;
    }

    public void setProcessingWait(boolean processingWait) {
        this.processingWait = processingWait;
    }

    /**
     * Derived, not stored: a non-null restart orchestration turns restart on, and setting null
     * turns it off again.
     */
    public boolean isRestart() {
        return null != restartOrchestration;
    }

    public Orchestration getRestartOrchestration() {
        return restartOrchestration;
    }

    public void setRestartOrchestration(Orchestration restartOrchestration) {
        this.restartOrchestration = restartOrchestration;
    }

    public List<Orchestration> getImmediateChanges() {
        return immediateChanges;
    }

    public void setImmediateChanges(List<Orchestration> immediateChanges) {
        this.immediateChanges = immediateChanges;
    }

    public List<Orchestration> getDeferredChanges() {
        return deferredChanges;
    }

    public void setDeferredChanges(List<Orchestration> deferredChanges) {
        this.deferredChanges = deferredChanges;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public Throwable getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(Throwable failureReason) {
        this.failureReason = failureReason;
    }
}
