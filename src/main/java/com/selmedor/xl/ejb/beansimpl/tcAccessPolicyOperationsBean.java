/*
 * Manages access policies (pol) and what hangs off them: provisioned or denied objects (pop),
 * groups (pog), and the field values the policy gives each object's forms (pof for form fields,
 * poc for child-form records). Every write goes through a data object (tcPOL, tcPOP, tcPOG, tcPOF,
 * tcPOC) passed to saveAudited or deleteAudited with the name of the calling operation. All
 * createAccessPolicy overloads funnel into create; they differ only in how the revoke choice is
 * given and in which checked exceptions are turned into tcAPIException. Form data is stored one
 * row per field: writeData flattens AccessPolicyResourceData into rows, and readData rebuilds it.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAlreadyMemberException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcObjectNotAssignedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Operations.tcAccessPolicyOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcPOC;
import com.selmedor.xl.dataobj.tcPOF;
import com.selmedor.xl.dataobj.tcPOG;
import com.selmedor.xl.dataobj.tcPOL;
import com.selmedor.xl.dataobj.tcPOP;
import com.selmedor.xl.vo.AccessPolicyResourceData;
import com.selmedor.xl.vo.PolicyChildTableRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Access policies (pol, tcPOL): the objects they provision (pop, tcPOP; pop_revoke_object says
 * whether an object no longer applicable is revoked or disabled) or deny (pop_denial), the groups
 * they apply to (pog, tcPOG), and the data they give the objects' process forms (pof: a field of
 * the form, poc: a field of a record of a child form, tcPOF and tcPOC).
 */
public class tcAccessPolicyOperationsBean extends tcBaseOperationsBean implements tcAccessPolicyOperationsIntf {

    /**
     * Shared by every object query so their result sets start with the same columns.
     */
    static final String OBJECT_COLUMNS = "obj.obj_key, obj.obj_name, obj.obj_type";

    /**
     * Shared by every group query, for the same reason.
     */
    static final String GROUP_COLUMNS = "ugp.ugp_key, ugp.ugp_name, ugp.ugp_display_name";

    public tcAccessPolicyOperationsBean() {
    }

