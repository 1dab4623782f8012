package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Task "Enable User": enables the account on the target.
 */
public class adpENABLEUSER extends ICProvisioningTaskEvent {

    public adpENABLEUSER() {
        setEventName("Enable User");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // OBJECT_TYPE "User" chooses the object class of the account enabled.
        return manager.enableObject(OBJECT_TYPE);
    }
}
