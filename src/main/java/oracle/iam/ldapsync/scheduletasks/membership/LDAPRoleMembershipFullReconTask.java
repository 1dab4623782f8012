/*
 * Runs a full reconciliation of role memberships between an LDAP directory and OIM. It pages
 * through the LDAP users that match the configured search base and filter, and for each user
 * compares the role GUIDs LDAP reports against the LDAP GUIDs of the roles granted to that user in
 * OIM. Roles found only in LDAP become add-membership reconciliation events, and granted roles
 * found only in OIM, excluding the out-of-the-box roles, become delete events. execute drives the
 * paging loop, processResult diffs one page, listRoleGrantsInOIM builds the OIM side, and
 * createRoleMembershipReconciliationEvent submits each event. Per-user failures are collected in
 * shared fields and reported by one exception after all pages finish.
 */
package oracle.iam.ldapsync.scheduletasks.membership;

import Thor.API.Exceptions.tcAPIException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.relation.Listable;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPRoleMembershipFullReconTask extends TaskSupport {
    ReconOperationsService reconSrvce;

    EntityManager mgr = null;
    Listable relationShipListable;

    private final static String ADD_MEMBER = "ADD";

    private final static String REMOVE_MEMBER = "REMOVE";

    private String reconSearchBase;

    private String reconSearchFilter;

    /**
     * Role keys loaded once in the constructor; grants of these roles are skipped in
     * listRoleGrantsInOIM, so they can never produce remove events.
     */
    Set<String> ootbOIMRoles = null;

    /**
     * Set by processResult when any user fails; execute checks it only after the last page, so a
     * bad user does not stop the run.
     */
    boolean dataErrorDetected = false;

    /**
     * Holds one line per failed user, and becomes the text of the exception thrown at the end of
     * execute.
     */
    StringBuilder errors = new StringBuilder();

    /**
     * The "LDAPRoleUser" relation capability obtained here is what processResult uses to page
     * through a user's roles in LDAP.
     */
    public LDAPRoleMembershipFullReconTask() throws Exception {

        mgr = Platform.getService(EntityManager.class);
        reconSrvce = Platform.getService(ReconOperationsService.class);
        ootbOIMRoles = LdapSyncReconUtils.getOOTBRoles();
        relationShipListable = (Listable) mgr.getRelationCapability("LDAPRoleUser", Listable.class);
    }

    @Override
    public void execute(HashMap attributes) throws Exception {
        // Cleared so that a failure from an earlier run of this instance cannot fail the current
        // one.
        dataErrorDetected = false;
        // "Batch Size" must be present and hold a Long; a missing value makes intValue throw a
        // NullPointerException.
        int count = ((Long) attributes.get("Batch Size")).intValue();
        reconSearchBase = (String) attributes.get("Reconciliation Search Base");
        reconSearchFilter = (String) attributes.get("Reconciliation User Search Filter");

        oracle.iam.platform.entitymgr.spi.entity.Listable userListable = (oracle.iam.platform.entitymgr.spi.entity.Listable) mgr
                .getEntityCapability("LDAPUser", oracle.iam.platform.entitymgr.spi.entity.Listable.class);

        HashMap<String, Object> controls = null;
        controls = new HashMap<String, Object>();
        // Only the GUID and DN are requested, since those are the only values processResult reads
        // from each entry.
        Set<String> retAttr = new HashSet<String>();
        retAttr.add("orclguid");
        retAttr.add("dn");

        int loopCnt = 0;

        do {
            if (isStop()) {
                return;
            }
            loopCnt++;
            // Base and filter are put back on every page, because the map is replaced at the
            // bottom of the loop by one that holds only the cookie.
            controls.put("Reconciliation Search Base", reconSearchBase);
            controls.put("Reconciliation Search Filter", reconSearchFilter);
            LDAPDataProviderSearchResult result =
                    (LDAPDataProviderSearchResult) userListable.list(count, controls, retAttr);
            if (isStop()) {
                return;
            }
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask", "execute",
                    "Loop Count : " + loopCnt + ", Size of results : " + (result.getResultSet() == null ? null : result.getResultSet().size()));
            // Empty pages are skipped, but a null result set is passed on so that processResult
            // fails the task with ProcessLDAPReconDataException.
            if (result.getResultSet() == null || result.getResultSet().size() > 0) {
                processResult(result);
            }

            // The cookie from this page lets both hasNext and the next list call continue where
            // this page ended.
            controls = new HashMap<String, Object>();
            controls.put("cookie", result.getCookie());
        } while (userListable.hasNext(controls));

        // Throw an exception at the end of list to fail the scheduled task
        if (dataErrorDetected) {
            // Thrown only after every page is processed, carrying the accumulated per-user error
            // lines.
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", errors));
        }
    }

    @Override
    public HashMap getAttributes() {

        // The task exposes no attributes of its own; its inputs arrive through the map given to
        // execute.
        return null;
    }

    @Override
    public void setAttributes() {

    }

    /**
     * Each entry is handled inside its own try block, so one user's failure is logged, recorded in
     * errors, and processing moves on to the next user.
     */
    private void processResult(DataProviderSearchResult result) throws Exception {
        List<DataProviderResult> rsetList = result.getResultSet();
        // Shared by every user on the page; only the search base is ever put into it, before each
        // role listing.
        HashMap<String, Object> controls = new HashMap<String, Object>();
        if (rsetList != null) {
            for (int i = 0; i < rsetList.size(); i++) {
                String userGuid = null;
                String userDN = null;
                try {
                    if (isStop()) {
                        return;
                    }
                    DataProviderLookupResult rset = (DataProviderLookupResult) rsetList.get(i);
                    DataProviderResult.Status status = rset.getStatus();
                    __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask", "processResult",
                            "rsetSequence : " + i + ", rsetSatus : " + status);
                    // Failed lookups are skipped silently and do not set dataErrorDetected.
                    if (status.equals(DataProviderResult.Status.FAILURE)) {
                        continue;
                    }
                    HashMap<String, Object> data = rset.getResult();
                    // The GUID is read case-insensitively, while the DN key must match exactly.
                    userGuid = (String) LDAPUtil.getIgnoreCase(data, "orclguid");
                    userDN = (String) data.get("dn");

                    // Normalized so that the member DN in the events uses the same form OIM uses.
                    userDN = LDAPUtil.OIMNormalizeDN(userDN);

                    // List roles in LDAP
                    HashSet<String> rolesinLDAP = new HashSet<String>();
                    // Fetches the user's LDAP roles 100 at a time until the capability reports no
                    // more; the set absorbs duplicates across pages.
                    do {
                        if (reconSearchBase != null) {
                            controls.put("Reconciliation Search Base", reconSearchBase);
                        }
                        RelationshipNavigateResult members = relationShipListable.list(userGuid, 100, controls);
                        if (members.getRelationList() != null && members.getRelationList().size() > 0) {
                            List<String> guidList = members.getRelationList();
                            for (String guid : guidList) {
                                rolesinLDAP.add(guid);
                            }
                        }
                    } while (relationShipListable.hasNext());
                    if (isStop()) {
                        return;
                    }
                    // The returned set is changed below: matched roles are removed from it, so
                    // what remains is the set of removals.
                    Set<String> oimRoleGUIDSet = listRoleGrantsInOIM(userGuid);
                    if (isStop()) {
                        return;
                    }

                    // Determine the role membership difference
                    Set<String> addedRoles = new HashSet<String>();

                    // Example: LDAP {A, B} and OIM {B, C} leave addedRoles {A} and oimRoleGUIDSet
                    // {C}, giving one add event for A and one remove event for C.
                    for (String guid : rolesinLDAP) {
                        if (oimRoleGUIDSet.contains(guid)) {
                            oimRoleGUIDSet.remove(guid);
                        } else {
                            addedRoles.add(guid);
                        }
                    }
                    if (isStop()) {
                        return;
                    }
                    __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask", "processResult",
                            "size of addedRoles : " + addedRoles.size() + ", size of oimRoleGUIDSet : "
                                    + oimRoleGUIDSet.size());

                    // Generate add role membership change events
                    for (String guid : addedRoles) {
                        if (isStop()) {
                            return;
                        }
                        createRoleMembershipReconciliationEvent(guid, userDN, ADD_MEMBER);
                    }

                    // Generate remove role membership change events
                    for (String guid : oimRoleGUIDSet) {
                        if (isStop()) {
                            return;
                        }
                        createRoleMembershipReconciliationEvent(guid, userDN, REMOVE_MEMBER);
                    }
                }
                catch (Exception e) {
                    // The DN and GUID can still be null here if the failure happened before they
                    // were read.
                    String error = LRB.DEFAULT.getString("IAM-3010092", userDN, userGuid, e.getMessage());
                    __.LOGGER.log(Level.SEVERE, error, e);
                    errors.append(error + "\n");
                    dataErrorDetected = true;
                }
            }
        } else {
            // A null result set counts as fatal for the whole task rather than for one user, so
            // this exception leaves execute.
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
            throw new ProcessLDAPReconDataException(LRB.DEFAULT.getString("IAM-3010090"));
        }
    }

    /**
     * Returns the LDAP GUIDs of the non-out-of-the-box roles granted to the OIM user whose "LDAP
     * GUID" equals userGuid. When no user or more than one user matches, the set comes back empty,
     * so every LDAP role of that user then yields an add event.
     */
    private Set<String> listRoleGrantsInOIM(String userGuid) throws Exception {
        Set<String> grantedRoleGUIDs = new HashSet<String>();
        EntityManager entMgr = Platform.getService(EntityManager.class);

        Set<String> retAttr = new HashSet<String>();
        retAttr.add("User Login");

        SearchCriteria filter = new SearchCriteria("LDAP GUID", userGuid, SearchCriteria.Operator.EQUAL);

        // Only the first 100 matches are read, sorted by usr_key; the size check below accepts
        // exactly one.
        List<Entity> userEntities = entMgr.findEntities("User", filter, retAttr, 1, 100, "usr_key", null);
        if (userEntities != null && userEntities.size() == 1) {
            Entity userEntity = userEntities.get(0);

            // An upper bound of Long.MAX_VALUE fetches all of the user's grants in one call.
            List<Relation> roleGrants = entMgr.findRelation(userEntity, "grants", null, 1, Long.MAX_VALUE, null, null);

            if (roleGrants != null && roleGrants.size() > 0) {

                Set<String> retAttrs = new HashSet<String>();
                retAttrs.add("LDAP GUID");

                for (Relation r : roleGrants) {
                    // Grants are matched against ootbOIMRoles by role key, before the role's LDAP
                    // GUID is looked up.
                    String roleKey = r.getParticipants().get("role").getID();
                    if (!ootbOIMRoles.contains(roleKey)) {
                        Entity roleEntity = entMgr.findEntity("Role", roleKey, retAttrs);
                        grantedRoleGUIDs.add((String) roleEntity.getAttribute("LDAP GUID"));
                    }

                }
            }
        }
        return grantedRoleGUIDs;
    }


    /**
     * Builds event data from the role GUID and member DN for the "LDAPRoleMembership" profile. ADD
     * creates a regular, finished event, and REMOVE creates a delete event. Any other operation
     * type creates nothing and logs key 0. A tcAPIException becomes a ReconEventCreationException,
     * which processResult's catch records as a failure for that user.
     */
    private void createRoleMembershipReconciliationEvent(String roleGuid, String memberDN, String operationType)
            throws Exception {
        try {
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask",
                    "createRoleMembershipReconciliationEvent", "roleGuid : " + roleGuid + ", memberDN : " + memberDN +
                            ", operationType : " + operationType);
            HashMap<String, Object> reconData = new HashMap<String, Object>();
            reconData.put("role guid", roleGuid);
            reconData.put("member dn", memberDN);

            EventAttributes evntAttr = new EventAttributes();
            evntAttr.setChangeType(ChangeType.REGULAR);
            evntAttr.setEventFinished(true);

            long rceKey = 0;
            if (operationType.equals(ADD_MEMBER)) {
                rceKey = reconSrvce.createReconciliationEvent("LDAPRoleMembership", reconData, evntAttr);
            } else if (operationType.equals(REMOVE_MEMBER)) {
                rceKey = reconSrvce.createDeleteReconciliationEvent("LDAPRoleMembership", reconData);
            }
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask",
                    "createRoleMembershipReconciliationEvent", "Created ReconEvent : " + rceKey);
        }
        catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        }
    }
}
