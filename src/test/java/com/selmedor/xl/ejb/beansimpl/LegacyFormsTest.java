package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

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
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple, obj_order_for) values (22001, 'Form App 22', 'Application', '0', 'U')",
            "insert into ost (ost_key, obj_key, ost_status) values (22001, 22001, 'Ready')",
            "insert into ost (ost_key, obj_key, ost_status) values (22002, 22001, 'Waiting')",
            "insert into ost (ost_key, obj_key, ost_status) values (22003, 22001, 'Provisioning')",
            "insert into ost (ost_key, obj_key, ost_status) values (22004, 22001, 'Revoked')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void formOfANewProcessIsSavedForEachInstance() throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        Map<String, String> form = new HashMap<String, String>();
        form.put("Structure Utility.Table Name", "UD_FORM22");
        form.put("Structure Utility.Description", "Form 22");
        form.put("sdk_type", "P");
        forms.createForm(form);
        long formKey = forms.findForms(form).getLongValue("sdk_key");
        long login = forms.addFormField(formKey, 1, "Login", "LOGIN", "TextField", 50, 1, null, null, false);
        forms.addFormFieldProperty(login, "Required", "true");
        long role = forms.addFormField(formKey, 1, "Role", "ROLE", "LookupField", 50, 2, null, null, false);
        forms.addFormFieldProperty(role, "Lookup Code", "Lookup.Users.Role");
        forms.activateFormVersion(formKey, 1);
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Form Process 22");
        process.setObjectKey("22001");
        process.setFormKey(String.valueOf(formKey));
        process.setDefaultProcess(true);
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);

        tcFormInstanceOperationsIntf instances = Platform.getService(tcFormInstanceOperationsIntf.class);
        for (String user : new String[] {"form22a", "form22b"}) {
            long instance = processInstance(user);
            Map<String, String> data = new HashMap<String, String>();
            data.put("UD_FORM22_LOGIN", user);
            data.put("UD_FORM22_ROLE", "Full-Time");
            instances.setProcessFormData(instance, data);
            assertEquals(user, instances.getProcessFormData(instance).getStringValue("UD_FORM22_LOGIN"));
        }
        assertEquals(2L, ((Number) OIMServerSupport.value("select count(*) from ud_form22")).longValue());
    }

    /** The instance of the form's process of a new user given the application. */
    private static long processInstance(String login) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Form");
        attributes.put("Users.Last Name", "User");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        long account = users.provisionObject(users.createUser(attributes), 22001);
        return ((Number) OIMServerSupport.value("select orc_key from oiu where oiu_key=?", account)).longValue();
    }
}
