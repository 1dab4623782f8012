// Stand-in for the workflow client's TaskPredicateType: the assignment filter and predicate of a task view.
package oracle.bpel.services.workflow.query.model;

public class TaskPredicateType {

    private String assignmentFilter;
    private PredicateType predicate;

    public String getAssignmentFilter() {
        return assignmentFilter;
    }

    public void setAssignmentFilter(String assignmentFilter) {
        this.assignmentFilter = assignmentFilter;
    }

    public PredicateType getPredicate() {
        return predicate;
    }

    public void setPredicate(PredicateType predicate) {
        this.predicate = predicate;
    }
}
