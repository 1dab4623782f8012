/*
 * Pages through LDAP user entries under the search base and filter from the job attributes,
 * fetching only orclguid. Each page's GUIDs go to the reconciliation service, and the matched
 * accounts it returns are gathered in matchedAccnts across all pages. A failure on any entry or
 * page is recorded in errors and dataErrorDetected, and the run then throws before any delete
 * detection. After paging, execute takes one of two ways to find users gone from LDAP. When a
 * custom base differs from the IT resource's Search Base, or a filter is given, it queries the usr
 * table directly and raises a delete event for each unmatched row; otherwise it asks the service
 * for missing accounts and deletes them in one call. isStop is checked between steps, so a stop
 * request ends the run early.
 */
package oracle.iam.ldapsync.scheduletasks.user;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.tcResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * 
 * This class is used to perform user delete full reconciliation
 */
public class LDAPUserDeleteFullReconTask extends TaskSupport {

    private EntityManager mgr = null;
    private ReconOperationsService reconSrvce;
    /**
     * Accounts the reconciliation service reported as matched, accumulated over every page of one
     * run and replaced with a new set at the start of execute.
     */
    private Set<String> matchedAccnts;
    /**
     * Set when any entry, page or database step fails; execute checks it to decide whether to
     * throw, and clears it at the start of each run.
     */
    private boolean dataErrorDetected = false;
    /**
     * Collects failure messages for the exception text thrown by execute; execute does not clear
     * it between runs.
     */
    private StringBuilder errors = new StringBuilder();
    private String reconSearchBase;
    private String reconSearchFilter;

    /**
     * Looks up the reconciliation and entity manager services once; every run of this instance
     * reuses them.
     */
    public LDAPUserDeleteFullReconTask() throws Exception {
        super();
        this.reconSrvce = Platform.getService(ReconOperationsService.class);
        this.mgr = Platform.getService(EntityManager.class);
    }

    /*
     * (non-Javadoc)
     * @see oracle.iam.scheduler.vo.TaskSupport#execute(java.util.HashMap)
     */
    @Override
    public void execute(final HashMap attributes) throws Exception {
        // Cleared first so that a failure from an earlier run of this instance does not abort this
        // one.
        dataErrorDetected = false;

        // Batch Size arrives as a Long and becomes the page size passed to each list call.
        final int count = ((Long)attributes.get("Batch Size")).intValue();
        this.reconSearchBase = (String) attributes.get("Reconciliation Search Base");
        this.reconSearchFilter = (String) attributes.get("Reconciliation User Search Filter");
        this.matchedAccnts = new HashSet<String>();

        // The LDAPUser Listable capability does the LDAP paging: list returns one page and a
        // cookie, and hasNext uses that cookie to tell whether more pages follow.
        Listable listable =
            (Listable)this.mgr.getEntityCapability("LDAPUser",
                                                   Listable.class);

        /* use search base and search filter from the job attributes */
        HashMap<String, Object> controls = null;
        controls = new HashMap<String, Object>();
        int loopCnt = 0;

        do {
            if (isStop() ) 
                return;

            loopCnt++;

            /* Returning attributes sets to orclguid only */
            Set<String> returningAttr = new HashSet<String>();
            // Only the GUID is fetched, because deletion matching uses nothing else from each
            // entry.
            returningAttr.add(("orclguid"));
            
            controls.put("Reconciliation Search Base", this.reconSearchBase);
            controls.put("Reconciliation Search Filter", this.reconSearchFilter);

            LDAPDataProviderSearchResult result =
                (LDAPDataProviderSearchResult)listable.list(count, controls,
                                                            returningAttr);

            // A stop after a page is read returns before that page is matched, so its GUIDs are
            // not counted.
            if (isStop() ) 
                return;

            __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "execute", "Loop Count : " + loopCnt + ", Size of results : " + (result.getResultSet() == null ? null : result.getResultSet().size()));
            processResult(result);
            // hasNext sees only the cookie; the top of the loop then adds base and filter back, so
            // the next list call carries all three.
            controls = new HashMap<String, Object>();
            controls.put("cookie", result.getCookie());
        } while (listable.hasNext(controls));


        if (isStop() ) 
            return;

