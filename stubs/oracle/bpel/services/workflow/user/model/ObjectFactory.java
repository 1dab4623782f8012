// Stand-in for the workflow client's factory of user metadata types.
package oracle.bpel.services.workflow.user.model;

public class ObjectFactory {

    public RuleAssignmentType createRuleAssignmentType() {
        return new RuleAssignmentType();
    }

    public RuleActionType createRuleActionType() {
        return new RuleActionType();
    }

    public RuleInfoType createRuleInfoType() {
        return new RuleInfoType();
    }

    public RuleDetail createRuleDetail() {
        return new RuleDetail();
    }

    public UserViewDetail createUserViewDetail() {
        return new UserViewDetail();
    }

    public ColumnListType createColumnListType() {
        return new ColumnListType();
    }

    public ColumnType createColumnType() {
        return new ColumnType();
    }
}
