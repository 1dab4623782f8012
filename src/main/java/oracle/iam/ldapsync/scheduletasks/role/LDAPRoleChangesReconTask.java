/*
 * Reads the LDAP changelog for the LDAPRole entity in batches and turns each change into a role
 * reconciliation event. execute reads the cursor from the job's "Last Change Number" parameter and
 * calls deltaDetect from it. Each batch goes to processResult, which advances the cursor one entry
 * at a time and calls createRoleReconciliationEvent for the entries that should be submitted. That
 * method adds RDN, namespace, tenant and role-category data before creating the event.
 * updateChangeNumber writes the cursor back to the job on stop, on failure and at the end, so the
 * next run resumes from it.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.utils.Utils;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;
import oracle.iam.ldapsync.scheduletasks.utils.ProcessedChangelogResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPRoleChangesReconTask extends TaskSupport {

    ReconOperationsService reconSrvce;
    /**
     * Changelog cursor: "0" after construction, replaced by the job parameter in execute, moved
     * forward after each processed entry and persisted by updateChangeNumber.
     */
    String lastProcessedChangeLogNumber;
    String datePattern;
    Set<String> mlsFields = null;
    EntityManager mgr = null;
    String defaultLocale;
    EntityMetadata entityMetadata;

    /**
     * Static and not final: each constructor overwrites it from the entity's "rdnattribute"
     * provider parameter, and the value is shared by all instances; "cn" stays only if no instance
     * is constructed.
     */
    private static String LOCAL_RDN_ATTR = "cn";

    /**
     * Passed unchanged to LdapSyncReconUtils.processResult for every changelog entry.
     */
    private static final List<String> EXCLUDE_ATTRS = Arrays.asList(
            new String[] { "createtimestamp", "modifiersname", "pwdchangedtime", "creatorsname", "userpassword",
                    "uniquemember" });

    /**
     * Loaded fresh at the start of each execute and extended when createRoleReconciliationEvent
     * creates a category, so a category is created at most once per run.
     */
    private List<RoleCategory> roleCategories = null;

    /**
     * Resolves the services, the LDAPRole metadata, the RDN attribute and the normalized attribute
     * set; a missing LDAPRole entity is logged and rethrown, so the task cannot be built without
     * it.
     */
    public LDAPRoleChangesReconTask() throws Exception {

        reconSrvce = Platform.getService(ReconOperationsService.class);
        this.lastProcessedChangeLogNumber = "0";
        this.defaultLocale = LDAPSyncUtil.getDefaultLocale();

        mgr = Platform.getService(EntityManager.class);
        try {
            EntityDefinition ldapEntity = mgr.getEntityDefinition("LDAPRole");
            this.entityMetadata = mgr.getEntityMetadata("LDAPRole");
            Map<String, List<String>> providerParams = entityMetadata.getProviderParameters();
            // Only the first value of the "rdnattribute" provider parameter is used.
            LOCAL_RDN_ATTR = providerParams.get("rdnattribute").get(0);
            this.mlsFields = LdapSyncReconUtils.normalizeAttrs("LDAPRole", ldapEntity);
        } catch (NoSuchEntityException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010047"),
                    new Object[] { getName(), LDAPSyncUtil.getPrintableStackTrace(e) });
            throw e;
        }
    }


    @Override
    public void execute(HashMap attributes) throws Exception {
        String lastChangeNumber = (String) attributes.get("Last Change Number");
        this.roleCategories = LdapSyncReconUtils.getAllRoleCategories();
        this.lastProcessedChangeLogNumber = lastChangeNumber;
        // The scheduler supplies Batch Size as a Long; it is narrowed to int for deltaDetect.
        int count = ((Long) attributes.get("Batch Size")).intValue();
        DeltaDetectable deltaDtect = (DeltaDetectable) this.mgr.getEntityCapability("LDAPRole", DeltaDetectable.class);

        DataProviderChangelogResult result = null;

        // Stopping before the first read saves the cursor exactly as it was read from the job.
        if (isStop()) {
            updateChangeNumber(this.lastProcessedChangeLogNumber);

            return;
        }
        result = deltaDtect.deltaDetect(String.valueOf(this.lastProcessedChangeLogNumber), count, null, null);

        // A provider error aborts the run without saving the cursor, so the next run starts again
        // from the stored value.
        if (result.getError() != null) {
            throw new Exception(result.getError());
        }
        // Set before any processing because processResult passes it to the converter for every
        // entry.
        this.datePattern = "yyyy/MM/dd HH:mm:ss z";
        int loopCnt = 0;

        // Each pass queries from the cursor that processResult advanced, and the loop ends on the
        // first empty batch.
        while (result.getResultSet().size() > 0) {
            loopCnt++;
            __.LOGGER.logp(Level.FINEST, "LDAPRoleChangesReconTask", "execute",
                    "Loop Count : " + loopCnt + ", Size of results : " + result.getResultSet().size());
            if (isStop()) {
                updateChangeNumber(this.lastProcessedChangeLogNumber);

                return;
            }
            processResult(result);
            if (isStop()) {
                updateChangeNumber(this.lastProcessedChangeLogNumber);

                return;
            }
            result = deltaDtect.deltaDetect(String.valueOf(this.lastProcessedChangeLogNumber), count, null, null);

            if (result.getError() != null) {
                throw new Exception(result.getError());
            }
        }
        // Once the changelog is drained, the cookie of the empty result replaces the per-entry
        // cursor and is saved as the resume point.
        this.lastProcessedChangeLogNumber = result.getLastChangeLogCookie();
        updateChangeNumber(this.lastProcessedChangeLogNumber);

        __.LOGGER.logp(Level.FINEST, "LDAPRoleChangesReconTask", "execute",
                "lastProcessedChangeLogNumber : " + this.lastProcessedChangeLogNumber);
    }


    @Override
    public HashMap getAttributes()
    {
        return null;
    }


    @Override
    public void setAttributes() {}


    /**
     * Entries are handled in order. An event is created only when the converted data is non-null
     * and marked for submission, but the cursor moves past every entry that converts without
     * error, including skipped ones. Any exception saves the cursor, which still names the last
     * entry that succeeded, and rethrows it wrapped, so the failing entry is read again next run.
     */
    private void processResult(DataProviderChangelogResult result) throws Exception {
        List<DataProviderChangelog> rset = result.getResultSet();
        try {
            for(int i = 0; (rset != null) && (i < rset.size()); i++) {
                if (isStop()) {
                    updateChangeNumber(this.lastProcessedChangeLogNumber);

                    return;
                }
                ProcessedChangelogResult processedRes = LdapSyncReconUtils.processResult(rset.get(i),
                        this.lastProcessedChangeLogNumber, EXCLUDE_ATTRS, this.mlsFields, this.defaultLocale,
                        this.datePattern, "orclguid", LOCAL_RDN_ATTR, "Role");

                __.LOGGER.logp(Level.FINEST, "LDAPRoleChangesReconTask", "processResult",
                        "rsetSequence : " + i + ", ReconData : " + processedRes.getReconData()
                                + ", isSubmitEvent : " + processedRes.isSubmitEvent());

                if ((processedRes.getReconData() != null) && (processedRes.isSubmitEvent()))
                    createRoleReconciliationEvent(processedRes);
                // Runs only after event creation succeeds, so a failed entry never advances the
                // cursor.
                this.lastProcessedChangeLogNumber = processedRes.getChangelogNumber();
            }
        } catch (Exception e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
            updateChangeNumber(this.lastProcessedChangeLogNumber);

            e.printStackTrace();
            throw new ProcessLDAPReconDataException(e);
        }
    }


    /**
     * Uses the leftmost RDN of the DN. LdapName indexes from the right, so for
     * "cn=Admins,cn=Groups,dc=corp" size() is 3, getRdn(2) is "cn=Admins", and rdnValue is
     * "Admins".
     */
    private void createRoleReconciliationEvent(ProcessedChangelogResult result) throws Exception {
        HashMap reconData = result.getReconData();
        String dn = (String) reconData.get("dn");
        LdapName name = new LdapName(dn);
        Rdn rdn = name.getRdn(name.size() - 1);
        String rdnValue = rdn.getValue().toString();
        String container = null;

        __.LOGGER.logp(Level.FINEST, "LDAPRoleChangesReconTask", "createRoleReconciliationEvent",
                "dn : " + dn + ", rdnValue : " + rdnValue + ", ChangeType : " + result.getChangeType());

        try
        {
            reconData.put("RDN", rdnValue);
            // The namespace is resolved only for ADD changes; modify events carry no "role
            // namespace" key.
            if (result.getChangeType() == DataProviderChangelog.ChangeType.ADD) {
                container = LDAPSyncUtil.getNamespaceForRecon(rdnValue, reconData);
                reconData.put("role namespace", container);
            }
            // In MT-friendly mode the role name is qualified with the tenant name
            if (Utils.isMTFriendly()) {
                // Tenant fields are added only when a non-empty tenant GUID is found in the DN;
                // otherwise the data goes through without them.
                String tenantGuid = Utils.getTenantIdFromDN(reconData.get("dn").toString());
                if ((tenantGuid != null) && (!tenantGuid.isEmpty())) {
                    String tenantName = Utils.getTenantName(tenantGuid);
                    String roleName = rdnValue;
                    roleName = Utils.generateName(tenantName, roleName, false);

                    reconData.put("orclMTUid", roleName);
                    reconData.put("orclmttenantguid", tenantGuid);
                    reconData.put("orclmttenantuname", tenantName);
                }
            }
            // The lookup ignores case, but the value is later written back under the lowercase
            // key.
            String businessCategory = (String) LDAPUtil.getIgnoreCase(reconData, "businesscategory");

            if (businessCategory != null) {
                // A probe object that carries only the name is used for the contains and indexOf
                // lookups against the cache.
                RoleCategory rc = new RoleCategory((String) null);
                rc.setName(businessCategory);

                // An unknown category is created, and an already-exists error is ignored so that a
                // category created elsewhere still ends up in the cache. A known category has its
                // cached name written into the data.
                if (!this.roleCategories.contains(rc)) {
                    try {
                        LdapSyncReconUtils.createRoleCategory(businessCategory);
                    } catch (RoleCategoryAlreadyExistsException e) {
                    }
                    this.roleCategories.add(rc);
                } else if (this.roleCategories.contains(rc)) {
                    reconData.put("businesscategory", this.roleCategories.get(this.roleCategories
                            .indexOf(rc)).getName());
                }
            }
        } catch (Exception e) {
            // Any failure while preparing the data propagates, so the caller keeps the cursor at
            // the previous entry and this one is retried next run.
            __.LOGGER.log(Level.SEVERE, "Error Processing DN during categroy creation " + container, e);
            throw e;
        }
        try {
            long rceKey = this.reconSrvce.createReconciliationEvent("LDAPRole", reconData, true);

            __.LOGGER.logp(Level.FINEST, "LDAPRoleChangesReconTask", "createRoleReconciliationEvent",
                    "Created reconEvent rceKey : " + rceKey);
        } catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, "Failed Role's recon data=>" + reconData, e);

            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038", e.getMessage()));

            // Event creation failures are logged with the full data and rethrown wrapped, so
            // processResult keeps the cursor at the previous entry.
            throw new ReconEventCreationException(e);
        }
    }


    /**
     * Reloads the job by this task's name, sets "Last Change Number" in its parameter map and
     * saves it, which is the value the next execute reads.
     */
    private void updateChangeNumber(String number) throws Exception {
        SchedulerService schedulerService = Platform.getService(SchedulerService.class);
        JobDetails job = schedulerService.getJobDetail(getName());
        HashMap params = job.getAttributes();
        JobParameter jobParam = new JobParameter();
        jobParam.setName("Last Change Number");
        jobParam.setValue(number);
        params.put("Last Change Number", jobParam);
        schedulerService.updateJob(job);
    }
}
