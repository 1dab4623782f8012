/*
 * Builds an application resource with four statuses, a process form with two fields, and a process
 * marked as default that uses the form. It then provisions the application to two new users and
 * writes and reads the form data of each resulting process instance. The fields are added to form
 * version 1, and that version is activated before the process is created with the form key. The
 * closing count of rows in ud_form22 checks that the two instances got one row each.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcOSTClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A form made through the legacy API gets its table and the rights of its data object; attached
 * to a new process, the form of each process instance is saved and read back.
 */
class LegacyFormsTest {

    @BeforeAll
    static void start() throws Exception {
        // The program is started once for the class, before the context is pushed.
        OIMServerSupport.start();
        // Pushes a context and names the user the later calls run as; stop pops it again.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed in start.
        ContextManager.popContext();
    }

    @Test
    void formOfANewProcessIsSavedForEachInstance() throws Exception {
        // made with the design API: the application with its statuses, its form and its process
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", "Form App 22");
        obj.setString("obj_type", "Application");
        obj.setString("obj_order_for", "U");
        obj.setString("obj_allow_multiple", "0");
        assertTrue(obj.save());
        for (String status : new String[] {"Ready", "Waiting", "Provisioning", "Revoked"}) {
            tcOSTClient ost = new tcOSTClient(new tcDataSet(), null, null);
            ost.setString("obj_key", obj.getString("obj_key"));
            ost.setString("ost_status", status);
            assertTrue(ost.save());
        }
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        Map<String, String> form = new HashMap<String, String>();
        form.put("Structure Utility.Table Name", "UD_FORM22");
        form.put("Structure Utility.Description", "Form 22");
        form.put("sdk_type", "P");
        // The form's key is not taken from this call; it is read back with findForms on the same
        // attribute map.
        forms.createForm(form);
        long formKey = forms.findForms(form).getLongValue("sdk_key");
        // Both fields go to version 1 at positions 1 and 2; the returned field keys are used to
        // attach their properties.
        long login = forms.addFormField(formKey, 1, "Login", "LOGIN", "TextField", 50, 1, null, null, false);
        forms.addFormFieldProperty(login, "Required", "true");
        long role = forms.addFormField(formKey, 1, "Role", "ROLE", "LookupField", 50, 2, null, null, false);
        // The role field draws on the role lookup, and Full-Time from that lookup is written for
        // each user below.
        forms.addFormFieldProperty(role, "Lookup Code", "Lookup.Users.Role");
        // Version 1 is activated after its fields and properties are in place and before the
        // process refers to the form.
        forms.activateFormVersion(formKey, 1);
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Form Process 22");
        process.setObjectKey(obj.getString("obj_key"));
        process.setFormKey(String.valueOf(formKey));
        // This is the only process made for the object, and it is marked as default.
        process.setDefaultProcess(true);
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);

        tcFormInstanceOperationsIntf instances = Platform.getService(tcFormInstanceOperationsIntf.class);
        for (String user : new String[] {"form22a", "form22b"}) {
            long instance = processInstance(user, obj.getLong("obj_key"));
            Map<String, String> data = new HashMap<String, String>();
            // Each key is the table name, an underscore and the field's column name.
            data.put("UD_FORM22_LOGIN", user);
            data.put("UD_FORM22_ROLE", "Full-Time");
            instances.setProcessFormData(instance, data);
            // Reading back right after the write checks the login of this instance, not that of
            // the previous one.
            assertEquals(user, instances.getProcessFormData(instance).getStringValue("UD_FORM22_LOGIN"));
        }
        // Two provisioned users give two rows, one per process instance.
        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from ud_form22")).longValue());
    }

    /** The instance of the form's process of a new user given the application. */
    private static long processInstance(String login, long objKey) throws Exception {
        // The same attributes go to both users except the login: organization 1 and role
        // Full-Time.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Form");
        attributes.put("Users.Last Name", "User");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        // provisionObject returns the oiu key, and that row's orc_key is the process instance
        // whose form data is set and read.
        long account = users.provisionObject(users.createUser(attributes), objKey);
        return ((Number) OIMServerSupport.value("select orc_key from oiu where oiu_key=?", account)).longValue();
    }
}
