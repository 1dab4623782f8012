/*
 * Runs a full reconciliation of LDAP roles. It pages through every entry the "LDAPRole" Listable
 * returns under the configured search base and filter, flattens each entry into an attribute map,
 * and files a regular reconciliation event for it. execute drives the paging with a cookie and
 * calls processResult for each page. processResult filters and reformats attributes, and
 * createRoleReconciliationEvent adds namespace, RDN and business category before submitting.
 * Failures while handling a single entry don't end the run: they are collected in errors and
 * dataErrorDetected, and execute throws one exception after the last page.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.utils.Utils;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * LDAPRoleFullReconTask queries the LDAP server for all the roles. This task
 * will be mainly used for the initial reconciliation.
 */

public class LDAPRoleFullReconTask extends TaskSupport {

    ReconOperationsService reconSrvce;
    /**
     * Date-valued attributes are formatted with this pattern before they go into the event data.
     */
    String datePattern;

    EntityManager mgr = null;
    /**
     * In multi-tenant mode, the value under this key also produces a tenant-qualified "orclMTUid"
     * entry.
     */
    private static final String MT_ROLE_NAME = "cn";
    private String reconSearchBase;
    private String reconSearchFilter;
    /**
     * Dropped from the event data. List.contains matches exact strings, so a key in different
     * letter case is not excluded.
     */
    private static final List<String> EXCLUDE_ATTRS =
        Arrays.asList("createtimestamp", "modifiersname", 
                      "pwdchangedtime", "creatorsname", "userpassword",
                      "uniquemember");
    /**
     * Loaded once per run and extended with each category this task creates, so later roles in the
     * same run find them.
     */
    private List<RoleCategory> roleCategories = null;
    /**
     * The flag and the message buffer together report per-entry failures at the end of execute.
     */
    private boolean dataErrorDetected = false;
    private StringBuilder errors = new StringBuilder();

    /**
     * Both services are fetched once, when the task object is created.
     */
    public LDAPRoleFullReconTask() throws Exception {
        super();
        reconSrvce = Platform.getService(ReconOperationsService.class);
        mgr = Platform.getService(EntityManager.class);
        datePattern = "yyyy/MM/dd HH:mm:ss z";
    }

    /**
     * Returns the attributes of the task
     * @return null
     */
    @Override
    public HashMap getAttributes() {
        return null;
    }

    /**
     * Sets the attributes of the task
     */
    @Override
    public void setAttributes() {
    }

    /**
     * Execute
     * @param attributes
     */
    @Override
    public void execute(HashMap attributes) throws Exception {
        // Reset so that a failure in an earlier run does not fail this one.
        dataErrorDetected = false;
        DataProviderSearchResult result = null;
        
        int count = ((Long)attributes.get("Batch Size")).intValue();
        reconSearchBase = (String) attributes.get("Reconciliation Search Base");
        reconSearchFilter =   (String) attributes.get("Reconciliation Role Search Filter");
        roleCategories = LdapSyncReconUtils.getAllRoleCategories();
        Listable listable = (Listable)mgr.getEntityCapability("LDAPRole", Listable.class);
        HashMap<String, Object> controls =   null;
        controls = new HashMap<String, Object>();
        int loopCnt = 0;
        do {
            if (isStop()) {
                return;
            }
            loopCnt++;
            // Search base and filter are added on every pass. From the second pass on, the map
            // also holds the cookie of the previous page.
            controls.put("Reconciliation Search Base", reconSearchBase);
            controls.put("Reconciliation Search Filter", reconSearchFilter);
            // Cast to the LDAP result type because only it exposes the paging cookie.
            LDAPDataProviderSearchResult result1 = (LDAPDataProviderSearchResult)listable.list(count, controls, null);

            // A stop here drops the fetched page unprocessed, and returning also skips the error
            // report at the end of execute.
            if (isStop()) {
                return;
            }
            result = result1;
            Logging.LOGGER.logp(Level.FINEST, "LDAPRoleFullReconTask",
                                "execute", "Loop Count : " + loopCnt +
                                ", Size of results : " +
                                (result.getResultSet() == null ? null : result.getResultSet().size()));
            // Empty pages are skipped. A null result set is still passed on, and processResult
            // treats it as fatal.
            if (result.getResultSet() == null || result.getResultSet().size() > 0) {
            processResult(result);
            }
            // The new map holds only the cookie; hasNext uses it to decide whether another page
            // exists.
            controls = new HashMap<String,Object>();
            controls.put("cookie", result1.getCookie()); 
        } while (listable.hasNext(controls));
        if (dataErrorDetected) {
            // A single exception carries every collected per-entry message.
            throw new Exception(LRB.DEFAULT.getString("IAM-3010091", errors));
        }
    }

