// Stand-in for the workflow client's IWorkflowContext (the signed-in user of workflow calls).
package oracle.bpel.services.workflow.verification;

public interface IWorkflowContext {

    String getUser();
}
