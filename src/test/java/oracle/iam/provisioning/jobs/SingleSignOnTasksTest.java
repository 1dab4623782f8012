package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.management.ObjectName;

import Thor.API.Operations.tcProvisioningOperationsIntf;

import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.ssointg.oimtoldap.scheduletasks.hierarchy.SeedRoleHierarchyInLDAP;
import oracle.iam.ssointg.oimtoldap.scheduletasks.membership.SeedRoleMembershipInLDAP;
import oracle.iam.ssointg.oimtoldap.scheduletasks.role.SeedOIMRolesInLDAP;
import oracle.iam.ssointg.oimtoldap.scheduletasks.user.SeedOIMUsersInLDAP;
import oracle.iam.ssointg.scheduledtasks.SyncGroupHierarchyWithFormTable;
import oracle.iam.ssointg.scheduledtasks.SyncGroupMembershipWithFormTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The single sign-on tasks, run by the scheduler with the integration of the target "SSO27" on (the
 * integration's settings bean of the application server stands in here): its directory is the
 * connector bundle DirectoryConnector27 with the users JGM27 and JSU27 and the groups Readers27
 * (member JGM27) and Writers27. JGM27 has an account on SSO27; its groups' accounts are those of
 * "SSOGroups27" (form UD_SSO_GR, hierarchy child form UD_SSO_HR), where Writers27 has one. The roles
 * Readers27 and Writers27 (its child) have JGM27 as member.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SingleSignOnTasksTest {

    private static final String READERS = "87270~cn=Readers27,ou=Groups";
    private static final String WRITERS = "87270~cn=Writers27,ou=Groups";

    private static ObjectName integration;
    private static long memberAccount;
    private static String readers;

    public interface Integration27MXBean {
        boolean isConnectorBasedOAMIntegration();

        String getTargetAppInstanceName();

        String getDirectoryType();
    }

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87270, 'JGM27', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87271, 'JSU27', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87272, 'JGH27', 'x', 'Active', 87001)",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87270, 87270, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87271, 87271, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87272, 87272, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into svd (svd_key, svd_svr_type) values (87270, 'SSO 27 Type')",
            "insert into svr (svr_key, svd_key, svr_name) values (87270, 87270, 'SSO 27 Server')",
            "insert into spd (spd_key, svd_key, spd_field_name) values (87270, 87270, 'Configuration Lookup')",
            "insert into svp (svp_key, svr_key, spd_key, svp_field_value, svp_rowver) values (87270, 87270, 87270, 'Lookup.SSO27.Configuration', X'0000000000000000')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87270, 'Lookup.SSO27.Configuration', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87270, 87270, 'Bundle Name', 'directory27.bundle')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87271, 87270, 'Bundle Version', '1.0')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87272, 87270, 'Connector Name', '" + DirectoryConnector27.class.getName() + "')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87273, 87270, 'entries', '\"User|u-jgm27|uid=JGM27;ou=People\","
                + "\"User|u-jsu27|uid=JSU27;ou=People\",\"Group|g-readers27|cn=Readers27;ou=Groups|uid=JGM27;ou=People\","
                + "\"Group|g-writers27|cn=Writers27;ou=Groups\"')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87274, 87270, 'User Configuration Lookup', 'Lookup.SSO27.Object.Configuration')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87275, 87270, 'Group Configuration Lookup', 'Lookup.SSO27.Object.Configuration')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87271, 'Lookup.SSO27.Object.Configuration', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87276, 87271, 'Provisioning Attribute Map', 'Lookup.SSO27.ProvAttrMap')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87277, 87271, 'Recon Attribute Map', 'Lookup.SSO27.ReconAttrMap')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87272, 'Lookup.SSO27.ProvAttrMap', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87278, 87272, 'Login', '__NAME__')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87279, 87272, 'Unique Id', '__UID__')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87273, 'Lookup.SSO27.ReconAttrMap', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87280, 87273, 'Distinguished Name', 'dn')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87282, 87273, 'Members', 'uniqueMember')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87274, 'Lookup.OAMOIM.OID.User', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87281, 87274, 'User Login', 'UD_SSO27_LOGIN')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        resource(87270, "SSO 27", "UD_SSO27", "UD_SSO27_LOGIN", "UD_SSO27_GRP", "UD_SSO27_GRP_NAME");
        resource(87280, "SSO Groups 27", "UD_SSO_GR", "UD_SSO_GR_NAME", "UD_SSO_HR", "UD_SSO_HR_PARENT");
        OIMServerSupport.execute("insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name, svr_key, obj_key, sdk_key, sdc_key, ent_valid)"
            + " values (87270, ?, 'Readers27', 'Readers27', 87270, 87270, 87271, 87272, '1')", READERS);
        OIMServerSupport.execute("insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name, svr_key, obj_key, sdk_key, sdc_key, ent_valid)"
            + " values (87271, ?, 'Writers27', 'Writers27', 87270, 87270, 87271, 87272, '1')", WRITERS);
        Platform.getBean(ConnectorBundleStore.class).addConnectorBundle(bundle().getPath());

        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        ApplicationInstance sso = instances.addApplicationInstance(new ApplicationInstance("SSO27", "SSO 27", null, 87270, 87270, null, null));
        ApplicationInstance groups = instances.addApplicationInstance(
            new ApplicationInstance("SSOGroups27", "SSO Groups 27", null, 87280, 87270, null, null));
        memberAccount = provisioned("JGM27", sso, Map.of("UD_SSO27_LOGIN", "JGM27", "UD_SSO27_UID", "u-jgm27"));
        provisioned("JGH27", groups, Map.of("UD_SSO_GR_NAME", "Writers27", "UD_SSO_GR_UID", "g-writers27"));

        RoleManager roles = Platform.getService(RoleManagerInternal.class);
        readers = role("Readers27");
        roles.addRoleRelationship(readers, role("Writers27"));
        roles.grantRole("87270", Collections.singleton(readers));

        integration = new ObjectName("oracle.iam:name=SSOIntegrationMXBean,type=IAMAppRuntimeMBean,Application=oim");
        ManagementFactory.getPlatformMBeanServer().registerMBean(new Integration27MXBean() {
            public boolean isConnectorBasedOAMIntegration() {
                return true;
            }

            public String getTargetAppInstanceName() {
                return "SSO27";
            }

            public String getDirectoryType() {
                return "LDAP";
            }
        }, integration);
    }

    @AfterAll
    static void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(integration);
        ContextManager.popContext();
    }

    @Test
    @Order(1)
    void theSeedTasksWriteUsersRolesMembershipsAndHierarchyToTheDirectory() throws Exception {
        Directory87.runJob(SeedOIMUsersInLDAP.class, "Seed Users 27");
        Directory87.runJob(SeedOIMRolesInLDAP.class, "Seed Roles 27");
        Directory87.runJob(SeedRoleMembershipInLDAP.class, "Seed Memberships 27");
        Directory87.runJob(SeedRoleHierarchyInLDAP.class, "Seed Hierarchy 27");

        // JSU27 got an account on the target, and keeps its entry's name and id
        assertEquals(1, Directory87.longValue("select count(*) from ud_sso27 where ud_sso27_login = 'JSU27'"));
        assertEquals("uid=JSU27,ou=People u-jsu27",
            OIMServerSupport.value("select usr_ldap_dn || ' ' || usr_ldap_guid from usr where usr_key = 87271"));
        assertEquals("cn=Readers27,ou=Groups g-readers27",
            OIMServerSupport.value("select ugp_ldap_dn || ' ' || ugp_ldap_guid from ugp where ugp_key = ?", Long.valueOf(readers)));
        // the member of Readers27 is granted its group
        assertEquals(1, Directory87.longValue("select count(*) from ent_assign where oiu_key = ? and ent_list_key = 87270", memberAccount));
    }

    @Test
    @Order(2)
    void theFormTableTasksWriteTheDirectorysGroupsAsChildRows() throws Exception {
        // a group the directory does not show JGM27 in goes
        EntitlementInstance writers = new EntitlementInstance();
        writers.setAccountKey(memberAccount);
        writers.setEntitlement(Platform.getService(EntitlementService.class).findEntitlement(87271));
        Platform.getService(ProvisioningService.class).grantEntitlement(writers);

        assertEquals("2", Directory87.runJob(SyncGroupMembershipWithFormTable.class, "Sync Membership 27"));
        assertEquals(1, Directory87.longValue("select count(*) from ud_sso27_grp where orc_key = (select orc_key from oiu where oiu_key = ?)",
            memberAccount));
        assertEquals(READERS, OIMServerSupport.value("select g.ud_sso27_grp_name from ud_sso27_grp g, ud_sso27 p"
            + " where g.ud_sso27_key = p.ud_sso27_key and p.ud_sso27_login = 'JGM27'"));

        // the seeded hierarchy: Writers27 is a member of Readers27 in the directory
        assertEquals("2", Directory87.runJob(SyncGroupHierarchyWithFormTable.class, "Sync Hierarchy 27"));
        assertEquals(READERS, OIMServerSupport.value("select h.ud_sso_hr_parent from ud_sso_hr h, ud_sso_gr p"
            + " where h.ud_sso_gr_key = p.ud_sso_gr_key and p.ud_sso_gr_uid = 'g-writers27'"));
    }

    private static String role(String name) throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        return Platform.getService(RoleManager.class).create(role).getEntityId();
    }

    /**
     * A resource of the key (its object, its process, its form of a login and a unique id, and a child form
     * whose field is an entitlement), whose task 'Create User' makes an account Provisioned.
     */
    private static void resource(long key, String name, String form, String nameField, String childForm, String childField)
        throws Exception {
        String[] fixtures = {
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple) values (?1, ?2, 'Application', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (?1, ?1, 'Provisioned', '1')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (?1 + 1, ?1, 'Provisioning', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (?1 + 2, ?1, 'Revoked', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (?1 + 3, ?1, 'Ready', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (?1 + 4, ?1, 'Waiting', '0')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type, pkg_obj_default) values (?1, ?2, ?1, 'Provisioning', '1')",
            "insert into tos (tos_key, pkg_key, sdk_key, tos_autosave) values (?1, ?1, ?1, '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (?1 + 1, ?1, 'System Validation', 0, '0', '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (?1, ?1, 'Create User', 1, '0', '1')",
            "insert into mst (mil_key, sta_key, ost_key) values (?1, (select min(sta_key) from sta where sta_status = 'C'), ?1)",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (?1, ?3, ?2, 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (?1, ?1, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length)"
                + " values (?1, ?1, ?4, 'Login', 1, 1, 'TextField', 'String', 100)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length)"
                + " values (?1 + 1, ?1, ?3 || '_UID', 'Unique Id', 1, 2, 'TextField', 'String', 100)",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (?1 + 1, ?5, ?2, 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (?1 + 1, ?1 + 1, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length)"
                + " values (?1 + 2, ?1 + 1, ?6, 'Group', 1, 1, 'LookupField', 'String', 200)",
            "insert into sdp (sdp_key, sdc_key, sdp_property_name, sdp_property_value) values (?1, ?1 + 2, 'Entitlement', 'true')",
            "insert into sdh (sdh_parent_key, sdh_parent_version, sdh_child_key, sdh_child_version) values (?1, 1, ?1 + 1, 1)",
            "insert into dob (dob_key, dob_name) values (?1, 'com.selmedor.xl.dataobj.tc' || ?3)",
            "insert into dob (dob_key, dob_name) values (?1 + 1, 'com.selmedor.xl.dataobj.tc' || ?5)",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (?1, ?1, 1, '1', '1', '1')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (?1 + 1, ?1 + 1, 1, '1', '1', '1')",
        };
        String[] values = { String.valueOf(key), "'" + name + "'", "'" + form + "'", "'" + nameField + "'", "'" + childForm + "'",
            "'" + childField + "'" };
        for (String sql : fixtures) {
            for (int i = values.length; i > 0; i--) {
                sql = sql.replace("?" + i, values[i - 1]);
            }
            OIMServerSupport.execute(sql);
        }
        OIMServerSupport.execute("create table " + form + " (" + form + "_key number(19) not null primary key, orc_key number(19), " + form
            + "_version varchar2(10), " + form + "_rowver raw(8), " + form + "_data_level number, " + nameField + " varchar2(100), " + form
            + "_uid varchar2(100), pol_key number(19), request_key number(19))");
        OIMServerSupport.execute("create sequence " + form + "_seq");
        OIMServerSupport.execute("create table " + childForm + " (" + childForm + "_key number(19) not null primary key, " + form
            + "_key number(19), orc_key number(19), " + childForm + "_version varchar2(10), " + childForm + "_rowver raw(8), " + childForm
            + "_data_level number, " + childField + " varchar2(200), pol_key number(19), request_key number(19))");
        OIMServerSupport.execute("create sequence " + childForm + "_seq");
    }

    /** An account of the user on the application instance, with the form data, that its target has created (Provisioned). */
    private static long provisioned(String userLogin, ApplicationInstance instance, Map<String, Object> data) throws Exception {
        Account account = new Account(null, null, null, null);
        account.setAppInstance(new ApplicationInstance(instance.getApplicationInstanceKey()));
        account.setAccountData(new AccountData(String.valueOf(instance.getAccountForm().getFormKey()), null, new HashMap<String, Object>(data)));
        long accountKey = Platform.getService(ProvisioningService.class).provision(userLogin, account);
        long taskKey = Directory87.longValue("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
            + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = 'Create User'", accountKey);
        Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
        return accountKey;
    }

    /** The connector bundle of DirectoryConnector27. */
    private static File bundle() throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("ConnectorBundle-FrameworkVersion", "1.0");
        main.putValue("ConnectorBundle-Name", "directory27.bundle");
        main.putValue("ConnectorBundle-Version", "1.0");
        File jar = File.createTempFile("directory27", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            for (String name : new String[] {"DirectoryConnector27", "DirectoryConnector27$Config", "DirectoryConnector27$1"}) {
                String entry = "oracle/iam/provisioning/jobs/" + name + ".class";
                out.putNextEntry(new JarEntry(entry));
                try (InputStream in = SingleSignOnTasksTest.class.getClassLoader().getResourceAsStream(entry)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
        return jar;
    }
}
