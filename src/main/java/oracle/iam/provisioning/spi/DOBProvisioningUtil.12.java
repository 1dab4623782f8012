package oracle.iam.provisioning.spi;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.Result;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.util.__;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * Static helpers that keep a role's lookup value, entitlement and catalog item in step, all named
 * from the app instance and the role.
 */
public class DOBProvisioningUtil {

	/**
	 * Builds "<group target IT resource name>~<role name>", for example resource "AD1" and role
	 * "Sales" give "AD1~Sales". This is used as the lookup decoded value and the entitlement
	 * value. A null role name is appended as the text "null".
	 */
	public static String getDecodedRoleName(ApplicationInstance appInstance, Role role) {
		
		StringBuffer lookupDescriptiveValue = new StringBuffer();
		lookupDescriptiveValue.append(ProvisioningUtil.getGroupTargetITResourceNameForSSO(appInstance));
		lookupDescriptiveValue.append("~");
		lookupDescriptiveValue.append((String)role.getAttribute(RoleManagerConstants.ROLE_NAME));
		
		return lookupDescriptiveValue.toString();
	}

	/**
	 * Creates the lookup for role creation
	 * 
	 * @param oimClient
	 *            the oim client
	 * @param appInstance
	 *            the app instance
	 * @param role
	 *            the role
	 * @return the key of the created lookup value, or -1 if it is not found
	 * @throws tcAPIException
	 *             the tc api exception
	 * @throws tcInvalidLookupException
	 *             the tc invalid lookup exception
	 * @throws tcColumnNotFoundException
	 *             the tc column not found exception
	 * @throws tcInvalidValueException
	 *             the tc invalid value exception
	 * @throws GenericProvisioningException
	 *             the generic provisioning exception
	 */
	public static long addLookupForRoleCreation(OIMInternalClient oimClient, ApplicationInstance appInstance,
			Role role) throws tcAPIException, tcInvalidLookupException, tcColumnNotFoundException,
			tcInvalidValueException, GenericProvisioningException {

		final String METHOD_NAME = "addLookupForRoleCreation";

		tcLookupOperationsIntf tcLookupOp = oimClient.getService(tcLookupOperationsIntf.class);

		String lookupCode = getGroupLookupCodeForSSO();
		String lookupEncValue = getEncodedRoleName(appInstance, role);
		String lookupDecValue = getDecodedRoleName(appInstance, role);
		// Lookup values are always added for language "en" and country "US".
		String lang = "en";
		String country = "US";

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
				"Creating lookup for role {" + role.getEntityId()
						+ "}. Values: " + "lookupCode= " + lookupCode + "\t" + "lookupEncodedValue:= "
						+ lookupEncValue + "\t" + "lookupDecodedValue= " + lookupDecValue);

		tcLookupOp.addLookupValue(lookupCode, lookupEncValue, lookupDecValue, lang, country);

		// Get the same lookup again and retrieve the lookup output

		tcResultSet rs = null;
		Map hm = new HashMap();
		// The key of the new lookup value is read back by querying the lookup on the encoded value
		// just added.
		hm.put("Lookup Definition.Lookup Code Information.Code Key", lookupEncValue.toString());
		rs = tcLookupOp.getLookupValues(lookupCode, hm);

