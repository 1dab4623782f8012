package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.client.events.ScheduleItemEvents.tcScheduleItemEvent;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.connectors.icfcommon.util.ExceptionUtil;

import org.identityconnectors.common.logging.Log;

/**
 * The event handler of a process task of an onboarded application (Constants of
 * oracle.iam.application.util names them): it runs its operation through the ICProvisioningManager
 * of the task's process instance, whose form's IT resource field names the target, and gives the
 * task the status its definition maps the operation's response to (rsc); a response it does not
 * map rejects the task.
 */
public abstract class ICProvisioningTaskEvent extends tcScheduleItemEvent {

    private static final Log LOG = Log.getLog(ICProvisioningTaskEvent.class);

    /** The object type of the accounts of an onboarded application. */
    protected static final String OBJECT_TYPE = "User";

    /** Runs the operation of the task; gives its response code. */
    protected abstract String provision(ICProvisioningManager manager, tcDataObj task) throws Exception;

    protected void implementation() throws Exception {
        tcDataObj task = getDataObject();
        String response;
        try {
            // orc_key must be numeric; a parse failure is caught below and turned into a response
            // like any other failure.
            long orcKey = Long.parseLong(task.getString("orc_key"));
            // Finds the form (sdk_key) of the process definition (tos) that this process instance
            // runs.
            tcDataSet form = query("select tos.sdk_key from orc orc, tos tos where orc.tos_key=tos.tos_key and orc.orc_key=?",
                task.getString("orc_key"));
            String itResourceField = APIUtils.getITResourceFieldOnForm(getDataBase(), form.getLong("sdk_key"));
            response = provision(new ICProvisioningManager(itResourceField, orcKey, getDataBase()), task);
        } catch (Exception e) {
            LOG.error(e, "Task {0} failed", task.getString("sch_key"));
            response = ExceptionUtil.getResponse(e);
        }
        // Maps the response to a status through the rsc rows of this task definition (mil_key).
        tcDataSet status = query("select rsc.rsc_desc, sta.sta_status from rsc rsc, sta sta where rsc.sta_key=sta.sta_key"
            + " and rsc.mil_key=? and rsc.rsc_data=?", task.getString("mil_key"), response);
        if (status.getRowCount() == 0) {
            // No mapped response: the task is set to "R", with the response as its text.
            updateMilestoneStatus("R", response);
        } else {
            // Only "SUCCESS" passes a null text; any other mapped response is passed along with
            // its status.
            updateMilestoneStatus(status.getString("sta_status"), "SUCCESS".equals(response) ? null : response);
        }
    }

    /** The name of the task's definition. */
    protected String taskName(tcDataObj task) throws Exception {
        return query("select mil_name from mil where mil_key=?", task.getString("mil_key")).getString("mil_name");
    }

    /** The child table the task's definition names. */
    protected String childTable(tcDataObj task) throws Exception {
        return query("select mil_child_table_name from mil where mil_key=?", task.getString("mil_key"))
            .getString("mil_child_table_name");
    }

    /**
     * Parameters are bound as strings, in order, starting at position 1.
     */
    private tcDataSet query(String sql, String... params) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(getDataBase(), sql);
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        ps.execute();
        return ps.getDataSet();
    }
}
