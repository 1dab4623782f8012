// Stand-in for the workflow client's ViewSummaryType: a task view in a view list.
package oracle.bpel.services.workflow.user.model;

public class ViewSummaryType {

    private final String id;

    public ViewSummaryType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
