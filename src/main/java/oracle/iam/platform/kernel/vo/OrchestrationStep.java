/*
 * Holds one event of a process as an immutable value: its id, name, stage and status, all set by
 * the constructor and read through getters, and serializable so the status query can return it.
 */
package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.Stage;

/**
 * One event of a process as reported by the engine's status query.
 */
public class OrchestrationStep implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long eventId;
    private final String eventName;
    private final Stage stage;
    /**
     * Reflects the event's status at the time this object was built; the field is final, so later
     * changes to the process do not update it.
     */
    private final OrchestrationEngine.EventStatus status;

    public OrchestrationStep(long eventId, String eventName, Stage stage, OrchestrationEngine.EventStatus status) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.stage = stage;
        this.status = status;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public Stage getStage() {
        return stage;
    }

    public OrchestrationEngine.EventStatus getStatus() {
        return status;
    }
}
