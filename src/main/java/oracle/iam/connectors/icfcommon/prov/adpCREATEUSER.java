package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Task "Create User": creates the account on the target; the form's uid field takes the uid the target gives.
 */
public class adpCREATEUSER extends ICProvisioningTaskEvent {

    public adpCREATEUSER() {
        setEventName("Create User");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // The response code returned here chooses the task status through the task's rsc mapping.
        return manager.createObject(OBJECT_TYPE);
    }
}
