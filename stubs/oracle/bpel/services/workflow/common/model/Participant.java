// Stand-in for the workflow client's Participant (a participant of workflow rules, by name, type and realm).
package oracle.bpel.services.workflow.common.model;

public class Participant extends PrincipleRefType {
}
