package oracle.iam.reconciliation.impl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDataNotProvidedException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcIDNotFoundException;
import Thor.API.Exceptions.tcMultipleMatchesFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.tcMetaDataSet;
import Thor.API.tcResultSet;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcUserProvisionObject;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.accesspolicy.utils.Constants;
import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPUtil;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.impl.ProvisioningServiceImpl;
import oracle.iam.reconciliation.api.BatchAttributes;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.InputData;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.api.ReconciliationResult;
import oracle.iam.reconciliation.utils.__;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.reconciliation.vo.ResourceType;

/**
 * The reconciliation events of the program: a target system's view of an entity (a user, a role,
 * a role's member or parent, an account), kept in RECON_EVENTS with its data (and the rows of its
 * multi-valued attributes) in batches of RECON_BATCHES. An event is made unfinished (Event
 * Received) or finished (Data Received); a finished event is processed at once: it is matched to
 * the entity and applied. Users (profiles "LDAPUser" and "Xellerate User", and the resource
 * objects that are trusted sources) are created, changed or deleted through UserManager, roles
 * ("LDAPRole") through RoleManager, a role's member ("LDAPRoleMembership": the role's LDAP GUID
 * and the user's LDAP DN) is granted or revoked the role, a role's parent ("LDAPRoleHierarchy":
 * the parent's LDAP GUID and the child's LDAP DN) is given or loses the child; an account event
 * updates the form (and the child forms of its multi-valued fields) of the account its key fields
 * find, or gives the account to the one user the profile's user-matching rule finds, and an
 * account delete event revokes the account. A new event gets its profile's retries
 * (maxRetryCount); each change of an event's status is added to its history. An event is made
 * only for a resource object or one of the users' and roles' own profiles.
 * The data of a profile that is an entity of the entity manager is named by its fields; these
 * are renamed to the entity's attributes first. Of the directory's users and roles (LDAPUser,
 * LDAPRole) the attributes of their entity are kept, with the values the directory sync adds:
 * the user type and organization name, a manager named by its entry's name, the role's
 * namespace and category. A user or role is matched by its LDAP GUID, else by its login or name.
 * Events of other entity types keep their data for the managers of those entities. Deletion
 * detection compares the users of the program (for the users' profiles and trusted sources; for
 * LDAPUser those from the directory), the roles from the directory (LDAPRole) or the accounts of a
 * resource (by the key fields of its process form) with those still in the target.
 */
public class ReconOperationsServiceImpl implements ReconOperationsService, tcReconciliationOperationsIntf {

	static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss z";
	static final String CHANGE_DELETE = "DELETE";
	static final String USER_LOGIN = UserManagerConstants.AttributeName.USER_LOGIN.getId();
	static final String TRUSTED_USER_PROFILE = "Xellerate User";
	static final String DIRECTORY_USERS = "LDAPUser";
	static final String DIRECTORY_ROLES = "LDAPRole";
	static final String LDAP_GUID = "LDAP GUID";
	static final String LDAP_DN = "LDAP DN";
	static final String REVOKED = "Revoked";
	static final String MULTI_VALUED = "Multi-Valued";

	// ---------------------------------------------------------------- making events

	public long createReconciliationEvent(String objectName, Map data, boolean finished) throws tcAPIException,
			tcObjectNotFoundException {
		return createEvent(objectName, data, finished, null, null, ChangeType.REGULAR.name());
	}

	public long createReconciliationEvent(String objectName, Map data, boolean finished, String dateFormat)
			throws tcAPIException, tcObjectNotFoundException {
		return createEvent(objectName, data, finished, dateFormat, null, ChangeType.REGULAR.name());
	}

	public long createReconciliationEvent(String objectName, Map data, boolean finished, java.sql.Date actionDate)
			throws tcAPIException, tcObjectNotFoundException {
		return createEvent(objectName, data, finished, null, actionDate, ChangeType.REGULAR.name());
	}

	public long createReconciliationEvent(String objectName, Map data, boolean finished, String dateFormat,
			java.sql.Date actionDate) throws tcAPIException, tcObjectNotFoundException {
		return createEvent(objectName, data, finished, dateFormat, actionDate, ChangeType.REGULAR.name());
	}

	public long createReconciliationEvent(String objectName, Map data, EventAttributes attributes) {
		try {
			return createEvent(objectName, data, attributes.isEventFinished(), attributes.getDateFormat(),
					attributes.getActionDate(), attributes.getChangeType().name());
		} catch (tcAPIException | tcObjectNotFoundException e) {
			// The checked exceptions of the older calls become unchecked here.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The events of a batch, one for each input, in one batch of RECON_BATCHES.
	 */
	public ReconciliationResult createReconciliationEvents(BatchAttributes batch, InputData[] inputs) {
		try {
			checkObject(batch.getProfileName());
			long batchKey = newBatch(batch.getProfileName());
			long[] keys = new long[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				// An input with no attributes takes the defaults.
				EventAttributes attributes = inputs[i].getEventAttributes() == null ? new EventAttributes()
						: inputs[i].getEventAttributes();
				// An event's own date format takes precedence over the batch's.
				keys[i] = insertEvent(batchKey, batch.getProfileName(), inputs[i].getData(), attributes.isEventFinished(),
						attributes.getDateFormat() == null ? batch.getDateFormat() : attributes.getDateFormat(),
						attributes.getActionDate(), attributes.getChangeType().name());
				// Finished events are processed as they are made, in input order. An API failure
				// on one ends the call, with the earlier events already made.
				if (attributes.isEventFinished()) {
					processReconciliationEvent(keys[i]);
				}
			}
			return new ReconciliationResult(keys);
		} catch (tcAPIException | tcObjectNotFoundException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public long createDeleteReconciliationEvent(String objectName, Map data) throws tcAPIException,
			tcObjectNotFoundException {
		return createEvent(objectName, data, true, null, null, CHANGE_DELETE);
	}

	public long createDeleteReconciliationEvent(String objectName, Map data, String dateFormat) throws tcAPIException,
			tcObjectNotFoundException {
		return createEvent(objectName, data, true, dateFormat, null, CHANGE_DELETE);
	}

	// ---------------------------------------------------------------- multi-valued data

	public long addMultiAttributeData(long eventKey, String fieldName, Map data) throws tcAPIException,
			tcEventNotFoundException, tcEventDataReceivedException {
		// These calls take rows only while the event is unfinished. The Direct calls take rows at
		// any status, and a finished event is not processed again for them.
		return addChild(eventKey, 0, fieldName, data, true);
	}

	public long addMultiAttributeData(long eventKey, String fieldName, Map data, String dateFormat)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, 0, fieldName, data, true);
	}

	public long addMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, parentRowKey, fieldName, data, true);
	}

