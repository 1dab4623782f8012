package oracle.iam.request.impl;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcDataObjClient;
import com.selmedor.xl.client.dataobj.tcMSTClient;
import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcOSTClient;
import com.selmedor.xl.client.dataobj.tcSVDClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;

/**
 * Design data of the request tests, made as the administrator through the legacy design API and
 * the data-object clients: a resource with its statuses and a default process whose Disable,
 * Enable and Delete User tasks complete at once (tcCompleteTask) and set the statuses, while its
 * Create User task waits for the target's confirmation (completeTask); an application instance of
 * such a resource with an account form (Login) whose child form (Group) is an entitlement.
 */
final class LegacyDesign {

    private LegacyDesign() {
    }

    /** The key of a new resource of the name, whose process has the form of the key (none when 0). */
    static long resource(String name, long formKey) throws Exception {
        return asAdministrator(() -> {
            tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
            obj.setString("obj_name", name);
            obj.setString("obj_type", "Application");
            obj.setString("obj_order_for", "U");
            obj.setString("obj_allow_multiple", "0");
            save(obj);
            String objKey = obj.getString("obj_key");
            Map<String, String> statuses = new HashMap<String, String>();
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
            if (0 != formKey) {
                process.setFormKey(String.valueOf(formKey));
            }
            workflows.createProcess(process);
            WorkflowDefinition workflow = workflows.getWorkflowDefinition(name + " Process");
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
            workflows.updateWorkflow(workflow);
            workflow = workflows.getWorkflowDefinition(name + " Process");
            for (String[] definition : tasks) {
                save(new tcMSTClient(new tcDataSet(), statuses.get(definition[2]), "2", workflow.getTask(definition[0]).getKey(), null));
            }
            return Long.parseLong(objKey);
        });
    }

    /**
     * A new application instance of the name, of a resource whose account form UD_&lt;NAME&gt; has
     * the field Login and the child form UD_&lt;NAME&gt;G, whose field Group is an entitlement; with
     * the entitlement Staff and the request data set &lt;name&gt;DataSet (Login, endDate). Gives the
     * keys of the instance and of the entitlement.
     */
    static long[] application(String name) throws Exception {
        return asAdministrator(() -> {
            tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
            String table = "UD_" + name.toUpperCase();
            long child = form(forms, table + "G", "Group", "GROUP", "LookupField");
            long group = forms.getFormFields(child, 1).getLongValue("Structure Utility.Additional Columns.Key");
            forms.addFormFieldProperty(group, "Entitlement", "true");
            long parent = form(forms, table, "Login", "LOGIN", "TextField");
            forms.attachChildFormToParentForm(child, 1, parent, 1);
            forms.activateFormVersion(child, 1);
            forms.activateFormVersion(parent, 1);
            long obj = resource(name, parent);
            tcSVDClient type = new tcSVDClient(new tcDataSet(), null, null);
            type.setString("svd_svr_type", name + " Server");
            save(type);
            Map<String, String> server = new HashMap<String, String>();
            server.put("IT Resource.Name", name + " Server");
            server.put("IT Resources Type Definition.Key", type.getString("svd_key"));
            long svr = Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(server);
            long instance = Platform.getService(ApplicationInstanceService.class).addApplicationInstance(
                    new ApplicationInstance(name, name, null, obj, svr, null, null)).getApplicationInstanceKey();
            Entitlement staff = new Entitlement();
            staff.setEntitlementCode(svr + "~Staff");
            staff.setEntitlementValue("Staff");
            staff.setDisplayName("Staff");
            staff.setItResourceKey(svr);
            staff.setObjectKey(obj);
            staff.setFormKey(child);
            staff.setFormFieldKey(group);
            long entitlement = Platform.getService(EntitlementService.class).addEntitlement(staff).getEntitlementKey();
            RequestDataSet dataSet = new RequestDataSet();
            dataSet.setName(name + "DataSet");
            for (String attribute : new String[] {"Login", "endDate"}) {
                AttributeReference reference = new AttributeReference();
                reference.setName(attribute);
                reference.setAttrRef(attribute);
                dataSet.getAttributeReference().add(reference);
            }
            Platform.getService(RequestDataSetService.class).createRequestDataSet(dataSet);
            return new long[] {instance, entitlement};
        });
    }

    /** The key of a new user of the login, with the password Welcome23. */
    static long user(String login) throws Exception {
        return asAdministrator(() -> {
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
        long taskKey = ((Number) OIMServerSupport.value("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
                + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = ?", accountKey, task)).longValue();
        asAdministrator(() -> {
            Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
            return null;
        });
    }

    interface Call<T> {
        T call() throws Exception;
    }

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

    private static long form(tcFormDefinitionOperationsIntf forms, String table, String label, String column, String type)
            throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("Structure Utility.Table Name", table);
        form.put("Structure Utility.Description", table);
        form.put("sdk_type", "P");
        forms.createForm(form);
        long key = forms.findForms(form).getLongValue("sdk_key");
        forms.addFormField(key, 1, label, column, type, 100, 1, null, null, false);
        return key;
    }

    private static String completeTaskHandler(tcWorkflowDefinitionOperationsIntf workflows) throws Exception {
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
        if (!obj.save()) {
            throw new IllegalStateException(obj.getClass().getSimpleName() + " was not saved: " + obj.getErrors()[0].isDetail);
        }
    }
}
