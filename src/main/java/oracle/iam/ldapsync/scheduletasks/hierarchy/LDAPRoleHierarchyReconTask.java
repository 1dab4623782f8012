/*
 * Reads role-entry changes from the LDAP changelog in batches and raises add or delete
 * reconciliation events on the "LDAPRoleHierarchy" profile for each uniquemember DN that resolves
 * to an LDAP role. execute fetches batches from the stored change number and passes each one to
 * processResult until a batch comes back empty. processResult chooses the logic by change type and
 * calls the event builders, which rely on returnEntityType to keep only role members and on
 * listOfSubRoleInOIM for the sub roles OIM already holds. lastProcessedChangeLogNumber is the
 * shared position: it advances per entry and is saved to the job's "Last Change Number" parameter
 * on stop, on failure and on completion.
 */
package oracle.iam.ldapsync.scheduletasks.hierarchy;

import Thor.API.Exceptions.tcAPIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPReconBatchLogger;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Scheduled task that reads role membership changes from the LDAP changelog
 * and raises role hierarchy reconciliation events for them.
 */
public class LDAPRoleHierarchyReconTask extends TaskSupport {

    /**
     * Reconciliation service, fetched once in the constructor and used by both event builders to
     * create add and delete events.
     */
    ReconOperationsService reconSrvce = null;
    /**
     * Changelog position shared by execute, processResult and updateChangeNumber. execute
     * overwrites it with the job parameter at the start, and processResult moves it to each
     * entry's change number once that entry's events exist. It is the value persisted when the run
     * stops or fails.
     */
    String lastProcessedChangeLogNumber = "0";
    /**
     * Key under which each event carries the normalized DN of the member role.
     */
    private static final String RECON_MEMBER_DN_ATTR = "member role dn";
    /**
     * Key under which each event carries the LDAP GUID of the parent role, taken from the
     * changelog entry id.
     */
    private static final String RECON_ROLE_GUID_ATTR = "parent role guid";

    /**
     * Only this LDAP attribute is requested from the changelog and inspected in each entry; keys
     * are matched ignoring case.
     */
    private static final String LDAP_ROLE_MEMBER_ATTR = "uniquemember";

    /**
     * Operation markers passed to the string-based event builder; any other value makes it raise
     * no event.
     */
    private static final String ADD_MEMBER = "ADD";
    private static final String REMOVE_MEMBER = "REMOVE";

    public LDAPRoleHierarchyReconTask() {
        reconSrvce = Platform.getService(ReconOperationsService.class);
    }

    /**
     * Pages through the changelog. Each deltaDetect call asks for at most "Batch Size" entries
     * after lastProcessedChangeLogNumber and returns only uniquemember. For example, a stored
     * number of 100 and a batch size of 50 fetch entries after 100; if the last one processed is
     * 150, the next call starts after 150. The loop ends on the first empty batch. Stop requests
     * are checked before the first fetch and around each batch, and each one saves the current
     * position before returning, so the next run starts from the last fully processed entry.
     */
    @Override
    public void execute(HashMap attributes) throws Exception {
        EntityManager mgr = Platform.getService(EntityManager.class);
        DeltaDetectable deltaDtect = (DeltaDetectable) mgr.getEntityCapability("LDAPRole", DeltaDetectable.class);
        DataProviderChangelogResult result = null;
        // The job parameter holds the resume point; it becomes the shared position before any
        // fetch.
        String lastChnageNumber = (String) attributes.get("Last Change Number");
        lastProcessedChangeLogNumber = lastChnageNumber;
        // Batch Size is read as a Long job parameter and narrowed to int for the fetch count.
        int count = ((Long) attributes.get("Batch Size")).intValue();
        Set<String> retAttr = new HashSet<String>();
        retAttr.add(LDAP_ROLE_MEMBER_ATTR);
        // A stop requested before any work still writes the unchanged position back to the job.
        if (isStop()) {
            updateChangeNumber(lastProcessedChangeLogNumber);
            return;
        }
        result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, retAttr, null);

