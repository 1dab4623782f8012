/*
 * Runs the scheduled single sign-on seed and form-table sync tasks against DirectoryConnector,
 * which start() packs into a connector bundle by bundle(). start() onboards SSO27, with a groups
 * entitlement attribute, and the disconnected SSO_GR through onboard(), adds lookup values and
 * puts a hierarchy child form on SSO_GR's form with hierarchyForm(). It also creates users,
 * accounts and roles, then registers an MXBean under the SSO integration's object name reporting
 * connector-based mode, target SSO27 and type LDAP. The tests run in declared order and share
 * state: the second one relies on the hierarchy that the first seeds. stop() unregisters the bean
 * and pops the context.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.xmlns.oracle.iam.provisioning.ProvisioningCallbackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.management.ObjectName;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.application.TestApplications;
import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.DataType;
import oracle.iam.application.vo.Form;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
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
 * integration's settings bean of the application server stands in here). SSO27 is onboarded with
 * its connector, the directory DirectoryConnector with the groups Readers27 (member JGM27) and
 * Writers27, its entitlements; its groups are configured as its accounts, whose reconciliation
 * attribute map also reads the entries' dn and members, and the user attribute map is
 * Lookup.OAMOIM.OID.User. JGM27 has an account on it, which made its entry. The groups' accounts
 * are those of the disconnected application "SSO_GR" (form UD_SSO_GR, with the hierarchy child form
 * UD_SSO_HR made with the form designer), where Writers27 has one. The roles Readers27 and Writers27
 * (its child) have JGM27 as member.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SingleSignOnTasksTest {

    /**
     * The name the bean is registered under, kept for unregistering in stop().
     */
    private static ObjectName integration;
    private static ApplicationInstance sso;
    private static Entitlement readers;
    private static Entitlement writers;
    /**
     * Key of JGM27's account on SSO27; both tests check its grants and its group rows.
     */
    private static long memberAccount;
    private static String readersRole;
    /**
     * Key of JSU27, who gets no account in start(); the first test checks that seeding gives it
     * one, along with its dn and id.
     */
    private static String subscriber;

    /**
     * MXBean interface; the boolean is-getter is exposed as the attribute
     * ConnectorBasedOAMIntegration.
     */
    public interface Integration27MXBean {
        boolean isConnectorBasedOAMIntegration();

        String getTargetAppInstanceName();

        String getDirectoryType();
    }

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
        // The bundle is added before onboard(), whose applications name DirectoryConnector's class
        // as their connector at version 1.0, the version in the bundle's manifest.
        Platform.getBean(ConnectorBundleStore.class).addConnectorBundle(bundle().getPath());
        // A lookup field flagged as an entitlement; the second test reads its values from the
        // child table ud_sso27_groups.
        SchemaAttribute group = new SchemaAttribute("groups", DataType.String, "Group", 200, false, false, "LookupField");
        group.setEntitlement(true);
        sso = onboard("SSO27", false, group);
        // SSO_GR is disconnected and gets only the Login and Unique Id attributes.
        ApplicationInstance groups = onboard("SSO_GR", true);
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        // SSO27's configuration points its group configuration at Lookup.SSO27.UM.Configuration,
        // and the recon attribute map gains entries for dn and uniqueMember.
        lookups.addLookupValue("Lookup.SSO27.Configuration", "Group Configuration Lookup", "Lookup.SSO27.UM.Configuration", "", "");
        lookups.addLookupValue("Lookup.SSO27.UM.ReconAttrMap", "Distinguished Name", "dn", "", "");
        lookups.addLookupValue("Lookup.SSO27.UM.ReconAttrMap", "Members", "uniqueMember", "", "");
        lookups.addLookupCode("Lookup.OAMOIM.OID.User");
        // The only user mapping: User Login to the SSO27 form column UD_SSO27_NAME.
        lookups.addLookupValue("Lookup.OAMOIM.OID.User", "User Login", "UD_SSO27_NAME", "", "");
        // Both entitlements are looked up by their group dn; the tests use their keys and codes.
        readers = TestApplications.entitlement(sso, "cn=Readers27,ou=Groups");
        writers = TestApplications.entitlement(sso, "cn=Writers27,ou=Groups");
        // The hierarchy form is attached before any account is provisioned on SSO_GR, so the
        // Writers27 account below is made on the new form version.
        hierarchyForm(groups.getAccountForm().getFormKey());

        // The user's key is kept for the role grant; JGH27 below only owns the group account.
        String member = DirectoryFixture.user("JGM27");
        subscriber = DirectoryFixture.user("JSU27");
        DirectoryFixture.user("JGH27");
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        memberAccount = accounts.provision("JGM27", TestApplications.account(sso, "JGM27"));
        // The group account's login is Writers27 and its Unique Id is g-writers27, the same uid
        // Writers27 has in the connector's entries; the second test finds its hierarchy row by
        // that uid.
        long groupAccount = accounts.provision("JGH27", TestApplications.account(groups, "Writers27", "UID", "g-writers27"));
        // Marks the disconnected account's Create User task as successful through the callback
        // service, with no further data.
        Platform.getService(ProvisioningCallbackService.class).manualProvisioning(String.valueOf(groupAccount), "Create User",
            "SUCCESS", null, null);

        RoleManager roles = Platform.getService(RoleManagerInternal.class);
        readersRole = role("Readers27");
        // Readers27 is the parent and Writers27 the child; only Readers27 is granted to JGM27
        // directly.
        roles.addRoleRelationship(readersRole, role("Writers27"));
        roles.grantRole(member, Collections.singleton(readersRole));

        // The same object name RoleGroupsOfOrganizationsTest registers and unregisters, so
        // registering here only works while that class's bean is not registered.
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
        // Run one after another in the order users, roles, memberships, hierarchy; the second
        // test's hierarchy check depends on the last of these.
        OIMServerSupport.runJob(SeedOIMUsersInLDAP.class, "Seed Users 27");
        OIMServerSupport.runJob(SeedOIMRolesInLDAP.class, "Seed Roles 27");
        OIMServerSupport.runJob(SeedRoleMembershipInLDAP.class, "Seed Memberships 27");
        OIMServerSupport.runJob(SeedRoleHierarchyInLDAP.class, "Seed Hierarchy 27");

        // JSU27 got an account on the target, and keeps its entry's name and id
        assertEquals(1, DirectoryFixture.longValue("select count(*) from ud_sso27 where ud_sso27_name = 'JSU27'"));
        // JSU27 keeps the dn and id the directory gives it, joined with a space, for example
        // "uid=JSU27,ou=People u-jsu27"; the next check does the same for the Readers27 role's ugp
        // row.
        assertEquals("uid=JSU27,ou=People u-jsu27",
            OIMServerSupport.value("select usr_ldap_dn || ' ' || usr_ldap_guid from usr where usr_key = ?", Long.valueOf(subscriber)));
        assertEquals("cn=Readers27,ou=Groups g-readers27",
            OIMServerSupport.value("select ugp_ldap_dn || ' ' || ugp_ldap_guid from ugp where ugp_key = ?", Long.valueOf(readersRole)));
        // the member of Readers27 is granted its group
        assertEquals(1, DirectoryFixture.longValue("select count(*) from ent_assign where oiu_key = ? and ent_list_key = ?", memberAccount,
            readers.getEntitlementKey()));
    }

    @Test
    @Order(2)
    void theFormTableTasksWriteTheDirectorysGroupsAsChildRows() throws Exception {
        // a group the directory does not show JGM27 in goes
        EntitlementInstance grant = new EntitlementInstance();
        // JGM27 now holds Writers27 too, although the connector's entries list JGM27 only under
        // Readers27.
        grant.setAccountKey(memberAccount);
        grant.setEntitlement(writers);
        Platform.getService(ProvisioningService.class).grantEntitlement(grant);

        // After the membership sync, the account keeps exactly one groups row and it holds the
        // Readers27 code, so the extra Writers27 grant is not kept as a row.
        assertEquals("2", OIMServerSupport.runJob(SyncGroupMembershipWithFormTable.class, "Sync Membership 27"));
        assertEquals(1, DirectoryFixture.longValue("select count(*) from ud_sso27_groups where orc_key = (select orc_key from oiu"
            + " where oiu_key = ?)", memberAccount));
        assertEquals(readers.getEntitlementCode(), OIMServerSupport.value("select g.ud_sso27_groups_groups from ud_sso27_groups g,"
            + " ud_sso27 p where g.ud_sso27_key = p.ud_sso27_key and p.ud_sso27_name = 'JGM27'"));

        // the seeded hierarchy: Writers27 is a member of Readers27 in the directory
        assertEquals("2", OIMServerSupport.runJob(SyncGroupHierarchyWithFormTable.class, "Sync Hierarchy 27"));
        assertEquals(readers.getEntitlementCode(), OIMServerSupport.value("select h.ud_sso_hr_parent from ud_sso_hr h, ud_sso_gr p"
            + " where h.ud_sso_gr_key = p.ud_sso_gr_key and p.ud_sso_gr_uid = 'g-writers27'"));
    }

    /**
     * Returns the new role's entity key.
     */
    private static String role(String name) throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        return Platform.getService(RoleManager.class).create(role).getEntityId();
    }

    /**
     * A String text field of length 200; the two false flags are the same for every attribute made
     * here.
     */
    private static SchemaAttribute attribute(String name, String label) {
        return new SchemaAttribute(name, DataType.String, label, 200, false, false, "TextField");
    }

    /**
     * Onboards the application of the directory's connector with the account attributes Login
     * (its name), Unique Id (its uid) and those given.
     */
    private static ApplicationInstance onboard(String name, boolean disconnected, SchemaAttribute... more) throws Exception {
        Application app = new Application();
        app.setDisconnected(disconnected);
        app.setApplicationName(name);
        app.setApplicationDisplayName(name);
        app.setConnectorDisplayName(DirectoryConnector.class.getName());
        app.setConnectorVersion("1.0");
        // Both applications get the same entries setting, which DirectoryConnector reads as its
        // data.
        app.setBasicConfig(new ArrayList<BasicAttribute>(List.of(new BasicAttribute("entries",
            "\"Group|g-readers27|cn=Readers27;ou=Groups|uid=JGM27;ou=People\",\"Group|g-writers27|cn=Writers27;ou=Groups\""))));
        List<SchemaAttribute> attributes = new ArrayList<SchemaAttribute>(List.of(attribute("__NAME__", "Login"),
            attribute("__UID__", "Unique Id")));
        // Any extra attributes follow __NAME__ and __UID__, the connector framework's standard
        // name and uid attributes.
        attributes.addAll(List.of(more));
        Form form = new Form();
        form.setSchemaAttribute(attributes);
        // The object class uses the connector framework's account name, so this form is the
        // account form.
        ObjectClass account = new ObjectClass(org.identityconnectors.framework.common.objects.ObjectClass.ACCOUNT_NAME);
        account.setForm(form);
        app.setObjectClass(new ArrayList<ObjectClass>(List.of(account)));
        Platform.getService(ApplicationManager.class).create(app);
        // create's result is not used; the instance is looked up by name instead.
        return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName(name);
    }

    /** The child form UD_SSO_HR, whose field Parent Group is an entitlement, of a new version of the group accounts' form. */
    private static void hierarchyForm(long parentKey) throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("sdk_name", "UD_SSO_HR");
        attributes.put("sdk_type", "P");
        attributes.put("sdk_form_description", "Parent groups");
        forms.createForm(attributes);
        long form = DirectoryFixture.longValue("select sdk_key from sdk where sdk_name = 'UD_SSO_HR'");
        // A lookup field named PARENT; the Entitlement property set to true marks its values as
        // entitlements.
        long field = forms.addFormField(form, 1, "Parent Group", "PARENT", "String", "LookupField", 200, 1, null, null, false);
        forms.addFormFieldProperty(field, "Entitlement", "true");
        forms.activateFormVersion(form, 1);
        // Creates version 2 of the parent form, attaches the child to it and activates it, leaving
        // version 1 unchanged.
        forms.createNewVersion(parentKey, 1, "v2");
        forms.attachChildFormToParentForm(form, 1, parentKey, 2);
        forms.activateFormVersion(parentKey, 2);
    }

    /** The connector bundle of DirectoryConnector. */
    private static File bundle() throws Exception {
        // The manifest carries the bundle's framework version, name and version.
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("ConnectorBundle-FrameworkVersion", "1.0");
        main.putValue("ConnectorBundle-Name", "directory27.bundle");
        main.putValue("ConnectorBundle-Version", "1.0");
        File jar = File.createTempFile("directory27", ".jar");
        // The temporary jar is removed when the JVM exits.
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // Copies the connector, its nested Config class and its first anonymous class from the
            // test class path into the jar under their package path; a class that cannot be found
            // gives a null stream, and transferTo then throws.
            for (String name : new String[] {"DirectoryConnector", "DirectoryConnector$Config", "DirectoryConnector$1"}) {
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