        // Any error from paging stops the run here, so a partial set of matched accounts is never
        // used to decide deletions.
        if (this.dataErrorDetected) {
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", this.errors));
        }

        /* perform recon delete to look for records in OIM missing in LDAP */
        String srchBase = LDAPSyncUtil.getITResourceParamValue("Search Base");
        __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "execute", "srchBase : " + srchBase + ", reconSearchBase : " + this.reconSearchBase + ", reconSearchFilter : " + this.reconSearchFilter);

        // Example: a job base equal to the IT resource Search Base (ignoring case) with no filter
        // goes to the else branch; a different base, or any non-empty filter, takes the direct
        // database path. A null or empty job base always goes to the else branch.
        if (this.reconSearchBase != null && this.reconSearchBase.length() > 0 &&
             (!srchBase.equalsIgnoreCase(this.reconSearchBase) || 
                (this.reconSearchFilter != null && !this.reconSearchFilter.isEmpty()))) {
            /* If search base provided, do not perform regular delete recon */
            deleteUserForReconSrchBase(this.reconSearchBase, this.reconSearchFilter);
        } else if (srchBase != null && srchBase.length() > 0) {

            tcResultSet missingAccnt = null;
            // getMissingAccounts is skipped when nothing matched, which leaves missingAccnt null;
            // an empty LDAP result therefore deletes nothing.
            if (!this.matchedAccnts.isEmpty()) {
                missingAccnt = this.reconSrvce.getMissingAccounts("LDAPUser", this.matchedAccnts);
            }

            // A stop here returns before any detected accounts are deleted.
            if (isStop() ) 
                return;

            __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "execute", "missingAccnt count : " + (missingAccnt == null ? null : missingAccnt.getRowCount()));

            if (missingAccnt != null && missingAccnt.getRowCount() > 0) {
                this.reconSrvce.deleteDetectedAccounts(missingAccnt);
            }
        }

        // Failures collected during paging and matching stop the task above, before delete
        // detection runs.
        if (this.dataErrorDetected) {
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", this.errors));
        }
    }

    /*
     * (non-Javadoc)
     * @see oracle.iam.scheduler.vo.TaskSupport#getAttributes()
     */
    @Override
    public HashMap getAttributes() {
        return null;
     }

    /*
     * (non-Javadoc)
     * @see oracle.iam.scheduler.vo.TaskSupport#setAttributes()
     */
    @Override
    public void setAttributes() {
     }

    /**
     * This method process the result of LDAP directory searches
     * 
     * @param result
     *            output of the LDAP search
     * @throws Exception
     */
    private void processResult(DataProviderSearchResult result) throws Exception {
        List<DataProviderResult> resultList = result.getResultSet();
        // A null result set is a hard failure that is thrown at once, unlike per-entry errors,
        // which are only recorded.
        if (resultList != null) {
            // The array is indexed like resultList; slots for FAILURE entries, or for entries that
            // threw, stay null and are passed on as they are.
            HashMap[] paoAccountDataList = new HashMap[resultList.size()];
            for (int i = 0; i < resultList.size(); i++) {
                String userGuid = null;
                try {
                    // A stop mid-page returns before the page is sent to the service, so none of
                    // its GUIDs count as matched.
                    if (isStop() ) 
                        return;

                    DataProviderLookupResult rs = (DataProviderLookupResult) resultList.get(i);
                    DataProviderResult.Status status = rs.getStatus();
                    __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "processResult", "rsetSequence : " + i +  ", rsetSatus : " + status);
                    if (!status.equals(DataProviderResult.Status.FAILURE)) {
                        HashMap<String, Object> guidData = new HashMap<String, Object>();
                        HashMap<String, Object> data = rs.getResult();
                        userGuid = (String) data.get("orclguid");
                        // The key is matched without regard to case, so orclguid is copied under
                        // whatever case the provider used, while the get above uses the exact
                        // lowercase key.
                        Iterator<String> iter = data.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            if (key.equalsIgnoreCase("orclguid")) {
                                guidData.put(key, data.get(key));
                            }
                        }
                        paoAccountDataList[i] = guidData;
                    }
                } catch (Exception e) {
                    String error = LRB.DEFAULT.getString("IAM-3010093", userGuid, e.getMessage());
                    __.LOGGER.log(Level.SEVERE, error, e);
                    this.errors.append(error);
                    this.dataErrorDetected = true;
                }
            }
            try {
                if (isStop() ) 
                    return;

            	__.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "processResult", "size of matchedAccnts : " + this.matchedAccnts.size() + ", size of paoAccountDataList : " + (paoAccountDataList == null ? null : paoAccountDataList.length));

                // The service matches the page's GUIDs against LDAPUser accounts and returns the
                // ones it found; these are added to the set built up across all pages.
                Set accnts = this.reconSrvce.provideDeletionDetectionData("LDAPUser", paoAccountDataList);
                this.matchedAccnts.addAll(accnts);
            } catch (Exception e) {
                __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
                this.errors.append(e.getMessage());
                this.dataErrorDetected = true;
            }
        } else {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
            throw new ProcessLDAPReconDataException(LRB.DEFAULT.getString("IAM-3010090"));
        }
    }

    /**
     * This method performs delete detection for a search base provided
     * 
     * @throws Exception
     */
    private void deleteUserForReconSrchBase(String reconSearchBase, String reconSearchFilter) throws Exception {
        HashMap<String, String> reconData = new HashMap<String, String>();
        Connection directDBConnection = null;
        PreparedStatement stmt = null;
        ResultSet res = null;
        // Selects non-deleted users whose stored DN ends with the search base, ignoring case; for
        // example, base ou=people,dc=x matches uid=a,ou=people,dc=x through the pattern
        // %ou=people,dc=x.
        String deleteDetectionQuery = "select usr_key,usr_ldap_dn,usr_ldap_guid,usr_login from usr where usr_status!= 'Deleted' and upper(usr_ldap_dn) like upper(?)";
        try {
            directDBConnection = Platform.getOperationalDS().getConnection();

            /* Add search filter to the delete detection query */
            boolean hasFilter = reconSearchFilter != null && !reconSearchFilter.isEmpty();
            if (hasFilter) {
                // With a filter, a second LIKE also requires the DN to contain the filter text
                // anywhere; for example, filter cn=a is bound as %cn=a%.
                deleteDetectionQuery += " and upper(usr_ldap_dn) like upper(?)";
            }
            __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "deleteUserForReconSrchBase", "Running query : " + deleteDetectionQuery);
            stmt = directDBConnection.prepareStatement(deleteDetectionQuery);
            stmt.setString(1, "%" + reconSearchBase);
            if (hasFilter) {
                stmt.setString(2, "%" + reconSearchFilter + "%");
            }
            res = stmt.executeQuery();
            while (res.next()) {
                String userKey = res.getString("usr_key");
                // Rows whose usr_key is found in matchedAccnts are skipped; every other row gets a
                // delete event built from its stored DN, GUID and login.
                if (!this.matchedAccnts.contains(Long.parseLong(userKey))) {
                    // The same map is refilled for each row, and all three keys are overwritten
                    // each time.
                    reconData.put("dn", res.getString("usr_ldap_dn"));
                    reconData.put("orclguid", res.getString("usr_ldap_guid"));
                    reconData.put("uid", res.getString("usr_login"));
                    createUserDeleteReconciliationEvent(reconData);
                }
            }
        } catch (SQLException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010094"), e);
            this.errors.append(e.getMessage());
            this.dataErrorDetected = true;
            throw e;
        } finally {
            // The statement and connection are closed whether or not the query succeeds; the
            // connection comes from the operational data source.
            if (stmt != null) {
                stmt.close();
            }
            if (directDBConnection != null) {
                directDBConnection.close();
            }
        }
    }

    /**
     * Raises one delete reconciliation event for LDAPUser from the dn, orclguid and uid values.
     * Both API exceptions are wrapped in ReconEventCreationException, so callers see a single
     * exception type.
     */
    private void createUserDeleteReconciliationEvent(final HashMap result) throws Exception {
        try {
            final long rceKey = this.reconSrvce.createDeleteReconciliationEvent("LDAPUser", result);
            __.LOGGER.logp(Level.FINEST, "LDAPUserDeleteFullReconTask", "createUserDeleteReconciliationEvent", "Created ReconEvent : " + rceKey);
        } catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        } catch (tcObjectNotFoundException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"));
            throw new ReconEventCreationException(e);
        }
    }
}