		// Stays -1 when the read-back finds no row; addEnitlementForRoleCreation stores whatever
		// key it is given as the lookup value key.
		long lookupKey = -1l;
		// only the first matching row is read
		int i = 0;
		// An if, not a loop: with several matching rows only row 0 is read.
		if (i < rs.getTotalRowCount()) {
			rs.goToRow(i);
			lookupKey = rs.getLongValue("Lookup Definition.Lookup Code Information.Key");
		}
		return lookupKey;
	}
	
	/**
	 * Builds an entitlement whose code and value are the encoded and decoded role names and whose
	 * lookup key comes from addLookupForRoleCreation; throws FormNotFoundException when the group
	 * form has no SDC row.
	 */
	public static Entitlement addEnitlementForRoleCreation(ApplicationInstance appInstance, Role role,
			long lookupKey) throws ITResourceNotFoundException,
			ObjectNotFoundException, DuplicateEntitlementException,
			GenericEntitlementServiceException,
			GenericProvisioningException, FormFieldNotFoundException,
			LookupValueNotFoundException, FormNotFoundException,
			tcDataAccessException, tcDataSetException {

		final String METHOD_NAME = "addEnitlementForRoleCreation";

		EntitlementService entSvc = Platform
				.getService(EntitlementService.class);
		Entitlement entitlement = new Entitlement();
		entitlement.setDisplayName(RoleManagerUtils.getRoleName(role));
		entitlement.setEntitlementCode(getEncodedRoleName(appInstance, role));
		entitlement.setEntitlementValue(getDecodedRoleName(appInstance, role));
		entitlement.setItResourceKey(appInstance.getItResourceKey());

		entitlement.setLookupValueKey(lookupKey);
		entitlement.setObjectKey(appInstance.getObjectKey());

		// formkey and sdckey
		long formKey = getGroupNameFormKeyForSSO(appInstance);
		entitlement.setFormKey(formKey);

		// Get form SDC key from form key for GroupName field
		long formFieldKey = -1;
		String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_SDC_KEY_FOR_GROUP_NAME_SDC");
		PreparedStatementUtil pstmt = new PreparedStatementUtil();
		pstmt.setStatement(getDatabase(), query);
		// Parameter 1 of the query is the form key of the group name form.
		pstmt.setLong(1, formKey);
		pstmt.execute();
		tcDataSet ds = pstmt.getDataSet();
		if (ds.getRowCount() == 0) {
			Serializable[] msgParams = {
					"oracle.iam.provisioning.spi.DOBProvisioningUtil/addEnitlementForRoleCreation",
					"SDK_KEY", formKey };
			__.LOGGER.log(Level.SEVERE, "IAM-40800000", msgParams);
			String errorMessage = LRB.DEFAULT.getString("IAM-40800000",
					msgParams);
			throw new FormNotFoundException("IAM-40800000", errorMessage,
					msgParams);
		}

		// only the first row is read
		int i = 0;
		// Always true here because an empty result already threw above; only row 0 is used.
		if (i < ds.getRowCount()) {
			ds.goToRow(i);
			formFieldKey = ds.getLong("SDC_KEY");
		}

		entitlement.setFormFieldKey(formFieldKey);

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Adding entitlement for role {"
						+ role.getEntityId() + "} Entitlement: " + entitlement);
		// The object returned by the service replaces the local one; publishCatalogForRoleCreation
		// reads its entitlement key.
		entitlement = entSvc.addEntitlement(entitlement);

		return entitlement;
	}
	
	/**
	 * Publishes one requestable, certifiable catalog item for the entitlement and returns the key
	 * from the harvest result.
	 */
	public static long publishCatalogForRoleCreation(Entitlement entitlement)
			throws CatalogException {

		final String METHOD_NAME = "publishCatalogForRoleCreation";

		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		Catalog catalog = new Catalog();
		catalog.setCertifiable(true);
		catalog.setRequestable(true);
		catalog.setEntityType(OIMType.Entitlement);
		catalog.setParentEntityType(OIMType.ApplicationInstance);
		// The entity key is the entitlement key as a string; the update and delete paths parse it
		// back with Long.parseLong.
		catalog.setEntityKey(String.valueOf(entitlement.getEntitlementKey()));
		catalog.setEntityName(entitlement.getEntitlementCode());
		catalog.setCategoryName(OIMType.Entitlement.toString());
		// The update and delete paths find catalog items by this display name.
		catalog.setEntityDisplayName(entitlement.getDisplayName());
		catalog.setDeleted(false);
		// fetch harvest catalog service
		HarvestCatalog harvestCatalog = Platform
				.getService(HarvestCatalog.class);

		ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
		catalogList.add(catalog);
		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Creating catalog: " + catalog);
		Result result = harvestCatalog.harvestCatalogData(Operation.Create,
				catalogList);

		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		return result.getKey();
	}
	
	/**
	 * For each matching catalog item, rewrites its lookup value, entitlement and catalog entry to
	 * the names derived from modifiedRole.
	 */
	public static void updateEntitlementForRole(OIMInternalClient oimClient, long processInstanceKey, ApplicationInstance appInstance,
		Role modifiedRole, Map<String, Object> oldProcessFormData) throws GenericProvisioningException {

	final String METHOD_NAME = "updateEntitlementForRole";

	__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

	// Get a ref to catalog service
	CatalogService catalogSvc = Platform.getService(CatalogService.class);
	// Get a ref to entitlement service
	EntitlementService entSvc = Platform.getService(EntitlementService.class);
	// get a ref to harvest catalog
	HarvestCatalog harvestCatalog = Platform.getService(HarvestCatalog.class);
	
	// Retrieve UD_GROUP_NAME field name first
	String udGroupNameField = getUDFieldNames(oimClient, processInstanceKey).stream()
            .filter(s -> s.endsWith("_GR_GROUP"))
            .findFirst()
            .get();
			
	try {
		// Search criteria for catalog item
		SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE",
				OIMType.Entitlement, SearchCriteria.Operator.EQUAL);
		SearchCriteria sc2 = new SearchCriteria("PARENT_ENTITY_TYPE",
				OIMType.ApplicationInstance, SearchCriteria.Operator.EQUAL);
		SearchCriteria sc3 = new SearchCriteria(sc1, sc2,
				SearchCriteria.Operator.AND);
		// Search criteria for catalog item
		SearchCriteria sc4 = new SearchCriteria("ENTITY_DISPLAY_NAME",
				oldProcessFormData.get(udGroupNameField),
				SearchCriteria.Operator.EQUAL);

		// Matches only Entitlement items under an ApplicationInstance whose display name equals
		// the old group field value; when none match, the loop body never runs and nothing
		// changes.
		SearchCriteria criteria = new SearchCriteria(sc3, sc4,
				SearchCriteria.Operator.AND);

		int startRow = 0; 
		// Only the window from startRow to endRow is fetched; matching items past it are left as
		// they are.
		int endRow = 500; 

		List<Catalog> catalogs = catalogSvc.findCatalog(criteria,
				startRow, endRow, "ENTITY_DISPLAY_NAME",
				CatalogSearchCriteria.SortCriteria.ASCENDING);

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Number of catalogs found: " + catalogs.size());



		for (Catalog catalog : catalogs) {

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Existing catalog is: " + catalog);

			// The entity key holds the entitlement key as a decimal string, as
			// publishCatalogForRoleCreation sets it; a non-numeric key throws
			// NumberFormatException, which the catch wraps.
			long entitlementKey = Long.parseLong(catalog
					.getEntityKey());

			// 1. update modified role name in lookup

			// get entitlement for catalog

			Entitlement entitlement = entSvc
					.findEntitlement(entitlementKey);

			// get LKV_KEY for entitlement

			long lookupValueKey = entitlement.getLookupValueKey();

			// Get SQL query for updation of lookup

			String lookupUpdateQuery = ProvisioningMechanismFactory.getInstance()
					.getQueries("UPDATE_LOOKUP_ENCODED_AND_LOOKUP_DECODED_FOR_LKVKEY");

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), lookupUpdateQuery);

			String lookupEncValue = getEncodedRoleName(appInstance, modifiedRole);
			String lookupDecValue = getDecodedRoleName(appInstance, modifiedRole);

			// Placeholder order must match the query: 1 is the encoded name, 2 the decoded name, 3
			// the LKV key.
			psUtil.setString(1, lookupEncValue);
			psUtil.setString(2, lookupDecValue);
			psUtil.setLong(3, lookupValueKey);

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Updating lookup with key "+lookupValueKey+". Updated values: "
								+ "lookupEncodedValue:= " + lookupEncValue + "\t" + "lookupDecodedValue= " + lookupDecValue);
			
			// The lookup row is changed directly by SQL on its LKV key, before the entitlement and
			// catalog item that carry the same encoded and decoded values.
			psUtil.executeUpdate();
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Lookup update successful for lkv_key:" + lookupValueKey);

			// 2. update entitlement metadata

			// update entitlement object in memory

			entitlement.setDisplayName(RoleManagerUtils.getRoleName(modifiedRole));
			entitlement.setEntitlementCode(getEncodedRoleName(appInstance, modifiedRole));
			entitlement.setEntitlementValue(getDecodedRoleName(appInstance, modifiedRole));

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Updating existing entitlement with key "+entitlementKey+". Updated entitlement: " + entitlement);
			
			// update entitlement object on backend
			entitlement = entSvc.updateEntitlement(entitlement);
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Entitlement update successful for entitlement key:" + entitlementKey);

			// 3. update catalog metadata

			// the catalog's entity key is the entitlement key. Set catalog
			// properties from entitlement object

			Catalog newCatalog = catalog;

			// newCatalog is the same object as catalog, so the search result is changed in place;
			// its values come from the entitlement returned by updateEntitlement, so this step
			// must follow step 2.
			newCatalog.setEntityName(entitlement.getEntitlementCode());
			newCatalog
					.setEntityDisplayName(entitlement.getDisplayName());

			// update catalog object using harvestCatalog service
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Updating existing catalog with key "+catalog.getId()+". Updated catalog: " + newCatalog);
			
			harvestCatalog.harvestCatalogData(Operation.Update,
					Arrays.asList(newCatalog));
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Catalog update successful for catalog ID:" + newCatalog.getId());
		}

	} catch (Exception e) {
		// Any failure inside the try, checked or runtime, surfaces as
		// GenericProvisioningException.
		throw new GenericProvisioningException(e);
	}

	__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
}
	
	/**
	 * For each matching catalog item, deletes its lookup value, its entitlement and the item
	 * itself, in that order.
	 */
	public static void deleteEntitlementForRole(OIMInternalClient oimClient, long processInstanceKey, ApplicationInstance appInstance, Map<String, Object> oldProcessFormData)
			throws GenericProvisioningException {

		final String METHOD_NAME = "deleteEntitlementForRole";

		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		// Get a ref to catalog service
		CatalogService catalogSvc = Platform.getService(CatalogService.class);
		// Get a ref to entitlement service
		EntitlementService entSvc = Platform.getService(EntitlementService.class);
		// Get a ref to tcLookupOperations
		tcLookupOperationsIntf tcLookupOp = oimClient
				.getService(tcLookupOperationsIntf.class);
		// get a ref to harvest catalog
		HarvestCatalog harvestCatalog = oimClient.getService(HarvestCatalog.class);
		
		// Retrieve UD_GROUP_NAME field name first
		String udGroupNameField = getUDFieldNames(oimClient, processInstanceKey).stream()
				.filter(s -> s.endsWith("_GR_GROUP"))
				.findFirst()
				.get();
		
		try {
			// Search criteria for catalog item
			SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE",
					OIMType.Entitlement, SearchCriteria.Operator.EQUAL);
			SearchCriteria sc2 = new SearchCriteria("PARENT_ENTITY_TYPE",
					OIMType.ApplicationInstance, SearchCriteria.Operator.EQUAL);
			SearchCriteria sc3 = new SearchCriteria(sc1, sc2,
					SearchCriteria.Operator.AND);
			// Search criteria for catalog item
			SearchCriteria sc4 = new SearchCriteria("ENTITY_DISPLAY_NAME",
					oldProcessFormData.get(udGroupNameField),
					SearchCriteria.Operator.EQUAL);

			// Matches only Entitlement items under an ApplicationInstance whose display name
			// equals the old group field value; when none match, nothing is deleted.
			SearchCriteria criteria = new SearchCriteria(sc3, sc4,
					SearchCriteria.Operator.AND);

			int startRow = 0; 
			// Only the window from startRow to endRow is fetched; matching items past it are not
			// deleted.
			int endRow = 500; 

			List<Catalog> catalogs = catalogSvc.findCatalog(criteria,
					startRow, endRow, "ENTITY_DISPLAY_NAME",
					CatalogSearchCriteria.SortCriteria.ASCENDING);

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Number of catalogs found: " + catalogs.size());

			

			for (Catalog catalog : catalogs) {

				long entitlementKey = Long.parseLong(catalog
						.getEntityKey());

				// 1. Delete entitlement lookup

				// get entitlement for catalog

				Entitlement entitlement = entSvc
						.findEntitlement(entitlementKey);

				// get LKV_KEY for entitlement

				long lookupValueKey = entitlement.getLookupValueKey();

				// get the SQL query for deleting lookup value for
				// LKV_KEY

				String lookupValDelteQuery = ProvisioningMechanismFactory.getInstance()
						.getQueries("DELETE_LOOKUP_VALUE_FOR_LKV_KEY");

				// The lookup value goes first, then the entitlement, then the catalog item; the
				// LKV key was read from the entitlement while it still existed.
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDatabase(), lookupValDelteQuery);
				psUtil.setLong(1, lookupValueKey);

				psUtil.executeUpdate();
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Lookup with lkv_key - {"+ lookupValueKey +"} deleted");

				// 2. delete entitlement metadata

				entSvc.deleteEntitlement(entitlementKey);
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Entitlement with key - {"+ entitlementKey +"} deleted");

				// 3. delete catalog metadata
				long catalogId = catalog.getId();
				// catalogId was read beforehand so the log line below can still report it after
				// the delete.
				harvestCatalog.harvestCatalogData(Operation.Delete,
						Arrays.asList(catalog));
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Catalog with id - {"+ catalogId +"} deleted");

			}

		} catch (Exception e) {
			// Any failure inside the try, checked or runtime, surfaces as
			// GenericProvisioningException.
			throw new GenericProvisioningException(e);
		}

		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
	}
	
	/**
	 * Sets ORC_TOS_INSTANCE_KEY of the given process instance to the value
	 * derived from the role key.
	 */
	public static void setProcessInstanceTOSFieldToRoleKey(long processInstanceKey, String entityType, ApplicationInstance appInstance, String roleKey)
			throws GenericProvisioningException {
		
		final String METHOD_NAME = "setOrcTosInstanceKeyForRole";
		
		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);
		PreparedStatementUtil psUtil = null;
		String query = "UPDATE ORC SET ORC_TOS_INSTANCE_KEY = ? WHERE ORC_KEY = ?";
		try {
			// Any failure here or in the update is rethrown as GenericProvisioningException with
			// the process instance key and role key as parameters.
			String orcTosInstanceVal = getOrcTosInstanceValueForRole(entityType, appInstance, roleKey);
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), query);
			psUtil.setString(1, orcTosInstanceVal);
			psUtil.setLong(2, processInstanceKey);
			psUtil.executeUpdate();
			__.LOGGER.log(Level.FINE, "Update of ORC_TOS_INSTANCE_KEY for role creation flow successful");
		} catch(Exception e) {
			Serializable[] params = {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, processInstanceKey, roleKey};
			__.LOGGER.log(Level.SEVERE, "IAM-4067016", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-40800002",
					params);
			throw new GenericProvisioningException("IAM-40800002", errorMessage, params, e);
		}
				
		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
	}
	
}
