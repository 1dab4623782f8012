// Stand-in for the workflow client's factory of query types.
package oracle.bpel.services.workflow.query.model;

public class ObjectFactory {

    public TaskPredicateType createTaskPredicateType() {
        return new TaskPredicateType();
    }
}
