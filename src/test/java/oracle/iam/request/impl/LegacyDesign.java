/*
 * Builds design data for the request tests through the legacy design operations and the
 * data-object clients, with each step run as the administrator through asAdministrator. resource
 * saves a resource, its seven statuses and a default process with four tasks, then links each task
 * to the status its completion sets. dataSet and user go through their services. completeTask
 * finds a process task's key in the database and marks that task complete. save turns any failed
 * data-object save into an exception, so building stops at the first error.
 */
package oracle.iam.request.impl;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcDataObjClient;
import com.selmedor.xl.client.dataobj.tcMSTClient;
import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcOSTClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;

/**
 * Design data of the request tests, made as the administrator through the legacy design API and
 * the data-object clients: a resource with its statuses and a default process whose Disable,
 * Enable and Delete User tasks complete at once (tcCompleteTask) and set the statuses, while its
 * Create User task waits for the target's confirmation (completeTask); users, and request data sets
 * made through their service. Applications with accounts are onboarded (TestApplications).
 */
final class LegacyDesign {

    /**
     * Only static helpers; never instantiated.
     */
    private LegacyDesign() {
    }

    /** The key of a new resource of the name. */
    static long resource(String name) throws Exception {
        // The resource is an application ordered for users, and obj_allow_multiple "0" is saved
        // with it. The key the save assigns is read back afterwards for the statuses and the
        // process.
        return asAdministrator(() -> {
            tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
            obj.setString("obj_name", name);
            obj.setString("obj_type", "Application");
            obj.setString("obj_order_for", "U");
            obj.setString("obj_allow_multiple", "0");
            save(obj);
            String objKey = obj.getString("obj_key");
            Map<String, String> statuses = new HashMap<String, String>();
            // Each status key is kept by its name so the task-to-status links at the end can look
            // it up. Only Provisioned is saved with ost_launch_dependent "1".
            for (String status : new String[] {"Ready", "Waiting", "Provisioning", "Provisioned", "Enabled", "Disabled", "Revoked"}) {
                tcOSTClient ost = new tcOSTClient(new tcDataSet(), null, null);
                ost.setString("obj_key", objKey);
                ost.setString("ost_status", status);
                ost.setString("ost_launch_dependent", "Provisioned".equals(status) ? "1" : "0");
                save(ost);
                statuses.put(status, ost.getString("ost_key"));
            }
            tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
            ProcessDefinition process = new ProcessDefinition();
            process.setName(name + " Process");
            process.setObjectKey(objKey);
            process.setDefaultProcess(true);
            workflows.createProcess(process);
            WorkflowDefinition workflow = workflows.getWorkflowDefinition(name + " Process");
            // Each row holds a task name, its task effect, and the status its completion sets.
            // Create User has no effect, so it stays a plain required task. The other three are
            // conditional event-handler tasks bound to the tcCompleteTask handler.
            String[][] tasks = {{"Create User", null, "Provisioned"}, {"Disable User", "DISABLE", "Disabled"},
                {"Enable User", "ENABLE", "Enabled"}, {"Delete User", "REVOKE", "Revoked"}};
            for (String[] definition : tasks) {
                TaskDefinition task = new TaskDefinition();
                task.setName(definition[0]);
                task.setRequiredComplete(true);
                if (null != definition[1]) {
                    task.setTaskEffect(definition[1]);
                    task.setConditionalTask(true);
                    task.setEventHandler(true);
                    task.setTaskAdapterKey(completeTaskHandler(workflows));
                }
                workflow.setTask(task);
            }
            // The workflow is saved and then read again. The re-read definition supplies the task
            // keys that the links below need.
            workflows.updateWorkflow(workflow);
            workflow = workflows.getWorkflowDefinition(name + " Process");
            for (String[] definition : tasks) {
                // Each saved link ties a task, by its key, to the status key from the first loop;
                // for example, Disable User maps to Disabled.
                save(new tcMSTClient(new tcDataSet(), statuses.get(definition[2]), "2", workflow.getTask(definition[0]).getKey(), null));
            }
            return Long.parseLong(objKey);
        });
    }

    /**
     * Makes the request data set of the name, whose attributes, given by name and reference in
     * turn, fill the entity's attribute, or the child form, of that reference.
     */
    static void dataSet(String name, String... references) throws Exception {
        asAdministrator(() -> {
            RequestDataSet dataSet = new RequestDataSet();
            dataSet.setName(name);
            // The arguments alternate between name and reference, so ("Email", "Email", "Group",
            // "UD_MA38_GROUPS") gives two attributes. An odd count makes references[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < references.length; i += 2) {
                AttributeReference reference = new AttributeReference();
                reference.setName(references[i]);
                reference.setAttrRef(references[i + 1]);
                dataSet.getAttributeReference().add(reference);
            }
            Platform.getService(RequestDataSetService.class).createRequestDataSet(dataSet);
            return null;
        });
    }

    /** The key of a new user of the login, with the password Welcome23. */
    static long user(String login) throws Exception {
        return asAdministrator(() -> {
            // The new user belongs to organization key 1 as a full-time end-user, and the key
            // returned by createUser is the result.
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("Users.User ID", login);
            attributes.put("Users.First Name", "Request");
            attributes.put("Users.Last Name", login);
            attributes.put("usr_password", "Welcome23");
            attributes.put("Organizations.Key", "1");
            attributes.put("Users.Xellerate Type", "End-User");
            attributes.put("Users.Role", "Full-Time");
            return Platform.getService(tcUserOperationsIntf.class).createUser(attributes);
        });
    }

    /** The target confirms the task of the account's process: it completes. */
    static void completeTask(long accountKey, String task) throws Exception {
        // Finds the task's schedule key by joining the task instance with its task definition,
        // matched by task name, and with the account's process instance. The query must return
        // exactly one numeric value.
        long taskKey = ((Number) OIMServerSupport.value("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
                + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = ?", accountKey, task)).longValue();
        asAdministrator(() -> {
            // Setting sch_status to C marks that one task complete.
            Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
            return null;
        });
    }

    /**
     * Lets the design lambdas throw checked exceptions, which the caller passes on unchanged.
     */
    interface Call<T> {
        T call() throws Exception;
    }

    /**
     * Runs the call as the administrator, with user key 1, in a freshly pushed context. The
     * finally pops it even when the call throws, so the caller's context is restored.
     */
    static <T> T asAdministrator(Call<T> call) throws Exception {
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            return call.call();
        } finally {
            ContextManager.popContext();
        }
    }

    private static String completeTaskHandler(tcWorkflowDefinitionOperationsIntf workflows) throws Exception {
        // Scans the available event handlers row by row and returns the key of the first one named
        // tcCompleteTask. If none is found it throws, rather than defining tasks without a
        // handler.
        tcResultSet handlers = workflows.getAvailableEventHandlers();
        for (int i = 0; i < handlers.getRowCount(); i++) {
            handlers.goToRow(i);
            if ("tcCompleteTask".equals(handlers.getStringValue("EVT_NAME"))) {
                return handlers.getStringValue("EVT_KEY");
            }
        }
        throw new IllegalStateException("No event handler tcCompleteTask");
    }

    private static void save(tcDataObjClient obj) {
        // A failed save throws with the client's class name and the detail of its first error, so
        // setup stops at once.
        if (!obj.save()) {
            throw new IllegalStateException(obj.getClass().getSimpleName() + " was not saved: " + obj.getErrors()[0].isDetail);
        }
    }
}
