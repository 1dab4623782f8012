/*
 * Implements the access policy service over the SQL helpers of AccessPolicyServiceInternalImpl
 * (query, value, update), the legacy operations and the internal service, the last two fetched
 * from Platform on each call. Public methods first turn a policy ID into a checked POL key through
 * policyKey, then either read rows into value objects through toPolicy, defaultData and
 * childRecords, or write POL and the tables keyed by its POL_KEY. Update (when retrofit is set)
 * and delete mark the policy's members for evaluation. Exceptions other than
 * AccessPolicyServiceException from the legacy and internal calls are wrapped in it, with the
 * original as cause.
 */
package oracle.iam.accesspolicy.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcAccessPolicyOperationsIntf;

import com.selmedor.xl.vo.AccessPolicyResourceData;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.exception.UserNotActiveException;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.accesspolicy.vo.ChildAttribute;
import oracle.iam.accesspolicy.vo.ChildRecord;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.accesspolicy.vo.Record;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The access policies: POL with the resource objects each gives or denies (POP) and the roles it
 * applies to (POG). Policies are created through the legacy access policy operations, which keep
 * the data objects' rules; evaluation is the internal service's. The default form data of a
 * policy's objects (POF, and POC for child forms) is written and read as the legacy operations'
 * (getDataSpecifiedFor...).
 */
public class AccessPolicyServiceImpl implements AccessPolicyService {

    /**
     * The select prefix shared by getAccessPolicy and findAccessPolicies; toPolicy reads exactly
     * these column names from each row map, so a column added here must also be read there.
     */
    private static final String POLICY_COLUMNS = "SELECT POL_KEY, POL_NAME, POL_PRIORITY, POL_RETROFIT_POLICY, POL_DESCRIPTION,"
        + " POL_OWNER_TYPE, POL_OWNER FROM POL";

