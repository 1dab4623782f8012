package oracle.iam.reconciliation.impl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.tcMetaDataSet;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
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
 * Received) or finished (Data Received); processing a finished event matches it to the entity
 * and applies it: users (profile "LDAPUser", and any profile whose data names the User Login)
 * are created, changed or deleted through UserManager, roles ("LDAPRole") through RoleManager.
 * The data of a profile that is an entity of the entity manager is named by its fields; these
 * are renamed to the entity's attributes first. Events of other entity types keep their data
 * for the managers of those entities. Deletion detection compares the users of the program with
 * those still in the target.
 */
public class ReconOperationsServiceImpl implements ReconOperationsService, tcReconciliationOperationsIntf {

	static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss z";
	static final String CHANGE_DELETE = "DELETE";
	static final String USER_LOGIN = UserManagerConstants.AttributeName.USER_LOGIN.getId();
	static final String TRUSTED_USER_PROFILE = "Xellerate User";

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
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The events of a batch, one for each input, in one batch of RECON_BATCHES.
	 */
	public ReconciliationResult createReconciliationEvents(BatchAttributes batch, InputData[] inputs) {
		try {
			long batchKey = newBatch(batch.getProfileName());
			long[] keys = new long[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				EventAttributes attributes = inputs[i].getEventAttributes() == null ? new EventAttributes()
						: inputs[i].getEventAttributes();
				keys[i] = insertEvent(batchKey, batch.getProfileName(), inputs[i].getData(), attributes.isEventFinished(),
						attributes.getDateFormat() == null ? batch.getDateFormat() : attributes.getDateFormat(),
						attributes.getActionDate(), attributes.getChangeType().name());
			}
			return new ReconciliationResult(keys);
		} catch (tcAPIException e) {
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
		long eventKey = createEvent(objectName, data, false, null, null, ChangeType.REGULAR.name());
		EventData event = readEvent(eventKey);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : childData) {
			rows.add(new HashMap<String, Object>(row));
		}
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
			row.put(processFormField, parentData.get(name));
			rows.add(row);
		}
		deleteBulkMultiAttributeData(objectName, (Map<String, Object>) parentData, fieldName, rows);
	}

	// ---------------------------------------------------------------- the life of an event

	public void finishReconciliationEvent(long eventKey) throws tcAPIException, tcEventNotFoundException,
			tcEventDataReceivedException {
		if (!EventConstants.STATUS_INITIAL.equals(existingStatus(eventKey))) {
			throw new tcEventDataReceivedException("The data of event " + eventKey + " was received already");
		}
		finish(eventKey);
	}

	public void closeReconciliationEvent(long eventKey) throws tcAPIException {
		setStatus(eventKey, EventConstants.STATUS_DISCARD_MANUAL, null);
	}

	/**
	 * Matches the finished event to its entity and applies it.
	 */
	public void processReconciliationEvent(long eventKey) throws tcAPIException {
		EventData event = readEvent(eventKey);
		String status = readStatus(eventKey);
		if (EventConstants.STATUS_INITIAL.equals(status) || EventConstants.STATUS_DISCARD_MANUAL.equals(status)) {
			return;
		}
		Map<String, Object> attributes = toAttributes(event.profile, event.data);
		ResourceType type = entityType(event.profile);
		boolean delete = CHANGE_DELETE.equals(event.changeType);
		try {
			if (type == ResourceType.User) {
				processUser(eventKey, attributes, delete, null);
			} else if (type == ResourceType.Role) {
				processRole(eventKey, attributes, delete);
			}
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, delete ? EventConstants.STATUS_DELETE_FAILURE : EventConstants.STATUS_UPDATE_FAILURE,
					e.getMessage());
		}
	}

	/**
	 * Links the event to the user and applies it to that user.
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
		update("update RECON_EVENTS set USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", userKey,
				EventConstants.LINKSRC_RECON_API, eventKey);
		try {
			processUser(eventKey, toAttributes(event.profile, event.data), CHANGE_DELETE.equals(event.changeType), user);
		} catch (tcAPIException e) {
			throw e;
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, e.getMessage());
		}
	}

	public void linkEventToResourceInstanceForUser(long eventKey, long resourceInstanceKey) throws tcAPIException,
			tcEventNotFoundException {
		readEvent(eventKey);
		update("update RECON_EVENTS set ORC_KEY = ?, RE_LINK_SOURCE = ?, RE_STATUS = ? where RE_KEY = ?",
				resourceInstanceKey, EventConstants.LINKSRC_RECON_API, EventConstants.STATUS_ACT_MATCH, eventKey);
	}

	/**
	 * The end of a reconciliation job: its batches are complete.
	 */
	public void callingEndOfJobAPI() throws tcAPIException {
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
		if (entityType(objectName) != ResourceType.User || attributes.get(USER_LOGIN) == null) {
			return false;
		}
		User user = findUser(attributes);
		if (user == null) {
			return false;
		}
		for (Map.Entry<String, Object> attr : attributes.entrySet()) {
			Object kept = user.getAttribute(attr.getKey());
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
	 * The keys of the users still in the target: those of the given data.
	 */
	public Set provideDeletionDetectionData(String objectName, Map[] accounts) throws tcAPIException {
		Set<String> keys = new HashSet<String>();
		for (Map account : accounts) {
			User user = findUser(toAttributes(objectName, account));
			if (user != null) {
				keys.add(user.getEntityId());
			}
		}
		return keys;
	}

	public Set provideDeletionDetectionData(String objectName, Map[] accounts, Map parameters) throws tcAPIException {
		return provideDeletionDetectionData(objectName, accounts);
	}

	/**
	 * The users no longer in the target (columns usr_key, usr_login).
	 */
	public tcResultSet getMissingAccounts(String objectName, Set deletionData) throws tcAPIException {
		StringBuilder sql = new StringBuilder("select usr_key, usr_login from usr");
		List<Object> keys = new ArrayList<Object>(deletionData);
		for (int i = 0; i < keys.size(); i++) {
			sql.append(i == 0 ? " where usr_key not in (" : ", ").append(Long.parseLong(keys.get(i).toString()));
		}
		if (!keys.isEmpty()) {
			sql.append(')');
		}
		try {
			tcDataSet missing = new tcDataSet();
			missing.setQuery(XLDatabase.getInstance(), sql.toString());
			missing.executeQuery();
			return new tcMetaDataSet(missing, XLDatabase.getInstance());
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	public tcResultSet getMissingAccounts(String objectName, Set deletionData, Map parameters) throws tcAPIException {
		return getMissingAccounts(objectName, deletionData);
	}

	/**
	 * A delete event, processed at once, for each missing user.
	 */
	public long[] deleteDetectedAccounts(tcResultSet missing) throws tcAPIException {
		try {
			long[] keys = new long[missing.getRowCount()];
			for (int i = 0; i < keys.length; i++) {
				missing.goToRow(i);
				Map<String, Object> data = new HashMap<String, Object>();
				data.put(USER_LOGIN, missing.getStringValue("usr_login"));
				keys[i] = createEvent(TRUSTED_USER_PROFILE, data, true, null, null, CHANGE_DELETE);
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
		User user = linked != null ? linked : findUser(attributes);
		if (user == null) {
			if (delete) {
				setStatus(eventKey, EventConstants.STATUS_NOUSR_MATCH, null);
				return;
			}
			try {
				String key = users().create(new User(null, new HashMap<String, Object>(attributes))).getEntityId();
				update("update RECON_EVENTS set USR_KEY = ?, RE_LINK_SOURCE = ? where RE_KEY = ?", Long.valueOf(key),
						EventConstants.LINKSRC_ENGINE, eventKey);
				setStatus(eventKey, EventConstants.STATUS_CREATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_CREATE_FAILURE, e.getMessage());
			}
			return;
		}
		update("update RECON_EVENTS set USR_KEY = ? where RE_KEY = ?", Long.valueOf(user.getEntityId()), eventKey);
		if (delete) {
			try {
				users().delete(user.getEntityId(), false);
				setStatus(eventKey, EventConstants.STATUS_DELETE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_DELETE_FAILURE, e.getMessage());
			}
			return;
		}
		try {
			users().modify(new User(user.getEntityId(), new HashMap<String, Object>(attributes)));
			setStatus(eventKey, EventConstants.STATUS_UPDATE_SUCCESS, null);
		} catch (Exception e) {
			setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, e.getMessage());
		}
	}

	private void processRole(long eventKey, Map<String, Object> attributes, boolean delete) throws Exception {
		Object name = attributes.get(RoleManagerConstants.ROLE_NAME);
		RoleManager roles = Platform.getService(RoleManager.class);
		Role role = null;
		if (name != null) {
			try {
				role = roles.getDetails(RoleManagerConstants.ROLE_NAME, name, new HashSet<String>());
			} catch (NoSuchRoleException e) {
				role = null;
			}
		}
		if (role == null) {
			if (delete || name == null) {
				setStatus(eventKey, EventConstants.STATUS_NOROLE_MATCH, null);
				return;
			}
			try {
				roles.create(new Role(null, new HashMap<String, Object>(attributes)));
				setStatus(eventKey, EventConstants.STATUS_CREATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_CREATE_FAILURE, e.getMessage());
			}
		} else if (delete) {
			try {
				roles.delete(role.getEntityId());
				setStatus(eventKey, EventConstants.STATUS_DELETE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_DELETE_FAILURE, e.getMessage());
			}
		} else {
			try {
				roles.modify(new Role(role.getEntityId(), new HashMap<String, Object>(attributes)));
				setStatus(eventKey, EventConstants.STATUS_UPDATE_SUCCESS, null);
			} catch (Exception e) {
				setStatus(eventKey, EventConstants.STATUS_UPDATE_FAILURE, e.getMessage());
			}
		}
	}

	private static UserManager users() {
		return Platform.getService(UserManager.class);
	}

	/**
	 * The user of the data's User Login; null when there is none.
	 */
	private static User findUser(Map<String, Object> attributes) throws tcAPIException {
		Object login = attributes.get(USER_LOGIN);
		if (login == null) {
			return null;
		}
		try {
			return users().getDetails(USER_LOGIN, login, new HashSet<String>(attributes.keySet()));
		} catch (NoSuchUserException e) {
			return null;
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	/**
	 * Users are the events of the users' profiles and of a trusted source's resource object.
	 */
	static ResourceType entityType(String profile) throws tcAPIException {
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
				fieldToAttribute.put(mapping.getValue().toLowerCase(), mapping.getKey());
			}
		} catch (Exception e) {
			// not an entity of the entity manager: the data is named by attributes
		}
		for (Object entry : data.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			String name = String.valueOf(e.getKey());
			String attribute = fieldToAttribute.get(name.toLowerCase());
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

		private static final long serialVersionUID = 1L;

		String profile;
		String changeType;
		HashMap<String, Object> data = new HashMap<String, Object>();
		HashMap<String, List<Map<String, Object>>> children = new HashMap<String, List<Map<String, Object>>>();
		HashMap<String, List<Map<String, Object>>> deletedChildren = new HashMap<String, List<Map<String, Object>>>();
		HashSet<String> complete = new HashSet<String>();
	}

	/**
	 * An event of a resource object or of one of the users' and roles' own profiles.
	 */
	private long createEvent(String objectName, Map data, boolean finished, String dateFormat, Date actionDate,
			String changeType) throws tcAPIException, tcObjectNotFoundException {
		if (entityType(objectName) == ResourceType.Account && trustedSource(objectName) == null) {
			throw new tcObjectNotFoundException("No resource object " + objectName);
		}
		return insertEvent(newBatch(objectName), objectName, data, finished, dateFormat, actionDate, changeType);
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
		update("insert into RECON_EVENTS (RE_KEY, RB_KEY, RE_PROFILE_NAME, RE_ENTITY_TYPE, RE_CHANGE_TYPE, RE_STATUS, "
				+ "RE_CURR_RETRY_CNT, RE_DATE_FORMAT, RE_ACTION_DATE, RE_CREATE, RE_DATA) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				key, batchKey, profile, entityType(profile).name(), changeType,
				finished ? EventConstants.STATUS_DATA : EventConstants.STATUS_INITIAL, 0,
				dateFormat == null ? DEFAULT_DATE_FORMAT : dateFormat,
				actionDate == null ? now : new Timestamp(actionDate.getTime()), now, serialize(event));
		return key;
	}

	private long addChild(long eventKey, long parentRowKey, String fieldName, Map data, boolean checkReceived)
			throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException {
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
		return rows.size();
	}

	private static String childField(long parentRowKey, String fieldName) {
		return parentRowKey == 0 ? fieldName : parentRowKey + "/" + fieldName;
	}

	private void finish(long eventKey) throws tcAPIException {
		setStatus(eventKey, EventConstants.STATUS_DATA, null);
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

	private void setStatus(long eventKey, String status, String note) throws tcAPIException {
		update("update RECON_EVENTS set RE_STATUS = ?, RE_NOTE = ?, RE_MODIFY = ? where RE_KEY = ?", status, note,
				new Timestamp(System.currentTimeMillis()), eventKey);
	}

	private static long nextValue(String sequence) throws tcAPIException {
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = c.prepareStatement("select " + sequence + ".nextval from dual");
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getLong(1);
		} catch (SQLException e) {
			throw new tcAPIException(e.getMessage(), e);
		}
	}

	private static int update(String sql, Object... params) throws tcAPIException {
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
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
