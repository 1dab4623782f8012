package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Task "Delete User": deletes the account from the target.
 */
public class adpDELETEUSER extends ICProvisioningTaskEvent {

    public adpDELETEUSER() {
        setEventName("Delete User");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // The target comes from the form's IT resource field, not from this class.
        return manager.deleteObject(OBJECT_TYPE);
    }
}
