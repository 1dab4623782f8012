package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Task "Disable User": disables the account on the target.
 */
public class adpDISABLEUSER extends ICProvisioningTaskEvent {

    public adpDISABLEUSER() {
        setEventName("Disable User");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // The returned response code sets the task status through the rsc mapping.
        return manager.disableObject(OBJECT_TYPE);
    }
}