    // ------------------------------------------------------------------ policies

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, PolicyNLAObjectActionType[] actionTypes,
                                   long[] deniedObjectKeys, long[] groupKeys)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcInvalidAttributeException, tcAPIException {
        try {
            // With resourceData null the assignment check in create never runs, so this catch only
            // meets the signature; group lookups still raise tcGroupNotFoundException.
            return create(attributes, objectKeys, revokeFlags(actionTypes), deniedObjectKeys, groupKeys, null);
        } catch (tcObjectNotAssignedException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, boolean[] revokeFlags, long[] deniedObjectKeys, long[] groupKeys)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcInvalidAttributeException, tcAPIException {
        try {
            // Same as the overload above, with the revoke choice given directly as flags.
            return create(attributes, objectKeys, revokeFlags, deniedObjectKeys, groupKeys, null);
        } catch (tcObjectNotAssignedException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, PolicyNLAObjectActionType[] actionTypes,
                                   long[] deniedObjectKeys, long[] groupKeys, AccessPolicyResourceData[] resourceData)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcInvalidAttributeException, tcObjectNotAssignedException,
            tcAPIException {
        // Here tcObjectNotAssignedException can arise, when resourceData names an object that is
        // not among objectKeys, and it reaches the caller.
        return create(attributes, objectKeys, revokeFlags(actionTypes), deniedObjectKeys, groupKeys, resourceData);
    }

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, boolean[] revokeFlags, long[] deniedObjectKeys,
                                   long[] groupKeys, AccessPolicyResourceData[] resourceData)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcInvalidAttributeException, tcObjectNotAssignedException,
            tcAPIException {
        return create(attributes, objectKeys, revokeFlags, deniedObjectKeys, groupKeys, resourceData);
    }

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, PolicyNLAObjectActionType[] actionTypes, long[] deniedObjectKeys)
            throws tcObjectNotFoundException, tcInvalidAttributeException, tcAPIException {
        try {
            // No groups are given, so neither exception can arise; both catches only meet the
            // narrower signature.
            return create(attributes, objectKeys, revokeFlags(actionTypes), deniedObjectKeys, null, null);
        } catch (tcGroupNotFoundException e) {
            throw new tcAPIException(e.getMessage());
        } catch (tcObjectNotAssignedException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    @Deprecated
    public long createAccessPolicy(Map attributes, long[] objectKeys, PolicyNLAObjectActionType[] actionTypes, long[] deniedObjectKeys,
                                   AccessPolicyResourceData[] resourceData)
            throws tcObjectNotFoundException, tcInvalidAttributeException, tcObjectNotAssignedException, tcAPIException {
        try {
            // No groups are given, so tcGroupNotFoundException cannot arise, while a form-data
            // object outside objectKeys still raises tcObjectNotAssignedException.
            return create(attributes, objectKeys, revokeFlags(actionTypes), deniedObjectKeys, null, resourceData);
        } catch (tcGroupNotFoundException e) {
            throw new tcAPIException(e.getMessage());
        }
    }

    /**
     * The policy with its provisioned objects (revoked when no longer applicable where the flag
     * says so, else disabled), denied objects, groups and the data of the objects' forms.
     */
    private long create(Map attributes, long[] objectKeys, boolean[] revokeFlags, long[] deniedObjectKeys, long[] groupKeys,
                        AccessPolicyResourceData[] resourceData)
            throws tcObjectNotFoundException, tcGroupNotFoundException, tcInvalidAttributeException, tcObjectNotAssignedException,
            tcAPIException {
        // Null key arrays become empty so the loops and contains work. groupKeys and resourceData
        // stay null and are guarded inside each loop instead.
        objectKeys = objectKeys == null ? new long[0] : objectKeys;
        deniedObjectKeys = deniedObjectKeys == null ? new long[0] : deniedObjectKeys;
        // Every object, denied object, group and form-data object is checked before the first
        // save, so an unknown key is reported before any row is written.
        for (long key : objectKeys) {
            checkObject(key);
        }
        for (long key : deniedObjectKeys) {
            checkObject(key);
        }
        for (int i = 0; groupKeys != null && i < groupKeys.length; i++) {
            checkGroup(groupKeys[i]);
        }
        for (int i = 0; resourceData != null && i < resourceData.length; i++) {
            // Form data must target a provisioned object; contains looks only in objectKeys, so
            // data for a denied object is refused.
            if (!contains(objectKeys, resourceData[i].getObjectKey())) {
                throw new tcObjectNotAssignedException("Object " + resourceData[i].getObjectKey() + " is not provisioned by the policy");
            }
        }
        Map<String, String> columns = columnValues(attributes);
        tcPOL policy = new tcPOL(getDataBase(), null, new byte[0]);
        setValues(policy, columns, "pol_key");
        // Without an explicit priority, a new policy goes one below the current lowest. With a
        // highest number of 3 it gets 4; with no policies at all getLowestPriority gives 0 and the
        // new policy gets 1.
        if (!columns.containsKey("pol_priority")) {
            policy.setLong("pol_priority", getLowestPriority() + 1);
        }
        saveAudited(policy, "createAccessPolicy");
        // The key is read from the policy object after saving, once the database row exists.
        long policyKey = policy.getLong("pol_key");
        for (int i = 0; i < objectKeys.length; i++) {
            // Revoke flags pair with objects by position, and a missing or short array means
            // false, which disables the object. For example, three objects with flags {true}
            // revoke only the first.
            addObject(policyKey, objectKeys[i], revokeFlags != null && i < revokeFlags.length && revokeFlags[i], false);
        }
        for (long key : deniedObjectKeys) {
            // Denied objects always get revoke false and denial true.
            addObject(policyKey, key, false, true);
        }
        for (int i = 0; groupKeys != null && i < groupKeys.length; i++) {
            saveAudited(new tcPOG(getDataBase(), String.valueOf(policyKey), String.valueOf(groupKeys[i]), new byte[0]), "createAccessPolicy");
        }
        for (int i = 0; resourceData != null && i < resourceData.length; i++) {
            // Form data is written last, after the object rows it belongs to exist.
            writeData(policyKey, resourceData[i].getObjectKey(), resourceData[i].getFormDefinitionKey(), resourceData[i]);
        }
        return policyKey;
    }

    @Deprecated
    public void updateAccessPolicy(tcResultSet policyResultSet, Map attributes)
            throws tcPolicyNotFoundException, tcInvalidAttributeException, tcAPIException {
        // The key comes from the pol_key column of the given result set; the policy must still
        // exist.
        long policyKey = Long.parseLong(getValue(policyResultSet, "pol_key"));
        checkPolicy(policyKey);
        tcPOL policy = new tcPOL(getDataBase(), String.valueOf(policyKey), new byte[0]);
        // Only the attributes given are set on the policy row before it is saved.
        setValues(policy, columnValues(attributes), "pol_key");
        saveAudited(policy, "updateAccessPolicy");
    }

    @Deprecated
    public tcResultSet findAccessPolicies(Map criteria) throws tcAPIException {
        List<Object> params = new ArrayList<Object>();
        // Same 1=1 pattern as the other finders; params is filled by where before toArray is
        // evaluated, and the rows come in priority order.
        return resultSet("select pol.* from pol pol where 1=1" + where(criteria, params, "pol") + " order by pol.pol_priority",
                params.toArray());
    }

    /**
     * The number of the lowest priority given (policies are applied from priority 1 down).
     */
    @Deprecated
    public int getLowestPriority() throws tcAPIException {
        // max is null on an empty table, and that becomes 0.
        String lowest = value("select max(pol_priority) from pol");
        return lowest == null || lowest.equals("") ? 0 : Integer.parseInt(lowest);
    }

    /**
     * The policies that provision or deny the object with the name.
     */
    public tcResultSet getAccessPolicyByResourceName(String resourceName) throws tcAPIException, tcObjectNotFoundException {
        // The exact-name check runs first, so an unknown object raises an exception instead of
        // returning an empty result.
        if (!exists("select obj_key from obj where obj_name=?", resourceName)) {
            throw new tcObjectNotFoundException("Object not found: " + resourceName);
        }
        // Includes both provisioning and denial rows; a policy appears once for each pop row it
        // has for the object.
        return resultSet("select pol.*, pop.obj_key, pop.pop_denial, pop.pop_revoke_object from pol pol, pop pop, obj obj"
                + " where pop.pol_key=pol.pol_key and pop.obj_key=obj.obj_key and obj.obj_name=? order by pol.pol_priority", resourceName);
    }

    // ------------------------------------------------------------------ objects

    @Deprecated
    public tcResultSet getAssignedObjects(long policyKey) throws tcPolicyNotFoundException, tcAPIException {
        checkPolicy(policyKey);
        // Lists both provisioned and denied objects; pop_denial tells them apart.
        return resultSet("select " + OBJECT_COLUMNS + ", pop.pop_key, pop.pol_key, pop.pop_denial, pop.pop_revoke_object, pop.pop_rowver"
                + " from pop pop, obj obj where pop.obj_key=obj.obj_key and pop.pol_key=? order by obj.obj_name", policyKey);
    }

    public tcResultSet getUnassignedObjects(long policyKey) throws tcPolicyNotFoundException, tcAPIException {
        checkPolicy(policyKey);
        // Objects with no pop row for this policy, meaning neither provisioned nor denied by it.
        return resultSet("select " + OBJECT_COLUMNS + " from obj obj where obj.obj_key not in (select pop.obj_key from pop pop"
                + " where pop.pol_key=?) order by obj.obj_name", policyKey);
    }

    public tcResultSet getAssignableObjects() throws tcAPIException {
        return resultSet("select " + OBJECT_COLUMNS + " from obj obj order by obj.obj_name");
    }

    /**
     * The settings (codes or pop columns, e.g. pop_revoke_object, pop_denial) apply to every
     * object assigned.
     */
    @Deprecated
    public void assignObjects(long policyKey, long[] objectKeys, Map objectSettings)
            throws tcPolicyNotFoundException, tcBulkException, tcInvalidAttributeException, tcAPIException {
        checkPolicy(policyKey);
        final long policy = policyKey;
        // The settings are converted once and reused for every key; the final copies let the
        // anonymous KeyOperation read the policy and settings.
        final Map<String, String> settings = columnValues(objectSettings);
        bulk(objectKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                checkObject(key);
                // A key already linked to the policy throws for that key instead of adding a
                // second row.
                if (exists("select pop_key from pop where pol_key=? and obj_key=?", policy, key)) {
                    throw new tcAPIException("Object " + key + " is already assigned to policy " + policy);
                }
                tcPOP assignment = new tcPOP(getDataBase(), String.valueOf(key), String.valueOf(policy), new byte[0]);
                // The settings can set pop_revoke_object or pop_denial; columns they leave out are
                // not set here.
                setValues(assignment, settings, "pop_key");
                saveAudited(assignment, "assignObjects");
            }
        });
    }

    @Deprecated
    public void unAssignObjects(long policyKey, long[] objectKeys) throws tcPolicyNotFoundException, tcAPIException, tcBulkException {
        checkPolicy(policyKey);
        final long policy = policyKey;
        bulk(objectKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                // A key with no link to the policy throws tcObjectNotAssignedException for that
                // key.
                if (!exists("select pop_key from pop where pol_key=? and obj_key=?", policy, key)) {
                    throw new tcObjectNotAssignedException("Object " + key + " is not assigned to policy " + policy);
                }
                // The object's form data for all forms (-1) is removed before its pop row, so no
                // pof or poc rows outlive the assignment.
                removeData(policy, key, -1L);
                deleteAudited(new tcPOP(getDataBase(), String.valueOf(key), String.valueOf(policy), new byte[0]), "unAssignObjects");
            }
        });
    }

    // ------------------------------------------------------------------ groups

    public tcResultSet getAssignedGroups(long policyKey) throws tcAPIException, tcPolicyNotFoundException {
        checkPolicy(policyKey);
        // Groups linked to the policy, sorted by group name.
        return resultSet("select " + GROUP_COLUMNS + ", pog.pol_key, pog.pog_rowver from pog pog, ugp ugp where pog.ugp_key=ugp.ugp_key"
                + " and pog.pol_key=? order by ugp.ugp_name", policyKey);
    }

    public tcResultSet getUnassignedGroups(long policyKey) throws tcAPIException, tcPolicyNotFoundException {
        checkPolicy(policyKey);
        // Groups with no pog row for this policy.
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp where ugp.ugp_key not in (select pog.ugp_key from pog pog"
                + " where pog.pol_key=?) order by ugp.ugp_name", policyKey);
    }

    public tcResultSet getAssignableGroups() throws tcAPIException {
        return resultSet("select " + GROUP_COLUMNS + " from ugp ugp order by ugp.ugp_name");
    }

    public void assignGroups(long policyKey, long[] groupKeys) throws tcPolicyNotFoundException, tcBulkException, tcAPIException {
        checkPolicy(policyKey);
        final long policy = policyKey;
        bulk(groupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                assignGroup(policy, key);
            }
        });
    }

    public void assignGroupToPolicies(long groupKey, long[] policyKeys) throws tcPolicyNotFoundException, tcGroupNotFoundException, tcAPIException {
        // The group and every policy are checked before the first assignment, so an unknown key
        // leaves nothing written. A duplicate still fails part-way: with policies {1, 2} and the
        // group already on 2, policy 1 is assigned and then policy 2 throws.
        checkGroup(groupKey);
        for (long policyKey : policyKeys) {
            checkPolicy(policyKey);
        }
        for (long policyKey : policyKeys) {
            assignGroup(policyKey, groupKey);
        }
    }

    /**
     * Shared by assignGroups and assignGroupToPolicies. It checks the group again and refuses a
     * second link of the same group to the same policy.
     */
    private void assignGroup(long policyKey, long groupKey) throws tcAPIException, tcGroupNotFoundException {
        checkGroup(groupKey);
        if (exists("select pol_key from pog where pol_key=? and ugp_key=?", policyKey, groupKey)) {
            throw new tcAPIException("Group " + groupKey + " is already assigned to policy " + policyKey);
        }
        saveAudited(new tcPOG(getDataBase(), String.valueOf(policyKey), String.valueOf(groupKey), new byte[0]), "assignGroups");
    }

    public void unAssignGroups(long policyKey, long[] groupKeys) throws tcPolicyNotFoundException, tcAPIException, tcBulkException {
        checkPolicy(policyKey);
        final long policy = policyKey;
        bulk(groupKeys, new KeyOperation() {
            public void run(long key) throws Exception {
                if (!exists("select pol_key from pog where pol_key=? and ugp_key=?", policy, key)) {
                    // A group not linked to the policy is reported as tcGroupNotFoundException.
                    throw new tcGroupNotFoundException("Group " + key + " is not assigned to policy " + policy);
                }
                deleteAudited(new tcPOG(getDataBase(), String.valueOf(policy), String.valueOf(key), new byte[0]), "unAssignGroups");
            }
        });
    }

    /**
     * What the user would be given and denied by the policies of the group: the objects of the
     * group's policies, by policy priority.
     */
    public tcResultSet evaluatePolicyEffect(long userKey, long groupKey)
            throws tcUserNotFoundException, tcAPIException, tcAlreadyMemberException {
        // The user must exist and must not already belong to the group (usg), since the result
        // shows the effect of joining it.
        if (!exists("select usr_key from usr where usr_key=?", userKey)) {
            throw new tcUserNotFoundException("User not found: " + userKey);
        }
        if (exists("select usr_key from usg where usr_key=? and ugp_key=?", userKey, groupKey)) {
            throw new tcAlreadyMemberException("User " + userKey + " is already a member of group " + groupKey);
        }
        // The user's current access is not read. The result lists every object row, provisioned or
        // denied, of every policy linked to the group, sorted by policy priority and then object
        // name.
        return resultSet("select pol.pol_key, pol.pol_name, pol.pol_priority, " + OBJECT_COLUMNS + ", pop.pop_denial, pop.pop_revoke_object"
                + " from pog pog, pol pol, pop pop, obj obj where pog.pol_key=pol.pol_key and pop.pol_key=pol.pol_key"
                + " and pop.obj_key=obj.obj_key and pog.ugp_key=? order by pol.pol_priority, obj.obj_name", groupKey);
    }

    // ------------------------------------------------------------------ data of the objects' forms

    @Deprecated
    public tcResultSet getDataSpecifiedFor(long policyKey) throws tcPolicyNotFoundException, tcAPIException {
        checkPolicy(policyKey);
        // Only the flat form fields (pof) are returned, one row per field; child-form records are
        // not included.
        return resultSet("select pof.pof_key, pof.pol_key, pof.obj_key, pof.sdk_key, sdk.sdk_name, pof.pof_field_name, pof.pof_field_value,"
                + " pof.pof_rowver from pof pof, sdk sdk where pof.sdk_key=sdk.sdk_key and pof.pol_key=? order by pof.obj_key, pof.pof_field_name",
                policyKey);
    }

    @Deprecated
    public AccessPolicyResourceData getDataSpecifiedForObject(long policyKey, long objectKey, long formKey)
            throws tcPolicyNotFoundException, tcAPIException, tcObjectNotAssignedException {
        // checkAssigned verifies the policy first and then the object's link to it.
        checkAssigned(policyKey, objectKey);
        return readData(policyKey, objectKey, formKey);
    }

    @Deprecated
    public AccessPolicyResourceData[] getDataSpecifiedForObjects(long policyKey) throws tcPolicyNotFoundException, tcAPIException {
        checkPolicy(policyKey);
        List<AccessPolicyResourceData> result = new ArrayList<AccessPolicyResourceData>();
        // One AccessPolicyResourceData per distinct object and form that has pof rows; a form that
        // has only child records in poc is not listed.
        tcDataSet forms = query("select distinct obj_key, sdk_key from pof where pol_key=? order by obj_key, sdk_key", policyKey);
        try {
            for (int i = 0; i < forms.getRowCount(); i++) {
                forms.goToRow(i);
                result.add(readData(policyKey, forms.getLong("obj_key"), forms.getLong("sdk_key")));
            }
        } catch (tcAPIException e) {
            // tcAPIException from readData passes through unwrapped; other failures, such as from
            // goToRow or getLong, are wrapped.
            throw e;
        } catch (Exception e) {
            throw apiException("getDataSpecifiedForObjects", e);
        }
        return result.toArray(new AccessPolicyResourceData[0]);
    }

    @Deprecated
    public void setDataSpecifiedForObject(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData)
            throws tcPolicyNotFoundException, tcObjectNotAssignedException, tcAPIException {
        checkAssigned(policyKey, objectKey);
        // Replaces the data: every field of this form is removed first, so fields missing from
        // resourceData are gone afterwards, not kept.
        removeData(policyKey, objectKey, formKey);
        writeData(policyKey, objectKey, formKey, resourceData);
    }

    @Deprecated
    public void setDataSpecifiedForObjects(long policyKey, AccessPolicyResourceData[] resourceData)
            throws tcPolicyNotFoundException, tcObjectNotAssignedException, tcAPIException {
        for (AccessPolicyResourceData data : resourceData) {
            // Each entry uses its own object and form key. The first failure stops the loop, and
            // the entries already written stay.
            setDataSpecifiedForObject(policyKey, data.getObjectKey(), data.getFormDefinitionKey(), data);
        }
    }

    @Deprecated
    public void updateAllDataSpecifiedForObject(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData)
            throws tcPolicyNotFoundException, tcObjectNotAssignedException, tcAPIException {
        // Has the same replace-all effect as setDataSpecifiedForObject.
        setDataSpecifiedForObject(policyKey, objectKey, formKey, resourceData);
    }

    @Deprecated
    public void removeDataSpecifiedForObject(long policyKey, long objectKey, long formKey)
            throws tcPolicyNotFoundException, tcAPIException, tcObjectNotAssignedException {
        // Removes only this form's fields and child records; the object stays assigned.
        checkAssigned(policyKey, objectKey);
        removeData(policyKey, objectKey, formKey);
    }

    /**
     * Removes the child form records of the policy that grant the entitlement (a record field
     * holding its key); entitlementType names the child form (sdk_name) when given. True when a
     * record was removed.
     */
    @Deprecated
    public boolean removeEntitlementFromPolicy(Long policyKey, Long entitlementKey, String entitlementType, String actionType)
            throws tcPolicyNotFoundException, tcAPIException {
        checkPolicy(policyKey.longValue());
        List<Object> params = new ArrayList<Object>();
        params.add(policyKey);
        // The entitlement key is compared as text against any child-record field value, so key 42
        // matches any field holding "42".
        params.add(String.valueOf(entitlementKey));
        String sql = "select distinct poc.sdk_key, poc.poc_record_number from poc poc, sdk sdk where poc.sdk_key=sdk.sdk_key"
                + " and poc.pol_key=? and poc.poc_field_value=?";
        // A null or empty type searches every child form.
        if (entitlementType != null && !entitlementType.equals("")) {
            sql += " and sdk.sdk_name=?";
            params.add(entitlementType);
        }
        tcDataSet records = query(sql, params.toArray());
        boolean removed = false;
        try {
            for (int i = 0; i < records.getRowCount(); i++) {
                records.goToRow(i);
                // Deletes every field of each matching record (form and record number), not just
                // the field that held the key.
                for (String pocKey : values("select poc_key from poc where pol_key=? and sdk_key=? and poc_record_number=?",
                        policyKey, records.getLong("sdk_key"), records.getLong("poc_record_number"))) {
                    deleteAudited(new tcPOC(getDataBase(), pocKey, null, null, null, null, new byte[0]), "removeEntitlementFromPolicy");
                    // Set once any row is deleted, so the result is true only if at least one
                    // field went.
                    removed = true;
                }
            }
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("removeEntitlementFromPolicy", e);
        }
        return removed;
    }

    private AccessPolicyResourceData readData(long policyKey, long objectKey, long formKey) throws tcAPIException {
        try {
            // The object name and the form's name and type come from separate single-value
            // queries.
            AccessPolicyResourceData data = new AccessPolicyResourceData(objectKey,
                    value("select obj_name from obj where obj_key=?", objectKey), formKey,
                    value("select sdk_name from sdk where sdk_key=?", formKey), value("select sdk_type from sdk where sdk_key=?", formKey));
            tcDataSet fields = query("select pof_field_name, pof_field_value from pof where pol_key=? and obj_key=? and sdk_key=?",
                    policyKey, objectKey, formKey);
            for (int i = 0; i < fields.getRowCount(); i++) {
                fields.goToRow(i);
                // If the same field name appears twice, the later value overwrites the earlier
                // one.
                data.setValue(fields.getString("pof_field_name"), fields.getString("pof_field_value"));
            }
            // Child rows are found through their parent form (poc_parent_sdk_key) and sorted so
            // that the fields of one record sit together.
            tcDataSet children = query("select poc.sdk_key, sdk.sdk_name, poc.poc_record_number, poc.poc_field_name, poc.poc_field_value"
                    + " from poc poc, sdk sdk where poc.sdk_key=sdk.sdk_key and poc.pol_key=? and poc.obj_key=? and poc.poc_parent_sdk_key=?"
                    + " order by poc.sdk_key, poc.poc_record_number", policyKey, objectKey, formKey);
            // The LinkedHashMap keeps records in first-seen order, which follows the form and
            // record-number sort; tables remembers each record's child form key and name.
            Map<String, HashMap> records = new LinkedHashMap<String, HashMap>();
            Map<String, String[]> tables = new HashMap<String, String[]>();
            for (int i = 0; i < children.getRowCount(); i++) {
                children.goToRow(i);
                // The id joins the child form key and record number, e.g. "12/3", so record 3 of
                // two different child forms stays separate.
                String id = children.getString("sdk_key") + "/" + children.getString("poc_record_number");
                HashMap record = records.get(id);
                if (record == null) {
                    record = new HashMap();
                    // The record number is stored in the record's map under "Record Number",
                    // alongside its fields.
                    record.put("Record Number", children.getString("poc_record_number"));
                    records.put(id, record);
                    tables.put(id, new String[] {children.getString("sdk_key"), children.getString("sdk_name")});
                }
                record.put(children.getString("poc_field_name"), children.getString("poc_field_value"));
            }
            for (Map.Entry<String, HashMap> e : records.entrySet()) {
                String[] table = tables.get(e.getKey());
                data.addChildTableRecord(table[0], table[1], "", e.getValue());
            }
            return data;
        } catch (tcAPIException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("readData", e);
        }
    }

    private void writeData(long policyKey, long objectKey, long formKey, AccessPolicyResourceData data) throws tcAPIException {
        // One pof row per form-data entry, created with a null key; a null value is stored as the
        // empty string.
        for (Iterator i = data.getFormData().entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            tcPOF field = new tcPOF(getDataBase(), null, String.valueOf(policyKey), String.valueOf(objectKey), String.valueOf(formKey), new byte[0]);
            field.setString("pof_field_name", String.valueOf(e.getKey()));
            field.setString("pof_field_value", e.getValue() == null ? "" : String.valueOf(e.getValue()));
            saveAudited(field, "writeData");
        }
        // next is shared across all child tables of the call. A record with a positive number
        // keeps it; one without gets next. For example, numbers 0, 5, 0 become 1, 5, 6: next goes
        // 2, then 6, then 7.
        int next = 1;
        for (Iterator t = data.getChildTables().keySet().iterator(); t.hasNext();) {
            String tableKey = String.valueOf(t.next());
            PolicyChildTableRecord[] records = data.getChildTableRecords(tableKey);
            for (int r = 0; records != null && r < records.length; r++) {
                int number = records[r].getRecordNumber() > 0 ? records[r].getRecordNumber() : next;
                next = Math.max(next, number) + 1;
                for (Iterator f = records[r].getRecordData().entrySet().iterator(); f.hasNext();) {
                    Map.Entry e = (Map.Entry) f.next();
                    // Each field of a record is its own poc row, tied to the child table key and
                    // to the parent form key.
                    tcPOC field = new tcPOC(getDataBase(), null, String.valueOf(policyKey), String.valueOf(objectKey), tableKey,
                            String.valueOf(formKey), new byte[0]);
                    field.setString("poc_field_name", String.valueOf(e.getKey()));
                    field.setString("poc_field_value", e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    // Every field of one record gets the same record number, which readData later
                    // uses to group them.
                    field.setLong("poc_record_number", number);
                    saveAudited(field, "writeData");
                }
            }
        }
    }

    /**
     * Removes the policy's data of the object's form (of all its forms with plFormKey -1).
     */
    private void removeData(long policyKey, long objectKey, long formKey) throws tcAPIException {
        // A negative form key means all of the object's forms, as unAssignObjects passes -1. Child
        // records are matched by parent form.
        boolean all = formKey < 0;
        for (String key : all ? values("select pof_key from pof where pol_key=? and obj_key=?", policyKey, objectKey)
                              : values("select pof_key from pof where pol_key=? and obj_key=? and sdk_key=?", policyKey, objectKey, formKey)) {
            deleteAudited(new tcPOF(getDataBase(), key, null, null, null, new byte[0]), "removeData");
        }
        for (String key : all ? values("select poc_key from poc where pol_key=? and obj_key=?", policyKey, objectKey)
                              : values("select poc_key from poc where pol_key=? and obj_key=? and poc_parent_sdk_key=?", policyKey, objectKey, formKey)) {
            deleteAudited(new tcPOC(getDataBase(), key, null, null, null, null, new byte[0]), "removeData");
        }
    }

    // ------------------------------------------------------------------ helpers

    private void addObject(long policyKey, long objectKey, boolean revoke, boolean deny) throws tcAPIException {
        // The object's link row, with the revoke and denial choices stored through flag.
        tcPOP assignment = new tcPOP(getDataBase(), String.valueOf(objectKey), String.valueOf(policyKey), new byte[0]);
        assignment.setString("pop_revoke_object", flag(revoke));
        assignment.setString("pop_denial", flag(deny));
        saveAudited(assignment, "createAccessPolicy");
    }

    private static boolean[] revokeFlags(PolicyNLAObjectActionType[] actionTypes) {
        // A null array gives no flags, so every object falls back to disable; only REVOKE gives
        // true, and any other action type gives false.
        boolean[] flags = new boolean[actionTypes == null ? 0 : actionTypes.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = actionTypes[i] == PolicyNLAObjectActionType.REVOKE;
        }
        return flags;
    }

    /**
     * Linear search; the key arrays here are small argument lists.
     */
    private static boolean contains(long[] keys, long key) {
        for (long k : keys) {
            if (k == key) {
                return true;
            }
        }
        return false;
    }

    private void checkObject(long objectKey) throws tcAPIException, tcObjectNotFoundException {
        // Existence check by key only; raises tcObjectNotFoundException with the missing key.
        if (!exists("select obj_key from obj where obj_key=?", objectKey)) {
            throw new tcObjectNotFoundException("Object not found: " + objectKey);
        }
    }

    private void checkAssigned(long policyKey, long objectKey) throws tcAPIException, tcPolicyNotFoundException, tcObjectNotAssignedException {
        // The policy is checked first, so a missing policy is reported as
        // tcPolicyNotFoundException before the link is looked at.
        checkPolicy(policyKey);
        if (!exists("select pop_key from pop where pol_key=? and obj_key=?", policyKey, objectKey)) {
            throw new tcObjectNotAssignedException("Object " + objectKey + " is not assigned to policy " + policyKey);
        }
    }
}
