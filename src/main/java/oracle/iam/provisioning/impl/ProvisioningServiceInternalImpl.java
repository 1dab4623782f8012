/*
 * Answers provisioning queries by delegating to DOBProvisioningUtil, ApplicationInstanceUtil and
 * platform services, and by running a few SQL queries of its own through PreparedStatementUtil.
 * Several methods build on others: findAccounts flattens searchAccounts, findApplicationTypes maps
 * findApplicationInstances through getApplicationTypeForAppInstance, findEntitlementsForRole
 * chains getPolicyKeysForRole into getEntitlementsForAccessPolicies, and isAccountRequestPending
 * tests getPendingAccountRequest. Search-style methods wrap failures in the unchecked
 * ProvisioningRuntimeException, while account and request methods wrap them in
 * GenericProvisioningException. The two methods that open a legacy client through
 * CommonUtil.beginLegacyAuth log it out in a finally block. The class holds no fields, so its
 * methods share no state and need no call order.
 */
package oracle.iam.provisioning.impl;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.api.ProvisioningServiceInternal;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ProvisioningRuntimeException;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.util.ApplicationInstanceUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestStage;

/**
 * The provisioning layer's own queries over accounts, grants and application instances, on
 * DOBProvisioningUtil.
 */
public class ProvisioningServiceInternalImpl implements ProvisioningServiceInternal {

    /**
     * Flattens the map from searchAccounts by casting each value to a list of accounts; the keys
     * are dropped, and the result follows that map's iteration order.
     */
    public List<Account> findAccounts(SearchCriteria criteria, Map params) throws AccessDeniedException {
        List<Account> accounts = new ArrayList<Account>();
        for (Object userAccounts : searchAccounts(criteria, params).values()) {
            accounts.addAll((List<Account>) userAccounts);
        }
        return accounts;
    }

    /**
     * Every exception from the search, including an AccessDeniedException, is wrapped in the
     * unchecked ProvisioningRuntimeException.
     */
    public Map searchAccounts(SearchCriteria criteria, Map params) throws AccessDeniedException {
        try {
            return DOBProvisioningUtil.searchAccounts(criteria, params);
        } catch (Exception e) {
            throw new ProvisioningRuntimeException(e);
        }
    }

