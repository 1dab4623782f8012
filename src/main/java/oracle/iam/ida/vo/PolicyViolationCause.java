package oracle.iam.ida.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A cause of a policy violation, on which a remediator acts: the rule of the policy whose
 * condition held and the values that made it hold. Its status is OPEN until a remediator acts,
 * then the action taken.
 */
public class PolicyViolationCause implements Serializable {

    /**
     * Keep this stable; changing it stops causes serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here assigns this: a new cause's status is null until setStatus is called.
     */
    public static final String STATUS_OPEN = "OPEN";

    /** The action a remediator takes on causes of a violation. */
    public enum Action {
        /** The risk is accepted until the expiration date. */
        ACCEPT_RISK,
        FIX
    }

    private String id;
    private String violationId;
    private String ruleName;
    private String cause;
    private String status;
    private Action action;
    private String comments;
    private Date expirationDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Stores the given Date itself and getExpirationDate returns that same object, so later
     * changes to it show here.
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
