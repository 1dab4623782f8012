package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataobj.tcDataObj;

/**
 * Task "&lt;label&gt; Updated": sends the form field of that label to the target.
 */
public class adpUPDATEATTRIBUTEVALUE extends ICProvisioningTaskEvent {

    public adpUPDATEATTRIBUTEVALUE() {
        setEventName("Update Attribute Value");
    }

    protected String provision(ICProvisioningManager manager, tcDataObj task) throws Exception {
        // Drops the 8 characters of " Updated": "Email Updated" gives "Email". A shorter name
        // throws, and the exception becomes the response.
        return manager.updateAttributeValue(OBJECT_TYPE, taskName(task).substring(0, taskName(task).length() - " Updated".length()));
    }
}