    /**
     * Failures are wrapped in ProvisioningRuntimeException, the same way as in searchAccounts.
     */
    public Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria criteria, Map params) throws AccessDeniedException {
        try {
            return DOBProvisioningUtil.getUniqueUsersBasedOnSearchCriteria(criteria);
        } catch (Exception e) {
            throw new ProvisioningRuntimeException(e);
        }
    }

    /**
     * The types of the application instances the criteria select.
     */
    public List findApplicationTypes(SearchCriteria criteria) throws AccessDeniedException {
        // The set keeps one entry per type, and its iteration order sets the list order: three
        // instances, two of them disconnected, give "DISCONNECTED" and "OIM" in either order.
        Set<String> types = new HashSet<String>();
        for (ApplicationInstance appInstance : findApplicationInstances(criteria)) {
            types.add(getApplicationTypeForAppInstance(appInstance));
        }
        return new ArrayList<String>(types);
    }

    /**
     * The account attributes of the application instances of the type.
     */
    public List findApplicationTypeAttributes(String applicationType) throws AccessDeniedException {
        // The criteria match appInstanceType equal to the given type; nothing is caught here, so
        // failures from getAccountAttributes propagate unchanged.
        return DOBProvisioningUtil.getAccountAttributes(
            new SearchCriteria("appInstanceType", applicationType, SearchCriteria.Operator.EQUAL));
    }

    public List<ApplicationInstance> findApplicationInstances(SearchCriteria criteria) throws AccessDeniedException {
        try {
            return ApplicationInstanceUtil.findAppInstances(criteria, null);
        } catch (Exception e) {
            throw new ProvisioningRuntimeException(e);
        }
    }

    /**
     * The names of the account attributes of the application instances the criteria select.
     */
    public List<String> findAccountAttributes(SearchCriteria criteria) throws AccessDeniedException {
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> attribute : DOBProvisioningUtil.getAccountAttributes(criteria)) {
            // Reads the entry under the NAME id of PolicyRuleBuilderAttributes; String.valueOf
            // turns a missing entry into the text "null" instead of skipping the attribute.
            names.add(String.valueOf(attribute.get(oracle.iam.provisioning.util.Constants.PolicyRuleBuilderAttributes.NAME
                .getId())));
        }
        return names;
    }

    public List<HashMap<String, String>> findAccountComplexAttributes(SearchCriteria criteria, String complexAttribute)
            throws AccessDeniedException {
        List<HashMap<String, String>> attributes = new ArrayList<HashMap<String, String>>();
        for (Map<String, Object> attribute : DOBProvisioningUtil.getAccountComplexAttributes(criteria, complexAttribute)) {
            HashMap<String, String> values = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : attribute.entrySet()) {
                // Values become strings through toString, and null values stay null, so every key
                // of the source map remains in the copy.
                values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
            attributes.add(values);
        }
        return attributes;
    }

    /**
     * The values of the account form field (by label) in the user's accounts of the instance.
     */
    public List<String> findAccountAttributeValues(String userLogin, String applicationInstanceName, String attribute)
            throws AccessDeniedException {
        List<String> values = new ArrayList<String>();
        try {
            ApplicationInstance appInstance = Platform.getService(oracle.iam.provisioning.api.ApplicationInstanceService.class)
                .findApplicationInstanceByName(applicationInstanceName);
            // The label is resolved to a form column once, before any account is read; an instance
            // without an account form leaves column null, and then no values are collected.
            String column = appInstance.getAccountForm() == null ? null
                : columnOf(appInstance.getAccountForm().getFormFields(), attribute);
            // An account adds a value only when the column is known, it has account data and that
            // column's value is non-null; values keep account order and duplicates are kept.
            for (Account account : Platform.getService(ProvisioningService.class)
                    .getUserAccountDetailsInApplicationInstance(userLogin, appInstance.getApplicationInstanceKey(), true)) {
                if (column != null && account.getAccountData() != null
                    && account.getAccountData().getData().get(column) != null) {
                    values.add(String.valueOf(account.getAccountData().getData().get(column)));
                }
            }
        } catch (Exception e) {
            throw new ProvisioningRuntimeException(e);
        }
        return values;
    }

    /**
     * Returns the name of the first field whose label equals the given label ignoring case, so
     * "user id" matches a field labelled "User ID"; fields without a label are skipped, and null
     * means no match.
     */
    private static String columnOf(List<oracle.iam.provisioning.vo.FormField> fields, String label) {
        for (oracle.iam.provisioning.vo.FormField field : fields) {
            if (field.getLabel() != null && field.getLabel().equalsIgnoreCase(label)) {
                return field.getName();
            }
        }
        return null;
    }

    public List getEntitlementsForAccessPolicies(List policyKeys, Map params) throws Exception {
        return DOBProvisioningUtil.getEntitlementsForAccessPolicies(policyKeys, params);
    }

    public List getPolicyKeysForRole(String roleKey) throws Exception {
        // The finally block logs the client out whether the role lookup returns or throws.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            return DOBProvisioningUtil.getPolicyKeysForRole(client, roleKey);
        } finally {
            client.logout();
        }
    }

    public List findEntitlementsForRole(String roleKey) throws Exception {
        // Passes null params, and exceptions propagate unchanged because the method declares
        // Exception.
        return getEntitlementsForAccessPolicies(getPolicyKeysForRole(roleKey), null);
    }

    public List findEntitlementInstances(List<String> entitlementKeys) throws GenericProvisioningException {
        return DOBProvisioningUtil.findEntitlementInstances(entitlementKeys);
    }

    /**
     * The first request still pending (RequestStage.RequestPendingStageEnum) for an account of the
     * application instance for the user, or null.
     */
    public Request getPendingAccountRequest(String userKey, String applicationInstanceKey)
            throws GenericProvisioningException {
        try {
            StringBuilder stages = new StringBuilder();
            // Adds one placeholder per pending stage, comma separated; three stages give "?, ?,
            // ?", and the loop variable only counts.
            for (RequestStage.RequestPendingStageEnum stage : RequestStage.RequestPendingStageEnum.values()) {
                stages.append(stages.length() == 0 ? "?" : ", ?");
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // Only the placeholder list is built into the SQL text, while the stage values are
            // bound; ordering by request_key puts the lowest key first.
            ps.setStatement(XLDatabase.getInstance(), "select request.request_key from request, request_beneficiary_entities rbe"
                + " where request.request_key = rbe.rbe_request_key and rbe.rbe_beneficiary_key = ? and rbe.rbe_entity_key = ?"
                + " and rbe.rbe_entity_type = 'ApplicationInstance' and request.request_stage in (" + stages
                + ") order by request.request_key");
            ps.setString(1, userKey);
            ps.setString(2, applicationInstanceKey);
            // Parameters 1 and 2 hold the user and instance keys, so stage values start at 3 and
            // follow the same enum order as the placeholders, pairing each value with its own
            // placeholder.
            int index = 3;
            for (RequestStage.RequestPendingStageEnum stage : RequestStage.RequestPendingStageEnum.values()) {
                ps.setString(index++, stage.getRequestStage());
            }
            ps.execute();
            tcDataSet ds = ps.getDataSet();
            // No matching row means no pending request, reported as null rather than as an
            // exception.
            if (ds.getRowCount() == 0) {
                return null;
            }
            // Only the first row, the lowest request_key under the query's ordering, is loaded
            // through RequestService.
            ds.goToRow(0);
            return Platform.getService(RequestService.class).getBasicRequestData(ds.getString("request_key"));
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    public boolean isAccountRequestPending(String userKey, String applicationInstanceKey)
            throws GenericProvisioningException {
        // True exactly when getPendingAccountRequest finds a row; its GenericProvisioningException
        // propagates.
        return getPendingAccountRequest(userKey, applicationInstanceKey) != null;
    }

    /**
     * The entitlements the user would hold after the change: those held now, with the added ones
     * and without the removed ones, keyed "current", "added", "removed" and "result".
     */
    public Map previewEntitlementChanges(String userKey, List<String> added, List<String> removed, Map params)
            throws Exception {
        List<String> current = new ArrayList<String>();
        PreparedStatementUtil ps = new PreparedStatementUtil();
        // distinct lists each entitlement key once, even when the user holds it through several
        // assignments.
        ps.setStatement(XLDatabase.getInstance(), "select distinct ent_list_key from ent_assign where usr_key = ?");
        ps.setString(1, userKey);
        ps.execute();
        tcDataSet ds = ps.getDataSet();
        for (int i = 0; i < ds.getRowCount(); i++) {
            ds.goToRow(i);
            current.add(ds.getString("ent_list_key"));
        }
        // result starts as a copy, so the list stored under "current" keeps the assignments as
        // read.
        List<String> result = new ArrayList<String>(current);
        if (removed != null) {
            // removeAll drops every occurrence, and removal runs before adding, so a key in both
            // lists ends up present: current [A, B], removed [B], added [B, C] give [A, B, C].
            result.removeAll(removed);
        }
        if (added != null) {
            for (String key : added) {
                if (!result.contains(key)) {
                    result.add(key);
                }
            }
        }
        Map<String, List<String>> preview = new HashMap<String, List<String>>();
        preview.put("current", current);
        // added and removed are stored as passed, so a null argument gives a null entry under its
        // key.
        preview.put("added", added);
        preview.put("removed", removed);
        preview.put("result", result);
        return preview;
    }

    public List<Account> findProvisionedAccounts(List<String> applicationInstanceKeys, HashMap params)
            throws GenericProvisioningException {
        return DOBProvisioningUtil.findProvisionedAccounts(applicationInstanceKeys, params, false);
    }

    public Account findProvisionedAccount(long accountKey) throws GenericProvisioningException {
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            return DOBProvisioningUtil.getAccountDetails(client, accountKey, false);
        } catch (GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        } finally {
            client.logout();
        }
    }

    /**
     * Calls the method of the legacy API interface (a Thor.API.Operations interface, by simple or
     * full name) that takes as many arguments as given.
     */
    public Object invokeLegacyAPI(String apiName, String methodName, Object[] args)
            throws GenericProvisioningException, AccessDeniedException {
        try {
            // A name without a dot is a simple name in Thor.API.Operations, so "Foo" loads
            // Thor.API.Operations.Foo; a dotted name is loaded as a full class name.
            Class<?> api = Class.forName(apiName.indexOf('.') < 0 ? "Thor.API.Operations." + apiName : apiName);
            Object service = Platform.getService(api);
            // Null args count as zero arguments, and Method.invoke accepts null arguments for a
            // method that takes none.
            int count = args == null ? 0 : args.length;
            for (Method method : api.getMethods()) {
                // Matching uses the name and parameter count only, not the parameter types; when
                // overloads share both, the method chosen depends on the order getMethods returns.
                if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                    return method.invoke(service, args);
                }
            }
            // When no method matches, this is wrapped below like any other failure.
            throw new NoSuchMethodException(apiName + "." + methodName);
        } catch (InvocationTargetException e) {
            // Unwrapping the InvocationTargetException makes the called API's own exception the
            // cause, rather than the reflection wrapper.
            throw new GenericProvisioningException(e.getCause());
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    public String getApplicationTypeForAppInstance(ApplicationInstance appInstance) throws AccessDeniedException {
        // Only Disconnected maps to "DISCONNECTED"; every other type, a null type included, gives
        // "OIM".
        return appInstance.getType() == ApplicationInstance.TYPE.Disconnected ? "DISCONNECTED" : "OIM";
    }

    public void updateAccountWithAppInstanceAndType(long accountKey) throws GenericProvisioningException {
        try {
            // Uses the shared XLDatabase instance, and wraps any failure in
            // GenericProvisioningException.
            APIUtils.updateAccountWithAppInstanceAndType(XLDatabase.getInstance(), accountKey);
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Grants the entitlement to the account on its target: the grant through the provisioning
     * service.
     */
    public void propagateEntitlementToTarget(EntitlementInstance entitlementInstance) throws GenericProvisioningException {
        try {
            Platform.getService(ProvisioningService.class).grantEntitlement(entitlementInstance);
        } catch (GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    public Map<String, List<String>> getRolesForEntitlements(List<EntitlementInstance> entitlementInstances)
            throws AccessDeniedException {
        List<String> keys = new ArrayList<String>();
        for (EntitlementInstance instance : entitlementInstances) {
            // Collects each instance's entitlement key as a string in input order; an empty input
            // passes an empty key list on.
            keys.add(String.valueOf(instance.getEntitlement().getEntitlementKey()));
        }
        return DOBProvisioningUtil.getRolesForEntitlements(keys);
    }
}
