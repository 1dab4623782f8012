package oracle.iam.accesspolicy.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcAccessPolicyOperationsIntf;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.exception.UserNotActiveException;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.accesspolicy.vo.ChildRecord;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The access policies: POL with the resource objects each gives or denies (POP) and the roles it
 * applies to (POG). Policies are created through the legacy access policy operations, which keep
 * the data objects' rules; evaluation is the internal service's. Default form data of a policy's
 * objects is the legacy operations' (getDataSpecifiedFor...), not carried here.
 */
public class AccessPolicyServiceImpl implements AccessPolicyService {

    private static final String POLICY_COLUMNS = "SELECT POL_KEY, POL_NAME, POL_PRIORITY, POL_RETROFIT_POLICY FROM POL";

    /**
     * A deleted user has no policies to evaluate.
     */
    public void evalutePoliciesForUser(String userKey) throws NoSuchUserException, AccessPolicyServiceException,
            AccessPolicyEvaluationException {
        try {
            Platform.getService(AccessPolicyServiceInternal.class).evaluatePoliciesForUser(userKey);
        } catch (UserNotActiveException e) {
            // nothing to give a deleted user
        } catch (NoSuchUserException | AccessPolicyServiceException | AccessPolicyEvaluationException e) {
            throw e;
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    public String createAccessPolicy(AccessPolicy policy) throws AccessPolicyServiceException {
        List<Long> given = new ArrayList<Long>();
        List<Boolean> revoke = new ArrayList<Boolean>();
        List<Long> denied = new ArrayList<Long>();
        for (AccessPolicyElement element : policy.getPolicyElements()) {
            if (element.getResourceObjectID() < 0) {
                // an element named by its application instance: the instance's object
                Object instance = element.getAttribute(AccessPolicyElement.ATTRIBUTE.APP_INSTANCE_ID.getID());
                String object = AccessPolicyServiceInternalImpl.value(
                    "SELECT OBJECT_KEY FROM APP_INSTANCE WHERE APP_INSTANCE_KEY = ?", instance);
                if (object == null) {
                    throw new AccessPolicyServiceException(String.valueOf(instance));
                }
                element.setResourceObjectID(Long.parseLong(object));
            }
            if (element.isDenial()) {
                denied.add(element.getResourceObjectID());
            } else {
                given.add(element.getResourceObjectID());
                revoke.add(element.getActionIfNotApplicable() == AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE);
            }
        }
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
            long key = Platform.getService(tcAccessPolicyOperationsIntf.class)
                .createAccessPolicy(columns(policy), objectKeys, revokeFlags, deniedKeys, null);
            return String.valueOf(key);
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    public void updateAccessPolicy(AccessPolicy policy) throws AccessPolicyServiceException {
        long key = policyKey(policy.getEntityId());
        Map<String, String> columns = columns(policy);
        AccessPolicyServiceInternalImpl.update("UPDATE POL SET POL_NAME = ?, POL_PRIORITY = ?, POL_RETROFIT_POLICY = ? WHERE POL_KEY = ?",
            columns.get("pol_name"), columns.get("pol_priority"), columns.get("pol_retrofit_policy"), key);
        tcAccessPolicyOperationsIntf operations = Platform.getService(tcAccessPolicyOperationsIntf.class);
        try {
            for (AccessPolicyElement element : policy.getPolicyElements()) {
                long object = element.getResourceObjectID();
                boolean assigned = AccessPolicyServiceInternalImpl.value(
                    "SELECT POP_KEY FROM POP WHERE POL_KEY = ? AND OBJ_KEY = ?", key, object) != null;
                if (element.isDelete() && assigned) {
                    operations.unAssignObjects(key, new long[] {object});
                } else if (!element.isDelete() && !assigned) {
                    Map<String, String> settings = new HashMap<String, String>();
                    settings.put("pop_denial", element.isDenial() ? "1" : "0");
                    settings.put("pop_revoke_object",
                                 element.getActionIfNotApplicable() == AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE ? "1" : "0");
                    operations.assignObjects(key, new long[] {object}, settings);
                }
            }
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
        if (policy.getRetrofit()) {
            setEvaluationRequired(key);
        }
    }

    /**
     * Deletes the policy; its members' policies are evaluated again, which revokes what the
     * policy gave where it says so.
     */
    public void deleteAccessPolicy(String policyId, boolean revoke) throws AccessPolicyServiceException {
        long key = policyKey(policyId);
        setEvaluationRequired(key);
        if (revoke) {
            AccessPolicyServiceInternalImpl.update("UPDATE OIU SET OIU_POLICY_REVOKE = '1' WHERE OIU_POLICY_BASED = '1'"
                + " AND OBI_KEY IN (SELECT OBI.OBI_KEY FROM OBI OBI, POP POP WHERE OBI.OBJ_KEY = POP.OBJ_KEY AND POP.POL_KEY = ?)", key);
        }
        for (String table : new String[] {"POF", "POC", "POP", "POG", "UPD"}) {
            AccessPolicyServiceInternalImpl.update("DELETE FROM " + table + " WHERE POL_KEY = ?", key);
        }
        AccessPolicyServiceInternalImpl.update("DELETE FROM POL WHERE POL_KEY = ?", key);
    }

    public AccessPolicy getAccessPolicy(String policyId, boolean withElements) throws AccessPolicyServiceException {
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
        for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query(POLICY_COLUMNS + " ORDER BY POL_PRIORITY, POL_KEY")) {
            AccessPolicy policy = toPolicy(row, false);
            if (criteria == null || (criteria.getOperator() == SearchCriteria.Operator.EQUAL
                    && String.valueOf(criteria.getSecondArgument()).equals(String.valueOf(policy.getAttribute(String.valueOf(criteria.getFirstArgument())))))) {
                policies.add(policy);
            }
        }
        return policies;
    }

    public DefaultData getAccessPolicyDefaultData(String policyId, String objectId, boolean withChildData)
            throws AccessPolicyServiceException {
        policyKey(policyId);
        return new DefaultData();
    }

    public List<ChildRecord> getAccessPolicyDefaultChildData(String policyId, String objectId, long formId, String childFormName,
                                                             SearchCriteria criteria, Map<String, Object> configParams)
            throws AccessPolicyServiceException {
        policyKey(policyId);
        return new ArrayList<ChildRecord>();
    }

    public int getLowestPriority() throws AccessPolicyServiceException {
        String lowest = AccessPolicyServiceInternalImpl.value("SELECT MAX(POL_PRIORITY) FROM POL");
        return lowest == null ? 0 : Integer.parseInt(lowest);
    }

    /** The roles the policy applies to. */
    public List<Role> getAssignedRoles(long policyKey) throws NoSuchPolicyException {
        List<Role> roles = new ArrayList<Role>();
        try {
            policyKey(String.valueOf(policyKey));
            for (Map<String, Object> row : AccessPolicyServiceInternalImpl.query(
                    "SELECT UGP.UGP_KEY, UGP.UGP_NAME FROM UGP UGP, POG POG WHERE POG.UGP_KEY = UGP.UGP_KEY AND POG.POL_KEY = ?", policyKey)) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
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
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("pol_name", policy.getName());
        columns.put("pol_retrofit_policy", policy.getRetrofit() ? "1" : "0");
        if (policy.getAttribute(AccessPolicy.ATTRIBUTE.PRIORITY.getID()) != null) {
            columns.put("pol_priority", String.valueOf(policy.getPriority()));
        }
        return columns;
    }

    private static long policyKey(String policyId) throws AccessPolicyServiceException {
        try {
            long key = Long.parseLong(policyId);
            if (AccessPolicyServiceInternalImpl.value("SELECT POL_KEY FROM POL WHERE POL_KEY = ?", key) != null) {
                return key;
            }
        } catch (NumberFormatException e) {
            // no such policy
        }
        throw new AccessPolicyServiceException(new NoSuchPolicyException(policyId));
    }

    private static void setEvaluationRequired(long policyKey) throws AccessPolicyServiceException {
        try {
            Platform.getService(AccessPolicyServiceInternal.class).setPolicyEvaluationRequiredForPolicyMembers(String.valueOf(policyKey));
        } catch (Exception e) {
            throw new AccessPolicyServiceException(e.getMessage(), e);
        }
    }

    private static AccessPolicy toPolicy(Map<String, Object> row, boolean withElements) throws AccessPolicyServiceException {
        AccessPolicy policy = new AccessPolicy(String.valueOf(row.get("POL_KEY")), false);
        policy.setName((String) row.get("POL_NAME"));
        policy.setPriority(row.get("POL_PRIORITY") == null ? 0 : ((Number) row.get("POL_PRIORITY")).longValue());
        policy.setRetrofit("1".equals(row.get("POL_RETROFIT_POLICY")));
        List<AccessPolicyElement> elements = new ArrayList<AccessPolicyElement>();
        if (withElements) {
            for (Map<String, Object> pop : AccessPolicyServiceInternalImpl.query(
                    "SELECT OBJ_KEY, APP_INSTANCE_KEY, POP_DENIAL, POP_REVOKE_OBJECT FROM POP WHERE POL_KEY = ?", row.get("POL_KEY"))) {
                AccessPolicyElement element = new AccessPolicyElement(
                    pop.get("APP_INSTANCE_KEY") == null ? -1 : ((Number) pop.get("APP_INSTANCE_KEY")).longValue(),
                    ((Number) pop.get("OBJ_KEY")).longValue(), "1".equals(pop.get("POP_DENIAL")),
                    "1".equals(pop.get("POP_REVOKE_OBJECT")) ? AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE
                        : AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.DISABLE);
                elements.add(element);
            }
        }
        policy.setPolicyElements(elements);
        return policy;
    }
}
