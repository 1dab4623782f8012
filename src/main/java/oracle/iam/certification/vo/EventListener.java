package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A listener of object changes (table CERT_EVT_LSNR): the changes recorded under its rule set
 * create certifications of its certification definition, up to maxEvents changes at a time.
 */
public class EventListener implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setStatus accepts any int; only these two values are named.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;

    private String listenerName;
    private String ruleSetName;
    private String description;
    /**
     * A new listener is enabled unless set otherwise.
     */
    private int status = STATUS_ENABLED;
    /**
     * Null when unset, because nothing here gives it a default.
     */
    private Integer maxEvents;
    /** The name of the certification definition. */
    private String definition;

    public String getListenerName() {
        return listenerName;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public String getRuleSetName() {
        return ruleSetName;
    }

    public void setRuleSetName(String ruleSetName) {
        this.ruleSetName = ruleSetName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getMaxEvents() {
        return maxEvents;
    }

    public void setMaxEvents(Integer maxEvents) {
        this.maxEvents = maxEvents;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
