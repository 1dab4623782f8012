// Stand-in for the workflow client's WorkflowException (a workflow server call failed).
package oracle.bpel.services.workflow;

public class WorkflowException extends Exception {

    public WorkflowException(String message) {
        super(message);
    }
}
