package oracle.iam.ldapsync.scheduletasks.user;

import Thor.API.Exceptions.tcAPIException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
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
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPUserChangesReconTask extends TaskSupport {
	private static String LOCAL_RDN_ATTR = "uid";
	ReconOperationsService reconSrvce;
	String lastProcessedChangeLogNumber;
	String datePattern ;
	String oimUserType;
	String oimUserOrg;
	String oimEmpType;
	String defaultLocale;

	Set<String> mlsFields = null;
	EntityManager mgr = null;
	EntityMetadata entityMetadata;

	private static final List<String> EXCLUDE_ATTRS = Arrays.asList(
		      new String[] {
		    	  "pwdchangedtime", "userpassword", "orclpassword"}	);
		

	public LDAPUserChangesReconTask() throws Exception {
		reconSrvce = Platform.getService(ReconOperationsService.class);
		lastProcessedChangeLogNumber = "0";
		defaultLocale = LDAPSyncUtil.getDefaultLocale();
		mgr = Platform.getService(EntityManager.class);
		datePattern = "yyyy/MM/dd HH:mm:ss z"; //$NON-NLS-1$
		try {

			EntityDefinition ldapEntity = mgr.getEntityDefinition("LDAPUser");
			entityMetadata = mgr.getEntityMetadata("LDAPUser");
			java.util.Map<String, List<String>> providerParams = entityMetadata
					.getProviderParameters();
			// The RDN attribute configured on the LDAPUser entity replaces the "uid" default. The
			// field is static, so every instance shares the last value set.
			LOCAL_RDN_ATTR = providerParams.get(
					"rdnattribute").get(0);

			// Attributes normalized here are passed to every change-log entry as the multi-valued
			// field set.
			mlsFields = LdapSyncReconUtils.normalizeAttrs("LDAPUser", ldapEntity);
		} catch (NoSuchEntityException e) {
			LdapSyncLog.LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-3010047"), new Object[] { getName(),
							LDAPSyncUtil.getPrintableStackTrace(e) });

			throw e;
		}
	}

	@Override
	public void execute(HashMap attributes) throws Exception {
		String lastChnageNumber = (String) attributes.get("Last Change Number");
		lastProcessedChangeLogNumber = lastChnageNumber;

		int count = ((Long) attributes.get("Batch Size")).intValue();
		oimUserType = (String) attributes.get("OIM User Type");
		oimUserOrg = (String) attributes.get("OIM User Organization Name");
		oimEmpType = (String) attributes.get("OIM Employee Type");

		// Progress is tracked in lastProcessedChangeLogNumber and saved back to the job's "Last
		// Change Number" parameter, so a stopped or failed run resumes from the last saved entry.
		DeltaDetectable deltaDtect = (DeltaDetectable)mgr.getEntityCapability("LDAPUser", DeltaDetectable.class);
		DataProviderChangelogResult result = null; 
	
		if (isStop()) {
			updateChangeNumber(lastProcessedChangeLogNumber);
			return;
		}

		result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, null,
				null);

		if (result.getError() != null) {
			throw new Exception(result.getError());
		}

		int loopCnt = 0;
		// Batches are fetched from the last processed number until one comes back empty. Only then
		// is the provider's cookie taken as the new starting point. Reading the cookie from a
		// non-empty batch would skip its unprocessed entries.
		while (result.getResultSet().size() > 0) {
			loopCnt++;
			LdapSyncLog.LOGGER.logp(Level.FINEST, "LDAPUserChangesReconTask", "execute", "Loop Count : " + loopCnt + ", Size of results : " + result.getResultSet().size());
			// Each stop check saves the current number before returning, so work finished in this
			// run is kept.
			if ((isStop())) {
				updateChangeNumber(lastProcessedChangeLogNumber);
				return;
			}

			processResult(result);

			if ((isStop())) {
				updateChangeNumber(lastProcessedChangeLogNumber);
				return;
			}

			result = deltaDtect.deltaDetect(
					String.valueOf(lastProcessedChangeLogNumber), count, null,
					null);

			if (result.getError() != null) {
				throw new Exception(result.getError());
			}
		}

		// The empty final result is the only place the change-log cookie is read.
		lastProcessedChangeLogNumber = result.getLastChangeLogCookie();
		updateChangeNumber(lastProcessedChangeLogNumber);
		LdapSyncLog.LOGGER.logp(Level.FINEST, "LDAPUserChangesReconTask", "execute", "lastProcessedChangeLogNumber : " + lastProcessedChangeLogNumber);

	}

	@Override
	public HashMap getAttributes() {

		return null;
	}

	@Override
	public void setAttributes() {
	}

	private void processResult(DataProviderChangelogResult result)
			throws Exception {
		List<DataProviderChangelog> rset = result.getResultSet();

		ProcessedChangelogResult processedRes;
		try {
			for (int i = 0; (rset != null) && (i < rset.size()); i++) {
				if ((isStop())) {
					updateChangeNumber(lastProcessedChangeLogNumber);
					return;
				}
								
				processedRes = LdapSyncReconUtils.processResult(rset.get(i), lastProcessedChangeLogNumber, EXCLUDE_ATTRS, mlsFields, defaultLocale, datePattern, "orclguid", LOCAL_RDN_ATTR, "User");

				LdapSyncLog.LOGGER.logp(Level.FINEST, "LDAPUserChangesReconTask", "processResult", "rsetSequence : " + i + ", isSubmitEvent : " + processedRes.isSubmitEvent());
				if (processedRes.getReconData() != null && processedRes.isSubmitEvent()) {
					createUserReconciliationEvent(processedRes);
				}

			    lastProcessedChangeLogNumber = processedRes.getChangelogNumber();
			    // Progress is also saved on the 0th, 10th, 20th and later entries of a batch. For
			    // a batch of 25 it is saved after indices 0, 10 and 20, then again at the next
			    // stop, failure or batch end.
			    if (i%10 ==0) updateChangeNumber(lastProcessedChangeLogNumber);
			}
		} catch (Exception e) {
			LdapSyncLog.LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-3010037"),e); 
			updateChangeNumber(lastProcessedChangeLogNumber);
			e.printStackTrace();
			throw new ProcessLDAPReconDataException(e);
		}
	}

	private void createUserReconciliationEvent(ProcessedChangelogResult result) throws Exception {
		HashMap reconData = new HashMap();
		try {
				reconData = result.getReconData();
				// "1" becomes "Active" and "0" becomes "Disabled". Any other value, including
				// null, is passed on unchanged.
				if(reconData.containsKey("orclaccountenabled")){
					String val = (String)reconData.get("orclaccountenabled");
					if(val != null){
						if(val.equalsIgnoreCase("1")){//enabled
							reconData.put("orclaccountenabled", "Active");
						}else if(val.equalsIgnoreCase("0")){//disabled
							reconData.put("orclaccountenabled", "Disabled");
						}
					}
				}
				//putting ORCLMTUID, Tenant GUID, Tenant Name
				if(Utils.isMTFriendly()){
					String tenantGuid = Utils.getTenantIdFromDN(reconData.get("dn").toString());
					String userName = (String)reconData.get("uid");
					if(tenantGuid != null && !tenantGuid.isEmpty() && null != userName && !userName.isEmpty() ){
						String tenantName = Utils.getTenantName(tenantGuid);
						userName = Utils.generateName(tenantName, userName,false);
						reconData.put("orclMTUid", userName);
						reconData.put("orclmttenantguid", tenantGuid);
						reconData.put("orclmttenantuname", tenantName);
						
					}
				}
				LdapSyncLog.LOGGER.logp(Level.FINEST, "LDAPUserChangesReconTask", "createUserReconciliationEvent", 
						"result.getChangeType : " + result.getChangeType() + ", ORCLMTUID : " + reconData.get("orclMTUid") + 
						", TENANT_GUID : " + reconData.get("orclmttenantguid") + 
						", TENANT_NAME : " + reconData.get("orclmttenantuname") + 
						", UID : " + reconData.get("uid") + 
						", orclaccountenabled : " + reconData.get("orclaccountenabled"));
				// New users get the configured user type and organization. The configured employee
				// type is used when employeetype is missing or empty. A key that is present with a
				// null value is left as it is.
				if (result.getChangeType().equals(DataProviderChangelog.ChangeType.ADD)) {
					reconData.put("OIM User Type", oimUserType);
					reconData.put("Organization Name", oimUserOrg);
					if (reconData.containsKey("employeetype")) {
						String employeeType = (String) reconData.get("employeetype");
						if ((employeeType != null) && (employeeType.equals("")))
							reconData.put("employeetype", oimEmpType);
					} else {
						reconData.put("employeetype", oimEmpType);
					}
				}
				if (result.getChangeType().equals(DataProviderChangelog.ChangeType.MODIFY)) {
					Entity userEntity = lookupUser((String)reconData.get("orclguid"), "LDAP GUID");
				    LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.MODIFY " + userEntity + " found GUID "+ reconData.get("orclguid"));
					// If no user matches the LDAP GUID, a modify is treated like a creation. The
					// full LDAP entry is read so the event carries every attribute, then the same
					// defaults used for ADD are applied.
					if (userEntity == null) {
						
						String entityName = "LDAPUser";
						EntityManager mgr = Platform.getService(EntityManager.class);
						Searchable searchable = (Searchable)mgr.getEntityCapability(entityName, Searchable.class);
						EntityMetadata entityMetadata = mgr.getEntityMetadata(entityName);
						java.util.Map<String, String> attrMap = entityMetadata.getAttributeMap();
						Set<String> retAttr = new HashSet<String>();
						for (String attr : attrMap.keySet()) {
							String ldapAttr = attrMap.get(attr);
							// Password-related attributes are never read back from LDAP.
							if (EXCLUDE_ATTRS.contains(ldapAttr.toLowerCase())) continue;
							retAttr.add(ldapAttr);
						}
						if (Utils.isMTFriendly()) {
							retAttr.add("orclisvisible");
						}
						SearchCriteria filter = new SearchCriteria("orclguid", reconData.get("orclguid"), SearchCriteria.Operator.EQUAL);
						
						HashMap<String, Object> controls = new HashMap<String, Object>();
						DataProviderSearchResult res = searchable.search(filter, retAttr, 1L, 100L, null, null, controls);
						LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.MODIFY userEntity is null filter is " + filter.getFirstArgument()+ filter.getOperator() + filter.getSecondArgument());
						// The entry's data is copied only when exactly one entry matches the GUID.
						// Zero or several matches leave reconData as the change log gave it.
						if ((res.getResultSet() != null) && (res.getResultSet().size() == 1)) {
							DataProviderLookupResult rs = (DataProviderLookupResult)res.getResultSet().get(0);
							HashMap<String, Object> data = rs.getResult(); 
							LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.MODIFY res.getResultSet is not null");
							// An entry whose orclisvisible is "false" produces no event.
							if (!(isEntityVisible(data))) return;
							
							Iterator<String> iter = data.keySet().iterator();
							while (iter.hasNext()) {
								String key = iter.next();
								Object value = data.get(key);
								// Values that are not Serializable are logged and left out of the
								// event data.
								if ((value instanceof Serializable))
								reconData.put(key, value);
								else {
								LdapSyncLog.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3012072"), new Object[] { reconData.get("Changelog Identifier"), key, value.getClass(), "Serializable" });
								}
							}
						}
						reconData.put("OIM User Type", oimUserType);
						reconData.put("Organization Name", oimUserOrg);

						if (reconData.containsKey("employeetype")) {
						String employeeType = (String) reconData.get("employeetype");
						if ((employeeType != null) && (employeeType.equals("")))
							reconData.put("employeetype", oimEmpType);
						} else {
							reconData.put("employeetype", oimEmpType);
						}
					
				    } 
					else {
						LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.MODIFY userEntity is not null");
						// In multi-tenant mode an existing user still gets no event if its LDAP
						// entry is hidden. When no single entry is found, data stays null and the
						// user counts as visible.
						if(Utils.isMTFriendly()){
							String entityName = "LDAPUser";
							EntityManager mgr = Platform.getService(EntityManager.class);
							Searchable searchable = (Searchable)mgr.getEntityCapability(entityName, Searchable.class);
							Set<String> retAttr = new HashSet<String>();
							retAttr.add("orclisvisible");
							HashMap<String, Object> controls = new HashMap<String, Object>();
						
							SearchCriteria filter = new SearchCriteria("orclguid", reconData.get("orclguid"), SearchCriteria.Operator.EQUAL);	
							DataProviderSearchResult res = searchable.search(filter, retAttr, 1L, 100L, null, null, controls);				
							HashMap<String, Object> data = null;							
							if ((res.getResultSet() != null) && (res.getResultSet().size() == 1)) {
								DataProviderLookupResult rs = (DataProviderLookupResult)res.getResultSet().get(0);
								data = rs.getResult(); 								
							}
							if (!(isEntityVisible(data))) return;
								
						}
						String lock;
						// A user whose usr_locked is "2" and who was not locked by an
						// administrator (usr_manually_locked not "1") has orclaccountlocked reset
						// to "0". Any other combination keeps the value from the change log.
						if (reconData.containsKey("orclaccountlocked")){
							LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask.createUserReconEvent orclaccountlocked :"+reconData.get("orclaccountlocked"));
							Set<String> retAttr = new HashSet<String>();
							retAttr.add("usr_locked");
							UserManagerInternal um = Platform.getService(UserManagerInternal.class);
							SearchCriteria criteria = new SearchCriteria("LDAP GUID", reconData.get("orclguid"),SearchCriteria.Operator.EQUAL);
							List< User > users = um.search( criteria, retAttr, null );
							if ((users != null) && (users.size() == 1))
							{	
								User user = users.get(0);
								lock = (String)user.getAttribute( "usr_locked" );
								String adminLock = "0";
								retAttr.add("usr_manually_locked");
								// Searched again with usr_manually_locked added to the returned
								// attributes. If this second search does not return exactly one
								// user, the first result is used and adminLock stays "0".
								users = um.search( criteria, retAttr, null );
								if ((users != null) && (users.size() == 1)) {
									user = users.get(0);
								}
								if (user.getAttribute("usr_manually_locked") != null) {
									adminLock = (String)user.getAttribute( "usr_manually_locked" );
								}
								if ((lock != null) && (lock.equals("2")) && (!(adminLock.equals("1")))) {
									reconData.put("orclaccountlocked", "0");
								}
							}							
						}
					}
				}
				// For ADDRMODIFY, the creation defaults are applied only when no user matches the
				// GUID yet.
				if (result.getChangeType().equals(DataProviderChangelog.ChangeType.ADDRMODIFY)) {
					Entity userEntity = lookupUser((String)reconData.get("orclguid"), "LDAP GUID");
					LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.ADDRMODIFY userEntity is " + userEntity);
					if (userEntity == null) {
						LdapSyncLog.LOGGER.log(Level.INFO, "LDAPUserChangesReconTask ChangeType.ADDRMODIFY userEntity is null");
						reconData.put("OIM User Type", oimUserType);
						reconData.put("Organization Name", oimUserOrg);
						if (reconData.containsKey("employeetype")) {
							String employeeType = (String) reconData.get("employeetype");
							if ((employeeType != null) && (employeeType.equals(""))) {
								reconData.put("employeetype", oimEmpType);
							}
						} else {
							reconData.put("employeetype", oimEmpType);
						}
					}
				}
		} catch (Exception e) {
			LdapSyncLog.LOGGER.logp(Level.SEVERE, "LDAPUserChangesReconTask",
					"createUserReconciliationEvent", LRB.DEFAULT.getString("IAM-3012075") + lastProcessedChangeLogNumber, e);
			throw e;
		}
		try {
			long rceKey = reconSrvce.createReconciliationEvent("LDAPUser",reconData, true, this.datePattern);
			LdapSyncLog.LOGGER.logp(Level.FINEST, "LDAPUserChangesReconTask",
					"createUserReconciliationEvent",
					"Created reconEvent rceKey : " + rceKey);
		} catch (tcAPIException e) {
			LdapSyncLog.LOGGER.log(Level.SEVERE, "Failed User's recon data=>"
					+ reconData, e);
			LdapSyncLog.LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-3010038"));

			throw new ReconEventCreationException(e);
		}
	}

	/**
	 * Reads the job, replaces its "Last Change Number" parameter with the given value and saves
	 * the job.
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
	 * Returns the user only when exactly one matches. No match or several matches both return
	 * null.
	 */
	private Entity lookupUser(String attributeValue, String attribute)throws Exception{
		
		Set<String> retAttr = new HashSet();
		retAttr.add("User Login");

		EntityManager mgr = Platform.getService(EntityManager.class);
		List<Entity> userEntities = null;
		SearchCriteria filter = new SearchCriteria(attribute,
				attributeValue, 
				SearchCriteria.Operator.EQUAL);
		userEntities = mgr.findEntities("User", filter, retAttr, 1L, 100L, null, null);
		if ((userEntities != null) && (userEntities.size() == 1))
		{	
			return userEntities.get(0);
		}
		return null;
	}
	
	/**
	 * Returns false only when orclisvisible equals "false", ignoring case. Null or empty data, a
	 * missing attribute and any other value all count as visible.
	 */
	private  boolean isEntityVisible(HashMap<String, Object> data) throws Exception {
		boolean isVisible=true;
		Object orclIsVisibleObj = null;
		if(null!=data && data.size()>0) {
		   orclIsVisibleObj = data.get("orclisvisible");
		}
		String orclIsVisibleFlag="";
		if(null!=orclIsVisibleObj) {
			if (orclIsVisibleObj instanceof ModValue) {
				ModValue modValue = (ModValue) orclIsVisibleObj;
				// A ModValue is read by casting its values to a String.
				orclIsVisibleFlag =(String)modValue.getValues();		
			}
			else if(orclIsVisibleObj instanceof String) {
				orclIsVisibleFlag = (String) orclIsVisibleObj;
			}
				
			if(null!=orclIsVisibleFlag && orclIsVisibleFlag.length()>0 && "false".equalsIgnoreCase(orclIsVisibleFlag)) {
				isVisible =false;
			}
		}
		return isVisible;
	}
}
