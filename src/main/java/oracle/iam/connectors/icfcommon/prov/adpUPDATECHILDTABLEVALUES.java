package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Child table task triggered by an update: replaces on the target the old values of the changed child row (kept with
 * the task) by its values now (the row the task names, osi_child_table_key).
 */
public class adpUPDATECHILDTABLEVALUES extends ICProvisioningTaskEvent {

    public adpUPDATECHILDTABLEVALUES() {
        setEventName("Update Child Table Values");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // Old values are found by task key (an Integer, as for DELETE) and new ones by child row
        // key (a Long, as for ADD).
        return manager.updateChildTableValue(OBJECT_TYPE, childTable(task), Integer.valueOf(task.getString("sch_key")),
            Long.parseLong(task.getString("osi_child_table_key")));
    }
}
