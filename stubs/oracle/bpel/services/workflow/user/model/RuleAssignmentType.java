// Stand-in for the workflow client's RuleAssignmentType: who a rule reassigns tasks to.
package oracle.bpel.services.workflow.user.model;

import oracle.bpel.services.workflow.common.model.PrincipleRefType;

public class RuleAssignmentType {

    private PrincipleRefType assignee;

    public PrincipleRefType getAssignee() {
        return assignee;
    }

    public void setAssignee(PrincipleRefType assignee) {
        this.assignee = assignee;
    }

}
