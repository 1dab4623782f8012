package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.reconciliation.api.ReconConfigService;
import oracle.iam.reconciliation.config.vo.Profile;
import oracle.iam.reconciliation.config.vo.TargetAttribute;
import oracle.iam.reconciliation.exception.ReconciliationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reconciliation profile of a resource object and the mappings of its reconciliation fields
 * into the fields of its process form.
 */
class ReconProfileTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into obj (obj_key, obj_name, obj_trusted_source, sdk_key) values (83101, 'Directory 83', '0', 83101)",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83101, 83101, 'Account Id', 'String')",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83102, 83101, 'Title', 'String')",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83103, 83101, 'Groups', 'Multi-Valued')",
            "insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype, orf_parent_orf_key) values (83104, 83101, 'Group Name', 'String', 83103)",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (83101, 'Directory 83 Process', 83101, 'Provisioning')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (83102, 'Directory 83 Approval', 83101, 'Approval')",
            "insert into sdk (sdk_key, sdk_name, sdk_active_version, sdk_latest_version) values (83101, 'UD_DIR83', 1, 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_field_type) values (83101, 83101, 'UD_DIR83_UID', 'User Id', 1, 'TextField')",
            "insert into tos (tos_key, pkg_key, sdk_key) values (83101, 83101, 83101)",
            "insert into tos (tos_key, pkg_key, sdk_key) values (83102, 83102, 83101)",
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
    void theProfileOfAnObjectIsBuiltExportedAndImportedBack() {
        ReconConfigService profiles = Platform.getService(ReconConfigService.class);
        profiles.configureProfile("Directory 83");

        Profile profile = profiles.getProfile("Directory 83");
        assertEquals("RA_DIRECTORY_83", profile.getForm().getStagingTableName());
        assertEquals(List.of("Account Id=RECON_ACCOUNT_ID", "Title=RECON_TITLE"), fields(profile));

        String xml = profiles.exportProfile("Directory 83");
        profiles.deleteProfile("Directory 83");
        assertThrows(ReconciliationException.class, () -> profiles.getProfile("Directory 83"));
        profiles.importProfile(xml);
        assertEquals(List.of("Account Id=RECON_ACCOUNT_ID", "Title=RECON_TITLE"), fields(profiles.getProfile("Directory 83")));

        assertThrows(ReconciliationException.class, () -> profiles.configureProfile("No Such Object 83"));
        assertThrows(ReconciliationException.class, () -> profiles.importProfile("<reconConfig/>"));
    }

    @Test
    void aReconciliationFieldIsMappedOnceIntoAFieldOfTheProvisioningForm() throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        forms.addReconDataFlow(83101L, 83101L, "Account Id", "UD_DIR83_UID", true);

        tcResultSet flows = forms.getReconDataFlowForProcess(83101L);
        assertEquals(1, flows.getRowCount());
        assertEquals("UD_DIR83_UID", flows.getStringValue("prf_columnname"));
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(83101L, 83101L, "Title", "UD_DIR83_UID", false));
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(83101L, 83101L, "Title", "UD_DIR83_NONE", false));
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(83102L, 83101L, "Title", "UD_DIR83_UID", false));
    }

    @Test
    void configuredProfilesGetTheirStagingTablesAndAnAddedFieldItsColumn() throws Exception {
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (83111, 'Staging 83A')");
        OIMServerSupport.execute("insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83111, 83111, 'Login', 'String')");
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (83112, 'Staging 83B')");
        OIMServerSupport.execute("insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83112, 83112, 'Mail', 'String')");
        ReconConfigService profiles = Platform.getService(ReconConfigService.class);
        profiles.configureProfile("Staging 83A");
        profiles.configureProfile("Staging 83B");
        OIMServerSupport.execute("insert into orf (orf_key, obj_key, orf_fieldname, orf_fieldtype) values (83113, 83111, 'Title', 'String')");
        profiles.configureProfile("Staging 83A");

        assertEquals("RA_STAGING_83A.RECON_LOGIN,RA_STAGING_83A.RECON_TITLE,RA_STAGING_83B.RECON_MAIL", OIMServerSupport.value(
                "select listagg(table_name || '.' || column_name, ',') within group (order by table_name, column_name)"
                + " from information_schema.columns where table_name like 'RA_STAGING_83%' and column_name like 'RECON_%'"
                + " and column_name <> 'RECON_TABLE_KEY' and column_name <> 'RECON_CHGLOGATTR_IDXLST'"));
        EntityManager em = Platform.getService(EntityManager.class);
        assertEquals("RECON_TITLE", em.getEntityMetadata("RA_STAGING_83A").getAttributeMap().get("Title"));
        EntityMetadata restarted = new EntityManagerImpl().getEntityMetadata("RA_STAGING_83A");
        assertEquals(Set.of("re_key", "RECON_CHGLOGATTR_IDXLST", "Login", "Title"), restarted.getAttributeMap().keySet());
        assertEquals("RECON_MAIL", new EntityManagerImpl().getEntityMetadata("RA_STAGING_83B").getAttributeMap().get("Mail"));
    }

    private static List<String> fields(Profile profile) {
        List<String> fields = new ArrayList<String>();
        for (TargetAttribute attribute : profile.getForm().getTargetAttributes()) {
            fields.add(attribute.getName() + "=" + attribute.getStagingField().getName());
        }
        return fields;
    }
}
