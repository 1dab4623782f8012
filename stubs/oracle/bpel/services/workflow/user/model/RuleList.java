// Stand-in for the workflow client's RuleList: the rules of a participant.
package oracle.bpel.services.workflow.user.model;

import java.util.ArrayList;
import java.util.List;

public class RuleList {

    private final List<RuleInfoType> rule = new ArrayList<RuleInfoType>();

    public List<RuleInfoType> getRule() {
        return rule;
    }
}
