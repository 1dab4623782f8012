// Stand-in for the workflow client's RuleActionType: what a rule does (for example REASSIGN) and to whom.
package oracle.bpel.services.workflow.user.model;

public class RuleActionType {

    private String actionType;
    private RuleAssignmentType reassign;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public RuleAssignmentType getReassign() {
        return reassign;
    }

    public void setReassign(RuleAssignmentType reassign) {
        this.reassign = reassign;
    }

}
