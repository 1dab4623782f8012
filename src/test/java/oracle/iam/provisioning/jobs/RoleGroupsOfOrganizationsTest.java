/*
 * Tests provisioning of roles to organizations as groups. The target is picked through an MXBean
 * registered in the platform MBean server under the SSO integration's object name. The bean
 * reports Target49 as the target, and its directory type comes from the static directoryType,
 * which decides the group resource and the form that get the group. start() builds the database,
 * onboards Target49, defines the AD group resource with groupResource() and registers the bean;
 * stop() unregisters it. The second test defines two more resources and switches directoryType for
 * each loop pass. It restores AD in a finally block, so the first test's AD expectations hold
 * whichever test runs first.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcOSTClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Roles provisioned as groups of the single sign-on target Target49 (the integration's settings
 * bean of the application server stands in here, directory type AD) to organizations: the group
 * resource "AD Group" (ordered for organizations, form UD_AD_GR with the member child form UD_AD_HR);
 * for the types OID and OUD the resources "OID Group" (UD_OID_GR) and "LDAP Group" (UD_LDAP_GR).
 */
class RoleGroupsOfOrganizationsTest {

    /**
     * The name the bean is registered under, kept so that stop() can unregister it.
     */
    private static ObjectName integration;
    private static ApplicationInstance target;
    /**
     * Returned by the bean on every call, so a test switches the directory type just by assigning
     * this field; it must be AD again afterwards.
     */
    private static String directoryType = "AD";

    /**
     * Public interface whose name ends in MXBean, which makes it an MXBean interface, so
     * registerMBean accepts the anonymous implementation and exposes the attributes
     * TargetAppInstanceName and DirectoryType.
     */
    public interface Integration49MXBean {
        String getTargetAppInstanceName();

        String getDirectoryType();
    }

    @BeforeAll
    static void start() throws Exception {
        // A fresh database comes first, because onboarding and the resource definitions write into
        // it.
        DirectoryFixture.create();
        target = TestApplications.onboard("Target49", Files.createTempDirectory("target49"));
        // Only the AD resource is defined for every test; the OID and LDAP resources are added by
        // the test that uses them.
        groupResource("AD Group", "UD_AD", "Lookup.AD.Group");
        integration = new ObjectName("oracle.iam:name=SSOIntegrationMXBean,type=IAMAppRuntimeMBean,Application=oim");
        ManagementFactory.getPlatformMBeanServer().registerMBean(new Integration49MXBean() {
            public String getTargetAppInstanceName() {
                return "Target49";
            }

            public String getDirectoryType() {
                // The field is read at call time, not captured, so a new value takes effect on the
                // next provisioning call.
                return directoryType;
            }
        }, integration);
    }

    @AfterAll
    static void stop() throws Exception {
        // Frees the object name, which SingleSignOnTasksTest registers as well.
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(integration);
    }

    @Test
    void aRoleIsProvisionedToAnOrganizationChangedRelatedAndDeleted() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Role staff = role("Staff49");
        Role auditors = role("Auditors49");
        // Bad input fails: an unknown role key (999049) with organization 1, and a real role with
        // an unknown organization key, both throw GenericProvisioningException.
        assertThrows(GenericProvisioningException.class, () -> provisioning.provisionRoleToOrg("1", new Role("999049")));
        assertThrows(GenericProvisioningException.class, () -> provisioning.provisionRoleToOrg("999049", staff));

        // The returned key is an orc_key; the queries below use it to find the process row and the
        // group form row.
        long group = provisioning.provisionRoleToOrg("1", staff);
        // Expects the organization key, the role name as the group and Target49's IT resource key
        // as the server, joined with spaces, for example "1 Staff49 <key>".
        assertEquals("1 Staff49 " + target.getItResourceKey(), OIMServerSupport.value("select o.act_key || ' ' || g.ud_ad_gr_group"
            + " || ' ' || g.ud_ad_gr_server from orc o, ud_ad_gr g where g.orc_key = o.orc_key and o.orc_key = ?", group));
        // The entitlement is listed under the value "<IT resource name>~<role name>", with the
        // role name as its display name.
        assertEquals("Staff49", OIMServerSupport.value("select ent_display_name from ent_list where ent_value = ?",
            target.getItResourceName() + "~Staff49"));

        // Renaming the role and calling modifyRole keeps the same process key and rewrites both
        // the form's group field and the entitlement listing.
        staff.setAttribute("Role Name", "Staff49b");
        assertEquals(group, provisioning.modifyRole("1", staff));
        assertEquals("Staff49b", OIMServerSupport.value("select ud_ad_gr_group from ud_ad_gr where orc_key = ?", group));
        assertEquals("Staff49b", OIMServerSupport.value("select ent_display_name from ent_list where ent_value = ?",
            target.getItResourceName() + "~Staff49b"));