        // A changelog error aborts the run without saving a position; a rejected cookie is logged
        // with its own message before the throw.
        if (result.getError() != null) {
            if (result.getError().contains("Invalid syntax of the provided cookie"))
                __.LOGGER.log(java.util.logging.Level.SEVERE, LRB.DEFAULT.getString("IAM-3012080"));
            throw new Exception(result.getError());
        }
        int loopCnt = 0;
        // Runs while the last fetch returned entries; processResult advances the shared position,
        // and the next fetch starts from it.
        while (result.getResultSet().size() > 0) {
            loopCnt++;
            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask", "execute", "Loop Count : "
                    + loopCnt + ", lastProcessedChangeLogNumber : " + lastProcessedChangeLogNumber
                    + ", Size of current results : " + result.getResultSet().size());
            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
            processResult(result);
            // Checking again after the batch saves the advanced position rather than the one the
            // batch started from.
            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
            result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, retAttr, null);

            // Errors on later fetches throw without saving, so the job parameter keeps its
            // start-of-run value and the next run begins from there.
            if (result.getError() != null) {
                throw new Exception(result.getError());
            }
        }
        // Once an empty batch ends the loop, the cookie from that empty result replaces the last
        // change number and is saved, becoming the starting point of the next run.
        lastProcessedChangeLogNumber = result.getLastChangeLogCookie();
        updateChangeNumber(lastProcessedChangeLogNumber);
        __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask", "execute",
                "lastProcessedChangeLogNumber : " + lastProcessedChangeLogNumber);

    }

    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {

    }

    /**
     * Walks one batch in order and dispatches each entry on its change type. MODIFY passes each
     * uniquemember ModValue to the ModValue builder, ADD raises an add event per listed DN, and
     * ADDRMODIFY compares the full member list with OIM's sub roles. Other change types raise
     * nothing but still advance the position. Any exception saves the position of the last fully
     * handled entry and is rethrown wrapped in ProcessLDAPReconDataException, so the failing entry
     * is read again on the next run.
     */
    private void processResult(DataProviderChangelogResult result) throws Exception {
        List<DataProviderChangelog> rset = result.getResultSet();

        try {
            // A null result set skips the loop entirely.
            for (int i = 0; rset != null && i < rset.size(); i++) {
                // Stop is checked per entry; the saved position is the last entry finished, not
                // the one about to start.
                if (isStop()) {
                    updateChangeNumber(lastProcessedChangeLogNumber);
                    return;
                }
                HashMap<String, Object> map = rset.get(i).getData();
                DataProviderChangelog.ChangeType changeType = rset.get(i).getChangeType();
                // The entry id is the LDAP GUID of the role whose membership changed.
                String roleGuid = rset.get(i).getId();
                __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask", "processResult",
                        "rsetSequence : " + i + ", changeType : " + changeType + ", roleGuid : " + roleGuid);

                // MODIFY entries carry per-attribute modifications; only the uniquemember ones
                // lead to events.
                if (changeType.equals(DataProviderChangelog.ChangeType.MODIFY)) {
                    Iterator iter = map.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object val = map.get(key);
                        if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                            // The value may be a single ModValue or an array of them; values of
                            // any other type raise no event.
                            if (val.getClass().isArray()) {
                                if (val instanceof ModValue[]) {
                                    ModValue[] mvals = (ModValue[]) val;
                                    for (int j = 0; j < mvals.length; j++) {
                                        createRoleHierarchyReconciliationEvent(roleGuid, mvals[j],
                                                rset.get(i).getChangeNumber());
                                    }
                                }
                            } else {
                                if (val instanceof ModValue) {
                                    createRoleHierarchyReconciliationEvent(roleGuid, (ModValue) val,
                                            rset.get(i).getChangeNumber());
                                }
                            }
                        }
                    }
                }

                if (changeType.equals(DataProviderChangelog.ChangeType.ADD)) {
                    Iterator iter = map.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object val = map.get(key);
                        if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                            // A new role lists its initial members as one String or an Object
                            // array; each element's toString() is taken as a member DN and raised
                            // as an add.
                            if (val.getClass().isArray()) {
                                if (val instanceof Object[]) {
                                    Object[] memberDns = (Object[]) val;
                                    for (int j = 0; j < memberDns.length; j++) {
                                        createRoleHierarchyReconciliationEvent(roleGuid, memberDns[j].toString(),
                                                ADD_MEMBER, rset.get(i).getChangeNumber());
                                    }
                                }
                            } else {
                                if (val instanceof String) {
                                    createRoleHierarchyReconciliationEvent(roleGuid, (String) val, ADD_MEMBER,
                                            rset.get(i).getChangeNumber());
                                }
                            }
                        }
                    }
                }

                // This change type carries the whole current member list, so membership is
                // reconciled by difference rather than by individual modifications.
                if (changeType.equals(DataProviderChangelog.ChangeType.ADDRMODIFY)) {
                    Iterator<String> iter = map.keySet().iterator();
                    List<String> snapshotRoleDNList = new ArrayList<String>();
                    Set<String> roleDNsToAdd = new HashSet<String>();
                    List<String> oimRoleDNList = new ArrayList<String>();
                    Set<String> roleDNsToRemove = new HashSet<String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object val = map.get(key);
                        if (key.equalsIgnoreCase(LDAP_ROLE_MEMBER_ATTR)) {
                            if (val.getClass().isArray()) {
                                // Non-String array elements are skipped, and each kept DN is
                                // normalized before comparison.
                                Object[] members = (Object[]) val;
                                for (Object o : members) {
                                    if (o instanceof String) {
                                        snapshotRoleDNList.add(LDAPUtil.OIMNormalizeDN((String) o));
                                    }
                                }
                            } else {
                                if (val instanceof String) {
                                    snapshotRoleDNList.add(LDAPUtil.OIMNormalizeDN((String) val));
                                }
                            }
                        }
                    }
                    // Members present both in LDAP and in OIM need no event
                    roleDNsToAdd.addAll(snapshotRoleDNList);
                    // OIM's current sub roles of this role. A null result, returned when the role
                    // isn't found uniquely or has no children, leaves the OIM list empty and turns
                    // every snapshot DN into an add.
                    String[] oimRoleDNArray = listOfSubRoleInOIM(roleGuid);
                    if (oimRoleDNArray != null)
                        oimRoleDNList = Arrays.asList(oimRoleDNArray);
                    roleDNsToRemove.addAll(oimRoleDNList);

                    // Drops DNs found on both sides. They are compared with equals, so a match
                    // needs the stored OIM DN to equal the normalized snapshot text exactly.
                    // Example: snapshot {A, B} and OIM {B, C} leave C to remove and A to add.
                    for (int j = 0; j < snapshotRoleDNList.size(); j++) {
                        String snapshotDN = snapshotRoleDNList.get(j);
                        boolean memberFound = false;
                        for (int k = 0; k < oimRoleDNList.size(); k++) {
                            String oimDN = oimRoleDNList.get(k);
                            if (snapshotDN == null)
                                continue;
                            if (snapshotDN.equals(oimDN)) {
                                memberFound = true;
                                break;
                            }
                        }
                        if (memberFound == true) {
                            roleDNsToAdd.remove(snapshotDN);
                            roleDNsToRemove.remove(snapshotDN);
                        }
                    }
                    // Null DNs are skipped before raising removals; removal events go out before
                    // additions.
                    for (String userDN : roleDNsToRemove) {
                        if (userDN == null)
                            continue;
                        createRoleHierarchyReconciliationEvent(roleGuid, userDN, REMOVE_MEMBER,
                                rset.get(i).getChangeNumber());

                    }

                    for (String userDN : roleDNsToAdd) {
                        createRoleHierarchyReconciliationEvent(roleGuid, userDN, ADD_MEMBER,
                                rset.get(i).getChangeNumber());
                    }
                }

                // The position advances only after all events for the entry exist, so a failure
                // inside the entry leaves it at the previous entry.
                lastProcessedChangeLogNumber = rset.get(i).getChangeNumber();
            }
        } catch (Exception e) {
            __.LOGGER.log(java.util.logging.Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
            // Saving here lets the next run resume after the last completed entry instead of from
            // the start-of-run value.
            updateChangeNumber(lastProcessedChangeLogNumber);
            e.printStackTrace();
            throw new ProcessLDAPReconDataException(e);
        }
    }

    /**
     * Turns one uniquemember modification into events. ADD raises an add event per value that
     * resolves to a role. DELETE with values raises a delete per role value, and DELETE without
     * values raises a delete for every sub role OIM holds. REPLACE first deletes every current OIM
     * sub role and then adds each new role value, so a DN in both sets gets a delete followed by
     * an add. Only tcAPIException is wrapped as ReconEventCreationException; other failures
     * propagate unchanged.
     */
    private void createRoleHierarchyReconciliationEvent(String roleGuid, ModValue modVal, String changeNumber)
            throws Exception {
        try {

            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                    "createRoleHierarchyReconciliationEvent",
                    "changeNumber : " + changeNumber + ", roleGuid : " + roleGuid + ", operation : "
                            + modVal.getOperation());
            long rceKey = 0L;
            // One map is reused for every event of this modification. The member DN key is
            // overwritten before each event, while the changelog id and parent GUID stay the same.
            HashMap<String, String> reconData = new HashMap<String, String>();
            reconData.put("Changelog Identifier", changeNumber);
            if (modVal.getOperation() == ModValue.Operation.ADD) {
                reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);

                // Values arrive as one String or an array, and array elements are cast to String.
                if (modVal.getValues().getClass().isArray()) {
                    Object[] dnArray = (Object[]) modVal.getValues();
                    for (int i = 0; i < dnArray.length; i++) {
                        String dnVal = (String) dnArray[i];
                        // Members that resolve to users or to nothing raise no event.
                        String entityType = returnEntityType(dnVal);
                        if (entityType != null && entityType.equals("Role")) {
                            reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                            rceKey = reconSrvce.createReconciliationEvent("LDAPRoleHierarchy",
                                    reconData, true);
                            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                    "createRoleHierarchyReconciliationEvent",
                                    "Created reconEvent for adding RoleMembership with RECON_MEMBER_DN_ATTR from dnArray : "
                                            + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                        }
                    }
                } else {
                    String dnVal = (String) modVal.getValues();
                    String entityType = returnEntityType(dnVal);
                    if (entityType != null && entityType.equals("Role")) {
                        reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                        rceKey = reconSrvce.createReconciliationEvent("LDAPRoleHierarchy",
                                reconData, true);
                        __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                "createRoleHierarchyReconciliationEvent",
                                "Created reconEvent for adding RoleMembership with RECON_MEMBER_DN_ATTR : "
                                        + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                    }
                }
            }

            if (modVal.getOperation() == ModValue.Operation.DELETE) {
                reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
                if (modVal.getValues() == null) {
                    // No values given: every sub role known in OIM is removed
                    String roleDnstoDelete[] = listOfSubRoleInOIM(roleGuid);
                    // These DNs come straight from OIM, so they are neither type-checked nor
                    // normalized again.
                    if (roleDnstoDelete != null) {
                        for (int i = 0; i < roleDnstoDelete.length; i++) {
                            reconData.put(RECON_MEMBER_DN_ATTR, roleDnstoDelete[i]);
                            rceKey = reconSrvce.createDeleteReconciliationEvent(
                                    "LDAPRoleHierarchy", reconData);
                            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                    "createRoleHierarchyReconciliationEvent",
                                    "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR from roleDnstoDelete : "
                                            + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                        }
                    }
                } else {
                    if (modVal.getValues().getClass().isArray()) {
                        Object[] dnArray = (Object[]) modVal.getValues();
                        for (int i = 0; i < dnArray.length; i++) {
                            String dnVal = (String) dnArray[i];
                            String entityType = returnEntityType(dnVal);
                            if (entityType != null && entityType.equals("Role")) {
                                reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                                rceKey = reconSrvce.createDeleteReconciliationEvent(
                                        "LDAPRoleHierarchy", reconData);
                                __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                        "createRoleHierarchyReconciliationEvent",
                                        "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR from dnArray : "
                                                + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                            }
                        }
                    } else {
                        String dnVal = (String) modVal.getValues();
                        String entityType = returnEntityType(dnVal);
                        if (entityType != null && entityType.equals("Role")) {
                            reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                            rceKey = reconSrvce.createDeleteReconciliationEvent(
                                    "LDAPRoleHierarchy", reconData);
                            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                    "createRoleHierarchyReconciliationEvent",
                                    "Created reconEvent for deleting RoleMembership with RECON_MEMBER_DN_ATTR : "
                                            + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                        }
                    }
                }
            }
            if (modVal.getOperation() == ModValue.Operation.REPLACE) {

                reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
                // The deletes are raised even when the new values are null; in that case only
                // delete events result from the replace.
                String roleDnstoDelete[] = listOfSubRoleInOIM(roleGuid);
                if (roleDnstoDelete != null) {
                    for (int i = 0; i < roleDnstoDelete.length; i++) {
                        reconData.put(RECON_MEMBER_DN_ATTR, roleDnstoDelete[i]);
                        rceKey = reconSrvce.createDeleteReconciliationEvent(
                                "LDAPRoleHierarchy", reconData);
                        __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                "createRoleHierarchyReconciliationEvent",
                                "Created reconEvent for replacing RoleMembership with RECON_MEMBER_DN_ATTR from roleDnstoDelete : "
                                        + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                    }
                }
                if (modVal.getValues() != null) {
                    if (modVal.getValues().getClass().isArray()) {
                        Object[] dnArray = (Object[]) modVal.getValues();
                        for (int i = 0; i < dnArray.length; i++) {
                            String dnVal = (String) dnArray[i];
                            String entityType = returnEntityType(dnVal);
                            if (entityType != null && entityType.equals("Role")) {
                                reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                                rceKey = reconSrvce.createReconciliationEvent(
                                        "LDAPRoleHierarchy", reconData, true);
                                __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                        "createRoleHierarchyReconciliationEvent",
                                        "Created reconEvent for replacing RoleMembership with RECON_MEMBER_DN_ATTR from dnArray : "
                                                + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);

                            }
                        }
                    } else {
                        String dnVal = (String) modVal.getValues();
                        String entityType = returnEntityType(dnVal);
                        if (entityType != null && entityType.equals("Role")) {
                            reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                            rceKey = reconSrvce.createReconciliationEvent(
                                    "LDAPRoleHierarchy", reconData, true);
                            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                                    "createRoleHierarchyReconciliationEvent",
                                    "Created reconEvent for replacing RoleMembership with RECON_MEMBER_DN_ATTR : "
                                            + reconData.get(RECON_MEMBER_DN_ATTR) + ", rceKey : " + rceKey);
                        }
                    }
                }
            }
        } catch (tcAPIException e) {
            __.LOGGER.log(java.util.logging.Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        }
    }

    /**
     * Raises a single event for one member DN: an add event for ADD_MEMBER or a delete event for
     * REMOVE_MEMBER, but only when returnEntityType resolves the DN to a role. The DN is
     * normalized before being stored. An unknown operation type raises nothing, yet the trace log
     * still reports an rceKey of 0.
     */
    private void createRoleHierarchyReconciliationEvent(String roleGuid, String memberDN, String operationType,
            String changeNumber) throws Exception {
        try {

            HashMap<String, String> reconData = new HashMap<String, String>();
            reconData.put("Changelog Identifier", changeNumber);
            reconData.put(RECON_ROLE_GUID_ATTR, roleGuid);
            String dnVal = memberDN;
            String entityType = returnEntityType(dnVal);
            __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                    "createRoleHierarchyReconciliationEvent",
                    "changeNumber : " + changeNumber + ", roleGuid : " + roleGuid + ", memberDN : " + memberDN
                            + ", operationType : " + operationType + ", entityType : " + entityType);

            long rceKey = 0;
            if (entityType != null && entityType.equals("Role")) {
                reconData.put(RECON_MEMBER_DN_ATTR, LDAPUtil.OIMNormalizeDN(dnVal));
                if (operationType.equals(ADD_MEMBER))
                    rceKey = reconSrvce
                            .createReconciliationEvent("LDAPRoleHierarchy", reconData, true);
                else if (operationType.equals(REMOVE_MEMBER))
                    rceKey = reconSrvce.createDeleteReconciliationEvent("LDAPRoleHierarchy",
                            reconData);
                __.LOGGER.logp(java.util.logging.Level.FINEST, "LDAPRoleHierarchyReconTask",
                        "createRoleHierarchyReconciliationEvent", "Created reconEvent rceKey : " + rceKey);
            }

        } catch (tcAPIException e) {
            __.LOGGER.log(java.util.logging.Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        }
    }

    /**
     * Persists a position by rewriting the "Last Change Number" parameter of this task's job,
     * found by the task name, and saving the job; execute reads the same parameter at its next
     * start.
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

    /**
     * Looks the DN up first among LDAP roles, then among LDAP users, and
     * returns "Role", "User" or null.
     */
    private String returnEntityType(String dn) throws Exception {
        DataProviderSearchResult res = null;
        try {
            EntityManager mgr = Platform.getService(EntityManager.class);
            Searchable searchable = (Searchable) mgr.getEntityCapability("LDAPRole", Searchable.class);
            Set<String> retAttr = new HashSet<String>();
            retAttr.add("dn");
            // JNDI LdapName indexes RDNs from the right, so size()-1 is the leftmost one. For
            // "cn=Admins,ou=Roles,dc=x" the filter becomes cn equal to Admins, and the full DN is
            // also passed as a control.
            LdapName name = new LdapName(dn);
            Rdn rdn = name.getRdn(name.size() - 1);
            SearchCriteria filter = new SearchCriteria(rdn.getType(), rdn.getValue(), SearchCriteria.Operator.EQUAL);
            HashMap<String, Object> controls = new HashMap<String, Object>();
            controls.put("dn", dn);
            // Requests at most one entry. An empty or null result set falls through to the same
            // search over LDAP users.
            res = searchable.search(filter, retAttr, 1, 1, null, null, controls);
            if (res.getResultSet() != null && res.getResultSet().size() == 1) {
                return "Role";
            } else {
                searchable = (Searchable) mgr.getEntityCapability("LDAPUser", Searchable.class);
                res = searchable.search(filter, retAttr, 1, 1, null, null, controls);
                if (res.getResultSet() != null && res.getResultSet().size() == 1) {
                    return "User";
                }
            }
        } catch (InvalidNameException ne) {
            // A DN that can't be parsed is logged to the server log and to the recon batch log,
            // and yields null, so callers raise no event.
            __.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-3010203", new Object[] {
                    dn, LDAPSyncUtil.getPrintableStackTrace(ne) });
            String logMessage = null;
            logMessage = "\n" + dn + "," + ne.getMessage();
            LDAPReconBatchLogger.LOGGER.info(logMessage);
        }
        return null;
    }

    /**
     * Finds the OIM role whose "LDAP GUID" equals roleGuid and returns the LDAP DNs of its child
     * roles. The lookup must return exactly one role, or the result is null. No children also
     * gives null, so callers never see an empty array. Each child is fetched again by key to read
     * its LDAP DN attribute.
     */
    private String[] listOfSubRoleInOIM(String roleGuid) throws Exception {
        String memberDNs[] = null;
        EntityManager entMgr = Platform.getService(EntityManager.class);
        Set<String> retAttr = new HashSet<String>();
        retAttr.add(RoleManagerConstants.ROLE_NAME);
        SearchCriteria filter = new SearchCriteria("LDAP GUID", roleGuid, SearchCriteria.Operator.EQUAL);
        // Asks for rows 1 to 100 ordered by role key; more than one match is treated the same as
        // none.
        List<Entity> roleEntities = entMgr.findEntities("Role", filter, retAttr, 1, 100, RoleManagerConstants.ROLE_KEY,
                null);
        if (roleEntities != null && roleEntities.size() == 1) {
            Entity roleEntity = roleEntities.get(0);
            List<Relation> memberRoles = entMgr.findRelation(roleEntity, "children", null, 1, Long.MAX_VALUE, null,
                    null);

            if (memberRoles != null && memberRoles.size() > 0) {
                Set<String> retAttrs = new HashSet<String>();
                retAttrs.add(RoleManagerConstants.ROLE_LDAP_DN);
                // The array length equals the relation count, with one slot filled per child in
                // relation order.
                memberDNs = new String[memberRoles.size()];
                int cnt = 0;
                for (Relation r : memberRoles) {
                    String roleKey = r.getParticipants().get("child").getID();
                    Entity memeberRoleEntity = entMgr.findEntity("Role", roleKey, retAttrs);
                    memberDNs[cnt++] = (String) memeberRoleEntity.getAttribute(RoleManagerConstants.ROLE_LDAP_DN);
                }
            }
        }
        return memberDNs;
    }
}
