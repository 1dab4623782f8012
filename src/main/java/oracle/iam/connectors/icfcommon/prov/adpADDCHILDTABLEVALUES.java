package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Child table task triggered by an insert: adds the values of the child row the task names (osi_child_table_key) to the account on the target.
 */
public class adpADDCHILDTABLEVALUES extends ICProvisioningTaskEvent {

    public adpADDCHILDTABLEVALUES() {
        setEventName("Add Child Table Values");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // osi_child_table_key must parse as a long; otherwise the exception becomes this task's
        // response.
        return manager.addChildTableValue(OBJECT_TYPE, childTable(task), Long.parseLong(task.getString("osi_child_table_key")));
    }
}