        // Relating Auditors49 to Staff49 adds one row to the group's member child form UD_AD_HR,
        // and removing the relationship deletes it again.
        provisioning.addRoleRelationship(staff.getEntityId(), staff, auditors);
        assertEquals(1L, DirectoryFixture.longValue("select count(*) from ud_ad_hr where orc_key = ?", group));
        provisioning.removeRoleRelationship(staff.getEntityId(), staff, auditors);
        assertEquals(0L, DirectoryFixture.longValue("select count(*) from ud_ad_hr where orc_key = ?", group));

        // deleteRole gives back the same key and removes the listing; modifying the deleted role
        // afterwards fails.
        assertEquals(group, provisioning.deleteRole(staff.getEntityId(), staff));
        assertEquals(0L, DirectoryFixture.longValue("select count(*) from ent_list where ent_display_name = 'Staff49b'"));
        assertThrows(GenericProvisioningException.class, () -> provisioning.modifyRole("1", staff));
    }

    @Test
    void rolesAreProvisionedToOrganizationsForOidAndOudIntegrations() throws Exception {
        groupResource("OID Group", "UD_OID", "Lookup.OID.Group");
        groupResource("LDAP Group", "UD_LDAP", "Lookup.LDAP.Group");
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        try {
            // Each pair is a directory type and the group form whose _group column must hold the
            // role name: OID goes to UD_OID_GR and OUD goes to UD_LDAP_GR.
            for (String[] type : new String[][] {{"OID", "UD_OID_GR"}, {"OUD", "UD_LDAP_GR"}}) {
                directoryType = type[0];
                // directoryType is set before the call, since the bean reports it at call time.
                long group = provisioning.provisionRoleToOrg("1", role("Readers" + type[0]));
                assertEquals("Readers" + type[0], OIMServerSupport.value("select " + type[1] + "_group from " + type[1]
                    + " where orc_key = ?", group));
            }
        } finally {
            // Restored even when an assertion fails, because the other test expects the AD form.
            directoryType = "AD";
        }
    }

    /**
     * The group resource of the name, ordered for organizations, with its statuses and its default
     * process on the form prefix_GR (with the member child form prefix_HR), and its group lookup.
     */
    private static void groupResource(String name, String prefix, String lookup) throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // The member form is made and activated first, then the group form is made, the member
        // form is attached to version 1 of the group form, and only then is the group form
        // activated.
        long members = form(forms, prefix + "_HR", "UNIQUEMEMBER");
        forms.activateFormVersion(members, 1);
        long group = form(forms, prefix + "_GR", "GROUP", "SERVER", "ORGNAME", "ROLEDESCRIPTION");
        forms.attachChildFormToParentForm(members, 1, group, 1);
        forms.activateFormVersion(group, 1);
        // The resource is saved as an Application, with order-for "O" and multiple instances
        // allowed; its generated obj_key links the status rows and the process below.
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", name);
        obj.setString("obj_type", "Application");
        obj.setString("obj_order_for", "O");
        obj.setString("obj_allow_multiple", "1");
        obj.save();
        // Four status rows, each saved as its own client object against the resource's obj_key.
        for (String status : new String[] {"Ready", "Provisioning", "Provisioned", "Revoked"}) {
            tcOSTClient ost = new tcOSTClient(new tcDataSet(), null, null);
            ost.setString("obj_key", obj.getString("obj_key"));
            ost.setString("ost_status", status);
            ost.save();
        }
        // The default process ties the resource to the group form through that form's sdk key.
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name + " Process");
        process.setObjectKey(obj.getString("obj_key"));
        process.setFormKey(String.valueOf(group));
        process.setDefaultProcess(true);
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);
        // Creates only the lookup code; no values are added to it.
        Platform.getService(tcLookupOperationsIntf.class).addLookupCode(lookup);
    }

    /**
     * Returns a new Role object that carries only the created key and the name, not the object
     * passed to create; the first test renames it through setAttribute.
     */
    private static Role role(String name) throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        String key = Platform.getService(RoleManager.class).create(role).getEntityId();
        Role created = new Role(key);
        created.setAttribute("Role Name", name);
        return created;
    }

    /** A new form of the name (version 1, not active) with a text field for each column suffix. */
    private static long form(tcFormDefinitionOperationsIntf forms, String name, String... columns) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("sdk_name", name);
        attributes.put("sdk_type", "P");
        attributes.put("sdk_form_description", name);
        forms.createForm(attributes);
        // The result of createForm is not used; the key is read back by name, so the form name has
        // to be unique in sdk.
        long form = DirectoryFixture.longValue("select sdk_key from sdk where sdk_name = ?", name);
        for (int i = 0; i < columns.length; i++) {
            // Column i becomes field position i+1, a String text field of length 200, and the same
            // string is passed for both name arguments.
            forms.addFormField(form, 1, columns[i], columns[i], "String", "TextField", 200, i + 1, null, null, false);
        }
        return form;
    }
}
