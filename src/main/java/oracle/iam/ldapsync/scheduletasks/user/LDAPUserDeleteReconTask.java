/*
 * Reads the LDAPUser change log in pages of Batch Size, starting from the job's Last Change
 * Number. For each DELETE entry it looks up the user by DN and raises a delete reconciliation
 * event carrying the change log GUID and the user's login. lastProcessedChangeLogNumber is the
 * cursor: processResult advances it for each handled entry, and execute passes it to every
 * following deleteDetect call. On completion and at every stop check, the cursor is written back
 * to the job's Last Change Number parameter. An error result or a processing exception ends the
 * run without saving it.
 */
package oracle.iam.ldapsync.scheduletasks.user;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcObjectNotFoundException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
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
 * 
 * This class is used to perform user deletion reconciliation.
 */
public class LDAPUserDeleteReconTask extends TaskSupport {

    ReconOperationsService reconSrvce;
    /**
     * Cursor into the change log; it starts at "0", but execute replaces it with the job attribute
     * before any read.
     */
    String lastProcessedChangeLogNumber;

    public LDAPUserDeleteReconTask() {
        super();
        this.reconSrvce = Platform.getService(ReconOperationsService.class);

        this.lastProcessedChangeLogNumber = "0";
    }

    @Override
    public void execute(final HashMap attributes) throws Exception {
        EntityManager mgr =
            Platform.getService(EntityManager.class);
        DeleteDetectable deleteDtect =
            (DeleteDetectable)mgr.getEntityCapability("LDAPUser",
                                                      DeleteDetectable.class);

        final String lastChnageNumber =
            (String)attributes.get("Last Change Number");
        this.lastProcessedChangeLogNumber = lastChnageNumber;
        final int count = ((Long)attributes.get("Batch Size")).intValue();

        // A stop before any read still saves the cursor, which at this point is the value just
        // read from the job.
        if (isStop() ) {
            updateChangeNumber(this.lastProcessedChangeLogNumber);
            return;
        }

        DataProviderChangelogResult result =
            deleteDtect.deleteDetect(String.valueOf(this.lastProcessedChangeLogNumber),
                                     count, null);

        // The provider reports failure in the result rather than by throwing; it is turned into an
        // exception here, and the cursor is not saved.
        if (result.getError() != null) {
            throw new Exception(result.getError());
        }

        int loopCnt = 0;
        // The loop ends when a page comes back empty; each new request starts from the cursor as
        // processResult left it.
        while (result.getResultSet().size() > 0) {
				    loopCnt++;
				    __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteReconTask", "execute", "Loop Count : " + loopCnt + ", Size of results : " + result.getResultSet().size());
            if (isStop() ) {
                updateChangeNumber(this.lastProcessedChangeLogNumber);
                return;
            }
            processResult(result);

            if (isStop() ) {
                updateChangeNumber(this.lastProcessedChangeLogNumber);
                return;
            }
            result =
                    deleteDtect.deleteDetect(String.valueOf(this.lastProcessedChangeLogNumber),
                                             count, null);

            if (result.getError() != null) {
                throw new Exception(result.getError());
            }
        }

        // Normal completion saves the cursor of the last handled DELETE entry.
        updateChangeNumber(this.lastProcessedChangeLogNumber);
        __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteReconTask", "execute", "lastProcessedChangeLogNumber : " + this.lastProcessedChangeLogNumber);
		
    }

    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {
    }

