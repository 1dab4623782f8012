/*
 * Checks how a resource object's reconciliation profile is built, exported, imported and extended,
 * and how its reconciliation fields map into process form columns. The class setup makes one
 * object, Directory 83, with two single-valued fields and a multi-valued Groups field that holds
 * Group Name, plus a form and two processes on it, and keeps their keys in static fields shared by
 * the tests. The helpers write design rows straight through the data-object clients or the
 * workflow API. Profile and staging-table checks go through ReconConfigService, EntityManager and
 * SQL over information_schema.
 */
package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcORFClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.application.TestApplications;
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

    /**
     * Keys set once in start and read by the tests: the Directory 83 object, its provisioning
     * process with the UD_DIR83 form, and its approval process with no form.
     */
    private static long directory;
    private static long process;
    private static long approval;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        // made with the design API: the resource object, its reconciliation fields, its form and its two processes
        directory = object("Directory 83");
        field(directory, "Account Id", "String", null);
        field(directory, "Title", "String", null);
        // The Groups key returned by the inner call becomes the parent of Group Name, so Group
        // Name is a child field of Groups.
        field(directory, "Group Name", "String", field(directory, "Groups", "Multi-Valued", null));
        long formKey = TestApplications.form("UD_DIR83", "User Id", "UID");
        process = process("Directory 83 Process", "Provisioning", String.valueOf(formKey));
        approval = process("Directory 83 Approval", "Approval", null);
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
        // Staging names are upper-cased, with underscores for spaces and an RA_ or RECON_ prefix:
        // Directory 83 gives RA_DIRECTORY_83, and Account Id gives RECON_ACCOUNT_ID. Groups and
        // Group Name are not in the list.
        assertEquals(List.of("Account Id=RECON_ACCOUNT_ID", "Title=RECON_TITLE"), fields(profile));

        // The exported XML must hold the whole profile, since after the delete it alone brings
        // back the same two fields.
        String xml = profiles.exportProfile("Directory 83");
        profiles.deleteProfile("Directory 83");
        assertThrows(ReconciliationException.class, () -> profiles.getProfile("Directory 83"));
        profiles.importProfile(xml);
        assertEquals(List.of("Account Id=RECON_ACCOUNT_ID", "Title=RECON_TITLE"), fields(profiles.getProfile("Directory 83")));

        assertThrows(ReconciliationException.class, () -> profiles.configureProfile("No Such Object 83"));
        // An unknown object and a bare reconConfig document are both refused with
        // ReconciliationException.
        assertThrows(ReconciliationException.class, () -> profiles.importProfile("<reconConfig/>"));
    }

    @Test
    void aReconciliationFieldIsMappedOnceIntoAFieldOfTheProvisioningForm() throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // Maps Account Id into UD_DIR83_UID; that column comes from the form made in start with
        // the UID field.
        forms.addReconDataFlow(process, directory, "Account Id", "UD_DIR83_UID", true);

        tcResultSet flows = forms.getReconDataFlowForProcess(process);
        assertEquals(1, flows.getRowCount());
        assertEquals("UD_DIR83_UID", flows.getStringValue("prf_columnname"));
        // A second mapping into a column already used, a column missing from the form, and a
        // process with no form all fail with tcAPIException.
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(process, directory, "Title", "UD_DIR83_UID", false));
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(process, directory, "Title", "UD_DIR83_NONE", false));
        assertThrows(tcAPIException.class, () -> forms.addReconDataFlow(approval, directory, "Title", "UD_DIR83_UID", false));
    }

    @Test
    void configuredProfilesGetTheirStagingTablesAndAnAddedFieldItsColumn() throws Exception {
        long stagingA = object("Staging 83A");
        field(stagingA, "Login", "String", null);
        field(object("Staging 83B"), "Mail", "String", null);
        ReconConfigService profiles = Platform.getService(ReconConfigService.class);
        profiles.configureProfile("Staging 83A");
        profiles.configureProfile("Staging 83B");
        // Title is added after Staging 83A is configured, so configuring it again must add its
        // column to the existing table.
        field(stagingA, "Title", "String", null);
        profiles.configureProfile("Staging 83A");

        // The two bookkeeping columns are excluded so that only field columns are listed, in table
        // then column order.
        assertEquals("RA_STAGING_83A.RECON_LOGIN,RA_STAGING_83A.RECON_TITLE,RA_STAGING_83B.RECON_MAIL", OIMServerSupport.value(
                "select listagg(table_name || '.' || column_name, ',') within group (order by table_name, column_name)"
                + " from information_schema.columns where table_name like 'RA_STAGING_83%' and column_name like 'RECON_%'"
                + " and column_name <> 'RECON_TABLE_KEY' and column_name <> 'RECON_CHGLOGATTR_IDXLST'"));
        EntityManager em = Platform.getService(EntityManager.class);
        assertEquals("RECON_TITLE", em.getEntityMetadata("RA_STAGING_83A").getAttributeMap().get("Title"));
        // A newly built EntityManagerImpl must still map the staging table, including the added
        // Title, not only the instance the platform serves.
        EntityMetadata restarted = new EntityManagerImpl().getEntityMetadata("RA_STAGING_83A");
        assertEquals(Set.of("re_key", "RECON_CHGLOGATTR_IDXLST", "Login", "Title"), restarted.getAttributeMap().keySet());
        assertEquals("RECON_MAIL", new EntityManagerImpl().getEntityMetadata("RA_STAGING_83B").getAttributeMap().get("Mail"));
    }

    private static long object(String name) {
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", name);
        assertTrue(obj.save());
        return obj.getLong("obj_key");
    }

    /** Adds the reconciliation field to the object, under the multi-valued field of the key given (none when null); gives its key. */
    private static String field(long object, String name, String type, String parent) {
        tcORFClient orf = new tcORFClient(new tcDataSet(), null, null);
        orf.setString("obj_key", String.valueOf(object));
        orf.setString("orf_fieldname", name);
        orf.setString("orf_fieldtype", type);
        orf.setString("orf_parent_orf_key", parent);
        assertTrue(orf.save());
        // The orf_key is returned as a string so it can be passed straight in as the parent of
        // another field.
        return orf.getString("orf_key");
    }

    /** Makes the process of the type with the form of the key (none when null), on the object Directory 83; gives its key. */
    private static long process(String name, String type, String formKey) throws Exception {
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name);
        process.setType(type);
        process.setObjectKey(String.valueOf(directory));
        process.setFormKey(formKey);
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        workflows.createProcess(process);
        // createProcess gives no key, so the key is read back by the process name, which must
        // therefore be unique.
        return Long.parseLong(workflows.getWorkflowDefinition(name).getKey());
    }

    /**
     * Renders each target attribute of the profile's form as name=staging field, in the order the
     * form gives them.
     */
    private static List<String> fields(Profile profile) {
        List<String> fields = new ArrayList<String>();
        for (TargetAttribute attribute : profile.getForm().getTargetAttributes()) {
            fields.add(attribute.getName() + "=" + attribute.getStagingField().getName());
        }
        return fields;
    }
}
