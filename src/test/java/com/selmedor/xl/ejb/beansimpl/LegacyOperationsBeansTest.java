/*
 * Runs each legacy operations interface against the started program. A one-time setup starts the
 * server and opens a context for the administrator user. Every test then fetches its interface
 * from Platform.getService, writes through it, and reads the result back through the same
 * interface, a newer service or SQL, before checking what it refuses. Test data the interfaces do
 * not create themselves, such as IT resource types, their parameters and objects, is first saved
 * with the design clients on fresh tcDataSet instances. Tests use distinct names, so they share
 * the one started program without depending on each other's order.
 */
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
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.Operations.tcObjectOperationsIntf;
import Thor.API.Operations.tcSchedulerOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcSPDClient;
import com.selmedor.xl.client.dataobj.tcSVDClient;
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

    /**
     * Runs once before all tests. The program must be started before a context is pushed, and the
     * user is set on that pushed context, so these three steps keep this order.
     */
    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed in start, leaving the context stack as it was before the class
        // ran.
        ContextManager.popContext();
    }

    @Test
    void itResourceInstanceIsCreatedWithItsParametersAndReadBack() throws Exception {
        // the IT resource type with a plain and a secret parameter, made with the design client
        tcSVDClient type = new tcSVDClient(new tcDataSet(), null, null);
        // The type is what later IT resource instances are tied to, through the svd_key read back
        // from the client after save.
        type.setString("svd_svr_type", "Directory 6b");
        type.setString("svd_insert_multiple", "1");
        assertTrue(type.save());
        // Each parameter is saved against the type's key. Host gets localhost as its default and
        // is unencrypted with 0; Password has no default and is flagged encrypted with 1.
        parameter(type, "Host", "localhost", "0");
        parameter(type, "Password", null, "1");
        tcITResourceInstanceOperationsIntf itResources = Platform.getService(tcITResourceInstanceOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("IT Resource.Name", "Directory A");
        attributes.put("IT Resources Type Definition.Key", type.getString("svd_key"));
        // A type parameter named in the create map is stored as that instance's value, which is
        // why Password reads back as secret below without a separate update.
        attributes.put("Password", "secret");
        long key = itResources.createITResourceInstance(attributes);

        Map<String, String> criteria = new HashMap<String, String>();
        // The trailing asterisk makes the name a pattern, so Directory A is matched; the single
        // expected row means no other instance starts with that name.
        criteria.put("IT Resource.Name", "Directory A*");
        tcResultSet found = itResources.findITResourceInstances(criteria);
        assertEquals(1, found.getRowCount());
        assertEquals(key, found.getLongValue("IT Resource.Key"));

        Map<String, String> change = new HashMap<String, String>();
        change.put("Host", "ldap.example.com");
        // Only Host is in the change map, so Password is expected to keep the value given on
        // creation.
        itResources.updateITResourceInstanceParameters(key, change);
        tcResultSet params = itResources.getITResourceInstanceParameters(key);
        Map<String, String> values = new HashMap<String, String>();
        // Parameters come back one row per type parameter and are folded into a name-to-value map.
        // goToRow comes before each read because the result set reads from its current row.
        for (int i = 0; i < params.getRowCount(); i++) {
            params.goToRow(i);
            values.put(params.getStringValue("IT Resources Type Parameter.Name"),
                    params.getStringValue("IT Resource.Parameter.Value"));
        }
        assertEquals("ldap.example.com", values.get("Host"));
        // The encrypted parameter reads back as the plain text that was written.
        assertEquals("secret", values.get("Password"));

        // The same map now holds Host plus a name the type does not define, and the whole call is
        // expected to be refused.
        change.put("No Such Parameter", "x");
        assertThrows(tcInvalidAttributeException.class, () -> itResources.updateITResourceInstanceParameters(key, change));
        // No instance has key -1, so reading its parameters is refused rather than giving an empty
        // set.
        assertThrows(tcITResourceNotFoundException.class, () -> itResources.getITResourceInstanceParameters(-1));
    }

    /**
     * Saves one parameter definition for the given type. A null value means no default, and the
     * encrypted flag is passed as the string 0 or 1.
     */
    private static void parameter(tcSVDClient type, String name, String value, String encrypted) {
        tcSPDClient parameter = new tcSPDClient(new tcDataSet(), null, null);
        parameter.setString("svd_key", type.getString("svd_key"));
        parameter.setString("spd_field_name", name);
        parameter.setString("spd_field_default", value);
        parameter.setString("spd_field_encrypted", encrypted);
        assertTrue(parameter.save());
    }

    @Test
    void formDefinitionTakesAFieldWithAProperty() throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Structure Utility.Table Name", "UD_ACCT6B");
        attributes.put("Structure Utility.Description", "Account 6b");
        forms.createForm(attributes);
        // The same map that created the form is used as search criteria, so both the table name
        // and the description must match.
        tcResultSet found = forms.findForms(attributes);
        assertEquals(1, found.getRowCount());
        // The key is read from the result set's current row without goToRow, taken as the single
        // matching form.
        long formKey = found.getLongValue("sdk_key");

        // The 1 given here is passed again to getFormFields, so the field is read back under the
        // same value it was added with.
        long fieldKey = forms.addFormField(formKey, 1, "Login", "LOGIN", "TextField", 50, 1, null, null, false);
        forms.addFormFieldProperty(fieldKey, "Required", "true");
        tcResultSet fields = forms.getFormFields(formKey, 1);
        assertEquals(1, fields.getRowCount());
        // The stored column name is the table name, an underscore and the field's column:
        // UD_ACCT6B plus _ plus LOGIN gives UD_ACCT6B_LOGIN.
        assertEquals("UD_ACCT6B_LOGIN", fields.getStringValue("Structure Utility.Additional Columns.Name"));
        assertEquals(fieldKey, fields.getLongValue("Structure Utility.Additional Columns.Key"));
        assertEquals("true", forms.getFormFieldPropertyValue(fieldKey, "Required"));
        // A property that was never added to the field is refused instead of being read as null.
        assertThrows(tcPropertyNotFoundException.class, () -> forms.getFormFieldPropertyValue(fieldKey, "Entitlement"));
    }
    @Test
    void scheduledTaskAttributeIsChangedByItsKeys() throws Exception {
        tcSchedulerOperationsIntf scheduler = Platform.getService(tcSchedulerOperationsIntf.class);
        Map<String, String> task = new HashMap<String, String>();
        task.put("Task Scheduler.Name", "Recon 6b");
        task.put("Task Scheduler.Class Name", "oracle.iam.identity.scheduledtasks.RefreshRoleMembershipsTask");
        // Entries beyond the name and class become task attributes, so Last Run exists with value
        // 0 and can be found by name below.
        task.put("Last Run", "0");
        long taskKey = scheduler.createScheduleTask(task);

        // as a connector keeps its last reconciliation time: task by name, attribute by name, change
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("Task Scheduler.Name", "Recon 6b");
        tcResultSet tasks = scheduler.findScheduleTasks(filter);
        assertEquals(taskKey, tasks.getLongValue("Task Scheduler.Key"));
        // The map is reused, so it is cleared first; otherwise the task name would also filter the
        // attribute search.
        filter.clear();
        filter.put("Task Scheduler.Task Attributes.Name", "Last Run");
        tcResultSet attributes = scheduler.findScheduleTaskAttributes(filter);
        // The attribute search filters by name only, so the key is taken from the current row of
        // its result.
        long attributeKey = attributes.getLongValue("Task Scheduler.Task Attributes.Key");
        Map<String, String> value = new HashMap<String, String>();
        value.put("Task Scheduler.Task Attributes.Value", "20240101");
        scheduler.updateScheduleTaskAttribute(taskKey, attributeKey, value);

        // The new value must also reach the parameters of the job of the same name in the
        // scheduler service, not only the legacy attribute.
        assertEquals("20240101", Platform.getService(SchedulerService.class).getJobDetail("Recon 6b").getParams()
                .get("Last Run").getValue());
        // An attribute key of -1 belongs to no attribute of the task.
        assertThrows(tcNoSuchTaskAttributeException.class, () -> scheduler.updateScheduleTaskAttribute(taskKey, -1, value));

        Map<String, String> disable = new HashMap<String, String>();
        disable.put("tsk_disable", "1");
        // A column code can be given in place of a display name. Disabling stores 1 in
        // tsk_disable, which is read back by the same code.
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
        // The authorizer read here is the administrators group, checked before addDependency
        // relies on those rights.
        assertEquals("SYSTEM ADMINISTRATORS", objects.getAuthorizers(account).getStringValue("ugp_name"));
        // Makes group depend on account, so getDependencies of group lists account below.
        objects.addDependency(group, account);
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("Objects.Name", "Directory G*");
        assertEquals(group, objects.findObjects(filter).getLongValue("obj_key"));
        assertEquals("Directory Account", objects.getDependencies(group).getStringValue("Objects.Name"));
        // The reverse dependency would close the loop account to group to account, so it is
        // refused.
        assertThrows(tcCycleDetectedException.class, () -> objects.addDependency(account, group));
    }

    /**
     * Saves an application object with the given name and returns the key the save assigned, read
     * back as a string and parsed.
     */
    private static long object(String name) {
        tcOBJClient object = new tcOBJClient(new tcDataSet(), null, null);
        object.setString("obj_name", name);
        object.setString("obj_type", "Application");
        assertTrue(object.save());
        return Long.parseLong(object.getString("obj_key"));
    }
    @Test
    void exportedLookupIsImportedBackTwiceAsOneCopyWithAChangedValue() throws Exception {
        tcLookupOperationsIntf lookupOperations = Platform.getService(tcLookupOperationsIntf.class);
        lookupOperations.addLookupCode("Lookup.6b.Colors");
        lookupOperations.addLookupValue("Lookup.6b.Colors", "R", "red", "", "");
        tcExportOperationsIntf export = Platform.getService(tcExportOperationsIntf.class);
        // Finds exportable objects by type and name pattern; Lookup.6b* is expected to match only
        // the lookup just made.
        Collection lookups = export.findObjects("Lookup", "Lookup.6b*");
        assertEquals(1, lookups.size());
        String xml = export.getExportXML(lookups, "colors");
        // The document itself is the failure message, so a failed check shows what was exported.
        assertTrue(xml.contains(">red<"), xml);

        tcImportOperationsIntf importer = Platform.getService(tcImportOperationsIntf.class);
        // Adding a file before acquireLock is refused, so the lock must be taken first.
        assertThrows(DDMException.class, () -> importer.addXMLFile("colors.xml", xml));
        importer.acquireLock(false);
        // The value is changed in the document text, so importing it should overwrite red with
        // crimson.
        Collection roots = importer.addXMLFile("colors.xml", xml.replace(">red<", ">crimson<"));
        // Importing the same roots twice checks that a repeat import updates the existing lookup
        // instead of adding a second copy.
        importer.performImport(roots);
        importer.performImport(roots);
        importer.close();
        assertTrue(export.getExportXML(lookups, "colors").contains(">crimson<"));
        // One value remains after two imports. One lku row, counted directly in the database,
        // shows the lookup code was not duplicated either.
        assertEquals(1, lookupOperations.getLookupValues("Lookup.6b.Colors").getRowCount());
        assertEquals(1L, OIMServerSupport.value("select count(*) from lku where lku_type_string_key='Lookup.6b.Colors'"));
    }
}
