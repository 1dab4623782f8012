// Stand-in for the workflow client's UserViewDetail: a task view, its owner, filter and columns.
package oracle.bpel.services.workflow.user.model;

import oracle.bpel.services.workflow.common.model.PrincipleRefType;
import oracle.bpel.services.workflow.query.model.TaskPredicateType;

public class UserViewDetail {

    private String id;
    private String name;
    private String description;
    private String viewType;
    private PrincipleRefType owner;
    private TaskPredicateType viewPredicate;
    private ColumnListType viewColumns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public PrincipleRefType getOwner() {
        return owner;
    }

    public void setOwner(PrincipleRefType owner) {
        this.owner = owner;
    }

    public TaskPredicateType getViewPredicate() {
        return viewPredicate;
    }

    public void setViewPredicate(TaskPredicateType viewPredicate) {
        this.viewPredicate = viewPredicate;
    }

    public ColumnListType getViewColumns() {
        return viewColumns;
    }

    public void setViewColumns(ColumnListType viewColumns) {
        this.viewColumns = viewColumns;
    }

}
