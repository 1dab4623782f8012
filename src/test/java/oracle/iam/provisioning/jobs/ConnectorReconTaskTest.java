package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectors.icfcommon.recon.LookupReconTask;
import oracle.iam.connectors.icfcommon.recon.SearchReconDeleteTask;
import oracle.iam.connectors.icfcommon.recon.SearchReconTask;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reconciliation jobs of the connector framework, run by the scheduler, against a target that
 * is a connector bundle in the bundle store (GroupsConnector87, named by the configuration lookup
 * of the IT resource "Groups 87", whose objects are "Staff" and "Admins"): the lookup job makes its
 * objects the values of a lookup, keyed by IT resource, and removes the values of the IT resource
 * the target no longer has, keeping those of other IT resources; the search job makes each object
 * an account reconciliation event of the resource "Ldap 87", with the fields of the recon attribute
 * map.
 */
class ConnectorReconTaskTest {

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
        String[] fixtures = {
            "insert into svd (svd_key, svd_svr_type) values (87101, 'Groups 87 Type')",
            "insert into svr (svr_key, svd_key, svr_name) values (87101, 87101, 'Groups 87')",
            "insert into spd (spd_key, svd_key, spd_field_name) values (87101, 87101, 'Configuration Lookup')",
            "insert into svp (svp_key, svr_key, spd_key, svp_field_value, svp_rowver)"
                + " values (87101, 87101, 87101, 'Lookup.Groups87.Configuration', X'0000000000000000')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87101, 'Lookup.Groups87.Configuration', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87101, 87101, 'Bundle Name', 'groups87.bundle')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87102, 87101, 'Bundle Version', '1.0')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87103, 87101, 'Connector Name', '"
                + GroupsConnector87.class.getName() + "')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87104, 87101, 'groups', '\"Staff\",\"Admins\"')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87107, 87101, 'User Configuration Lookup',"
                + " 'Lookup.Groups87.UM.Configuration')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87103, 'Lookup.Groups87.UM.Configuration', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87108, 87103, 'Recon Attribute Map',"
                + " 'Lookup.Groups87.UM.ReconAttrMap')",
            "insert into lku (lku_key, lku_type_string_key, lku_type) values (87104, 'Lookup.Groups87.UM.ReconAttrMap', 'l')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87109, 87104, 'Login', '__NAME__')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        Platform.getBean(ConnectorBundleStore.class).addConnectorBundle(bundle().getPath());
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theTargetsObjectsBecomeTheLookupsValues() throws Exception {
        OIMServerSupport.execute("insert into lku (lku_key, lku_type_string_key, lku_type) values (87102, 'Lookup.Groups87', 'l')");
        OIMServerSupport.execute("insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded, lkv_rowver)"
            + " values (87105, 87102, '87101~Old', 'Groups 87~Old group', X'0000000000000000')");
        OIMServerSupport.execute("insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (87106, 87102, '99~Other', 'Other~Other group')");

        assertEquals("2", Directory87.runJob(LookupReconTask.class, "Lookup Recon 87", "IT Resource Name", "Groups 87",
            "Object Type", "Group", "Lookup Name", "Lookup.Groups87", "Code Key Attribute", "__UID__",
            "Decode Attribute", "displayName"));

        assertEquals(3, Directory87.longValue("select count(*) from lkv where lku_key = 87102"));
        assertEquals(1, Directory87.longValue("select count(*) from lkv where lku_key = 87102 and lkv_encoded = '87101~Staff'"
            + " and lkv_decoded = 'Groups 87~Staff group'"));
        assertEquals(1, Directory87.longValue("select count(*) from lkv where lku_key = 87102 and lkv_encoded = '87101~Admins'"));
        assertEquals(1, Directory87.longValue("select count(*) from lkv where lku_key = 87102 and lkv_encoded = '99~Other'"));
    }

    @Test
    void theTargetsAccountsBecomeReconEvents() throws Exception {
        assertEquals("2", Directory87.runJob(SearchReconTask.class, "Search Recon 87", "IT Resource Name", "Groups 87",
            "Object Type", "User", "Resource Object Name", "Ldap 87"));

        assertEquals(2, Directory87.longValue("select count(*) from recon_events where re_profile_name = 'Ldap 87'"
            + " and re_entity_type = 'Account' and re_status = 'Data Received'"));
    }

    @Test
    void theAccountTheTargetLostIsRevokedAndNoUserDeleted() throws Exception {
        String[] fixtures = {
            "alter table ud_dir87 add column ud_dir87_server number(19)",
            "insert into mst (mil_key, sta_key, ost_key) values (87002, (select min(sta_key) from sta where sta_status = 'X'), 87006)",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (87101, 87001, 'Login', 'String')",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (87102, 87001, 'IT Resource Name', 'String')",
            "insert into prf (tos_key, orf_key, sdk_key, prf_columnname, prf_iskey) values (87001, 87101, 87001, 'UD_DIR87_LOGIN', '1')",
            "insert into prf (tos_key, orf_key, sdk_key, prf_columnname, prf_iskey) values (87001, 87102, 87001, 'UD_DIR87_SERVER', '1')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        String[][] accounts = {{"DEL87A", "Staff", "87101"}, {"DEL87B", "Gone", "87101"}, {"DEL87C", "Gone", "87001"}};
        long[] keys = new long[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (?, ?, 'x', 'Active', 87001)",
                87111 + i, accounts[i][0]);
            OIMServerSupport.execute("insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select ?, ?, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
                87111 + i, 87111 + i);
            keys[i] = Directory87.provisionedAccount(accounts[i][0]);
            OIMServerSupport.execute("update ud_dir87 set ud_dir87_login = ?, ud_dir87_server = ? where orc_key = (select orc_key from oiu where oiu_key = ?)",
                accounts[i][1], Long.valueOf(accounts[i][2]), keys[i]);
        }
        long deletedUsers = Directory87.longValue("select count(*) from usr where usr_status = 'Deleted'");

        assertEquals("2", Directory87.runJob(SearchReconDeleteTask.class, "Delete Recon 87", "IT Resource Name", "Groups 87",
            "Object Type", "User", "Resource Object Name", "Ldap 87"));

        assertEquals("Provisioned/Revoked/Provisioned", Directory87.accountStatus(keys[0]) + "/" + Directory87.accountStatus(keys[1])
            + "/" + Directory87.accountStatus(keys[2]));
        assertEquals(deletedUsers, Directory87.longValue("select count(*) from usr where usr_status = 'Deleted'"));
        assertEquals(1, Directory87.longValue("select count(*) from recon_events where re_profile_name = 'Ldap 87'"
            + " and re_change_type = 'DELETE' and re_status = 'Delete Succeeded'"));
    }

    /** The connector bundle of GroupsConnector87. */
    private static File bundle() throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("ConnectorBundle-FrameworkVersion", "1.0");
        main.putValue("ConnectorBundle-Name", "groups87.bundle");
        main.putValue("ConnectorBundle-Version", "1.0");
        File jar = File.createTempFile("groups87", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            for (String name : new String[] {"GroupsConnector87", "GroupsConnector87$Config", "GroupsConnector87$1"}) {
                String entry = "oracle/iam/provisioning/jobs/" + name + ".class";
                out.putNextEntry(new JarEntry(entry));
                try (InputStream in = ConnectorReconTaskTest.class.getClassLoader().getResourceAsStream(entry)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
        return jar;
    }
}
