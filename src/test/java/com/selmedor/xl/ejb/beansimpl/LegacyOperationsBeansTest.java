package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcCycleDetectedException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcNoSuchTaskAttributeException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Operations.tcExportOperationsIntf;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcImportOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcObjectOperationsIntf;
import Thor.API.Operations.tcSchedulerOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ddm.exception.DDMException;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.scheduler.api.SchedulerService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The legacy API's operation beans on the started program, through Platform.getService, as a
 * system administrator: IT resource instances, form definitions, scheduled tasks, object
 * dependencies, and a deployment document exported and imported back.
 */
class LegacyOperationsBeansTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into act (act_key, act_name, act_status, act_cust_type) values (26001, 'Org 6b', 'Active', 'Company')",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26001, 'ADMIN6B', 'x', 'Active', 26001)",
            "insert into ugp (ugp_key, ugp_name) values (26001, 'SYSTEM ADMINISTRATORS')",
            "insert into usg (usr_key, ugp_key) values (26001, 26001)",
            "insert into usg (usr_key, ugp_key) values (26001, 1)",
            // the IT resource type with a plain and a secret parameter
            "insert into svd (svd_key, svd_svr_type, svd_insert_multiple) values (26001, 'Directory 6b', '1')",
            "insert into spd (spd_key, svd_key, spd_field_name, spd_field_default, spd_field_encrypted) values (26001, 26001, 'Host', 'localhost', '0')",
            "insert into spd (spd_key, svd_key, spd_field_name, spd_field_encrypted) values (26002, 26001, 'Password', '1')",
                        "insert into lku (lku_key, lku_type_string_key, lku_type, lku_rowver) values (26001, 'Lookup.6b.Colors', 'l', X'00')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded, lkv_rowver) values (26001, 26001, 'R', 'red', X'00')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        int key = 26001;
        for (String dob : new String[] {"tcSVR", "tcSVP", "tcSUG", "tcSDK", "tcSDL", "tcSDC", "tcSDP", "tcOBD", "tcLKU", "tcLKV"}) {
            OIMServerSupport.execute("insert into dob (dob_key, dob_name) values (?, ?)", key, "com.selmedor.xl.dataobj." + dob);
            OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow,"
                    + " sel_delete_allow) values (?, ?, 26001, '1', '1', '1')", key, key);
            key++;
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("ADMIN6B");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void itResourceInstanceIsCreatedWithItsParametersAndReadBack() throws Exception {
        tcITResourceInstanceOperationsIntf itResources = Platform.getService(tcITResourceInstanceOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("IT Resource.Name", "Directory A");
        attributes.put("IT Resources Type Definition.Key", "26001");
        attributes.put("Password", "secret");
        long key = itResources.createITResourceInstance(attributes);

        Map<String, String> criteria = new HashMap<String, String>();
        criteria.put("IT Resource.Name", "Directory A*");
        tcResultSet found = itResources.findITResourceInstances(criteria);
        assertEquals(1, found.getRowCount());
        assertEquals(key, found.getLongValue("IT Resource.Key"));

        Map<String, String> change = new HashMap<String, String>();
        change.put("Host", "ldap.example.com");
        itResources.updateITResourceInstanceParameters(key, change);
        tcResultSet params = itResources.getITResourceInstanceParameters(key);
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < params.getRowCount(); i++) {
            params.goToRow(i);
            values.put(params.getStringValue("IT Resources Type Parameter.Name"),
                    params.getStringValue("IT Resource.Parameter.Value"));
        }
        assertEquals("ldap.example.com", values.get("Host"));
        assertEquals("secret", values.get("Password"));

        change.put("No Such Parameter", "x");
        assertThrows(tcInvalidAttributeException.class, () -> itResources.updateITResourceInstanceParameters(key, change));
        assertThrows(tcITResourceNotFoundException.class, () -> itResources.getITResourceInstanceParameters(-1));
    }

    @Test
    void formDefinitionTakesAFieldWithAProperty() throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Structure Utility.Table Name", "UD_ACCT6B");
        attributes.put("Structure Utility.Description", "Account 6b");
        forms.createForm(attributes);
        tcResultSet found = forms.findForms(attributes);
        assertEquals(1, found.getRowCount());
        long formKey = found.getLongValue("sdk_key");

        long fieldKey = forms.addFormField(formKey, 1, "Login", "LOGIN", "TextField", 50, 1, null, null, false);
        forms.addFormFieldProperty(fieldKey, "Required", "true");
        tcResultSet fields = forms.getFormFields(formKey, 1);
        assertEquals(1, fields.getRowCount());
        assertEquals("UD_ACCT6B_LOGIN", fields.getStringValue("Structure Utility.Additional Columns.Name"));
        assertEquals(fieldKey, fields.getLongValue("Structure Utility.Additional Columns.Key"));
        assertEquals("true", forms.getFormFieldPropertyValue(fieldKey, "Required"));
        assertThrows(tcPropertyNotFoundException.class, () -> forms.getFormFieldPropertyValue(fieldKey, "Entitlement"));
    }
    @Test
    void scheduledTaskAttributeIsChangedByItsKeys() throws Exception {
        tcSchedulerOperationsIntf scheduler = Platform.getService(tcSchedulerOperationsIntf.class);
        Map<String, String> task = new HashMap<String, String>();
        task.put("Task Scheduler.Name", "Recon 6b");
        task.put("Task Scheduler.Class Name", "oracle.iam.identity.scheduledtasks.RefreshRoleMembershipsTask");
        task.put("Last Run", "0");
        long taskKey = scheduler.createScheduleTask(task);

        // as a connector keeps its last reconciliation time: task by name, attribute by name, change
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("Task Scheduler.Name", "Recon 6b");
        tcResultSet tasks = scheduler.findScheduleTasks(filter);
        assertEquals(taskKey, tasks.getLongValue("Task Scheduler.Key"));
        filter.clear();
        filter.put("Task Scheduler.Task Attributes.Name", "Last Run");
        tcResultSet attributes = scheduler.findScheduleTaskAttributes(filter);
        long attributeKey = attributes.getLongValue("Task Scheduler.Task Attributes.Key");
        Map<String, String> value = new HashMap<String, String>();
        value.put("Task Scheduler.Task Attributes.Value", "20240101");
        scheduler.updateScheduleTaskAttribute(taskKey, attributeKey, value);

        assertEquals("20240101", Platform.getService(SchedulerService.class).getJobDetail("Recon 6b").getParams()
                .get("Last Run").getValue());
        assertThrows(tcNoSuchTaskAttributeException.class, () -> scheduler.updateScheduleTaskAttribute(taskKey, -1, value));

        Map<String, String> disable = new HashMap<String, String>();
        disable.put("tsk_disable", "1");
        scheduler.updateScheduleTask(taskKey, disable);
        filter.clear();
        filter.put("Task Scheduler.Name", "Recon 6b");
        assertEquals("1", scheduler.findScheduleTasks(filter).getStringValue("tsk_disable"));
    }

    /**
     * The objects are made through the design client; the handler of a new object gives SYSTEM
     * ADMINISTRATORS the rights on it that a dependency needs.
     */
    @Test
    void objectDependencyRefusesACycle() throws Exception {
        long account = object("Directory Account");
        long group = object("Directory Group");
        tcObjectOperationsIntf objects = Platform.getService(tcObjectOperationsIntf.class);
        assertEquals("SYSTEM ADMINISTRATORS", objects.getAuthorizers(account).getStringValue("ugp_name"));
        objects.addDependency(group, account);
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("Objects.Name", "Directory G*");
        assertEquals(group, objects.findObjects(filter).getLongValue("obj_key"));
        assertEquals("Directory Account", objects.getDependencies(group).getStringValue("Objects.Name"));
        assertThrows(tcCycleDetectedException.class, () -> objects.addDependency(account, group));
    }

    private static long object(String name) {
        tcOBJClient object = new tcOBJClient(new tcDataSet(), null, null);
        object.setString("obj_name", name);
        object.setString("obj_type", "Application");
        assertTrue(object.save());
        return Long.parseLong(object.getString("obj_key"));
    }
    @Test
    void exportedLookupIsImportedBackTwiceAsOneCopyWithAChangedValue() throws Exception {
        tcExportOperationsIntf export = Platform.getService(tcExportOperationsIntf.class);
        Collection lookups = export.findObjects("Lookup", "Lookup.6b*");
        assertEquals(1, lookups.size());
        String xml = export.getExportXML(lookups, "colors");
        assertTrue(xml.contains(">red<"), xml);

        tcImportOperationsIntf importer = Platform.getService(tcImportOperationsIntf.class);
        assertThrows(DDMException.class, () -> importer.addXMLFile("colors.xml", xml));
        importer.acquireLock(false);
        Collection roots = importer.addXMLFile("colors.xml", xml.replace(">red<", ">crimson<"));
        importer.performImport(roots);
        importer.performImport(roots);
        importer.close();
        assertTrue(export.getExportXML(lookups, "colors").contains(">crimson<"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from lkv where lku_key=26001"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from lku where lku_type_string_key='Lookup.6b.Colors'"));
    }
}
