/*
 * Finds LDAPRole roles that no longer exist in the directory and raises delete reconciliation for
 * them. execute pages through the role list by cookie, asking only for orclguid, and each page
 * goes to processResult. That method feeds the page to provideDeletionDetectionData and collects
 * the returned keys in matchedAccnts. When a narrower search base or a filter is configured,
 * deleteRoleForReconSrchBase finds stored roles under that base whose key was not matched and
 * raises one delete event for each. Otherwise the platform's missing-account detection deletes the
 * unmatched roles. Per-entry and batch errors are collected in errors and dataErrorDetected rather
 * than stopping the scan.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.tcResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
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

public class LDAPRoleDeleteFullReconTask extends TaskSupport {

    ReconOperationsService reconSrvce;
    EntityManager mgr = null;
    /**
     * Keys of roles seen in the directory during this run; deleteRoleForReconSrchBase checks it
     * with Long values.
     */
    Set matchedAccnts;

    /**
     * Set by processResult and deleteRoleForReconSrchBase; execute checks it to fail the run with
     * the text gathered in errors.
     */
    private boolean dataErrorDetected = false;
    private StringBuilder errors = new StringBuilder();

    private String reconSearchBase;
    private String reconSearchFilter;

    public LDAPRoleDeleteFullReconTask() throws Exception {
        this.reconSrvce = Platform.getService(ReconOperationsService.class);
        this.mgr = Platform.getService(EntityManager.class);
        this.matchedAccnts = new HashSet();
    }


    @Override
    public void execute(HashMap attributes) throws Exception {
        int count = ((Long) attributes.get("Batch Size")).intValue();

        this.reconSearchBase = ((String) attributes.get("Reconciliation Search Base"));
        this.reconSearchFilter = ((String) attributes.get("Reconciliation Role Search Filter"));

        __.LOGGER.log(Level.FINE, "LDAPRoleFullReconTask invoked with attributes" + attributes);

        Listable listable = (Listable) this.mgr.getEntityCapability("LDAPRole", Listable.class);
        HashMap<String, Object> controls = new HashMap<>();

        controls = new HashMap<>();
        Set<String> retAttr = new HashSet();
        // Only the GUID is fetched, since deletion detection needs nothing else.
        retAttr.add("orclguid");

        int loopCnt = 0;
        // The search base and filter are put back on every pass because controls is replaced with
        // a cookie-only map after each page; hasNext is asked with that cookie-only map.
        do {
            if (isStop()) {
                return;
            }
            loopCnt++;
            controls.put("Reconciliation Search Base", this.reconSearchBase);
            controls.put("Reconciliation Search Filter", this.reconSearchFilter);
            LDAPDataProviderSearchResult result = (LDAPDataProviderSearchResult) listable.list(count, controls,
                    retAttr);

            if (isStop()) return;
            __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "execute",
                    "Loop Count : " + loopCnt + ", Size of results : " + (result.getResultSet() == null ? null : result.getResultSet().size()));

            // A null result set is passed on so processResult can raise its error, and an empty
            // page is skipped.
            if (result.getResultSet() == null || result.getResultSet().size() > 0) {
                processResult(result);
            }
            controls = new HashMap<>();
            controls.put("cookie", result.getCookie());
        } while (listable.hasNext(controls));

        if (isStop()) {
            return;
        }

        // A scan error stops the run here, before any deletion, because an incomplete
        // matchedAccnts would mark existing roles as deleted.
        if (this.dataErrorDetected) {
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", this.errors));
        }

        String srchBase = LDAPSyncUtil.getITResourceParamValue("Search Base");

        __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "execute", "srchBase : " + srchBase
                + ", reconSearchBase : " + this.reconSearchBase + ", reconSearchFilter : " + this.reconSearchFilter);

        // The scoped path runs when the recon base is set and either differs from the IT resource
        // base or a filter is set. For example, the base "cn=Roles,dc=corp" against "dc=corp"
        // takes it. An equal base with no filter, or an empty recon base with a non-empty resource
        // base, takes the full path.
        if ((this.reconSearchBase != null) && (this.reconSearchBase.length() > 0)
                && ((!this.reconSearchBase.equalsIgnoreCase(srchBase))
                        || ((this.reconSearchFilter != null) && (!this.reconSearchFilter.isEmpty()))))
            deleteRoleForReconSrchBase(this.reconSearchBase, this.reconSearchFilter);
        else if ((srchBase != null) && (srchBase.length() > 0)) {
            tcResultSet missingAccnt = null;

            // With nothing matched, missing-account lookup is skipped and missingAccnt stays null,
            // so this branch deletes nothing.
            if (!this.matchedAccnts.isEmpty()) {
                missingAccnt = this.reconSrvce.getMissingAccounts("LDAPRole", this.matchedAccnts);
            }
            if (isStop()) {
                return;
            }
            __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "execute", "missingAccnt count : "
                    + (missingAccnt == null ? null : Integer.valueOf(missingAccnt.getRowCount())));

            if ((missingAccnt != null) && (missingAccnt.getRowCount() > 0)) {
                this.reconSrvce.deleteDetectedAccounts(missingAccnt);
            }
        }
        // Per-entry and batch errors are collected during the scan and reported together at the
        // end; a scan error stops the task before deletion runs.
        if (this.dataErrorDetected) {
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", this.errors));
        }
    }


    @Override
    public HashMap getAttributes()
    {
        return null;
    }


    @Override
    public void setAttributes() {}


    /**
     * Slots whose lookup status is FAILURE, or whose entry threw, stay null in the array handed to
     * provideDeletionDetectionData. An exception on one entry is recorded and the loop continues
     * with the next.
     */
    private void processResult(DataProviderSearchResult result) throws Exception {
        List rsetList = result.getResultSet();

        if (rsetList != null) {
            HashMap[] paoAccountDataList = new HashMap[rsetList.size()];

            for(int i = 0; i < rsetList.size(); i++) {
                String roleGuid = null;
                try {
                    if (isStop()) {
                        return;
                    }
                    DataProviderLookupResult rset = (DataProviderLookupResult) rsetList.get(i);
                    DataProviderResult.Status status = rset.getStatus();

                    __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "processResult",
                            "rsetSequence : " + i + ", rsetSatus : " + status);

                    if (!status.equals(DataProviderResult.Status.FAILURE)) {
                        HashMap data = rset.getResult();
                        paoAccountDataList[i] = data;
                        roleGuid = (String) data.get("orclguid");
                    }
                } catch (Exception e) {
                    // roleGuid is still null here if the exception came before the GUID was read.
                    String error = LRB.DEFAULT.getString("IAM-3010093", roleGuid, e.getMessage());
                    __.LOGGER.log(Level.SEVERE, error, e);
                    this.errors.append(error);
                    this.dataErrorDetected = true;
                }
            }

            if (isStop()) return;
            __.LOGGER.logp(Level.FINEST, "LDAPRoleMembershipFullReconTask", "processResult",
                    "size of matchedAccnts : " + this.matchedAccnts.size() + ", size of paoAccountDataList : "
                            + (paoAccountDataList == null ? null : Integer.valueOf(paoAccountDataList.length)));

            try
            {
                // While the set is empty, the returned set is stored directly; after that, later
                // pages are merged into it.
                if (this.matchedAccnts.size() > 0) {
                    Set accnts = this.reconSrvce.provideDeletionDetectionData("LDAPRole", paoAccountDataList);
                    this.matchedAccnts.addAll(accnts);
                } else {
                    this.matchedAccnts = this.reconSrvce.provideDeletionDetectionData("LDAPRole", paoAccountDataList);
                }
            } catch (Exception e) {
                __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"), e);
                this.errors.append(e.getMessage());
                this.dataErrorDetected = true;
            }
        } else {
            // A missing result set is treated as a failed read and aborts the run, unlike
            // per-entry errors.
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
            throw new ProcessLDAPReconDataException(LRB.DEFAULT.getString("IAM-3010090"));
        }
    }


    /**
     * Matches stored roles by DN suffix, ignoring case. The base "cn=Roles,dc=corp" becomes the
     * pattern "%cn=Roles,dc=corp", which matches "cn=Admins,cn=Roles,dc=corp". A filter is applied
     * as a second condition that the DN contains the filter text. Each row whose key is not in
     * matchedAccnts gets a delete event.
     */
    private void deleteRoleForReconSrchBase(String reconSearchBase, String reconSearchFilter) throws Exception {
        // One map is reused for every row; each row overwrites all three keys before the event is
        // created.
        HashMap<String, String> reconData = new HashMap();
        Connection directDBConnection = null;
        PreparedStatement stmt = null;
        ResultSet res = null;

        String deleteDetectionQuery = "select ugp_key,ugp_ldap_dn,ugp_ldap_guid,ugp_rolename from ugp where upper(ugp_ldap_dn) like upper(?)";
        try {
            directDBConnection = Platform.getOperationalDS().getConnection();
            boolean hasFilter = (reconSearchFilter != null) && (!reconSearchFilter.isEmpty());
            if (hasFilter) {
                deleteDetectionQuery = deleteDetectionQuery + " and upper(ugp_ldap_dn) like upper(?)";
            }
            stmt = directDBConnection.prepareStatement(deleteDetectionQuery);
            stmt.setString(1, "%" + reconSearchBase);
            if (hasFilter) {
                stmt.setString(2, "%" + reconSearchFilter + "%");
            }
            __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "deleteRoleForReconSrchBase",
                    "Running query : " + deleteDetectionQuery);
            res = stmt.executeQuery();
            while (res.next()) {
                String roleKey = res.getString("ugp_key");
                // ugp_key is parsed to Long so that it compares equal to the keys held in
                // matchedAccnts.
                if (!this.matchedAccnts.contains(Long.parseLong(roleKey))) {
                    reconData.put("dn", res.getString("ugp_ldap_dn"));
                    reconData.put("orclguid", res.getString("ugp_ldap_guid"));
                    reconData.put("cn", res.getString("ugp_rolename"));
                    createRoleDeleteReconciliationEvent(reconData);
                }
            }
        } catch (SQLException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010094"), e);
            this.errors.append(e.getMessage());
            this.dataErrorDetected = true;
            throw e;
        } finally {
            // Closing the statement also closes its ResultSet under JDBC rules; the connection is
            // then returned to the operational data source.
            if (stmt != null)
                stmt.close();
            if (directDBConnection != null)
                directDBConnection.close();
        }
    }

    /**
     * Both failure types from createDeleteReconciliationEvent are logged and rethrown as
     * ReconEventCreationException, which ends the row loop in deleteRoleForReconSrchBase.
     */
    private void createRoleDeleteReconciliationEvent(HashMap result) throws Exception {
        try {
            long rceKey = this.reconSrvce.createDeleteReconciliationEvent("LDAPRole", result);
            __.LOGGER.logp(Level.FINEST, "LDAPRoleDeleteFullReconTask", "createRoleDeleteReconciliationEvent",
                    "Created ReconEvent : " + rceKey);
        } catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);
            throw new ReconEventCreationException(e);
        } catch (tcObjectNotFoundException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"), e);

            throw new ReconEventCreationException(e);
        }
    }

}
