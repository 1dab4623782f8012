// Stand-in for the workflow client's user metadata service: user rules and task views.
package oracle.bpel.services.workflow.user;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.common.model.Participant;
import oracle.bpel.services.workflow.user.model.RuleDetail;
import oracle.bpel.services.workflow.user.model.RuleList;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface IUserMetadataService {

    RuleList getRuleList(IWorkflowContext context, Participant participant) throws WorkflowException;

    RuleDetail getRuleDetail(IWorkflowContext context, String ruleId) throws WorkflowException;

    RuleDetail createRule(IWorkflowContext context, RuleDetail rule) throws WorkflowException;

    void updateRule(IWorkflowContext context, RuleDetail rule) throws WorkflowException;

    void deleteRule(IWorkflowContext context, String ruleId) throws WorkflowException;

    UserViewList getStandardTaskViewList(IWorkflowContext context) throws WorkflowException;

    UserViewDetail getStandardTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException;

    UserViewDetail getUserTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException;

    void createUserTaskView(IWorkflowContext context, UserViewDetail view) throws WorkflowException;

    void updateUserTaskView(IWorkflowContext context, UserViewDetail view) throws WorkflowException;

    void deleteUserTaskView(IWorkflowContext context, String viewId) throws WorkflowException;
}