    private void processResult(DataProviderChangelogResult result) throws Exception {
        List<DataProviderChangelog> rset = result.getResultSet();

        try {
            // A null result set is treated as empty.
            for (int i = 0; rset != null && i < rset.size(); i++) {
                // A stop mid-page saves the cursor of the last handled entry, so the next run
                // resumes after it.
                if (isStop() ) {
                    updateChangeNumber(this.lastProcessedChangeLogNumber);
                    return;
                }
                HashMap<String, String> reconData = new HashMap<String, String>();
                // Changelog Identifier is always set, but dn, orclguid and uid are added only when
                // a matching user is found.
                reconData.put("Changelog Identifier",
                              rset.get(i).getChangeNumber());
                DataProviderChangelog.ChangeType changeType =
                    rset.get(i).getChangeType();
                __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask", "processResult", "rsetSequence : " + i + ", changeType : " + changeType);

                // Only DELETE entries produce events, and non-DELETE entries do not move the
                // cursor (the deletions of the change log are all the provider gives).
                if (changeType.equals(DataProviderChangelog.ChangeType.DELETE)) {
                    // For entries the provider could not tie to an entity, returnEntityType
                    // decides the type; role DNs and DNs that match nothing are skipped but still
                    // advance the cursor, so they are not read again.
                    if (rset.get(i).getEntityMatched().equals(DataProviderChangelog.EntityMatched.UNKNOWN)) {
                        /* Skip entries that belong to a role or to no known entity */
                        String entityType = returnEntityType(rset.get(i).getDn());
                        if (entityType == null || entityType.equals("Role")) {
                            this.lastProcessedChangeLogNumber = rset.get(i).getChangeNumber();
                            continue;
                        }
                    }
                    EntityManager mgr = Platform.getService(EntityManager.class);

                    Set<String> retAttr = new HashSet<String>();
                    retAttr.add("User Login");
                    retAttr.add("LDAP GUID");

                    SearchCriteria filter = new SearchCriteria("LDAP DN",
                                                                rset.get(i).getDn(),
                                                                SearchCriteria.Operator.EQUAL);
                    // Looks up at most one user by exact DN. If none is found, no event is created.
                    List<Entity> usrEntities = mgr.findEntities("User", filter, retAttr, 1L, 1L, null, null);

                    // If no user is found, no event is raised and processing falls through to
                    // advance the cursor.
                    if (usrEntities.size() > 0) {
                        Entity usr = usrEntities.get(0);
                        reconData.put("dn", rset.get(i).getDn());
                        String guidFromChangelog = rset.get(i).getId();
                        String guidFromUserRecord = (String) usr.getAttribute("LDAP GUID");
                        reconData.put("orclguid", guidFromChangelog);
                        reconData.put("uid", (String)usr.getAttribute("User Login"));
                        // A GUID mismatch is only logged; the event still uses the GUID from the
                        // change log.
                        if (!guidFromChangelog.equals(guidFromUserRecord)) { 
			   	    	   __.LOGGER.log(Level.INFO, "Possibly conflicting GUIDs for user " + usr.getAttribute("User Login") + " found " + guidFromChangelog + " in change log " + " but user record contains " + guidFromUserRecord);
                        }
                        __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask", "processResult", "Calling createUserDeleteReconciliationEvent - rsetSequence : " + i + ", reconData : " + reconData);
                        createUserDeleteReconciliationEvent(reconData);
                    }
                    // The cursor advances for every DELETE entry, whether or not a matching user
                    // was found.
                    this.lastProcessedChangeLogNumber = rset.get(i).getChangeNumber();
                }
            }
        } catch (Exception e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
            e.printStackTrace();
            throw new ProcessLDAPReconDataException(e);
        }
    }

    /**
     * Raises one delete reconciliation event for LDAPUser and wraps either API exception in
     * ReconEventCreationException.
     */
    private void createUserDeleteReconciliationEvent(final HashMap result) throws Exception {
        try {
            final long rceKey = this.reconSrvce.createDeleteReconciliationEvent("LDAPUser", result);
            __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteReconTask", "createUserDeleteReconciliationEvent", "Calling createUserDeleteReconciliationEvent - Created ReconEvent : " + rceKey);
        } catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        } catch (tcObjectNotFoundException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        }
    }

    /**
     * Overwrites the Last Change Number parameter on the scheduler job named after this task, then
     * saves the whole job; this is the same key execute reads at its start.
     */
    private void updateChangeNumber(String number) throws Exception {
        SchedulerService schedulerService =
            Platform.getService(SchedulerService.class);
        JobDetails job = schedulerService.getJobDetail(this.getName());
        HashMap params = job.getAttributes();
        JobParameter jobParam = new JobParameter();
        jobParam.setName("Last Change Number");
        jobParam.setValue(number);
        params.put("Last Change Number", jobParam);
        schedulerService.updateJob(job);
    }

    /**
     * Here DN will be passed to check in which entity, it is present
     * The returntype will be User or Role as per the DN present
     *
     * @param dn
     * @return User or Role
     */
    private String returnEntityType(String dn) throws Exception {
        // Checks users first and then roles, each by exact DN with at most one result, and returns
        // User, Role, or null when neither matches; a DN held by both is reported as User.
        EntityManager mgr = Platform.getService(EntityManager.class);

        Set<String> retAttr = new HashSet<String>();
        retAttr.add("User Login");

        SearchCriteria filter = new SearchCriteria(
                                    "LDAP DN",
                                    dn,
                                    SearchCriteria.Operator.EQUAL);
        List<Entity> entities = mgr.findEntities("User", filter, retAttr, 1L, 1L, null, null);

        if (entities.size() > 0) {
            return "User";
        } else {
            retAttr = new HashSet<String>();
            retAttr.add(RoleManagerConstants.ROLE_NAME);

            filter = new SearchCriteria(
                         RoleManagerConstants.ROLE_LDAP_DN,
                         dn,
                         SearchCriteria.Operator.EQUAL);
            entities = mgr.findEntities("Role", filter, retAttr, 1L, 1L, null, null);

            if (entities.size() > 0) {
                return "Role";
            } 
        }

        return null;
    }
}
