/*
 * Reads delete entries from the LDAP change log in batches for the "LDAPRole" entity. For each
 * deleted DN that belongs to a role, it detaches the role's members and files a delete
 * reconciliation event. execute drives the loop: it fetches a batch that starts after
 * lastProcessedChangeLogNumber, passes it to processResult, and fetches again until a batch comes
 * back empty. The shared field lastProcessedChangeLogNumber is the cursor: processResult advances
 * it entry by entry, and updateChangeNumber writes it into the job's "Last Change Number"
 * parameter when the task is stopped or finishes. A change-log error throws before that final
 * save, so the stored number stays as it was.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcObjectNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DeleteDetectable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * LDAPRoleDeleteReconTask queries the LDAP change log for deleted role
 * records and creates delete reconciliation events for them.
 */
public class LDAPRoleDeleteReconTask
    extends TaskSupport {

    /**
     * Set when the task object is created and used only by createUserDeleteReconciliationEvent.
     */
    ReconOperationsService reconSrvce = Platform.getService(ReconOperationsService.class);
    /**
     * The "0" default is replaced at the start of execute by the job's "Last Change Number"
     * attribute before it is read anywhere.
     */
    String lastProcessedChangeLogNumber = "0";

    /**
     * Runs the delete reconciliation task for roles.
     * @param attributes
     */
    @Override
    public void execute(HashMap attributes) throws Exception {
        DataProviderChangelogResult result = null;
        EntityManager mgr = Platform.getService(EntityManager.class);

        // Delete detection is a capability of the "LDAPRole" entity; deleteDetect is called on it
        // with the cursor and the batch size.
        DeleteDetectable deleteDtect =
            (DeleteDetectable)mgr.getEntityCapability("LDAPRole", DeleteDetectable.class);

        String lastChangeNumber = (String)attributes.get("Last Change Number");
        lastProcessedChangeLogNumber = lastChangeNumber;

        // The "Batch Size" value must be a Long: any other type fails the cast, and a missing
        // value fails at intValue with a NullPointerException.
        int count = ((Long)attributes.get("Batch Size")).intValue();

        // Stopping before the first fetch writes the unchanged starting number back to the job.
        if (isStop()) {
            updateChangeNumber(lastProcessedChangeLogNumber);
            return;
        }
        // fetch the result
        result =
                deleteDtect.deleteDetect(String.valueOf(lastProcessedChangeLogNumber),
                                         count, null);

        // An error reported in the result aborts the run without calling updateChangeNumber, so
        // the job keeps its previously stored change number.
        if (result.getError() != null) {
            throw new Exception(result.getError());
        }

        int loopCnt = 0;
        // Each fetch starts after lastProcessedChangeLogNumber, which processResult advances past
        // every deletion it reads, and the loop ends once a fetch returns no entries.
        while (result.getResultSet().size() > 0) {
            loopCnt++;
            Logging.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask",
                                "execute", "Loop Count : " + loopCnt +
                                ", Size of results : " +
                                result.getResultSet().size());

            // The stop checks on both sides of processResult save the cursor as far as processing
            // actually got, so a restart does not skip entries or process them twice.
            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
            processResult(result);

            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
            // The next fetch uses the cursor that processResult has just advanced.
            result =
                    deleteDtect.deleteDetect(String.valueOf(lastProcessedChangeLogNumber),
                                             count, null);

            if (result.getError() != null) {
                throw new Exception(result.getError());
            }
        }
        // Reached only after an empty batch, so the saved number is the last change number handled
        // in this run.
        updateChangeNumber(lastProcessedChangeLogNumber);
        Logging.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask", "execute",
                            "lastProcessedChangeLogNumber : " +
                            lastProcessedChangeLogNumber);
    }


    /**
     * Returns no attributes; the task reads its parameters from the map passed to execute.
     */
    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {
    }

    /**
     * Handles one batch. Only entries of type DELETE are acted on, and only they move the cursor;
     * entries of any other type are passed over and leave it where it is. Any exception in the
     * loop is logged and rethrown as ProcessLDAPReconDataException, with the cursor left at the
     * last entry fully handled.
     */
    private void processResult(DataProviderChangelogResult result) throws Exception {

        RoleManager roleMgr = null;
            
            roleMgr = Platform.getService(RoleManager.class);

            List<DataProviderChangelog> rset = result.getResultSet();
            try {
                // fetch the batchValue
                for (int i = 0; rset != null && i < rset.size(); i++) {
                    // A stop in the middle of a batch saves the cursor at the last entry handled;
                    // execute then returns without fetching again.
                    if (isStop()) {
                        updateChangeNumber(lastProcessedChangeLogNumber);
                        return;
                    }
                    HashMap<String, String> reconData =
                        new HashMap<String, String>();
                    // A fresh map is built for each entry and always carries the entry's change
                    // number, so the event can be traced back to the change log.
                    reconData.put("Changelog Identifier",
                            rset.get(i).getChangeNumber());

                    DataProviderChangelog.ChangeType changeType =
                        rset.get(i).getChangeType();
                    Logging.LOGGER.logp(Level.FINEST,
                                        "LDAPRoleDeleteReconTask",
                                        "processResult",
                                        "rsetSequence : " + i +
                                        ", changeType : " + changeType );


                        if (changeType.equals(DataProviderChangelog.ChangeType.DELETE)) {

                        // When the change log could not tell which kind of entity the DN was,
                        // returnEntityType resolves it. DNs that resolve to a user, or to nothing,
                        // are skipped, but the cursor still moves past them.
                        if (rset.get(i).getEntityMatched().equals(DataProviderChangelog.EntityMatched.UNKNOWN)) {
                            String entityType =
                                returnEntityType(rset.get(i).getDn());
                            if (entityType == null ||
                                entityType.equals("User")) {
                                lastProcessedChangeLogNumber =
                                    rset.get(i).getChangeNumber();
                                continue;
                            }

                        }

                        EntityManager mgr =
                            Platform.getService(EntityManager.class);
                        // The name and GUID are fetched because the event data and the GUID
                        // comparison below need them.
                        Set<String> retAttr = new HashSet<String>();
                        retAttr.add(RoleManagerConstants.ROLE_NAME);
                        retAttr.add(RoleManagerConstants.ROLE_LDAP_GUID);
                        
                        SearchCriteria filter = new SearchCriteria(RoleManagerConstants.ROLE_LDAP_DN, rset.get(i).getDn(), SearchCriteria.Operator.EQUAL);
                        
                        // Looks up at most one role by its LDAP DN. When no role is found, no
                        // event is created.
                        List<Entity> roleEntities =
                            mgr.findEntities("Role",
                                             filter, retAttr, 1L,
                                             1L, null, null);
                        
                        if (roleEntities.size() > 0) {
                            Entity role = roleEntities.get(0);
                            String roleId = role.getID();
                            List<String> userKeys = new ArrayList<String>();
                            List<String> deletedUserKeys = new ArrayList<String>();
                            List<String> roleKeys = new ArrayList<String>();

                            // The role's current members are collected by ID before the split into
                            // deleted and active users.
                            List<Entity> entities = RoleManagerUtils.getRelationshipEntities(role, "members", mgr, 1L, -1L);
                            for (Entity user : entities) {
                                userKeys.add(user.getID());
                            }
                            List<Entity> userEntities = new ArrayList<Entity>();
                            
                            // The query runs only when the role has members. It combines the
                            // member IDs (IN) AND status "Deleted" to find members that are
                            // already deleted. Example: members A, B, C with B deleted gives
                            // deletedUserKeys [B] and roleKeys [roleId]; after removeAll, userKeys
                            // is [A, C].
                            if (userKeys.size() > 0) {
                                retAttr = new HashSet<String>();
                                retAttr.add(UserManagerConstants.AttributeName.USER_KEY.getId());
                                filter = new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), userKeys, SearchCriteria.Operator.IN);
                                
                                SearchCriteria filter2 =
                                    new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(), "Deleted",
                                                       SearchCriteria.Operator.EQUAL);            
                                SearchCriteria filter3 =
                                    new SearchCriteria(filter, filter2, SearchCriteria.Operator.AND);
                                
                                userEntities = mgr.findEntities("User", filter3, retAttr, 1L, -1L, null, null);
                            }
                            
                            // One roleId is added for each deleted user, so roleKeys and
                            // deletedUserKeys line up pair by pair for deleteRelations.
                            for (Entity user : userEntities) {
                                deletedUserKeys.add(user.getID());
                                roleKeys.add(roleId);
                                
                            }
                            userKeys.removeAll(deletedUserKeys);

                            // active members lose the grant, deleted members only lose the relation
                            if (userKeys.size() > 0) {
                                // Each active member gets a separate revoke call with a
                                // one-element role set.
                                for (String userKey : userKeys) roleMgr.revokeRoleGrant(userKey, new HashSet<String>(Arrays.asList(roleId)));                        
                            }

                            int size = deletedUserKeys.size();
                            List<Date> timestamps = new ArrayList<Date>(size);

                            if (size > 0) {
                                mgr.deleteRelations("RoleUser", roleKeys, deletedUserKeys,
                                                        timestamps);
                            }

                            // cn is taken from the role record found by DN, not from the change
                            // log entry.
                            reconData.put("cn",
                                        (String)role.getAttribute(RoleManagerConstants.ROLE_NAME));

                            reconData.put("dn",
                                          rset.get(i).getDn());

                            // The event carries the GUID from the change log. A mismatch with the
                            // stored GUID is only logged at INFO, and the event is still created.
                            String guidFromChangelog = rset.get(i).getId();
                            reconData.put("orclguid", guidFromChangelog);

                            String guidFromRoleRecord = 
                                (String)role.getAttribute(RoleManagerConstants.ROLE_LDAP_GUID); 
                            if (guidFromChangelog.equals(guidFromRoleRecord) == false) {
                                Logging.LOGGER.log(Level.INFO, 
                                                   "Possibly conflicting GUIDs for role " + role.getAttribute(RoleManagerConstants.ROLE_NAME) + " found " + 
                                                   guidFromChangelog + " in change log " + 
                                                   " but role record contains " + guidFromRoleRecord);
                            }

                            Logging.LOGGER.logp(Level.FINEST,
                                                "LDAPRoleDeleteReconTask",
                                                "processResult",
                                                "Calling createUserDeleteReconciliationEvent - rsetSequence : " +
                                                i + ", reconData : " +
                                                reconData);

                            createUserDeleteReconciliationEvent(reconData);
                        }
                        // The cursor advances for every DELETE entry, including those whose DN
                        // matched no role.
                        lastProcessedChangeLogNumber =
                                rset.get(i).getChangeNumber();
                    }
                }
            }
            catch (Exception e) {
                // This also catches failures from updateChangeNumber on a stop and from event
                // creation; all of them leave the method as ProcessLDAPReconDataException.
                Logging.LOGGER.log(Level.SEVERE,
                                   LRB.DEFAULT.getString("IAM-3010037"),
                                   e);
                e.printStackTrace();
                throw new ProcessLDAPReconDataException(e);
            }
        }
    



    /**
     * Method which creates the delete reconciliation event for a role
     * @param result
     */
    private void createUserDeleteReconciliationEvent(HashMap result) throws Exception {


        // Both API failures are logged and rethrown as ReconEventCreationException, which
        // processResult's catch wraps again in ProcessLDAPReconDataException.
        try {
            long rceKey =
                reconSrvce.createDeleteReconciliationEvent("LDAPRole",
                                                           result);
            Logging.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask",
                                "createUserDeleteReconciliationEvent",
                                "Created reconEvent rceKey : " + rceKey);
        } catch (tcAPIException e) {
            Logging.LOGGER.log(Level.SEVERE,
                               LRB.DEFAULT.getString("IAM-3010038"),
                               e);
            throw new ReconEventCreationException(e);
        } catch (tcObjectNotFoundException e) {
            Logging.LOGGER.log(Level.SEVERE,
                               LRB.DEFAULT.getString("IAM-3010038",
                                                     e.getMessage()), e);
            throw new ReconEventCreationException(e);
        }
    }

    /**
     * updateChangeNumber
     * @param number
     */
    private void updateChangeNumber(String number) throws Exception {
        // Loads this task's job by name and puts a new JobParameter holding number under "Last
        // Change Number" in the map returned by getAttributes. It then calls updateJob with the
        // job so the next run starts from that number.
        SchedulerService schedulerService =
            Platform.getService(SchedulerService.class);

            JobDetails job = schedulerService.getJobDetail(getName());
            HashMap params = job.getAttributes();
            JobParameter jobParam = new JobParameter();
            jobParam.setName("Last Change Number");
            jobParam.setValue(number);
            params.put("Last Change Number", jobParam);

            schedulerService.updateJob(job);
       
    }
    
    /**
     * Searches roles by their LDAP DN attribute first, then users by "LDAP DN", and returns
     * "Role", "User" or null. A DN matching both is reported as "Role", because the role search
     * runs first and returns early.
     */
    private String returnEntityType(String dn) throws Exception {
        EntityManager mgr = Platform.getService(EntityManager.class);
        Set<String> retAttr = new HashSet<String>();
        retAttr.add(RoleManagerConstants.ROLE_NAME);
        SearchCriteria filter = new SearchCriteria(RoleManagerConstants.ROLE_LDAP_DN, dn, SearchCriteria.Operator.EQUAL);
        List<Entity> entities =
            mgr.findEntities("Role", filter, retAttr, 1L,
                             1L, null, null);
        if (entities.size() > 0) {
            return "Role";
        } else {
            retAttr = new HashSet<String>();
            retAttr.add("User Login");
            filter = new SearchCriteria("LDAP DN", dn, SearchCriteria.Operator.EQUAL);
            entities =
                mgr.findEntities("User", filter, retAttr,
                                 1L, 1L, null, null);
            if (entities.size() > 0) {
                return "User";
            }
        }
        return null;
    }
}