	public long addMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data,
			String dateFormat) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, parentRowKey, fieldName, data, true);
	}

	public long addDirectMultiAttributeData(long eventKey, String fieldName, Map data) throws tcAPIException,
			tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, 0, fieldName, data, false);
	}

	public long addDirectMultiAttributeData(long eventKey, String fieldName, Map data, String dateFormat)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, 0, fieldName, data, false);
	}

	public long addDirectMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, parentRowKey, fieldName, data, false);
	}

	public long addDirectMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data,
			String dateFormat) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		return addChild(eventKey, parentRowKey, fieldName, data, false);
	}

	public void addDirectBulkMultiAttributeData(long eventKey, String fieldName, List data) throws tcAPIException,
			tcEventNotFoundException, tcEventDataReceivedException {
		addDirectBulkMultiAttributeData(eventKey, 0, fieldName, data);
	}

	public void addDirectBulkMultiAttributeData(long eventKey, String fieldName, List data, String dateFormat)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		addDirectBulkMultiAttributeData(eventKey, 0, fieldName, data);
	}

	public void addDirectBulkMultiAttributeData(long eventKey, long parentRowKey, String fieldName, List data,
			String dateFormat) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		addDirectBulkMultiAttributeData(eventKey, parentRowKey, fieldName, data);
	}

	public void addDirectBulkMultiAttributeData(long eventKey, long parentRowKey, String fieldName, List data)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		for (Object row : data) {
			addChild(eventKey, parentRowKey, fieldName, (Map) row, false);
		}
	}

	/**
	 * Marks the rows of the attribute complete (all given), or not.
	 */
	public void providingAllMultiAttributeData(long eventKey, String fieldName, boolean allProvided)
			throws tcAPIException {
		providingAllMultiAttributeData(eventKey, 0, fieldName, allProvided);
	}

	public void providingAllMultiAttributeData(long eventKey, boolean allProvided, String fieldName)
			throws tcAPIException {
		providingAllMultiAttributeData(eventKey, 0, fieldName, allProvided);
	}

	public void providingAllMultiAttributeData(long eventKey, long parentRowKey, String fieldName, boolean allProvided)
			throws tcAPIException {
		EventData event = readEvent(eventKey);
		String field = childField(parentRowKey, fieldName);
		if (allProvided) {
			// Completeness is kept under the same name as the rows: the field name, or "row/field"
			// under a parent row.
			event.complete.add(field);
		} else {
			event.complete.remove(field);
		}
		writeData(eventKey, event);
	}

	/**
	 * An event for the entity with the rows of the attribute to delete.
	 */
	public void deleteBulkMultiAttributeData(String objectName, Map<String, Object> data, String fieldName,
			List<? extends Map<String, Object>> childData) throws tcAPIException, tcObjectNotFoundException {
		// The event is made unfinished so that its rows to delete are stored before finish
		// processes it.
		long eventKey = createEvent(objectName, data, false, null, null, ChangeType.REGULAR.name());
		EventData event = readEvent(eventKey);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : childData) {
			rows.add(new HashMap<String, Object>(row));
		}
		// Rows to delete are keyed by the bare field name, and each row is matched by the child
		// fields it names.
		event.deletedChildren.put(fieldName, rows);
		writeData(eventKey, event);
		finish(eventKey);
	}

	public void deleteBulkMultiAttributeData(String objectName, Map<String, Object> data, String fieldName,
			List<? extends Map<String, Object>> childData, String dateFormat) throws tcAPIException,
			tcObjectNotFoundException {
		deleteBulkMultiAttributeData(objectName, data, fieldName, childData);
	}

	public void deleteBulkMultiAttributeData(String objectName, Map parentData, List childData, String fieldName)
			throws tcAPIException, tcObjectNotFoundException {
		deleteBulkMultiAttributeData(objectName, (Map<String, Object>) parentData, fieldName,
				(List<? extends Map<String, Object>>) childData);
	}

	/**
	 * The rows to delete are given by the values of the event attributes named.
	 */
	public void deleteBulkMultiAttributeData(String objectName, Map parentData, List eventAttrNames,
			String processFormField, String fieldName) throws tcAPIException, tcObjectNotFoundException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object name : eventAttrNames) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Each named event attribute gives one row whose only value is that attribute's value.
			// For example, names g1 and g2 with data {g1=A, g2=B} give the rows {field=A} and
			// {field=B}.
			row.put(processFormField, parentData.get(name));
			rows.add(row);
		}
		deleteBulkMultiAttributeData(objectName, (Map<String, Object>) parentData, fieldName, rows);
	}

	// ---------------------------------------------------------------- the life of an event

	public void finishReconciliationEvent(long eventKey) throws tcAPIException, tcEventNotFoundException,
			tcEventDataReceivedException {
		// Only an unfinished event can be finished.
		if (!EventConstants.STATUS_INITIAL.equals(existingStatus(eventKey))) {
			throw new tcEventDataReceivedException("The data of event " + eventKey + " was received already");
		}
		finish(eventKey);
	}

	public void closeReconciliationEvent(long eventKey) throws tcAPIException {
		// processReconciliationEvent skips a discarded event.
		setStatus(eventKey, EventConstants.STATUS_DISCARD_MANUAL, null);
	}

	/**
	 * Matches the finished event to its entity and applies it.
	 */
	public void processReconciliationEvent(long eventKey) throws tcAPIException {
		EventData event = readEvent(eventKey);
		String status = readStatus(eventKey);
		// Unfinished and discarded events are skipped. Any other status, including that of an
		// event already processed, is processed again.
		if (EventConstants.STATUS_INITIAL.equals(status) || EventConstants.STATUS_DISCARD_MANUAL.equals(status)) {
			return;
		}
		// The renamed data is used only for users and roles. Membership, hierarchy and account
		// events read their data as given.
		Map<String, Object> attributes = toAttributes(event.profile, event.data);
		ResourceType type = entityType(event.profile);
		boolean delete = CHANGE_DELETE.equals(event.changeType);
		try {
			if (type == ResourceType.User) {
				// Directory users and roles are first reduced to their entity's attributes and
				// given the values the sync adds.
				processUser(eventKey, DIRECTORY_USERS.equals(event.profile) ? directoryUser(eventKey, attributes) : attributes, delete, null);
			} else if (type == ResourceType.Role) {
				processRole(eventKey, DIRECTORY_ROLES.equals(event.profile) ? directoryRole(attributes) : attributes, delete);
			} else if (type == ResourceType.RoleUser) {
				processMembership(eventKey, event.data, delete);
			} else if (type == ResourceType.RoleRole) {
				processHierarchy(eventKey, event.data, delete);
			} else if (type == ResourceType.Account && delete) {
				processAccountDelete(eventKey, event.profile, event.data);
			} else if (type == ResourceType.Account) {
				processAccount(eventKey, event);
			}
		} catch (tcAPIException e) {
			// An API exception propagates. Any other failure becomes the event's failure status,
			// with its reason.
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_FAILURE : EventConstants.STATUS_UPDATE_FAILURE,
					reason(e));
		}
	}

	/**
	 * Links the event to the user and applies it to that user; an account event gives him its
	 * account, as for the one owner the user-matching rule finds; an account delete event revokes
	 * his account whose key fields hold the event's values, and is refused when he holds no one such.
	 */
	public void linkEventToUser(long eventKey, long userKey) throws tcAPIException, tcEventNotFoundException,
			tcUserNotFoundException {
		EventData event = readEvent(eventKey);
		User user;
		try {
			user = users().getDetails(String.valueOf(userKey), new HashSet<String>(), false);
		} catch (NoSuchUserException e) {
			throw new tcUserNotFoundException("No user " + userKey);
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		// The user must hold exactly one account whose key fields hold the event's values. The
		// keys are compared as text because the owner's key is read as the database's number type.
		if (entityType(event.profile) == ResourceType.Account && CHANGE_DELETE.equals(event.changeType)) {
			try {
				List<Long> held = new ArrayList<Long>();
				for (AccountForm form : forms(event.profile)) {
					for (Long orcKey : form.instances(event.data)) {
						if (String.valueOf(userKey).equals(String.valueOf(value("select usr_key from orc where orc_key = ?", orcKey)))) {
							held.add(orcKey);
						}
					}
				}
				if (held.size() != 1) {
					throw new tcAPIException("User " + userKey + " holds " + (held.isEmpty() ? "no" : String.valueOf(held.size()))
							+ " accounts of " + event.profile + " whose key fields hold the event's values");
				}
				// The event is linked to that account and user before the account is revoked.
				update("update RECON_EVENTS set ORC_KEY = ?, USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", held.get(0), userKey,
						EventConstants.LINKSRC_RECON_API, eventKey);
				processAccountDelete(eventKey, event.profile, event.data);
			} catch (tcAPIException e) {
				throw e;
			} catch (Exception e) {
				throw new tcAPIException(e.getMessage(), e);
			}
			return;
		}
		if (entityType(event.profile) == ResourceType.Account) {
			// Any other account event gives the user a new account, whatever accounts the user
			// already holds.
			createAccount(eventKey, userKey, EventConstants.LINKSRC_RECON_API);
			return;
		}
		// A user event is linked to the user and then applied to that user without matching.
		update("update RECON_EVENTS set USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", userKey,
				EventConstants.LINKSRC_RECON_API, eventKey);
		try {
			processUser(eventKey, toAttributes(event.profile, event.data), CHANGE_DELETE.equals(event.changeType), user);
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, reason(e));
		}
	}

	public void linkEventToResourceInstanceForUser(long eventKey, long resourceInstanceKey) throws tcAPIException,
			tcEventNotFoundException {
		EventData event = readEvent(eventKey);
		update("update RECON_EVENTS set ORC_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", resourceInstanceKey,
				EventConstants.LINKSRC_RECON_API, eventKey);
		try {
			if (CHANGE_DELETE.equals(event.changeType)) {
				processAccountDelete(eventKey, event.profile, event.data);
				return;
			}
			processAccount(eventKey, event);
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, reason(e));
		}
	}

	/**
	 * The end of a reconciliation job: its batches are complete.
	 */
	public void callingEndOfJobAPI() throws tcAPIException {
		// This completes the batches of every profile, not only those of this job.
		update("update RECON_BATCHES set RB_BATCH_STATUS = ? where RB_BATCH_STATUS <> ?",
				EventConstants.BATCH_STATUS_COMPLETED, EventConstants.BATCH_STATUS_COMPLETED);
	}

	public String getDefaultDateFormat() {
		return DEFAULT_DATE_FORMAT;
	}

	/**
	 * An event is needless when the user it is for already has its values.
	 */
	public boolean ignoreEvent(String objectName, Map data) throws tcAPIException {
		Map<String, Object> attributes = toAttributes(objectName, data);
		// Only user events with a login can be needless. Data with only an LDAP GUID is always
		// processed.
		if (entityType(objectName) != ResourceType.User || attributes.get(USER_LOGIN) == null) {
			return false;
		}
		User user = findUser(attributes);
		if (user == null) {
			return false;
		}
		for (Map.Entry<String, Object> attr : attributes.entrySet()) {
			Object kept = user.getAttribute(attr.getKey());
			// Values are compared as text, so 5 and "5" are equal. A value the user lacks makes
			// the event needed.
			if (attr.getValue() == null ? kept != null : !String.valueOf(attr.getValue()).equals(String.valueOf(kept))) {
				return false;
			}
		}
		return true;
	}

	public boolean ignoreEvent(String objectName, Map data, String dateFormat) throws tcAPIException {
		return ignoreEvent(objectName, data);
	}

	/**
	 * Multi-valued data is kept by the entities' own managers, so it is never found to be there.
	 */
	public boolean ignoreEventAttributeData(String objectName, Map data, String fieldName, Map[] childData)
			throws tcAPIException {
		// Any rows of a multi-valued field make the event needed.
		return childData == null || childData.length == 0 ? ignoreEvent(objectName, data) : false;
	}

	public boolean ignoreEventAttributeData(String objectName, Map data, String fieldName, Map[] childData,
			String dateFormat) throws tcAPIException {
		return ignoreEventAttributeData(objectName, data, fieldName, childData);
	}

	public boolean ignoreEventAttributeData(String objectName, Map data, Map[] childData, String fieldName)
			throws tcAPIException {
		return ignoreEventAttributeData(objectName, data, fieldName, childData);
	}

	public boolean ignoreEventAttributeData(String objectName, Map data, Map[] childData, String fieldName,
			String locale) throws tcAPIException {
		return ignoreEventAttributeData(objectName, data, fieldName, childData);
	}

	// ---------------------------------------------------------------- deletion detection

	/**
	 * The records still in the target. For the users' profiles and a trusted source: the keys of
	 * the users of the data (by LDAP GUID or User Login); for the roles' profile, those of the
	 * roles of the data (by LDAP GUID or Role Name). For a resource: the keys of its process instances
	 * whose key fields (the process form's columns of the reconciliation fields marked key,
	 * prf_iskey) hold the data's values; a parameter (a reconciliation field, such as the IT
	 * resource's, and the value its column holds) stands for the data's value of that field.
	 */
	public Set provideDeletionDetectionData(String objectName, Map[] accounts) throws tcAPIException,
			tcIDNotFoundException, tcMultipleMatchesFoundException {
		return provideDeletionDetectionData(objectName, accounts, new HashMap());
	}

	public Set provideDeletionDetectionData(String objectName, Map[] accounts, Map parameters) throws tcAPIException,
			tcIDNotFoundException, tcMultipleMatchesFoundException {
		Set keys = new HashSet();
		boolean users = entityType(objectName) == ResourceType.User;
		boolean roles = entityType(objectName) == ResourceType.Role;
		List<AccountForm> forms = users || roles ? null : forms(objectName);
		// forms is set whenever the object is neither users nor roles. A resource must have a key
		// field in at least one form.
		if (!users && !roles && forms.stream().allMatch(form -> form.keyColumns.isEmpty())) {
			throw new tcIDNotFoundException("No key reconciliation field of the resource object " + objectName);
		}
		for (Map account : accounts) {
			if (account == null) {
				continue;
			}
			if (users || roles) {
				// Users and roles are keyed by their Long key, and accounts by the text of theirs.
				// getMissingAccounts binds both as text.
				Identity found = users ? findUser(toAttributes(objectName, account)) : findRole(toAttributes(objectName, account));
				if (found != null) {
					keys.add(Long.valueOf(found.getEntityId()));
				}
				continue;
			}
			Map<String, Object> values = new HashMap<String, Object>(account);
			// The parameters overwrite the account's values for the same field.
			values.putAll(parameters);
			List<Long> matched = new ArrayList<Long>();
			for (AccountForm form : forms) {
				matched.addAll(form.instances(values));
			}
			// An account that matches several process instances fails the whole call.
			if (matched.size() > 1) {
				throw new tcMultipleMatchesFoundException("Accounts " + matched + " of " + objectName + " match " + account);
			}
			for (Long key : matched) {
				keys.add(String.valueOf(key));
			}
		}
		return keys;
	}

	/**
	 * The records no longer in the target. For the users' profiles and a trusted source: the users
	 * not in the deletion data (columns usr_key, usr_login, obj_name; for LDAPUser those from the
	 * directory that are not deleted); for the roles' profile, the roles from the directory not in
	 * it (columns ugp_key, ugp_ldap_guid, obj_name). For a resource: its accounts
	 * not revoked whose process instances are not in the deletion data, of the parameters' values
	 * (such as the IT resource's) where the process form keeps those fields (columns orc_key,
	 * oiu_key, obj_name).
	 */
	public tcResultSet getMissingAccounts(String objectName, Set deletionData) throws tcAPIException,
			tcIDNotFoundException, tcDataNotProvidedException {
		return getMissingAccounts(objectName, deletionData, new HashMap());
	}

	public tcResultSet getMissingAccounts(String objectName, Set deletionData, Map parameters) throws tcAPIException,
			tcIDNotFoundException, tcDataNotProvidedException {
		if (deletionData == null) {
			throw new tcDataNotProvidedException("No deletion detection data of " + objectName);
		}
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		if (entityType(objectName) == ResourceType.User) {
			// The profile name is returned as a constant column obj_name, which
			// deleteDetectedAccounts reads back to pick each row's profile. Users of a trusted
			// source are reported as Xellerate User, so their delete events belong to that
			// profile.
			sql.append("select usr.usr_key, usr.usr_login, cast(? as varchar2(256)) obj_name from usr usr where 1 = 1");
			params.add(DIRECTORY_USERS.equals(objectName) ? objectName : TRUSTED_USER_PROFILE);
			if (DIRECTORY_USERS.equals(objectName)) {
				sql.append(" and usr.usr_ldap_guid is not null and usr.usr_status <> ?");
				params.add(UserManagerConstants.AttributeValues.USER_STATUS_DELETED.getId());
			}
			notIn(sql, params, "usr.usr_key", deletionData);
		} else if (entityType(objectName) == ResourceType.Role) {
			sql.append("select ugp.ugp_key, ugp.ugp_ldap_guid, cast(? as varchar2(256)) obj_name from ugp ugp"
					+ " where ugp.ugp_ldap_guid is not null");
			params.add(objectName);
			notIn(sql, params, "ugp.ugp_key", deletionData);
		} else {
			for (AccountForm form : forms(objectName)) {
				// Each process form is its own select, with its own conditions and key lists, and
				// the selects are joined by union all.
				sql.append(sql.length() == 0 ? "" : " union all ").append("select orc.orc_key, oiu.oiu_key,"
						+ " cast(? as varchar2(256)) obj_name from " + form.table + " f, orc orc, oiu oiu, ost ost"
						+ " where f.orc_key = orc.orc_key and orc.pkg_key = ? and oiu.orc_key = orc.orc_key"
						+ " and oiu.ost_key = ost.ost_key and ost.ost_status <> ?");
				// These follow the select's placeholders in order: obj_name, then pkg_key, then
				// the Revoked status.
				params.addAll(List.of(objectName, form.pkgKey, REVOKED));
				// A parameter narrows only the forms that map its field; the other forms ignore
				// it.
				for (Object field : parameters.keySet()) {
					if (form.columns.containsKey(field)) {
						sql.append(" and f.").append(form.columns.get(field)).append(" = ?");
						params.add(parameters.get(field));
					}
				}
				notIn(sql, params, "orc.orc_key", deletionData);
			}
		}
		try {
			PreparedStatementUtil missing = new PreparedStatementUtil();
			missing.setStatement(XLDatabase.getInstance(), sql.toString());
			for (int i = 0; i < params.size(); i++) {
				// Every value is bound as its text, including the keys and pkg_key. A key given as
				// a Long and one given as a String therefore select alike.
				missing.setString(i + 1, String.valueOf(params.get(i)));
			}
			missing.execute();
			return new tcMetaDataSet(missing.getDataSet(), XLDatabase.getInstance());
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static void notIn(StringBuilder sql, List<Object> params, String column, Set keys) {
		int i = 0;
		for (Object key : keys) {
			// Keys go into NOT IN lists of at most 1000, joined by AND. For example, 2500 keys
			// give three lists of 1000, 1000 and 500: "and column not in (?, …) and column not in
			// (?, …) and column not in (?, …)". The first key of each later list closes the list
			// before it, and the last list is closed below. With no keys, no condition is added
			// and every row is returned.
			sql.append(i % 1000 != 0 ? ", ?" : (i == 0 ? "" : ")") + " and " + column + " not in (?");
			i++;
			params.add(key);
		}
		if (i > 0) {
			sql.append(')');
		}
	}

	/**
	 * A delete event, processed at once, for each missing record: of the users' profile for a
	 * user, of the roles' profile (its LDAP GUID) for a role, of the resource's profile (its key fields, linked to its process instance) for an
	 * account.
	 */
	public long[] deleteDetectedAccounts(tcResultSet missing) throws tcAPIException {
		try {
			long[] keys = new long[missing.getRowCount()];
			for (int i = 0; i < keys.length; i++) {
				missing.goToRow(i);
				String profile = missing.getStringValue("obj_name");
				Map<String, Object> data = new HashMap<String, Object>();
				if (entityType(profile) == ResourceType.User) {
					// A user's delete event holds only its login; a role's holds only its LDAP
					// GUID.
					data.put(USER_LOGIN, missing.getStringValue("usr_login"));
					// Each missing record gets a batch of its own.
					keys[i] = insertEvent(newBatch(profile), profile, data, true, null, null, CHANGE_DELETE);
				} else if (entityType(profile) == ResourceType.Role) {
					data.put(LDAP_GUID, missing.getStringValue("ugp_ldap_guid"));
					keys[i] = insertEvent(newBatch(profile), profile, data, true, null, null, CHANGE_DELETE);
				} else {
					long orcKey = missing.getLongValue("orc_key");
					for (AccountForm form : forms(profile)) {
						// Each form gives the key values of the instance if its table holds it,
						// and none otherwise.
						data.putAll(form.keyValues(orcKey));
					}
					keys[i] = insertEvent(newBatch(profile), profile, data, true, null, null, CHANGE_DELETE);
					// The event is linked to the account before it is processed, so it revokes
					// that account without matching.
					update("update RECON_EVENTS set ORC_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", orcKey,
							EventConstants.LINKSRC_ENGINE, keys[i]);
				}
				processReconciliationEvent(keys[i]);
			}
			return keys;
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- the utility

	public String getName() {
		return tcReconciliationOperationsIntf.class.getName();
	}

	public void setLanguage(String language) {
	}

	public void setCountry(String country) {
	}

	public void setVariant(String variant) {
	}

	public void close() {
	}

	// ---------------------------------------------------------------- processing

	private void processUser(long eventKey, Map<String, Object> attributes, boolean delete, User linked)
			throws Exception {
		// The organization is recorded as the event's before its user is matched.
		Object organization = attributes.get(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId());
		if (organization != null) {
			update("delete from RECON_ORG_MATCH where RE_KEY = ?", eventKey);
			update("insert into RECON_ORG_MATCH (RE_KEY, ACT_KEY) values (?, ?)", eventKey, organization);
			update("update RECON_EVENTS set ACT_KEY = ? where RE_KEY = ?", organization, eventKey);
		}
		User user = linked != null ? linked : findUser(attributes);
		if (user == null) {
			// A delete event with no matching user only records that none matched.
			if (delete) {
				setStatus(eventKey, EventConstants.STATUS_NOUSR_MATCH, null);
				return;
			}
			try {
				// The user is made from all of the event's attributes.
				String key = users().create(new User(null, new HashMap<String, Object>(attributes))).getEntityId();
				update("update RECON_EVENTS set USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", Long.valueOf(key),
						EventConstants.LINKSRC_ENGINE, eventKey);
				setStatus(eventKey, EventConstants.STATUS_CREATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_CREATE_FAILURE, reason(e));
			}
			return;
		}
		update("update RECON_EVENTS set USR_KEY = ? where RE_KEY = ?", Long.valueOf(user.getEntityId()), eventKey);
		if (delete) {
			try {
				users().delete(user.getEntityId(), false);
				setStatus(eventKey, EventConstants.STATUS_DELETE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_DELETE_FAILURE, reason(e));
			}
			return;
		}
		try {
			users().modify(new User(user.getEntityId(), new HashMap<String, Object>(attributes)));
			setStatus(eventKey, EventConstants.STATUS_UPDATE_SUCCESS, null);
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, reason(e));
		}
	}

	private void processRole(long eventKey, Map<String, Object> attributes, boolean delete) throws Exception {
		Object name = attributes.get(RoleManagerConstants.ROLE_NAME);
		RoleManager roles = Platform.getService(RoleManager.class);
		Role role = findRole(attributes);
		// The role match from an earlier run is cleared, and it is recorded again only when a role
		// is found.
		update("delete from RECON_ROLE_MATCH where RE_KEY = ?", eventKey);
		if (role != null) {
			update("insert into RECON_ROLE_MATCH (RE_KEY, UGP_KEY) values (?, ?)", eventKey, Long.valueOf(role.getEntityId()));
			update("update RECON_EVENTS set UGP_KEY = ? where RE_KEY = ?", Long.valueOf(role.getEntityId()), eventKey);
		}
		if (role == null) {
			// A role is made only from data that carries its name. A delete event never makes one.
			if (delete || name == null) {
				setStatus(eventKey, EventConstants.STATUS_NOROLE_MATCH, null);
				return;
			}
			try {
				String created = roles.create(new Role(null, new HashMap<String, Object>(attributes))).getEntityId();
				update("update RECON_EVENTS set UGP_KEY = ? where RE_KEY = ?", Long.valueOf(created), eventKey);
				setStatus(eventKey, EventConstants.STATUS_CREATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_CREATE_FAILURE, reason(e));
			}
		} else if (delete) {
			try {
				roles.delete(role.getEntityId());
				setStatus(eventKey, EventConstants.STATUS_DELETE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_DELETE_FAILURE, reason(e));
			}
		} else {
			try {
				roles.modify(new Role(role.getEntityId(), new HashMap<String, Object>(attributes)));
				setStatus(eventKey, EventConstants.STATUS_UPDATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, reason(e));
			}
		}
	}

	/**
	 * Grants the role of the data's "role guid" (its LDAP GUID) to the user of its "member dn"
	 * (LDAP DN), or revokes it.
	 */
	private void processMembership(long eventKey, Map<String, Object> data, boolean delete) throws Exception {
		// These keys are the data's own names, not renamed attributes.
		Role role = data.get("role guid") == null ? null : role(LDAP_GUID, data.get("role guid"));
		// The DN is normalized before the lookup.
		User user = data.get("member dn") == null ? null
				: user(LDAP_DN, LDAPUtil.OIMNormalizeDN(String.valueOf(data.get("member dn"))), new HashSet<String>());
		if (role == null || user == null) {
			// The role is checked first, so when neither is found the status is the no-role one.
			setStatus(eventKey, role == null ? EventConstants.STATUS_NOROLE_MATCH : EventConstants.STATUS_NOUSR_MATCH, null);
			return;
		}
		update("update RECON_EVENTS set USR_KEY = ?, UGP_KEY = ? where RE_KEY = ?", Long.valueOf(user.getEntityId()),
				Long.valueOf(role.getEntityId()), eventKey);
		update("delete from RECON_ROLE_MEMBER_MATCH where RE_KEY = ?", eventKey);
		update("insert into RECON_ROLE_MEMBER_MATCH (RE_KEY, UGP_KEY, USR_KEY) values (?, ?, ?)", eventKey,
				Long.valueOf(role.getEntityId()), Long.valueOf(user.getEntityId()));
		RoleManager roles = Platform.getService(RoleManager.class);
		Set<String> granted = new HashSet<String>(List.of(role.getEntityId()));
		try {
			// The grant changes only when it differs from the current state. Either way the event
			// succeeds, so applying an event twice changes nothing more.
			boolean member = roles.isRoleGranted(role.getEntityId(), user.getEntityId(), false);
			if (delete && member) {
				roles.revokeRoleGrant(user.getEntityId(), granted);
			} else if (!delete && !member) {
				roles.grantRole(user.getEntityId(), granted);
			}
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_SUCCESS : EventConstants.STATUS_CREATE_SUCCESS, null);
		} catch (Exception e) {
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_FAILURE : EventConstants.STATUS_CREATE_FAILURE,
					reason(e));
		}
	}

	/**
	 * Makes the role of the data's "member role dn" (its LDAP DN) a child of the role of its
	 * "parent role guid" (LDAP GUID), or no longer.
	 */
	private void processHierarchy(long eventKey, Map<String, Object> data, boolean delete) throws Exception {
		Role parent = data.get("parent role guid") == null ? null : role(LDAP_GUID, data.get("parent role guid"));
		Role child = data.get("member role dn") == null ? null
				: role(LDAP_DN, LDAPUtil.OIMNormalizeDN(String.valueOf(data.get("member role dn"))));
		if (parent == null || child == null) {
			// The parent is checked first, so when neither is found the status is the no-parent
			// one.
			setStatus(eventKey, parent == null ? EventConstants.STATUS_NOROLEPARENT_MATCH : EventConstants.STATUS_NOROLE_MATCH,
					null);
			return;
		}
		update("update RECON_EVENTS set PARENT_UGP_KEY = ?, UGP_KEY = ? where RE_KEY = ?", Long.valueOf(parent.getEntityId()),
				Long.valueOf(child.getEntityId()), eventKey);
		update("delete from RECON_ROLE_HIERARCHY_MATCH where RE_KEY = ?", eventKey);
		update("insert into RECON_ROLE_HIERARCHY_MATCH (RE_KEY, PARENT_UGP_KEY, UGP_KEY) values (?, ?, ?)", eventKey,
				Long.valueOf(parent.getEntityId()), Long.valueOf(child.getEntityId()));
		RoleManager roles = Platform.getService(RoleManager.class);
		try {
			boolean related = roles.isRoleParent(parent.getEntityId(), child.getEntityId(), false);
			if (delete && related) {
				roles.removeRoleRelationship(parent.getEntityId(), child.getEntityId());
			} else if (!delete && !related) {
				roles.addRoleRelationship(parent.getEntityId(), child.getEntityId());
			}
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_SUCCESS : EventConstants.STATUS_CREATE_SUCCESS, null);
		} catch (Exception e) {
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_FAILURE : EventConstants.STATUS_CREATE_FAILURE,
					reason(e));
		}
	}

	// ---------------------------------------------------------------- accounts

	/**
	 * Revokes the account of the delete event: that of its process instance, or the one whose key
	 * fields hold the event's data.
	 */
	private void processAccountDelete(long eventKey, String profile, Map<String, Object> data) throws Exception {
		// An account that is already linked, by the API or by deletion detection, is revoked as it
		// is. Otherwise its key fields must find exactly one account.
		Object orcKey = value("select ORC_KEY from RECON_EVENTS where RE_KEY = ?", eventKey);
		if (orcKey == null) {
			List<Long> matched = new ArrayList<Long>();
			for (AccountForm form : forms(profile)) {
				matched.addAll(form.instances(data));
			}
			if (matched.size() != 1) {
				setStatus(eventKey, matched.isEmpty() ? EventConstants.STATUS_NOACT_MATCH : EventConstants.STATUS_ACTS_MATCH, null);
				return;
			}
			orcKey = matched.get(0);
			update("update RECON_EVENTS set ORC_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", orcKey,
					EventConstants.LINKSRC_ENGINE, eventKey);
		}
		try {
			Object accountKey = value("select oiu_key from oiu where orc_key = ?", orcKey);
			// The account is revoked by its oiu_key. A process instance with no oiu row fails here
			// and gives DELETE_FAILURE.
			Platform.getService(ProvisioningService.class).revoke(((Number) accountKey).longValue());
			setStatus(eventKey, EventConstants.STATUS_DELETE_SUCCESS, null);
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_DELETE_FAILURE, reason(e));
		}
	}

	/**
	 * Applies an account event: the account whose key fields hold the event's values (or the one
	 * the event is linked to) gets the event's values in its form; without one, the owner found
	 * by the profile's user-matching rule gets the account; the matches are recorded.
	 */
	private void processAccount(long eventKey, EventData event) throws Exception {
		// Matches from an earlier run are cleared, so processing an event again records each match
		// once.
		update("delete from RECON_ACCOUNT_MATCH where RE_KEY = ?", eventKey);
		update("delete from RECON_USER_MATCH where RE_KEY = ?", eventKey);
		update("delete from RECON_CHILD_MATCH where RE_KEY = ?", eventKey);
		List<AccountForm> forms = forms(event.profile);
		Object linked = value("select ORC_KEY from RECON_EVENTS where RE_KEY = ?", eventKey);
		Map<Long, AccountForm> matched = new LinkedHashMap<Long, AccountForm>();
		for (AccountForm form : forms) {
			// A linked event matches only its own process instance, and only in the form whose
			// table holds it. Other forms yield nothing.
			for (Long orcKey : linked == null ? form.instances(event.data)
					: IdentityStore.list("select orc_key from " + form.table + " where orc_key = ?", linked).stream()
							.map(Long::valueOf).toList()) {
				matched.put(orcKey, form);
				update("insert into RECON_ACCOUNT_MATCH (RE_KEY, ORC_KEY) values (?, ?)", eventKey, orcKey);
			}
		}
		// When several accounts match, nothing is written, but the candidates stay recorded.
		if (matched.size() > 1) {
			setStatus(eventKey, EventConstants.STATUS_ACTS_MATCH, null);
			return;
		}
		if (matched.size() == 1) {
			Map.Entry<Long, AccountForm> account = matched.entrySet().iterator().next();
			// The event is linked to the account and to its owner. RE_LINK_SOURCE keeps any link
			// source already set, such as the API's; otherwise it is the engine's.
			update("update RECON_EVENTS set ORC_KEY = ?, USR_KEY = (select usr_key from orc where orc_key = ?),"
					+ " RE_LINK_SOURCE = nvl(RE_LINK_SOURCE, ?) where RE_KEY = ?", account.getKey(), account.getKey(),
					EventConstants.LINKSRC_ENGINE, eventKey);
			try {
				// The existing form row is updated.
				account.getValue().write(eventKey, account.getKey(), event, false);
				setStatus(eventKey, EventConstants.STATUS_UPDATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, reason(e));
			}
			return;
		}
		List<String> owners = owners(eventKey, event, forms);
		for (String owner : owners) {
			update("insert into RECON_USER_MATCH (RE_KEY, USR_KEY) values (?, ?)", eventKey, Long.valueOf(owner));
		}
		// Only a single owner is given the account. None or several owners only leave their
		// matches recorded.
		if (owners.size() != 1) {
			setStatus(eventKey, owners.isEmpty() ? EventConstants.STATUS_NOUSR_MATCH : EventConstants.STATUS_USRS_MATCH, null);
			return;
		}
		createAccount(eventKey, Long.parseLong(owners.get(0)), EventConstants.LINKSRC_ENGINE);
	}

	/**
	 * The users the profile's user-matching rule finds for the account event: its where clause
	 * (ownerMatchingRuleWhereClause, on the tables usr and the profile's staging table, which is
	 * given the event's values first); without one, the users whose login is, ignoring case, the
	 * value of a key field that is not the IT resource's.
	 */
	private static List<String> owners(long eventKey, EventData event, List<AccountForm> forms) throws Exception {
		oracle.iam.reconciliation.profileconfig.vo.ReconConfig profile = ReconConfigServiceImpl.find(event.profile);
		String rule = profile == null || profile.getGeneralconfig() == null ? null
				: profile.getGeneralconfig().getOwnerMatchingRuleWhereClause();
		// A blank rule counts as no rule.
		if (rule != null && !rule.isBlank()) {
			String staging = profile.getSinglevaluedreconeventdata().getReconTargetAttrTblName();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("RECON_TABLE_KEY", eventKey);
			row.put("RE_KEY", eventKey);
			for (oracle.iam.reconciliation.profileconfig.vo.ReconAttributeType field
					: profile.getSinglevaluedreconeventdata().getReconFields().getReconAttr()) {
				Object name = field.getReconFieldName();
				name = name instanceof org.w3c.dom.Element ? ((org.w3c.dom.Element) name).getTextContent() : name;
				if (event.data.get(String.valueOf(name)) != null) {
					row.put(field.getReconColName(), event.data.get(String.valueOf(name)));
				}
			}
			// The staging table gets one row for the event, replacing any row from an earlier run.
			// The row holds the event's non-null values by column, with the event key as both
			// RECON_TABLE_KEY and RE_KEY. The rule is inserted into the query exactly as written
			// in the profile, inside parentheses, so its OR terms stay within this event's row.
			update("delete from " + staging + " where RE_KEY = ?", eventKey);
			IdentityStore.insertRow(staging, row);
			return IdentityStore.list("select distinct usr.usr_key from usr usr, " + staging + " where " + staging
					+ ".RE_KEY = ? and (" + rule + ")", eventKey);
		}
		// A sorted set, so a user found through two key fields counts once and the order is fixed.
		Set<String> owners = new java.util.TreeSet<String>();
		for (AccountForm form : forms) {
			for (String field : form.keyColumns.keySet()) {
				// The IT resource's fields are skipped, since their values are not a user's login.
				// A key field's value is matched to the login ignoring case.
				if (!form.itResourceFields.contains(field) && event.data.get(field) != null) {
					owners.addAll(IdentityStore.list("select usr_key from usr where upper(usr_login) = upper(?)",
							String.valueOf(event.data.get(field))));
				}
			}
		}
		return new ArrayList<String>(owners);
	}

	/**
	 * The event's values by field (attrName, attrValue); of an account event, also the process
	 * form's column of each mapped field (formField) and the value the linked account's form holds
	 * (oimValue).
	 */
	static List<Map<String, Object>> targetAttributes(long eventKey) throws Exception {
		EventData event = eventData(eventKey);
		Object orcKey = value("select ORC_KEY from RECON_EVENTS where RE_KEY = ?", eventKey);
		List<AccountForm> forms = entityType(event.profile) == ResourceType.Account ? forms(event.profile)
				: new ArrayList<AccountForm>();
		List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
		// Sorted by field name.
		for (Map.Entry<String, Object> field : new java.util.TreeMap<String, Object>(event.data).entrySet()) {
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("attrName", field.getKey());
			detail.put("attrValue", field.getValue());
			for (AccountForm form : forms) {
				String column = form.columns.get(field.getKey());
				if (column != null) {
					// When several forms map the same field, the last form's column and value are
					// kept.
					detail.put("formField", column);
					List<Map<String, Object>> rows = orcKey == null ? new ArrayList<Map<String, Object>>()
							: IdentityStore.rows(true, "select " + column + " from " + form.table + " where orc_key = ?", orcKey);
					// The value is looked up by the column's upper-case name. Without a linked
					// account it is null.
					detail.put("oimValue", rows.isEmpty() ? null : rows.get(0).get(column.toUpperCase()));
				}
			}
			details.add(detail);
		}
		return details;
	}

	/**
	 * Gives the user the account of the event, as the target has it: the resource is provisioned as
	 * a reconciliation (no task runs on the target), to the application instance of the event's IT
	 * resource, Provisioned, and its form takes the event's values; the event is linked to it. A
	 * delete event gives no account: it is refused.
	 */
	void createAccount(long eventKey, long userKey, String linkSource) throws tcAPIException {
		EventData event = readEvent(eventKey);
		// A delete event is refused with an exception, not with a status.
		if (CHANGE_DELETE.equals(event.changeType)) {
			throw new tcAPIException("Event " + eventKey + " is a delete event: it gives no account");
		}
		// The user is linked before the account is made and stays linked if making it fails.
		update("update RECON_EVENTS set USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", userKey, linkSource, eventKey);
		try {
			// The account is made through the first provisioning process.
			AccountForm form = forms(event.profile).get(0);
			String server = form.itResourceFields.isEmpty() ? null : form.itResourceFields.iterator().next();
			// The first IT resource field gives the account's IT resource, by key or by name. If
			// there is no such field, or the name is unknown (-1), no application instance is
			// found and the account is not made.
			Object itResource = server == null ? null : form.columnValue(server, event.data.get(server));
			Object instance = value("select app_instance_key from app_instance where itresource_key = ?", itResource);
			if (instance == null) {
				throw new IllegalArgumentException("No application instance of IT resource " + event.data.get(server));
			}
			// The object's Provisioned status. An object without one fails with CREATE_FAILURE.
			Object provisioned = IdentityStore.list("select ost_key from ost where obj_key = ? and ost_status = ?",
					form.objectKey, "Provisioned").get(0);
			tcUserProvisionObject account = new tcUserProvisionObject(XLDatabase.getInstance(), null, null,
					String.valueOf(form.objectKey), String.valueOf(userKey), new byte[0], new byte[0]);
			account.setLong("APP_INSTANCE_KEY", ((Number) instance).longValue());
			account.setReconciliationEvent(String.valueOf(provisioned));
			account.setString("OIU_PROV_MECHANISM", Constants.OIU_PROV_MECHANISM_RECONCILIATION);
			AuditEngine audit = AuditEngine.getAuditEngine(XLDatabase.getInstance());
			audit.startTransaction("createAccount", getClass().getName(), XLDatabase.getInstance());
			boolean saved = false;
			try {
				// The caller's user key, read as a number.
				audit.pushReason("API", Long.parseLong(XLDatabase.getInstance().getUser()));
				saved = account.save();
				audit.popReason();
			} finally {
				// The audit transaction is always finished, and it is told whether the account was
				// saved.
				audit.finishTransaction(saved, XLDatabase.getInstance());
			}
			if (!saved) {
				throw new IllegalStateException(account.getErrors().length > 0 ? account.getErrors()[0].isDescription
						: "The account could not be saved");
			}
			// The new process instance is found through the account's OIU_KEY.
			long orcKey = Long.parseLong(String.valueOf(value("select orc_key from oiu where oiu_key = ?", account.getLong("OIU_KEY"))));
			update("update RECON_EVENTS set ORC_KEY = ? where RE_KEY = ?", orcKey, eventKey);
			// A new form row, written through setProcessFormData.
			form.write(eventKey, orcKey, event, true);
			setStatus(eventKey, EventConstants.STATUS_CREATE_SUCCESS, null);
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_CREATE_FAILURE, reason(e));
		}
	}

	/**
	 * A provisioning process of a resource object: its process form's table and the form columns
	 * of its reconciliation fields (all, and those marked key), and the child forms of its
	 * multi-valued fields.
	 */
	private static final class AccountForm {

		long pkgKey;
		long formKey;
		long objectKey;
		String table;
		Map<String, String> columns = new HashMap<String, String>();
		/**
		 * keyColumns keeps its insertion order so that keyValues can pair the selected columns
		 * with the fields.
		 */
		Map<String, String> keyColumns = new LinkedHashMap<String, String>();
		Set<String> itResourceFields = new HashSet<String>();
		Map<String, ChildForm> children = new HashMap<String, ChildForm>();

		/**
		 * The value the form keeps for the field's value: an IT resource field keeps the IT
		 * resource's key, given as such or by its name (-1 for no such IT resource).
		 */
		Object columnValue(String field, Object value) throws tcAPIException {
			// A number is taken as the IT resource's key as it is.
			if (value == null || !itResourceFields.contains(field) || value instanceof Number) {
				return value;
			}
			Object key = value("select svr_key from svr where svr_name = ?", String.valueOf(value));
			// An IT resource name with no IT resource becomes -1, which no form holds. The match
			// then finds nothing, rather than dropping that key from the query.
			return key == null ? -1L : key;
		}

		/** The process instances, of accounts not revoked, whose key fields hold the values. */
		List<Long> instances(Map<String, Object> values) throws tcAPIException {
			List<Long> keys = new ArrayList<Long>();
			StringBuilder sql = new StringBuilder("select f.orc_key from " + table + " f, orc orc, oiu oiu, ost ost"
					+ " where f.orc_key = orc.orc_key and orc.pkg_key = ? and oiu.orc_key = orc.orc_key"
					+ " and oiu.ost_key = ost.ost_key and ost.ost_status <> ?");
			List<Object> params = new ArrayList<Object>(List.of(pkgKey, REVOKED));
			for (Map.Entry<String, String> key : keyColumns.entrySet()) {
				Object value = columnValue(key.getKey(), values.get(key.getKey()));
				// Every key field must have a value. If any one is missing, nothing matches; there
				// is never a match on fewer keys.
				if (value == null) {
					return keys;
				}
				sql.append(" and f.").append(key.getValue()).append(" = ?");
				// Values are bound as text.
				params.add(String.valueOf(value));
			}
			// A form with no key fields matches nothing, so it finds no account from the data.
			if (keyColumns.isEmpty()) {
				return keys;
			}
			try {
				for (String key : IdentityStore.list(sql.toString(), params.toArray())) {
					keys.add(Long.valueOf(key));
				}
			} catch (SQLException e) {
				throw new tcAPIException(e.getMessage(), e);
			}
			return keys;
		}

		/**
		 * Writes the event's values of the mapped fields into the form of the process instance
		 * (a new row when asked); an IT resource field takes the IT resource's key. The event's
		 * rows of the multi-valued fields are written into their child forms.
		 */
		void write(long eventKey, long orcKey, EventData event, boolean newRow) throws Exception {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> field : columns.entrySet()) {
				// A field absent from the event's data keeps its form value. A field given as null
				// is written as null.
				if (event.data.containsKey(field.getKey())) {
					values.put(field.getValue(), columnValue(field.getKey(), event.data.get(field.getKey())));
				}
			}
			if (newRow) {
				Platform.getService(Thor.API.Operations.tcFormInstanceOperationsIntf.class).setProcessFormData(orcKey, values);
			} else if (!values.isEmpty()) {
				// This runs only when some mapped field has a value in the event. The table's own
				// <table>_UPDATE column takes the last clause: a value for UD_T_NAME gives "update
				// UD_T set UD_T_NAME = ?, UD_T_UPDATE = sysdate where orc_key = ?".
				StringBuilder sql = new StringBuilder("update " + table + " set ");
				for (String column : values.keySet()) {
					sql.append(column).append(" = ?, ");
				}
				List<Object> params = new ArrayList<Object>(values.values());
				params.add(orcKey);
				IdentityStore.execute(sql.append(table).append("_UPDATE = sysdate where orc_key = ?").toString(), params.toArray());
			}
			// Child forms are written on both the new-row and the update path.
			writeChildren(eventKey, orcKey, event);
		}

		/**
		 * Writes the event's rows of each multi-valued field into its child form: a row the form
		 * lacks is added, as the form instance API adds it without the tasks that would send it to
		 * the target; when the event holds all the rows of the field, a row it lacks is removed with
		 * its grant. The grants of the added rows are recorded as the provisioning service records
		 * those of added child data.
		 */
		private void writeChildren(long eventKey, long orcKey, EventData event) throws Exception {
			boolean added = false;
			boolean applied = false;
			for (Map.Entry<String, ChildForm> field : children.entrySet()) {
				ChildForm child = field.getValue();
				boolean complete = event.complete.contains(field.getKey());
				// A field is left alone unless the event gives its rows, gives rows to delete, or
				// marks it complete. A complete field with no rows loses all its form rows.
				if (!complete && !event.children.containsKey(field.getKey()) && !event.deletedChildren.containsKey(field.getKey())) {
					continue;
				}
				Set<Map<String, Object>> wanted = new java.util.LinkedHashSet<Map<String, Object>>();
				for (Map<String, Object> row : event.children.getOrDefault(field.getKey(), new ArrayList<Map<String, Object>>())) {
					// Rows are compared by their non-blank values as text, keyed by upper-case
					// column, so an event row keyed by child field can match a form row keyed by
					// column. A row with no value at all becomes empty and is dropped on the next
					// line, so it is never added and never deletes anything.
					wanted.add(child.values(row, true));
				}
				wanted.remove(new LinkedHashMap<String, Object>());
				Set<Map<String, Object>> dropped = new HashSet<Map<String, Object>>();
				for (Map<String, Object> row : event.deletedChildren.getOrDefault(field.getKey(), new ArrayList<Map<String, Object>>())) {
					dropped.add(child.values(row, true));
				}
				dropped.remove(new LinkedHashMap<String, Object>());
				for (Map<String, Object> row : IdentityStore.rows(true, "select " + child.table + "_KEY, "
						+ String.join(", ", child.columns.values()) + " from " + child.table + " where orc_key = ?", orcKey)) {
					// A form row equal to an event row is kept, and that event row is not added
					// again. Any other form row is deleted when the field is complete or when the
					// row is among those to delete. An event row that is both wanted and marked
					// for deletion is kept. If two equal form rows meet one event row, the second
					// is deleted when the field is complete.
					if (!wanted.remove(child.values(row, false)) && (complete || dropped.contains(child.values(row, false)))) {
						Object key = row.get(child.table.toUpperCase() + "_KEY");
						// The row's grant is removed before the row itself. The holder's risk date
						// is cleared only when a grant was actually removed.
						if (IdentityStore.execute("delete from ent_assign where ud_child_key = ? and ent_list_key in"
								+ " (select ent_list_key from ent_list where sdk_key = ?)", key, child.formKey) > 0) {
							// the holder is scored again by the next risk aggregation
							IdentityStore.execute("update usr set usr_risk_update_date = null where usr_key in (select usr_key from oiu where orc_key = ?)", orcKey);
						}
						IdentityStore.execute("delete from " + child.table + " where " + child.table + "_KEY = ?", key);
					}
				}
				for (Map<String, Object> row : wanted) {
					Platform.getService(Thor.API.Operations.tcFormInstanceOperationsIntf.class).addProcessFormChildData(
							child.formKey, orcKey, row, false, false);
					added = true;
				}
				applied = true;
			}
			// One RECON_CHILD_MATCH row is recorded for the event and account when any field was
			// written.
			if (applied) {
				update("insert into RECON_CHILD_MATCH (RE_KEY, ORC_KEY) values (?, ?)", eventKey, orcKey);
			}
			if (added) {
				// Grants are recorded once, after the rows of all the fields have been added.
				ProvisioningServiceImpl.recordGrants(((Number) value("select oiu_key from oiu where orc_key = ?", orcKey)).longValue(),
						null, null, null, Constants.OIU_PROV_MECHANISM_RECONCILIATION);
			}
		}

		/** The values of the key fields of the process instance, by field; none when it is not of this form. */
		Map<String, Object> keyValues(long orcKey) throws tcAPIException {
			Map<String, Object> values = new HashMap<String, Object>();
			if (keyColumns.isEmpty()) {
				return values;
			}
			try {
				List<Map<String, Object>> rows = IdentityStore.rows("select " + String.join(", ", keyColumns.values())
						+ " from " + table + " where orc_key = ?", orcKey);
				if (!rows.isEmpty()) {
					// The row's values are taken in order, one for each key field in keyColumns'
					// order, matching the order in which they were named in the select.
					Iterator<Object> column = rows.get(0).values().iterator();
					for (String field : keyColumns.keySet()) {
						values.put(field, column.next());
					}
				}
			} catch (SQLException e) {
				throw new tcAPIException(e.getMessage(), e);
			}
			return values;
		}
	}

	/**
	 * A child form that a multi-valued reconciliation field maps to: its key, table and the
	 * columns its child fields map to, by field.
	 */
	private static final class ChildForm {

		long formKey;
		String table;
		Map<String, String> columns = new LinkedHashMap<String, String>();

		/** The row's non-blank values by column (upper case): an event's row is keyed by child field, a form's by column. */
		Map<String, Object> values(Map<String, Object> row, boolean byField) {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> column : columns.entrySet()) {
				Object value = row.get(byField ? column.getKey() : column.getValue().toUpperCase());
				if (value != null && !String.valueOf(value).isBlank()) {
					values.put(column.getValue().toUpperCase(), String.valueOf(value));
				}
			}
			return values;
		}
	}

	/**
	 * The provisioning processes of the resource object, with the columns of their process forms
	 * that the object's reconciliation fields map to (prf), and the child forms of its multi-valued
	 * fields.
	 */
	private static List<AccountForm> forms(String objectName) throws tcAPIException, tcIDNotFoundException {
		List<AccountForm> forms = new ArrayList<AccountForm>();
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("select pkg.pkg_key, tos.tos_key, sdk.sdk_name, sdk.sdk_key, obj.obj_key from obj obj, pkg pkg,"
						+ " tos tos, sdk sdk where obj.obj_name = ? and pkg.obj_key = obj.obj_key and pkg.pkg_type = ?"
						+ " and tos.pkg_key = pkg.pkg_key and sdk.sdk_key = tos.sdk_key");
				PreparedStatement fields = c.prepareStatement("select orf.orf_fieldname, prf.prf_columnname, prf.prf_iskey,"
						+ " orf.orf_fieldtype from prf prf, orf orf where prf.tos_key = ? and prf.orf_key = orf.orf_key"
						+ " and orf.orf_parent_orf_key is null and nvl(orf.orf_fieldtype, ' ') <> ?");
				PreparedStatement childFields = c.prepareStatement("select rows_field.orf_fieldname, sdk.sdk_key, sdk.sdk_name,"
						+ " field.orf_fieldname, field_map.prf_columnname from orf rows_field, prf rows_map, sdk sdk, orf field,"
						+ " prf field_map where rows_map.tos_key = ? and rows_map.orf_key = rows_field.orf_key"
						+ " and rows_field.orf_fieldtype = ? and sdk.sdk_key = rows_map.sdk_key"
						+ " and field.orf_parent_orf_key = rows_field.orf_key and field_map.orf_key = field.orf_key"
						+ " and field_map.tos_key = rows_map.tos_key")) {
			ps.setString(1, objectName);
			ps.setString(2, "Provisioning");
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					AccountForm form = new AccountForm();
					form.pkgKey = rs.getLong(1);
					form.formKey = rs.getLong(4);
					form.objectKey = rs.getLong(5);
					form.table = rs.getString(3);
					fields.setLong(1, rs.getLong(2));
					// Fields with no type are kept here, through the nvl in the query.
					// Multi-Valued fields are read as child forms below.
					fields.setString(2, MULTI_VALUED);
					try (ResultSet mapped = fields.executeQuery()) {
						while (mapped.next()) {
							form.columns.put(mapped.getString(1), mapped.getString(2));
							// A prf_iskey of "1" marks a key field.
							if ("1".equals(mapped.getString(3))) {
								form.keyColumns.put(mapped.getString(1), mapped.getString(2));
							}
							if (EventConstants.PROFILE_ITRESOURCE_TYPE.equals(mapped.getString(4))) {
								form.itResourceFields.add(mapped.getString(1));
							}
						}
					}
					childFields.setLong(1, rs.getLong(2));
					// Only fields of type Multi-Valued that map to a child form, with the child
					// fields mapped in the same process form.
					childFields.setString(2, MULTI_VALUED);
					try (ResultSet mapped = childFields.executeQuery()) {
						while (mapped.next()) {
							// There is one child form for each multi-valued field, and its columns
							// are added row by row. The key and table are the same on every row.
							ChildForm child = form.children.computeIfAbsent(mapped.getString(1), name -> new ChildForm());
							child.formKey = mapped.getLong(2);
							child.table = mapped.getString(3);
							child.columns.put(mapped.getString(4), mapped.getString(5));
						}
					}
					forms.add(form);
				}
			}
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		// An object with no provisioning process fails here, so every account call for that object
		// fails too.
		if (forms.isEmpty()) {
			throw new tcIDNotFoundException("No provisioning process of the resource object " + objectName);
		}
		return forms;
	}

	/** The first column of the query's first row; null when there is none. */
	private static Object value(String sql, Object param) throws tcAPIException {
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setObject(1, param);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static UserManager users() {
		return Platform.getService(UserManager.class);
	}

	/**
	 * The user of the data's LDAP GUID, else of its User Login; null when there is none.
	 */
	private static User findUser(Map<String, Object> attributes) throws tcAPIException {
		User user = attributes.get(LDAP_GUID) == null ? null : user(LDAP_GUID, attributes.get(LDAP_GUID), attributes.keySet());
		return user != null || attributes.get(USER_LOGIN) == null ? user
				: user(USER_LOGIN, attributes.get(USER_LOGIN), attributes.keySet());
	}

	/** The user whose attribute has the value; null when there is none. */
	private static User user(String attribute, Object value, Set<String> returnAttributes) throws tcAPIException {
		try {
			return users().getDetails(attribute, value, new HashSet<String>(returnAttributes));
		} catch (NoSuchUserException e) {
			return null;
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/** The role of the data's LDAP GUID, else of its Role Name; null when there is none. */
	private static Role findRole(Map<String, Object> attributes) throws tcAPIException {
		Role role = attributes.get(LDAP_GUID) == null ? null : role(LDAP_GUID, attributes.get(LDAP_GUID));
		return role != null || attributes.get(RoleManagerConstants.ROLE_NAME) == null ? role
				: role(RoleManagerConstants.ROLE_NAME, attributes.get(RoleManagerConstants.ROLE_NAME));
	}

	/** The role whose attribute has the value; null when there is none. */
	private static Role role(String attribute, Object value) throws tcAPIException {
		try {
			return Platform.getService(RoleManager.class).getDetails(attribute, value, new HashSet<String>());
		} catch (NoSuchRoleException e) {
			return null;
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/**
	 * The values of a directory user (LDAPUser) as the user's attributes: those of the entity, one
	 * value each; the user type ("OIM User Type") and organization name ("Organization Name") the
	 * sync adds as the user's type and organization key; a manager named by its entry's name as
	 * the key of the user of that LDAP DN; a date, which the sync gives in the event's date format,
	 * as its Date (a text in another format, as a date in another syntax of the directory, as it is,
	 * for the user store to read).
	 */
	private static Map<String, Object> directoryUser(long eventKey, Map<String, Object> attributes) throws Exception {
		Map<String, Object> user = directoryValues(DIRECTORY_USERS, attributes);
		EntityMetadata directory = Platform.getService(EntityManager.class).getEntityMetadata(DIRECTORY_USERS);
		for (Map.Entry<String, Object> value : user.entrySet()) {
			if (value.getValue() instanceof String && "date".equals(directory.getAttribute(value.getKey()).getType())) {
				// The date is read in the event's own date format. Parsing with a ParsePosition
				// returns null instead of throwing, so a text in another format stays as it is.
				Date date = new SimpleDateFormat((String) value("select RE_DATE_FORMAT from RECON_EVENTS where RE_KEY = ?",
						eventKey)).parse((String) value.getValue(), new ParsePosition(0));
				value.setValue(null == date ? value.getValue() : date);
			}
		}
		if (attributes.get("OIM User Type") != null) {
			user.put("Xellerate Type", attributes.get("OIM User Type"));
		}
		Object organization = attributes.get("Organization Name");
		if (organization != null) {
			List<String> keys = IdentityStore.list("select act_key from act where act_name = ?", organization);
			// An unknown organization fails the event.
			if (keys.isEmpty()) {
				throw new IllegalArgumentException("No organization " + organization);
			}
			user.put(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId(), Long.valueOf(keys.get(0)));
		}
		String managerKey = UserManagerConstants.AttributeName.MANAGER_KEY.getId();
		Object manager = user.get(managerKey);
		// A manager given as digits is taken as a user key. Anything else is taken as an LDAP DN,
		// and a DN with no user fails the event.
		if (manager != null && !String.valueOf(manager).matches("\\d+")) {
			User boss = user(LDAP_DN, LDAPUtil.OIMNormalizeDN(String.valueOf(manager)), new HashSet<String>());
			if (boss == null) {
				throw new IllegalArgumentException("No manager with LDAP DN " + manager);
			}
			user.put(managerKey, Long.valueOf(boss.getEntityId()));
		}
		return user;
	}

	/**
	 * The values of a directory role (LDAPRole) as the role's attributes: those of the entity, one
	 * value each, with the namespace ("role namespace") and the key of the category
	 * ("businesscategory", when there is one of that name) the sync adds.
	 */
	private static Map<String, Object> directoryRole(Map<String, Object> attributes) throws Exception {
		Map<String, Object> role = directoryValues(DIRECTORY_ROLES, attributes);
		if (attributes.get("role namespace") != null) {
			role.put("Role Namespace", attributes.get("role namespace"));
		}
		if (attributes.get("businesscategory") != null) {
			List<String> keys = IdentityStore.list("select role_category_key from role_category where role_category_name = ?",
					attributes.get("businesscategory"));
			// An unknown category is left out, whereas an unknown organization fails the event.
			if (!keys.isEmpty()) {
				role.put(RoleManagerConstants.RoleAttributeName.CATEGORY_KEY.getId(), Long.valueOf(keys.get(0)));
			}
		}
		return role;
	}

	/** The data's values of the attributes of the directory entity, the first of several. */
	private static Map<String, Object> directoryValues(String entity, Map<String, Object> attributes) throws Exception {
		Map<String, String> mapped = Platform.getService(EntityManager.class).getEntityMetadata(entity).getAttributeMap();
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
			if (mapped.containsKey(attribute.getKey())) {
				Object value = attribute.getValue();
				// Of several values only the first is kept. An empty array fails the event.
				values.put(attribute.getKey(), value instanceof Object[] ? ((Object[]) value)[0] : value);
			}
		}
		return values;
	}

	/**
	 * Users are the events of the users' profiles and of a trusted source's resource object.
	 */
	static ResourceType entityType(String profile) throws tcAPIException {
		// The fixed profiles are checked before the object lookup. A name with no object is typed
		// Account.
		if ("LDAPUser".equals(profile) || TRUSTED_USER_PROFILE.equals(profile)) {
			return ResourceType.User;
		}
		if ("LDAPRole".equals(profile)) {
			return ResourceType.Role;
		}
		if ("LDAPRoleMembership".equals(profile)) {
			return ResourceType.RoleUser;
		}
		if ("LDAPRoleHierarchy".equals(profile)) {
			return ResourceType.RoleRole;
		}
		return "1".equals(trustedSource(profile)) ? ResourceType.User : ResourceType.Account;
	}

	/** The trusted-source flag of the resource object ("0" when not set); null when there is no such object. */
	private static String trustedSource(String objectName) throws tcAPIException {
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("select nvl(obj_trusted_source, '0') from obj where obj_name = ?")) {
			ps.setString(1, objectName);
			try (ResultSet rs = ps.executeQuery()) {
				// The flag is trimmed so that a padded "1" still marks a trusted source.
				return rs.next() ? rs.getString(1).trim() : null;
			}
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/**
	 * The data named by the entity's attributes: a field of the profile's entity (of the entity
	 * manager) is renamed to its attribute; other names stay.
	 */
	static Map<String, Object> toAttributes(String profile, Map data) {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		Map<String, String> fieldToAttribute = new HashMap<String, String>();
		try {
			EntityMetadata metadata = Platform.getService(EntityManager.class).getEntityMetadata(profile);
			for (Map.Entry<String, String> mapping : metadata.getAttributeMap().entrySet()) {
				// Field names are matched ignoring case. A profile that is not an entity keeps its
				// names.
				fieldToAttribute.put(mapping.getValue().toLowerCase(), mapping.getKey());
			}
		} catch (Exception e) {
			// not an entity of the entity manager: the data is named by attributes
		}
		for (Object entry : data.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			String name = String.valueOf(e.getKey());
			String attribute = fieldToAttribute.get(name.toLowerCase());
			// A name with no attribute stays as it is.
			attributes.put(attribute == null ? name : attribute, e.getValue());
		}
		return attributes;
	}

	// ---------------------------------------------------------------- the event store

	/**
	 * What an event holds besides its row: its profile and change type, its data, the rows of its
	 * multi-valued attributes (by attribute, or by "row key/attribute" for rows of a row) and of
	 * those to delete, and the attributes whose rows are complete.
	 */
	static class EventData implements Serializable {

		/**
		 * EventData is kept in RE_DATA by Java serialization, so its fields must stay readable for
		 * events already stored. Every value in the data must be serializable, or the event is not
		 * kept.
		 */
		private static final long serialVersionUID = 1L;

		String profile;
		String changeType;
		HashMap<String, Object> data = new HashMap<String, Object>();
		HashMap<String, List<Map<String, Object>>> children = new HashMap<String, List<Map<String, Object>>>();
		HashMap<String, List<Map<String, Object>>> deletedChildren = new HashMap<String, List<Map<String, Object>>>();
		HashSet<String> complete = new HashSet<String>();
	}

	private long createEvent(String objectName, Map data, boolean finished, String dateFormat, Date actionDate,
			String changeType) throws tcAPIException, tcObjectNotFoundException {
		checkObject(objectName);
		// Each single event gets a batch of its own.
		long key = insertEvent(newBatch(objectName), objectName, data, finished, dateFormat, actionDate, changeType);
		if (finished) {
			processReconciliationEvent(key);
		}
		return key;
	}

	/**
	 * Events are made for a resource object or for one of the users' and roles' own profiles.
	 */
	private static void checkObject(String objectName) throws tcAPIException, tcObjectNotFoundException {
		// The fixed profiles pass. Any other name must be an object in obj.
		if (entityType(objectName) == ResourceType.Account && trustedSource(objectName) == null) {
			throw new tcObjectNotFoundException("No resource object " + objectName);
		}
	}

	private long newBatch(String profile) throws tcAPIException {
		long key = nextValue("RECON_BATCHES_SEQ");
		update("insert into RECON_BATCHES (RB_KEY, RB_PROFILE_NAME, RB_BATCH_STATUS, RB_CREATE) values (?, ?, ?, ?)", key,
				profile, EventConstants.BATCH_STATUS_READY, new Timestamp(System.currentTimeMillis()));
		return key;
	}

	private long insertEvent(long batchKey, String profile, Map data, boolean finished, String dateFormat,
			Date actionDate, String changeType) throws tcAPIException {
		EventData event = new EventData();
		event.profile = profile;
		event.changeType = changeType;
		if (data != null) {
			event.data.putAll(data);
		}
		long key = nextValue("RECON_EVENTS_SEQ");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// A new event starts with its profile's retries and takes the default date format when
		// none is given. When no action date is given, the current time is used.
		update("insert into RECON_EVENTS (RE_KEY, RB_KEY, RE_PROFILE_NAME, RE_ENTITY_TYPE, RE_CHANGE_TYPE, RE_STATUS, "
				+ "RE_CURR_RETRY_CNT, RE_DATE_FORMAT, RE_ACTION_DATE, RE_CREATE, RE_DATA) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				key, batchKey, profile, entityType(profile).name(), changeType,
				finished ? EventConstants.STATUS_DATA : EventConstants.STATUS_INITIAL, maxRetryCount(profile),
				dateFormat == null ? DEFAULT_DATE_FORMAT : dateFormat,
				actionDate == null ? now : new Timestamp(actionDate.getTime()), now, serialize(event));
		history(key, EventConstants.ACTION_LOG_API_EVTCREATE, finished ? EventConstants.STATUS_DATA : EventConstants.STATUS_INITIAL,
				null);
		return key;
	}

	/** The retries of the profile's events: its maxRetryCount, none without it. */
	private static int maxRetryCount(String profile) {
		oracle.iam.reconciliation.profileconfig.vo.ReconConfig config = ReconConfigServiceImpl.find(profile);
		String count = config == null || config.getGeneralconfig() == null ? null : config.getGeneralconfig().getMaxRetryCount();
		// A count that is not a whole number throws NumberFormatException, and no event is made.
		return count == null || count.isBlank() ? 0 : Integer.parseInt(count.trim());
	}

	private long addChild(long eventKey, long parentRowKey, String fieldName, Map data, boolean checkReceived)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
		// The status is read first so that a missing event gives tcEventNotFoundException.
		String status = existingStatus(eventKey);
		EventData event = readEvent(eventKey);
		if (checkReceived && !EventConstants.STATUS_INITIAL.equals(status)) {
			throw new tcEventDataReceivedException("The data of event " + eventKey + " was received already");
		}
		String field = childField(parentRowKey, fieldName);
		List<Map<String, Object>> rows = event.children.get(field);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			event.children.put(field, rows);
		}
		rows.add(new HashMap<String, Object>(data));
		writeData(eventKey, event);
		// The row's 1-based position in its field, to be passed as parentRowKey for its own rows.
		// For example, the second row of Groups returns 2, and its rows go under "2/Groups".
		return rows.size();
	}

	private static String childField(long parentRowKey, String fieldName) {
		// 0 means there is no parent row.
		return parentRowKey == 0 ? fieldName : parentRowKey + "/" + fieldName;
	}

	private void finish(long eventKey) throws tcAPIException {
		setStatus(eventKey, EventConstants.STATUS_DATA, null);
		// Finishing processes the event at once.
		processReconciliationEvent(eventKey);
	}

	/** The data of the event: its profile and change type, its values and the rows of its multi-valued attributes. */
	static EventData eventData(long eventKey) throws tcAPIException {
		// A new instance is used because readEvent is an instance method.
		return new ReconOperationsServiceImpl().readEvent(eventKey);
	}

	private EventData readEvent(long eventKey) throws tcAPIException {
		byte[] bytes = null;
		boolean found = false;
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("select RE_DATA from RECON_EVENTS where RE_KEY = ?")) {
			ps.setLong(1, eventKey);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					found = true;
					bytes = rs.getBytes(1);
				}
			}
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		if (!found) {
			throw new tcAPIException("No reconciliation event " + eventKey);
		}
		// An event with no data reads as empty, with no profile.
		return bytes == null ? new EventData() : (EventData) deserialize(bytes);
	}

	private String existingStatus(long eventKey) throws tcAPIException, tcEventNotFoundException {
		String status = readStatus(eventKey);
		if (status == null) {
			throw new tcEventNotFoundException("No reconciliation event " + eventKey);
		}
		return status;
	}

	/** The status of the event; null when there is none. */
	private String readStatus(long eventKey) throws tcAPIException {
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("select RE_STATUS from RECON_EVENTS where RE_KEY = ?")) {
			ps.setLong(1, eventKey);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private void writeData(long eventKey, EventData event) throws tcAPIException {
		update("update RECON_EVENTS set RE_DATA = ?, RE_MODIFY = ? where RE_KEY = ?", serialize(event),
				new Timestamp(System.currentTimeMillis()), eventKey);
	}

	/**
	 * The reason an event failed: the exception's message or, for an API exception that keeps its
	 * text only in its isMessage field (such as tcIDNotFoundException), that text.
	 */
	static String reason(Exception e) {
		if (e.getMessage() != null) {
			return e.getMessage();
		}
		try {
			// The field is read by reflection because not every exception has it. Without it, the
			// exception's own text is used.
			Object text = e.getClass().getField("isMessage").get(e);
			return text != null ? text.toString() : e.toString();
		} catch (ReflectiveOperationException none) {
			return e.toString();
		}
	}

	void setStatus(long eventKey, String status, String note) throws tcAPIException {
		update("update RECON_EVENTS set RE_STATUS = ?, RE_NOTE = ?, RE_MODIFY = ? where RE_KEY = ?", status, note,
				new Timestamp(System.currentTimeMillis()), eventKey);
		// A manual discard is logged as the UI's action; any other status is logged as the
		// engine's.
		history(eventKey, EventConstants.STATUS_DISCARD_MANUAL.equals(status) ? EventConstants.ACTION_LOG_UI_EVTDISCARD
				: EventConstants.ACTION_LOG_ENGINE_EVTACTIONRUL, status, note);
	}

	/** Adds the action, the status it left and its note to the event's history, as the caller's. */
	static void history(long eventKey, String action, String status, String note) throws tcAPIException {
		update("insert into RECON_HISTORY (RE_KEY, RH_ACTION_PERFORMED, RE_STATUS, RH_NOTE, RH_CREATE, RH_CREATEBY)"
				+ " values (?, ?, ?, ?, ?, ?)", eventKey, action, status, note, new Timestamp(System.currentTimeMillis()),
				IdentityStore.callerKey());
	}

	private static long nextValue(String sequence) throws tcAPIException {
		try {
			return IdentityStore.nextKey(sequence);
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static int update(String sql, Object... params) throws tcAPIException {
		try {
			return IdentityStore.execute(sql, params);
		} catch (SQLException e) {
			// The failure is logged before it is rethrown.
			__.LOGGER.log(Level.WARNING, e.getMessage(), e);
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static byte[] serialize(Object value) throws tcAPIException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (java.io.IOException e) {
			throw new tcAPIException("The event data cannot be kept: " + e.getMessage(), e);
		}
		return bytes.toByteArray();
	}

	private static Object deserialize(byte[] bytes) throws tcAPIException {
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (java.io.IOException | ClassNotFoundException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}
}
