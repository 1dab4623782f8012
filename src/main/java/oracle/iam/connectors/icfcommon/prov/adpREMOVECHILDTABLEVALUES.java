package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Child table task triggered by a delete: removes the values of the deleted child row (kept with the task) from the account on the target.
 */
public class adpREMOVECHILDTABLEVALUES extends ICProvisioningTaskEvent {

    public adpREMOVECHILDTABLEVALUES() {
        setEventName("Remove Child Table Values");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // The task key (sch_key) is passed as an Integer, matching ChildFormQuery DELETE, to find
        // the deleted row's kept values.
        return manager.removeChildTableValue(OBJECT_TYPE, childTable(task), Integer.valueOf(task.getString("sch_key")));
    }
}