    /**
     * Process the search result
     * @param result
     */
    private void processResult(DataProviderSearchResult result) throws Exception {
            // Entries with FAILURE status are passed over with no event and no error. Other
            // entries become events after filtering and conversion. A null result set throws
            // ProcessLDAPReconDataException out of execute, bypassing the collected errors.
            List<DataProviderResult> rsetList = result.getResultSet();
            if (rsetList != null) {
                for (int i = 0; i < rsetList.size(); i++) {
                    String roleDN = null;
                    String roleGuid = null;
                    try {
                        // check if the task is stopped
                        if (isStop()) {
                            return;
                        }
                        // A ClassCastException here is caught below and recorded like any other
                        // failure for the entry.
                        DataProviderLookupResult rset =
                            (DataProviderLookupResult)rsetList.get(i);
                        DataProviderResult.Status status = rset.getStatus();
                    Logging.LOGGER.logp(Level.FINEST, "LDAPRoleFullReconTask",
                                        "processResult", "rsetSequence : " +
                                        i + ", rsetSatus : " + status);
                       
                        if (!status.equals(DataProviderResult.Status.FAILURE)) {
                            HashMap<String, Object> data = rset.getResult();
                            // dn and GUID are read first so that an error message for this entry
                            // can name it.
                            roleDN = (String)data.get("dn");
                            roleGuid = (String)data.get("orclguid");
                            HashMap reconData = new HashMap();
                            Iterator<String> iter = data.keySet().iterator();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if (EXCLUDE_ATTRS.contains(key))
                                    continue;

                                Object val = data.get(key);
                                // A new SimpleDateFormat is made for each value, and dates are
                                // stored as text in datePattern.
                                if (val != null && val instanceof Date) {
                                    SimpleDateFormat sdf =
                                        new SimpleDateFormat(datePattern);
                                    reconData.put(key,
                                                  sdf.format((Date)val));

                                }
                                else if (key.equalsIgnoreCase("dn")){
                                    // The stored DN is the normalized form; getRDNValue later
                                    // parses this value.
                                    reconData.put(key, LDAPUtil.OIMNormalizeDN((String)val)); //$NON-NLS-1$    
                                  
                                 }
                                else if (key.equalsIgnoreCase(MT_ROLE_NAME) && Utils.isMTFriendly()) {
                                    // The plain role name stays under cn, and "orclMTUid" gets the
                                    // result of Utils.generateName for the tenant name and the
                                    // role name.
                                    String tenantName = (String) data.get("orclmttenantuname");
                                    String roleName = (String) data.get(MT_ROLE_NAME);
                                    reconData.put(key, roleName);
                                    roleName = Utils.generateName(tenantName, roleName, false);
                                    reconData.put("orclMTUid",roleName);
                                }
                                else {
                                    // multi-valued attributes keep their first value
                                    if (val.getClass().isArray())
                                        val = ((Object[])val)[0];
                                    reconData.put(key, val);
                                }
                            }
                        Logging.LOGGER.logp(Level.FINEST, "LDAPRoleFullReconTask",
                                            "processResult", "size of reconData : " +
                                            reconData.size() + ", reconData : " +
                                            reconData);                         
                            
                            // No event is filed for an entry whose attributes were all excluded.
                            if (reconData.size() > 0) {
                            createRoleReconciliationEvent(reconData);
                            }
                        }
                    } catch (Exception e) {
                        // The DN or GUID is null in the message when the failure happened before
                        // they were read.
                        String error = LRB.DEFAULT.getString("IAM-3010092", roleDN, roleGuid, e.getMessage()); 
                        Logging.LOGGER.log(Level.SEVERE, error, e);
                        errors.append(error);
                        dataErrorDetected = true;
                       }
                   } //for
               } else //if result !=null
            {
                Logging.LOGGER.log(Level.SEVERE,
                                   LRB.DEFAULT.getString("IAM-3010090"));
                throw new ProcessLDAPReconDataException(LRB.DEFAULT.getString("IAM-3010090"));
            }
        }

    /**
     * Method which gets the RDN value of the LDAP DN
     * @param data
     * @return String
     */
    String getRDNValue(HashMap data) throws InvalidNameException {
        // LdapName indexes RDNs from right to left, so index size() - 1 is the leftmost, most
        // specific RDN: "cn=Admins,ou=Groups" gives "Admins". A null or unparsable dn throws.
        String dn = (String)data.get("dn");
        LdapName name = new LdapName(dn);
        Rdn rdn = name.getRdn(name.size() - 1);
        return rdn.getValue().toString();
    }

    /**
     * Method which creates the reconciliation event
     * @param reconData
     */
    private void createRoleReconciliationEvent(HashMap reconData) throws Exception{

        // This is the plain cn value, even in multi-tenant mode.
        String roleName = (String)reconData.get("cn");
        String container = null;
        // Read on every event; it is null when the property is unset.
        String ADMINISTRATORS_ROLE_NAME = 
             RoleManagerUtils.getSystemProperty("FA.AdministratorsRole");        

        try {
            // Namespace and RDN are added to the same map that becomes the event data.
            container = LDAPSyncUtil.getNamespaceForRecon(roleName, reconData);
            reconData.put("role namespace", container);
            reconData.put("RDN", getRDNValue(reconData));
            
            // The category key is looked up ignoring case, because the LDAP key may differ in
            // letter case.
            String businessCategory = (String) LDAPUtil.getIgnoreCase(reconData, "businesscategory");

            // The probe category carries only the name; finding it in the cached list depends on
            // RoleCategory's equals. A known category is replaced by the cached category's name.
            // An unknown one is created, an "already exists" failure is ignored, and the probe is
            // cached while the event keeps the original value.
            RoleCategory rc = new RoleCategory((String) null);
            rc.setName(businessCategory);
            if (businessCategory != null && !businessCategory.equals("")) {
                if (roleCategories.contains(rc))
                    reconData.put("businesscategory", roleCategories.get(roleCategories.indexOf(rc)).getName());
                else {
                    if (!roleCategories.contains(rc)) {
                        try {
                            LdapSyncReconUtils.createRoleCategory(businessCategory);
                        } catch (RoleCategoryAlreadyExistsException e) {
                            // ignore, do nothing 
                        }    
                        roleCategories.add(rc);
                    }
                }
           }
            else {
                // Without a category, a role whose name equals the FA.AdministratorsRole property
                // (ignoring case) goes to "OIM Roles", and every other role goes to "Default".
                if (ADMINISTRATORS_ROLE_NAME != null && ADMINISTRATORS_ROLE_NAME.equalsIgnoreCase(roleName)) {
                    reconData.put("businesscategory", 
                                  "OIM Roles");
                } else {
                    reconData.put("businesscategory", 
                                  "Default");
                }
            }

            // Each event is a REGULAR change and is marked finished when created.
            EventAttributes evntAttr = new EventAttributes();
            evntAttr.setChangeType(ChangeType.REGULAR);
            evntAttr.setEventFinished(true);
            long rceKey =
                reconSrvce.createReconciliationEvent("LDAPRole",
                                                     reconData, evntAttr);
            Logging.LOGGER.logp(Level.FINEST, "LDAPRoleFullReconTask",
                                "createRoleReconciliationEvent",
                                "Created ReconEvent : " + rceKey);
       } catch (tcAPIException e) {
            // Wrapped in ReconEventCreationException, which processResult records as a failure for
            // this entry.
            Logging.LOGGER.log(Level.SEVERE,
                               LRB.DEFAULT.getString("IAM-3010038", e.getMessage()), e);
            throw new ReconEventCreationException(e);
        } catch (Exception e) {
            // container is null in this message when getNamespaceForRecon itself failed.
            Logging.LOGGER.log(Level.WARNING, "Error Processing DN during role category creation" + container, e);
            // other failures are passed on so the caller records them as errors for this role
            throw e;
        }
        
    }
}
