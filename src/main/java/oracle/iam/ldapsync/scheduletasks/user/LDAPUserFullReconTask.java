/*
 * Runs a scheduled full reconciliation of LDAPUser entries, paging through LDAP search results and
 * turning each entry into a reconciliation event. It runs two passes. The first pass uses the
 * configured filter and sends each entry with the mapped User attributes set to null, plus
 * defaults for status, employee type, user type and organization. The second pass uses a filter
 * built from those mapped attributes and sends only them plus the identifying keys. Error flags
 * set while paging and per record decide which exception execute throws at the end.
 */
package oracle.iam.ldapsync.scheduletasks.user;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.utils.Utils;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPUserFullReconTask extends TaskSupport {
	private static final String STATUS_ENABLED = "Active";
	private static final String STATUS_DISABLED = "Disabled";
	private static final String USER_LOGIN = "uid";
	private EntityManager mgr = null;
	private ConfigManager configMgrService = null;
	private ReconOperationsService reconSrvce;
	private String reconSearchBase;
	private String reconSearchFilter;
	private String oimUserType;
	private String oimUserOrg;
	private String oimEmpType;
	private SimpleDateFormat ldapDateFormat;
	EntityMetadata entityMetadata;
	/**
	 * LDAPUser target field names mapped from the User entity's attribute definitions, filled once
	 * per execute call. Despite the name, these are the attributes the second pass reconciles.
	 */
	Set<String> attributeListToBeignored = null;
	/**
	 * Set when a single record has no data or fails while being processed. Processing continues,
	 * and the message is appended to errors.
	 */
	private boolean dataErrorDetected = false;
	/**
	 * Set by processResult when a page of a pass comes back with a null result set. It ends that
	 * pass's paging loop.
	 */
	private boolean firstRunReconErrorDetected = false;
	private boolean secondRunReconErrorDetected = false;
	/**
	 * Per-record error messages, appended with no separator, reported in the exception execute
	 * throws at the end.
	 */
	private StringBuilder errors = new StringBuilder();

	// List of attributes to be excluded from reconciliation.
	private static final List<String> EXCLUDE_ATTRS = Arrays.asList(
			"pwdchangedtime", "userpassword", "orclpassword");

	/**
	 * Looks up the platform services once per instance. Any lookup failure makes construction
	 * fail.
	 */
	public LDAPUserFullReconTask() throws Exception {

		reconSrvce = Platform.getService(ReconOperationsService.class);
		mgr = Platform.getService(EntityManager.class);
		configMgrService = Platform.getService(ConfigManager.class);
		entityMetadata = mgr.getEntityMetadata("LDAPUser");
		ldapDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
	}

	@Override
	public void execute(HashMap attributes) throws Exception {
		// Only this flag is reset here. The two run flags and errors keep whatever earlier calls
		// on the same instance left in them.
		dataErrorDetected = false;
		// Batch Size must be a Long, or this cast fails. It becomes the page size passed to
		// listable.list.
		int count = ((Long) attributes.get("Batch Size")).intValue();
		reconSearchBase = (String) attributes.get("Reconciliation Search Base");
		__.LOGGER.log(Level.FINE,
				"LDAPUserFullReconTask invoked with attributes"
						+ attributes);
		reconSearchFilter = (String) attributes
				.get("Reconciliation User Search Filter");
		oimUserType = (String) attributes.get("OIM User Type");
		oimUserOrg = (String) attributes
				.get("OIM User Organization Name");
		oimEmpType = (String) attributes.get("OIM Employee Type");
		// Must be filled before either pass, since process, processResult and getFilter all read
		// it.
		attributeListToBeignored = getAttributesOfEntityTypeUser();
		process(reconSearchBase, reconSearchFilter, count, true);
		// Sits between the passes, so the reconciliation service ends the first pass's job before
		// the second pass starts.
		reconSrvce.callingEndOfJobAPI();
		// Restricts the second pass to entries that have at least one mapped attribute.
		String searchFilterWithManager = getFilter();	
		process(reconSearchBase, searchFilterWithManager, count, false);
		// A null page in either pass takes precedence: it raises ProcessLDAPReconDataException
		// even when record-level errors also occurred.
		if (firstRunReconErrorDetected || secondRunReconErrorDetected) {
			__.LOGGER
					.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
			throw new ProcessLDAPReconDataException(
					LRB.DEFAULT.getString("IAM-3010090"));

		}else if(dataErrorDetected){
			// Reached only when both passes paged cleanly but at least one record failed. The text
			// includes the accumulated errors.
			throw new Exception(LRB.DEFAULT.getString("IAM-3010091",errors));
		}
	}

	@Override
	public HashMap getAttributes() {
		return null;
	}

	@Override
	public void setAttributes() {
	}

	/**
	 * Pages through the LDAPUser listable, count entries per page, and hands each page to
	 * processResult. The loop stops when isStop is true, when the pass's run flag is set by a null
	 * page, or when hasNext reports no more pages for the current cookie.
	 */
	private void process(String searchBase, String searchFilter, int count, boolean firstRun)
			throws Exception {
		Listable listable = (Listable) mgr.getEntityCapability("LDAPUser",
				Listable.class);
		HashMap<String, Object> controls = new HashMap<String, Object>();
		int loopCnt = 0;
		do {
			if (isStop()) {
				return;
			}
			loopCnt++;
			// Search base and filter are put into every page's controls, because controls is
			// replaced after each page with a map that holds only the cookie.
			controls.put("Reconciliation Search Base", searchBase);
			controls.put("Reconciliation Search Filter", searchFilter);
			__.LOGGER.logp(Level.FINEST,
					"LDAPUserFullReconTask", "process", "Loop Count : " + loopCnt
							+ ", searchBase = " + searchBase
							+ " searchFilter = " + searchFilter);
			// The cast assumes the LDAPUser provider returns its LDAP-specific result type.
			LDAPDataProviderSearchResult result = 
					(LDAPDataProviderSearchResult) listable.list(count, controls, new HashSet<String>());
			if (isStop()) {
				return;
			}
			
			// Make sure every user entity attribute key is present in each result
			if(firstRun && result.getResultSet() != null) {
				// First pass only: every mapped attribute missing from an entry is added under its
				// lowercased name with a null value. processResult then forwards these keys with
				// null values.
				List<DataProviderResult> resultList = result.getResultSet();
				String dataKey = null;
				Object dataDefaultValue = null;
				for( String referentialAttrKey : attributeListToBeignored) {
					dataKey = referentialAttrKey.toLowerCase();
					for (int i = 0; i < resultList.size(); i++) {
						DataProviderLookupResult data = (DataProviderLookupResult) resultList.get(i);
						if (data != null && data.getResult() != null && !data.getResult().containsKey(dataKey)) {
							data.getResult().put(dataKey, dataDefaultValue);
						}
					}
				}
			}
			
			__.LOGGER.logp(Level.FINEST,
					"LDAPUserFullReconTask", "process", "Size of results : "
							+ (result.getResultSet() == null ? null : result
									.getResultSet().size()));
			processResult(result, firstRun);
			controls = new HashMap<String, Object>();
			// The cookie from this page drives both the hasNext check and the next list call.
			controls.put("cookie", result.getCookie());}
		while (((firstRun && !firstRunReconErrorDetected) || (!firstRun && !secondRunReconErrorDetected)) && listable.hasNext(controls));
	}

	/**
	 * Turns each non-FAILURE row into a reconData map and raises one event per non-empty map. A
	 * null result set sets the pass's run flag instead. FAILURE rows are skipped silently. Rows
	 * with null data, and any exception while handling a row, are recorded as data errors without
	 * stopping the page.
	 */
	private void processResult(DataProviderSearchResult result, Boolean firstRun)
			throws Exception {

		List<DataProviderResult> resultList = result.getResultSet();
		if (resultList != null) {
			for (int i = 0; i < resultList.size(); i++) {
				String userDN = null, userGuid = null;
				try {
					if (isStop()) {
						return;
					}
					DataProviderLookupResult rs = (DataProviderLookupResult) resultList
							.get(i);
					DataProviderResult.Status resultStatus = rs.getStatus();
					__.LOGGER.logp(Level.FINEST, "LDAPUserFullReconTask",
							"processResult", "rsetSequence : " + i + ", resultStatus : "+ resultStatus);
					if (!resultStatus.equals(DataProviderResult.Status.FAILURE)) {
						HashMap<String, Object> reconData = new HashMap<String, Object>();
						HashMap<String, Object> data = rs.getResult();
						if (data != null) {
							userDN = (String) data.get("dn");
							userGuid = (String) data.get("orclguid");
							Iterator<String> iter = data.keySet().iterator();
							while (iter.hasNext()) {
								String key = iter.next();

								// Password-related attributes are never copied into reconData, in
								// either pass.
								if (EXCLUDE_ATTRS.contains(key.toLowerCase())) {
									continue;
								}
								// First pass: a mapped attribute is skipped when its value is
								// non-null, so mapped attributes pass through only as nulls.
								// Second pass: a key is skipped unless it is mapped or is
								// orclguid, dn or uid. For example, with mapped set {x}, the first
								// pass sends cn but not x=5, and the second pass sends x=5, dn and
								// uid but not cn.
								if (firstRun ? (attributeListToBeignored
										.contains(key.toLowerCase()) && data
										.get(key) != null) : !(attributeListToBeignored
										.contains(key.toLowerCase())
										|| key.equalsIgnoreCase("orclguid")
										|| key.equalsIgnoreCase("dn") || key
										.equalsIgnoreCase("uid"))) {
									continue;
								}
								// Dates are written as text in the same pattern that
								// createUserReconciliationEvent declares as the event date format.
								if (data.get(key) instanceof Date) {
									String date = ldapDateFormat.format(
											data.get(key));
									reconData.put(key, date);
								} else {
									if(key.equalsIgnoreCase("dn")){
										reconData.put(key,LDAPUtil.OIMNormalizeDN((String) data.get(key)));
									}else if(key.equalsIgnoreCase("uid") && Utils.isMTFriendly()) { // also provide the tenant-qualified user login name
										String tenantName = (String) data.get("orclmttenantuname");
										String userName = (String) data.get("uid");
										reconData.put(key, userName);
										userName = Utils.generateName(tenantName, userName);
										reconData.put("orclMTUid" , userName);
									 
									}
									else{												
										Object val = null;
										// Only the first value of a multi-valued attribute is
										// kept. An empty array throws here, and the row is caught
										// as a data error.
										if( data.get(key) != null && data.get(key).getClass().isArray() ) {								
											val = ((Object[]) data.get(key))[0];								
										}else {
											val = data.get(key);
										} 
										reconData.put(key,val);
									}
								}
							}
							// Transformation values on the first recon run
							if (firstRun) {
								// Outside the first pass, none of these defaults are added.
								if (reconData.containsKey("orclaccountenabled")) {
									String status = (String) reconData
											.get("orclaccountenabled");
									// Any value other than "1" maps to Disabled. A null value
									// throws and the row becomes a data error.
									if (status.equals("1")) {
										reconData.put("orclaccountenabled",
												STATUS_ENABLED);
									} else {
										reconData.put("orclaccountenabled",
												STATUS_DISABLED);
									}
								}
								if (reconData.containsKey("employeetype")) {
									String employeeType = (String) reconData
											.get("employeetype");
									// A missing or empty employeetype gets the job's OIM Employee
									// Type. A null value is left as null.
									if (employeeType != null
											&& employeeType.equals("")) {
										reconData.put("employeetype",
												oimEmpType);
									}
								} else {
									reconData.put("employeetype", oimEmpType);
								}
								reconData.put("OIM User Type", oimUserType);
								reconData.put("Organization Name",
										oimUserOrg);
							}
							__.LOGGER.logp(Level.FINEST,
									"LDAPUserFullReconTask", "processResult",
									"size of reconData : " + reconData.size()
											+ ", userDN : " + data.get("dn")
											+ ", userGuid : "
											+ data.get("orclguid"));
							// Entries that produced no keys create no event.
							if (reconData.size() > 0)
								createUserReconciliationEvent(reconData);
						} else {
							__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010090"));
							errors.append(LRB.DEFAULT.getString("IAM-3010090"));
							dataErrorDetected = true;
						}
					}
					
				} catch (Exception e) {
					// userDN and userGuid stay null when the failure happens before the data map
					// is read.
					String error = LRB.DEFAULT.getString("IAM-3010092",userDN, userGuid, e.getMessage());
					__.LOGGER.log(Level.SEVERE,error, e);
					errors.append(error);
					dataErrorDetected = true;
				}
			}
		}else {
			if(firstRun) {
				firstRunReconErrorDetected = true;
			}else {
				secondRunReconErrorDetected = true;
			}
		}
	}

	/**
	 * Creates one finished, changelog-type reconciliation event for the LDAPUser entity from the
	 * given map.
	 */
	private void createUserReconciliationEvent(HashMap<String, Object> reconData)
			throws Exception {
		try {
			EventAttributes evntAttr = new EventAttributes();
			evntAttr.setChangeType(ChangeType.CHANGELOG);
			evntAttr.setEventFinished(true);
			// Matches ldapDateFormat's pattern, so the date strings built in processResult can be
			// read back.
			evntAttr.setDateFormat("yyyy/MM/dd HH:mm:ss z");
			long rceKey = reconSrvce.createReconciliationEvent("LDAPUser", reconData,
					evntAttr);
			__.LOGGER.logp(Level.FINEST, "LDAPUserFullReconTask",
					"createUserReconciliationEvent", "Created ReconEvent : "
							+ rceKey);
		} catch (Exception e) {
			__.LOGGER
					.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038", e.getMessage()), e);
			// Any service failure is wrapped. processResult's catch then turns it into a
			// per-record data error.
			throw new ReconEventCreationException(e);
		}
	}

	/**
	 * Reads the attribute definitions whose ENTITY_TYPE property is User, then asks the entity
	 * manager for the LDAPUser target fields of those attribute names.
	 */
	private Set<String> getAttributesOfEntityTypeUser() throws Exception {

		Map<String, AttributeDefinition> entityUserAttrs;
		try {
			entityUserAttrs = configMgrService.getAttributes(Constants.Entity.USER,
					Constants.Properties.ENTITY_TYPE, "User");
		} catch (Exception e) {
			__.LOGGER
					.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010085", e.getMessage()));
			throw new ReconEventCreationException(e);
		}

		return mgr.getTargetFields(
				Constants.Entity.LDAP_USER.getValue(), entityUserAttrs.keySet());

	}

	/**
	 * Builds the second-pass LDAP filter from the mapped attributes. With {x, y} and base filter
	 * "f", the result is "&(f)(|(x=*)(y=*))". With {x} alone, it is "&(f)(x=*)". Without a base
	 * filter, these become "|(x=*)(y=*)" and "x=*".
	 */
	private String getFilter(){
		StringBuilder sb = new StringBuilder();
		// With more than one attribute, each presence test is wrapped in parentheses so they can
		// be combined under |.
		boolean filterAttrib = attributeListToBeignored.size() > 1;
		for(String str : attributeListToBeignored){
			if(filterAttrib)
				sb.append("("+str + "=" + "*)");
			else
			    sb.append(str + "=" + "*");
		}
		if (reconSearchFilter != null && reconSearchFilter.length() > 0) {
			if(filterAttrib)
				return "&("+reconSearchFilter+ ")(|" + sb.toString()+")";
			else
				return "&(" +reconSearchFilter + ")"  + "(" + sb.toString() + ")";
		}	
		if(filterAttrib)
		  return "|" +	sb.toString();
		else
		  return sb.toString();
	}

}
