// Stand-in for the workflow client's UserViewList: a list of task views.
package oracle.bpel.services.workflow.user.model;

import java.util.ArrayList;
import java.util.List;

public class UserViewList {

    private final List<ViewSummaryType> view = new ArrayList<ViewSummaryType>();

    public List<ViewSummaryType> getView() {
        return view;
    }
}