    /**
     * A deleted user has no policies to evaluate.
     */
    public void evalutePoliciesForUser(String userKey) throws NoSuchUserException, AccessPolicyServiceException,
            AccessPolicyEvaluationException {
        try {
            // The internal service is looked up on every call, so nothing of it is held by this
            // class.
            Platform.getService(AccessPolicyServiceInternal.class).evaluatePoliciesForUser(userKey);
        } catch (UserNotActiveException e) {
            // nothing to give a deleted user
        } catch (NoSuchUserException | AccessPolicyServiceException | AccessPolicyEvaluationException e) {
            // Declared exceptions pass through unchanged so callers keep the original types.
            throw e;
        } catch (Exception e) {
            // Anything else is wrapped, keeping its message and the original as cause.
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    public String createAccessPolicy(AccessPolicy policy) throws AccessPolicyServiceException {
        // given and revoke are parallel: revoke at index i is the flag of the object at index i of
        // given.
        List<Long> given = new ArrayList<Long>();
        List<Boolean> revoke = new ArrayList<Boolean>();
        List<Long> denied = new ArrayList<Long>();
        for (AccessPolicyElement element : policy.getPolicyElements()) {
            // Must run before getResourceObjectID below, since an element holding a negative
            // object ID gets its application instance's object key set here.
            resolveObject(element);
            if (element.isDenial()) {
                denied.add(element.getResourceObjectID());
            } else {
                given.add(element.getResourceObjectID());
                // Only REVOKE gives true; any other action, or none, gives false.
                revoke.add(element.getActionIfNotApplicable() == AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE);
            }
        }
        // The legacy operation takes primitive arrays. Example: elements A (give, REVOKE), B
        // (deny), C (give, DISABLE) give objectKeys [A, C], revokeFlags [true, false] and
        // deniedKeys [B].
        long[] objectKeys = new long[given.size()];
        boolean[] revokeFlags = new boolean[given.size()];
        for (int i = 0; i < given.size(); i++) {
            objectKeys[i] = given.get(i);
            revokeFlags[i] = revoke.get(i);
        }
        long[] deniedKeys = new long[denied.size()];
        for (int i = 0; i < denied.size(); i++) {
            deniedKeys[i] = denied.get(i);
        }
        try {
            List<AccessPolicyResourceData> data = new ArrayList<AccessPolicyResourceData>();
            for (AccessPolicyElement element : policy.getPolicyElements()) {
                // Denied objects get no default data, and elements without default data add
                // nothing.
                if (!element.isDenial() && element.getDefaultData() != null) {
                    data.addAll(resourceData(element));
                }
            }
            // The key the legacy operation returns is handed back as a decimal string.
            long key = Platform.getService(tcAccessPolicyOperationsIntf.class)
                .createAccessPolicy(columns(policy), objectKeys, revokeFlags, deniedKeys, null, data.toArray(new AccessPolicyResourceData[0]));
            return String.valueOf(key);
        } catch (Exception e) {
            // Failures here, including the legacy operation's, are wrapped; resolveObject failures
            // above are outside this try and reach the caller as thrown.
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    public void updateAccessPolicy(AccessPolicy policy) throws AccessPolicyServiceException {
        // Throws when the entity ID is not numeric or no POL row has that key.
        long key = policyKey(policy.getEntityId());
        Map<String, String> columns = columns(policy);
        // Name and retrofit are always written, retrofit as "1" or "0".
        AccessPolicyServiceInternalImpl.update("UPDATE POL SET POL_NAME = ?, POL_RETROFIT_POLICY = ? WHERE POL_KEY = ?",
            columns.get("pol_name"), columns.get("pol_retrofit_policy"), key);
        // columns omits pol_priority when the policy has no PRIORITY attribute, so the stored
        // priority is then left as it is.
        if (columns.get("pol_priority") != null) {
            AccessPolicyServiceInternalImpl.update("UPDATE POL SET POL_PRIORITY = ? WHERE POL_KEY = ?", columns.get("pol_priority"), key);
        }
        // Description, owner type and owner are always written; those the policy lacks are passed
        // as null.
        AccessPolicyServiceInternalImpl.update("UPDATE POL SET POL_DESCRIPTION = ?, POL_OWNER_TYPE = ?, POL_OWNER = ? WHERE POL_KEY = ?",
            columns.get("pol_description"), columns.get("pol_owner_type"), columns.get("pol_owner"), key);
        tcAccessPolicyOperationsIntf operations = Platform.getService(tcAccessPolicyOperationsIntf.class);
        try {
            for (AccessPolicyElement element : policy.getPolicyElements()) {
                long object = resolveObject(element);
                // An object counts as assigned when any POP row links it to this policy.
                boolean assigned = AccessPolicyServiceInternalImpl.value(
                    "SELECT POP_KEY FROM POP WHERE POL_KEY = ? AND OBJ_KEY = ?", key, object) != null;
                // Only two cases change POP: a delete of an assigned object unassigns it, a kept
                // object not yet assigned is assigned. An element already assigned keeps its
                // stored denial and revoke settings, and deleting an unassigned object does
                // nothing.
                if (element.isDelete() && assigned) {
                    operations.unAssignObjects(key, new long[] {object});
                } else if (!element.isDelete() && !assigned) {
                    Map<String, String> settings = new HashMap<String, String>();
                    settings.put("pop_denial", element.isDenial() ? "1" : "0");
                    settings.put("pop_revoke_object",
                                 element.getActionIfNotApplicable() == AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE ? "1" : "0");
                    operations.assignObjects(key, new long[] {object}, settings);
                }
                // Default data is set again for every kept, non-denied element carrying data,
                // whether or not it was just assigned.
                if (!element.isDelete() && !element.isDenial() && element.getDefaultData() != null) {
                    operations.setDataSpecifiedForObjects(key, resourceData(element).toArray(new AccessPolicyResourceData[0]));
                }
            }
        } catch (AccessPolicyServiceException e) {
            // Rethrown as is so resolveObject's exception is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
        // Runs after all element changes, so evaluation sees the finished policy.
        if (policy.getRetrofit()) {
            setEvaluationRequired(key);
        }
    }

    /**
     * Deletes the policy; its members' policies are evaluated again, which revokes what the
     * policy gave where it says so.
     */
    public void deleteAccessPolicy(String policyId, boolean revoke) throws AccessPolicyServiceException {
        // Fails before any change when the policy does not exist.
        long key = policyKey(policyId);
        // This runs before the deletes below, while the policy's POG rows still link it to its
        // roles.
        setEvaluationRequired(key);
        if (revoke) {
            // The subquery joins POP, so this must precede the POP delete. The match is by object
            // only: every policy-based account row ('1') whose instance is of an object this
            // policy lists is flagged.
            AccessPolicyServiceInternalImpl.update("UPDATE OIU SET OIU_POLICY_REVOKE = '1' WHERE OIU_POLICY_BASED = '1'"
                + " AND OBI_KEY IN (SELECT OBI.OBI_KEY FROM OBI OBI, POP POP WHERE OBI.OBJ_KEY = POP.OBJ_KEY AND POP.POL_KEY = ?)", key);
        }
        // Rows keyed by the policy are removed from these tables before the POL row itself.
        for (String table : new String[] {"POF", "POC", "POP", "POG", "UPD"}) {
            AccessPolicyServiceInternalImpl.update("DELETE FROM " + table + " WHERE POL_KEY = ?", key);
        }
        AccessPolicyServiceInternalImpl.update("DELETE FROM POL WHERE POL_KEY = ?", key);
    }

    public AccessPolicy getAccessPolicy(String policyId, boolean withElements) throws AccessPolicyServiceException {
        // policyKey has already proven the row exists, so rows.get(0) has a row to read.
        List<Map<String, Object>> rows = AccessPolicyServiceInternalImpl.query(POLICY_COLUMNS + " WHERE POL_KEY = ?", policyKey(policyId));
        return toPolicy(rows.get(0), withElements);
    }

    /**
     * The policies whose attribute (by its AccessPolicy.ATTRIBUTE name) equals the value of the
     * criteria, or all of them without criteria, by priority.
     */
    public List<AccessPolicy> findAccessPolicies(SearchCriteria criteria, Map<String, Object> configParams)
            throws AccessPolicyServiceException {
        List<AccessPolicy> policies = new ArrayList<AccessPolicy>();
        // All policies are loaded and filtered in memory, ordered by priority with POL_KEY
        // breaking ties.
        for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query(POLICY_COLUMNS + " ORDER BY POL_PRIORITY, POL_KEY")) {
            AccessPolicy policy = toPolicy(row, false);
            // Only EQUAL can match, so any other operator returns an empty list. Both sides go
            // through String.valueOf, so the number 5 matches "5", and an attribute the policy
            // lacks compares as "null".
            if (criteria == null || (criteria.getOperator() == SearchCriteria.Operator.EQUAL
                    && String.valueOf(criteria.getSecondArgument()).equals(String.valueOf(policy.getAttribute(String.valueOf(criteria.getFirstArgument())))))) {
                policies.add(policy);
            }
        }
        return policies;
    }

    /**
     * The form data the policy gives the object, each value with its key, and with the child form
     * records when asked.
     */
    public DefaultData getAccessPolicyDefaultData(String policyId, String objectId, boolean withChildData)
            throws AccessPolicyServiceException {
        // objectKey only parses the ID; an object that does not exist just yields empty data.
        return defaultData(policyKey(policyId), objectKey(objectId), withChildData);
    }

    /**
     * The records of the child form of that name under the object's form, those with an attribute
     * equal to the value of the criteria (all without criteria), from the row STARTROW to the row
     * ENDROW (from 1) of the configuration parameters when they are given.
     */
    public List<ChildRecord> getAccessPolicyDefaultChildData(String policyId, String objectId, long formId, String childFormName,
                                                             SearchCriteria criteria, Map<String, Object> configParams)
            throws AccessPolicyServiceException {
        List<ChildRecord> records = new ArrayList<ChildRecord>();
        for (ChildRecord record : childRecords(policyKey(policyId), objectKey(objectId))) {
            // Every record childRecords builds has at least one attribute, so get(0) is present.
            ChildAttribute first = record.getAttributes().get(0);
            // Records whose SDK row is missing have a null form name and never match
            // childFormName.
            if (((Number) first.getAttribute(ChildAttribute.ATTRIBUTE.PARENT_FORM_ID.getID())).longValue() == formId
                    && childFormName.equals(first.getFormName()) && matches(record, criteria)) {
                records.add(record);
            }
        }
        if (configParams == null) {
            return records;
        }
        // Both bounds are parsed from toString, so a value that is not a number throws
        // NumberFormatException.
        int start = configParams.get(STARTROW) == null ? 1 : Integer.parseInt(configParams.get(STARTROW).toString());
        int end = configParams.get(ENDROW) == null ? records.size() : Integer.parseInt(configParams.get(ENDROW).toString());
        // Example: 10 records, STARTROW 3, ENDROW 5 give from 2 and subList(2, 5), rows 3 to 5.
        // STARTROW 0 acts as 1, STARTROW 15 gives from 10 and an empty list, and an ENDROW below
        // the start gives an empty list instead of an exception.
        int from = Math.min(Math.max(start, 1) - 1, records.size());
        // Copied, so the result is not a view of the filtered list.
        return new ArrayList<ChildRecord>(records.subList(from, Math.max(from, Math.min(end, records.size()))));
    }

    /**
     * Keys of the paging bounds in configParams.
     */
    private static final String STARTROW = "STARTROW";
    private static final String ENDROW = "ENDROW";

    /**
     * With criteria, a record matches only under EQUAL and when one of its attributes has both the
     * named attribute name and the given value.
     */
    private static boolean matches(ChildRecord record, SearchCriteria criteria) {
        if (criteria == null) {
            return true;
        }
        for (ChildAttribute attribute : record.getAttributes()) {
            if (criteria.getOperator() == SearchCriteria.Operator.EQUAL
                    && String.valueOf(criteria.getFirstArgument()).equals(attribute.getAttributeName())
                    && String.valueOf(criteria.getSecondArgument()).equals(attribute.getAttributeValue())) {
                return true;
            }
        }
        return false;
    }

    public int getLowestPriority() throws AccessPolicyServiceException {
        // MAX gives the largest stored priority number; with no policies the query yields null and
        // the method returns 0.
        String lowest = AccessPolicyServiceInternalImpl.value("SELECT MAX(POL_PRIORITY) FROM POL");
        return lowest == null ? 0 : Integer.parseInt(lowest);
    }

    /** The roles the policy applies to. */
    public List<Role> getAssignedRoles(long policyKey) throws NoSuchPolicyException {
        List<Role> roles = new ArrayList<Role>();
        try {
            // Checks only that the policy exists; its failure, or a failing query, becomes
            // NoSuchPolicyException below.
            policyKey(String.valueOf(policyKey));
            for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query(
                    "SELECT UGP.UGP_KEY, UGP.UGP_NAME FROM UGP UGP, POG POG WHERE POG.UGP_KEY = UGP.UGP_KEY AND POG.POL_KEY = ?", policyKey)) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                // Each role carries only its name, with UGP_KEY as its ID.
                attributes.put("Role Name", row.get("UGP_NAME"));
                roles.add(new Role(String.valueOf(row.get("UGP_KEY")), attributes));
            }
        } catch (AccessPolicyServiceException e) {
            throw new NoSuchPolicyException(e.getMessage(), e);
        }
        return roles;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> columns(AccessPolicy policy) {
        // Keys are lower-case POL column names: the legacy createAccessPolicy receives this map,
        // and updateAccessPolicy reads it back.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("pol_name", policy.getName());
        columns.put("pol_retrofit_policy", policy.getRetrofit() ? "1" : "0");
        if (policy.getAttribute(AccessPolicy.ATTRIBUTE.PRIORITY.getID()) != null) {
            // Priority is included only when the PRIORITY attribute is set, so an unset priority
            // never overwrites a stored one on update.
            columns.put("pol_priority", String.valueOf(policy.getPriority()));
        }
        if (policy.getDescription() != null) {
            columns.put("pol_description", policy.getDescription());
        }
        if (policy.getOwnerType() != null) {
            columns.put("pol_owner_type", policy.getOwnerType().getID());
        }
        if (policy.getOwnerId() != null) {
            columns.put("pol_owner", policy.getOwnerId());
        }
        return columns;
    }

    private static long objectKey(String objectId) throws AccessPolicyServiceException {
        // Only parses; no row is checked, unlike policyKey.
        try {
            return Long.parseLong(objectId);
        } catch (NumberFormatException e) {
            throw new AccessPolicyServiceException("No resource object " + objectId, e);
        }
    }

    /**
     * The element's resource object; an element named by its application instance gets the
     * instance's object.
     */
    private static long resolveObject(AccessPolicyElement element) throws AccessPolicyServiceException {
        // A negative object ID stands for one not set; the element's APP_INSTANCE_ID attribute is
        // then looked up instead.
        if (element.getResourceObjectID() < 0) {
            Object instance = element.getAttribute(AccessPolicyElement.ATTRIBUTE.APP_INSTANCE_ID.getID());
            String object = AccessPolicyServiceInternalImpl.value(
                "SELECT OBJECT_KEY FROM APP_INSTANCE WHERE APP_INSTANCE_KEY = ?", instance);
            if (object == null) {
                // The message is just the instance ID.
                throw new AccessPolicyServiceException(String.valueOf(instance));
            }
            // The element is changed in place so later reads of its object ID, in resourceData
            // too, see the resolved key.
            element.setResourceObjectID(Long.parseLong(object));
        }
        return element.getResourceObjectID();
    }

    /**
     * The element's default data as the legacy operations take it: one per form of its records,
     * with the child form records under the form their parent form ID (else the first record)
     * names; a child form is named by its ID, else by its name.
     */
    private static List<AccessPolicyResourceData> resourceData(AccessPolicyElement element) throws AccessPolicyServiceException {
        // Insertion order matters: the first form added is the fallback parent of child records
        // below.
        Map<Long, AccessPolicyResourceData> forms = new LinkedHashMap<Long, AccessPolicyResourceData>();
        for (Record record : element.getDefaultData().getData()) {
            // Each Record sets one field on the data object of its form, creating that object on
            // first use.
            form(forms, element.getResourceObjectID(), record.getFormID()).setValue(record.getAttributeName(), record.getAttributeValue());
        }
        for (ChildRecord record : element.getDefaultData().getChildData()) {
            // A child record without attributes has no first attribute to read, so it is skipped.
            if (record.getAttributes().isEmpty()) {
                continue;
            }
            ChildAttribute first = record.getAttributes().get(0);
            Object parent = first.getAttribute(ChildAttribute.ATTRIBUTE.PARENT_FORM_ID.getID());
            // Example: no parent ID and forms holding keys 12 then 15 gives parent 12; with no
            // forms the key is -1, and a form with key -1 is then created.
            long parentKey = parent != null ? ((Number) parent).longValue() : forms.isEmpty() ? -1 : forms.keySet().iterator().next();
            // A positive form ID is used as is; otherwise the SDK key is looked up by the form's
            // name.
            String table = first.getFormID() > 0 ? String.valueOf(first.getFormID())
                : AccessPolicyServiceInternalImpl.value("SELECT SDK_KEY FROM SDK WHERE SDK_NAME = ?", first.getFormName());
            if (table == null) {
                throw new AccessPolicyServiceException("No form " + first.getFormName());
            }
            HashMap<String, String> values = new HashMap<String, String>();
            // Put before the attributes, so an attribute itself named Record Number replaces this
            // entry.
            values.put("Record Number", String.valueOf(first.getRecordNumber()));
            for (ChildAttribute attribute : record.getAttributes()) {
                values.put(attribute.getAttributeName(), attribute.getAttributeValue());
            }
            // The record goes under its parent form, which is created if no field of it was set.
            form(forms, element.getResourceObjectID(), parentKey).addChildTableRecord(table, String.valueOf(first.getFormName()), "", values);
        }
        // One data object per distinct form key, in first-seen order.
        return new ArrayList<AccessPolicyResourceData>(forms.values());
    }

    private static AccessPolicyResourceData form(Map<Long, AccessPolicyResourceData> forms, long objectKey, long formKey) {
        AccessPolicyResourceData form = forms.get(formKey);
        if (form == null) {
            form = new AccessPolicyResourceData(objectKey, null, formKey, null, null);
            forms.put(formKey, form);
        }
        return form;
    }

    /**
     * One Record per POF row, in POF_KEY order, each keyed by its POF_KEY.
     */
    private static DefaultData defaultData(long policyKey, long objectKey, boolean withChildData) throws AccessPolicyServiceException {
        DefaultData data = new DefaultData();
        for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query("SELECT POF_KEY, SDK_KEY, POF_FIELD_NAME, POF_FIELD_VALUE"
                + " FROM POF WHERE POL_KEY = ? AND OBJ_KEY = ? ORDER BY POF_KEY", policyKey, objectKey)) {
            Record record = new Record(String.valueOf(row.get("POF_KEY")), true);
            record.setAttribute(Record.ATTRIBUTE.POLICY_ID.getID(), policyKey);
            record.setAttribute(Record.ATTRIBUTE.OBJECT_ID.getID(), objectKey);
            record.setFormID(((Number) row.get("SDK_KEY")).longValue());
            record.setAttributeName((String) row.get("POF_FIELD_NAME"));
            record.setAttributeValue((String) row.get("POF_FIELD_VALUE"));
            data.addData(record);
        }
        // Without the flag, the child data is left as DefaultData sets it.
        if (withChildData) {
            data.setChildData(childRecords(policyKey, objectKey));
        }
        return data;
    }

    /**
     * The child form records the policy gives the object, by form and record number.
     */
    private static List<ChildRecord> childRecords(long policyKey, long objectKey) throws AccessPolicyServiceException {
        // Grouped by form and record number; the query's ORDER BY makes each group's rows
        // contiguous and orders groups by form, then record number.
        Map<String, List<ChildAttribute>> records = new LinkedHashMap<String, List<ChildAttribute>>();
        for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query("SELECT POC.POC_KEY, POC.SDK_KEY, SDK.SDK_NAME,"
                + " POC.POC_PARENT_SDK_KEY, POC.POC_RECORD_NUMBER, POC.POC_FIELD_NAME, POC.POC_FIELD_VALUE FROM POC POC"
                + " LEFT OUTER JOIN SDK SDK ON SDK.SDK_KEY = POC.SDK_KEY WHERE POC.POL_KEY = ? AND POC.OBJ_KEY = ?"
                + " ORDER BY POC.SDK_KEY, POC.POC_RECORD_NUMBER, POC.POC_KEY", policyKey, objectKey)) {
            ChildAttribute attribute = new ChildAttribute(String.valueOf(row.get("POC_KEY")), true);
            attribute.setAttribute(ChildAttribute.ATTRIBUTE.POLICY_ID.getID(), policyKey);
            attribute.setAttribute(ChildAttribute.ATTRIBUTE.OBJECT_ID.getID(), objectKey);
            attribute.setAttribute(ChildAttribute.ATTRIBUTE.PARENT_FORM_ID.getID(), ((Number) row.get("POC_PARENT_SDK_KEY")).longValue());
            attribute.setFormID(((Number) row.get("SDK_KEY")).longValue());
            attribute.setFormName((String) row.get("SDK_NAME"));
            attribute.setRecordNumber(((Number) row.get("POC_RECORD_NUMBER")).longValue());
            attribute.setAttributeName((String) row.get("POC_FIELD_NAME"));
            attribute.setAttributeValue((String) row.get("POC_FIELD_VALUE"));
            // Example group key: "31/2" for form 31, record 2.
            records.computeIfAbsent(row.get("SDK_KEY") + "/" + row.get("POC_RECORD_NUMBER"), k -> new ArrayList<ChildAttribute>())
                .add(attribute);
        }
        List<ChildRecord> result = new ArrayList<ChildRecord>();
        for (List<ChildAttribute> attributes : records.values()) {
            // Each list holds at least one attribute, since a key is only made when a row is
            // added.
            result.add(new ChildRecord(attributes.get(0).getRecordNumber(), attributes));
        }
        return result;
    }

    private static long policyKey(String policyId) throws AccessPolicyServiceException {
        try {
            // A non-numeric ID and a key with no POL row both end at the throw below.
            long key = Long.parseLong(policyId);
            if (AccessPolicyServiceInternalImpl.value("SELECT POL_KEY FROM POL WHERE POL_KEY = ?", key) != null) {
                return key;
            }
        } catch (NumberFormatException e) {
            // no such policy
        }
        // NoSuchPolicyException is the cause, so callers catching AccessPolicyServiceException
        // reach it through getCause.
        throw new AccessPolicyServiceException(new NoSuchPolicyException(policyId));
    }

    private static void setEvaluationRequired(long policyKey) throws AccessPolicyServiceException {
        try {
            // Any failure of the internal service is wrapped with its message and cause.
            Platform.getService(AccessPolicyServiceInternal.class).setPolicyEvaluationRequiredForPolicyMembers(String.valueOf(policyKey));
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    private static AccessPolicy toPolicy(Map<String, Object> row, boolean withElements) throws AccessPolicyServiceException {
        AccessPolicy policy = new AccessPolicy(String.valueOf(row.get("POL_KEY")), false);
        policy.setName((String) row.get("POL_NAME"));
        // A null priority becomes 0.
        policy.setPriority(row.get("POL_PRIORITY") == null ? 0 : ((Number) row.get("POL_PRIORITY")).longValue());
        // Retrofit is true only for "1".
        policy.setRetrofit("1".equals(row.get("POL_RETROFIT_POLICY")));
        policy.setDescription((String) row.get("POL_DESCRIPTION"));
        policy.setOwnerType(AccessPolicy.OwnerType.getOwnerType((String) row.get("POL_OWNER_TYPE")));
        policy.setOwnerId((String) row.get("POL_OWNER"));
        // Without elements the policy gets an empty list rather than null.
        List<AccessPolicyElement> elements = new ArrayList<AccessPolicyElement>();
        if (withElements) {
            for (Map<String, Object> pop : AccessPolicyServiceInternalImpl.query(
                    "SELECT POP_KEY, OBJ_KEY, APP_INSTANCE_KEY, POP_DENIAL, POP_REVOKE_OBJECT FROM POP WHERE POL_KEY = ?", row.get("POL_KEY"))) {
                // the element's key is its row's, by which it is marked for delete
                AccessPolicyElement element = new AccessPolicyElement(String.valueOf(pop.get("POP_KEY")), true);
                element.setAttribute(AccessPolicyElement.ATTRIBUTE.POLICY_ID.getID(), String.valueOf(row.get("POL_KEY")));
                // A null application instance becomes -1.
                element.setApplicationInstanceID(pop.get("APP_INSTANCE_KEY") == null ? -1 : ((Number) pop.get("APP_INSTANCE_KEY")).longValue());
                element.setResourceObjectID(((Number) pop.get("OBJ_KEY")).longValue());
                element.setDenial("1".equals(pop.get("POP_DENIAL")));
                // Any value other than "1", null included, gives DISABLE.
                element.setActionIfNotApplicable("1".equals(pop.get("POP_REVOKE_OBJECT")) ? AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE
                        : AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.DISABLE);
                // Each element loads its default data with child records, one POF and one POC
                // query per element.
                element.setDefaultData(defaultData(((Number) row.get("POL_KEY")).longValue(), element.getResourceObjectID(), true));
                elements.add(element);
            }
        }
        policy.setPolicyElements(elements);
        return policy;
    }
}
