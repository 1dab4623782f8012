package oracle.iam.provisioning.util;

import Thor.API.tcResultSet;

import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.GenericProvisioningConfigException;
import oracle.iam.provisioning.impl.ApplicationInstanceEngine;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * Helpers shared by the provisioning services: where clauses from search criteria, form
 * definitions, legacy sign-in, and the attribute maps of the policy rule builder.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Turns the criteria into a SQL condition over the columns that fieldMap names for the search
     * attributes. Values are bound, in order, through pstmtArgs; strings compare without case.
     * AND and OR join their two sides as "(left) OR (right)". A null criteria matches every row.
     */
    public static String buildSearchWhereClause(SearchCriteria criteria, Map<String, String> fieldMap,
            List<String> pstmtArgs) {
        // A missing criteria, including a missing side of AND or OR, is the always-true condition.
        // Under NOT it becomes "NOT (1 = 1)", which matches nothing.
        if (criteria == null) {
            return "1 = 1";
        }
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        SearchCriteria.Operator op = criteria.getOperator();
        // Each side is built left to right, so the left side's values come first in pstmtArgs, as
        // its ? marks do. For example, displayName = "x" AND objectKey = 5 gives
        // "(UPPER(APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME) = UPPER(?)) AND (APP_INSTANCE.OBJECT_KEY
        // = ?)" with the args ["x", "5"].
        if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
            return "(" + buildSearchWhereClause((SearchCriteria) first, fieldMap, pstmtArgs) + ") " + op.name()
                + " (" + buildSearchWhereClause((SearchCriteria) second, fieldMap, pstmtArgs) + ")";
        }
        if (op == SearchCriteria.Operator.NOT) {
            return "NOT (" + buildSearchWhereClause((SearchCriteria) first, fieldMap, pstmtArgs) + ")";
        }
        // The first argument is the attribute name and must match a fieldMap key exactly,
        // including case.
        String column = fieldMap.get(String.valueOf(first));
        // Only column names from fieldMap ever enter the SQL text. Any other attribute is refused.
        if (column == null) {
            throw new IllegalArgumentException("Unknown search attribute: " + first);
        }
        if (op == SearchCriteria.Operator.IN || op == SearchCriteria.Operator.NOT_IN) {
            // A value that is not a collection is split on commas, so "a, b" binds "a" and "b".
            // The pieces are strings, so this form always compares without case.
            Collection<?> values = second instanceof Collection ? (Collection<?>) second
                : java.util.Arrays.asList(String.valueOf(second).split(","));
            // UPPER is used only when every value is a String. One value of another type makes the
            // whole list compare as it is. An empty collection yields "IN ()" and binds nothing.
            boolean textIn = true;
            for (Object value : values) {
                textIn &= value instanceof String;
            }
            StringBuilder in = new StringBuilder(textIn ? "UPPER(" + column + ")" : column)
                .append(op == SearchCriteria.Operator.IN ? " IN (" : " NOT IN (");
            String sep = "";
            for (Object value : values) {
                in.append(sep).append(textIn ? "UPPER(?)" : "?");
                // Every value is bound as trimmed text, whatever its type.
                pstmtArgs.add(String.valueOf(value).trim());
                sep = ", ";
            }
            return in.append(')').toString();
        }
        // Only a String value compares without case. Other values are bound as their text against
        // the raw column.
        boolean text = second instanceof String;
        // A Date is bound as timestamp text, yyyy-mm-dd hh:mm:ss.f. A null value is bound as the
        // text "null".
        String value = second instanceof Date ? new java.sql.Timestamp(((Date) second).getTime()).toString()
            : String.valueOf(second);
        String left = text ? "UPPER(" + column + ")" : column;
        String right = text ? "UPPER(?)" : "?";
        String compare;
        switch (op) {
        case EQUAL:
            // Only EQUAL on text treats * as a wildcard, so "ab*" becomes LIKE "ab%". Any % or _
            // already in a value keeps its LIKE meaning.
            if (text && value.indexOf('*') >= 0) {
                value = value.replace('*', '%');
                compare = " LIKE ";
            } else {
                compare = " = ";
            }
            break;
        case NOT_EQUAL:
            compare = " <> ";
            break;
        case GREATER_THAN:
            compare = " > ";
            break;
        case GREATER_EQUAL:
            compare = " >= ";
            break;
        case LESS_THAN:
            compare = " < ";
            break;
        case LESS_EQUAL:
            compare = " <= ";
            break;
        case CONTAINS:
        case DOES_NOT_CONTAIN:
            // For example, "adm" becomes "%adm%".
            value = "%" + value + "%";
            compare = op == SearchCriteria.Operator.CONTAINS ? " LIKE " : " NOT LIKE ";
            break;
        case BEGINS_WITH:
        case DOES_NOT_BEGIN_WITH:
            value = value + "%";
            compare = op == SearchCriteria.Operator.BEGINS_WITH ? " LIKE " : " NOT LIKE ";
            break;
        case ENDS_WITH:
        case DOES_NOT_END_WITH:
            value = "%" + value;
            compare = op == SearchCriteria.Operator.ENDS_WITH ? " LIKE " : " NOT LIKE ";
            break;
        default:
            throw new IllegalArgumentException("Unsupported search operator: " + op);
        }
        // The pattern operators always compare without case, even for a non-string value, whose
        // text is then matched.
        if (compare.contains("LIKE") && !text) {
            left = "UPPER(" + column + ")";
            right = "UPPER(?)";
        }
        // Exactly one value per ? mark. It is added after the values of any sub-conditions, in the
        // order of the text.
        pstmtArgs.add(value);
        return left + compare + right;
    }

    /**
     * Returns the value the criteria gives for the application instance key, the search attribute
     * that fieldMap maps, or null when the criteria has none.
     */
    public static String getAppInsKeyFromSearchCriteria(SearchCriteria criteria, Map<String, String> fieldMap) {
        if (criteria == null) {
            return null;
        }
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        // A key under NOT is never returned.
        if (criteria.getOperator() == SearchCriteria.Operator.NOT) {
            return null;
        }
        // The operator joining the sides is not checked. The first side's key wins, and the second
        // side is tried only when the first has none.
        if (first instanceof SearchCriteria) {
            String key = getAppInsKeyFromSearchCriteria((SearchCriteria) first, fieldMap);
            if (key == null && second instanceof SearchCriteria) {
                key = getAppInsKeyFromSearchCriteria((SearchCriteria) second, fieldMap);
            }
            return key;
        }
        // Any attribute present in fieldMap qualifies, but only with EQUAL and a non-null value.
        // The value is returned as text.
        if (criteria.getOperator() == SearchCriteria.Operator.EQUAL && fieldMap.containsKey(String.valueOf(first))
            && second != null) {
            return String.valueOf(second);
        }
        return null;
    }

    /**
     * Builds "<table> where <key> = ?" for a single criterion on one of the keys that
     * grantTablesMap maps to its table, adding the criterion's value to values in the order of the
     * text; AND and OR become the INTERSECT and UNION of both sides' values of columnToFetch. The
     * text follows a "select ... from".
     */
    public static String buildQuery(SearchCriteria sc, String columnToFetch, Map<String, String> grantTablesMap,
            List<Long> values) {
        // For a = 1 AND b = 2 with columnToFetch C, this gives "(select C from TA where A = ?
        // INTERSECT select C from TB where B = ?)" with the values [1, 2].
        SearchCriteria.Operator op = sc.getOperator();
        if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
            String set = op == SearchCriteria.Operator.AND ? " INTERSECT " : " UNION ";
            return "(select " + columnToFetch + " from "
                + buildQuery((SearchCriteria) sc.getFirstArgument(), columnToFetch, grantTablesMap, values) + set
                + "select " + columnToFetch + " from "
                + buildQuery((SearchCriteria) sc.getSecondArgument(), columnToFetch, grantTablesMap, values) + ")";
        }
        // The key is upper-cased before the lookup, so grantTablesMap must be keyed in upper case.
        // The same key is also the filtered column, so each table needs a column of that name.
        String key = String.valueOf(sc.getFirstArgument()).toUpperCase();
        String table = grantTablesMap.get(key);
        // Only EQUAL on a mapped key is accepted. NOT and every other operator throw.
        if (table == null || op != SearchCriteria.Operator.EQUAL) {
            throw new IllegalArgumentException("Unsupported grant criteria: " + sc);
        }
        // After trimming, the value must parse as a long, or NumberFormatException is thrown.
        values.add(Long.parseLong(String.valueOf(sc.getSecondArgument()).trim()));
        return table + " where " + key + " = ?";
    }

    /**
     * Returns, as a parenthesised sub-select, the columnToFetch values of the grants that match
     * the criteria and belong to an owner (ownerColumn) that the whole criteria selects; values
     * receive the criteria's values in the order of the text.
     */
    public static String buildQueryForOwner(SearchCriteria sc, String columnToFetch, Map<String, String> grantTablesMap,
            String ownerColumn, List<Long> values) {
        // The owner sub-select is built once, with its own value list. Its ? marks repeat in every
        // leaf, so its values are added again for each leaf.
        List<Long> ownerValues = new ArrayList<Long>();
        String owners = "select " + ownerColumn + " from " + buildQuery(sc, ownerColumn, grantTablesMap, ownerValues);
        // For a = 1 AND b = 2, the grants part is "select C from TA where A = ? and O in (owners)
        // UNION select C from TB where B = ? and O in (owners)". The values are [1, 1, 2, 2, 1,
        // 2]: each leaf's value, then the owner values [1, 2].
        return "(" + grantsOfOwners(sc, columnToFetch, grantTablesMap, ownerColumn, owners, ownerValues, values) + ")";
    }

    private static String grantsOfOwners(SearchCriteria sc, String columnToFetch, Map<String, String> grantTablesMap,
            String ownerColumn, String owners, List<Long> ownerValues, List<Long> values) {
        SearchCriteria.Operator op = sc.getOperator();
        if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
            // AND and OR both join with UNION here. The owner sub-select already applies the logic
            // of the whole criteria.
            return grantsOfOwners((SearchCriteria) sc.getFirstArgument(), columnToFetch, grantTablesMap, ownerColumn,
                owners, ownerValues, values)
                + " UNION "
                + grantsOfOwners((SearchCriteria) sc.getSecondArgument(), columnToFetch, grantTablesMap, ownerColumn,
                    owners, ownerValues, values);
        }
        String grants = "select " + columnToFetch + " from " + buildQuery(sc, columnToFetch, grantTablesMap, values)
            + " and " + ownerColumn + " in (" + owners + ")";
        // The owner values follow the leaf's own value, which matches the order of the ? marks in
        // the text above.
        values.addAll(ownerValues);
        return grants;
    }

    /**
     * Binds the values (such as those buildQuery or buildQueryForOwner collected) from the first
     * parameter on: a Long as a number, any other value as its text.
     */
    public static void bindValues(PreparedStatementUtil statement, List<?> values) {
        // Entry i fills parameter i + 1. A null entry is bound as the text "null".
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) instanceof Long) {
                statement.setLong(i + 1, (Long) values.get(i));
            } else {
                statement.setString(i + 1, String.valueOf(values.get(i)));
            }
        }
    }

    /**
     * Decrypts a value that the data layer encrypted with the database secret key.
     */
    public static String decrypt(String encrypted) throws tcCryptoException {
        return tcCryptoUtil.decrypt(encrypted, "DBSecretKey", "UTF-8");
    }

    /**
     * True when the subject may perform the action on the access policy.
     */
    public static boolean hasAccessForAccessPolicy(String subjectId, PolicyConstants.AccessPolicyActions action,
            String policyKey) {
        AuthorizationService authz = Platform.getService(AuthorizationService.class);
        return authz.hasAccess(subjectId, PolicyConstants.Resources.ACCESS_POLICY, policyKey, action).isAllowed();
    }

    /**
     * Signs in a client as the internal user for calls through the legacy API.
     */
    public static OIMInternalClient beginLegacyAuth() {
        OIMInternalClient oimClient = new OIMInternalClient();
        oimClient.loginAsOIMInternal();
        return oimClient;
    }

    /**
     * Signs the client out and gives the acting user back to the thread.
     */
    public static void endLegacyAuth(OIMInternalClient oimClient, String loggedInUserName) {
        // A null client or a null user name skips only that step. The other step still runs.
        if (oimClient != null) {
            oimClient.logout();
        }
        if (loggedInUserName != null) {
            ContextManager.setOIMUser(loggedInUserName);
        }
    }

    /**
     * Reads a date from the map held in the orchestration parameters under mapName. A Date is
     * returned as it is, a number as milliseconds; a missing or empty value gives null.
     */
    public static Date getDateParamFromOrchParameters(Map orchParameters, String mapName, String paramName) {
        // A missing entry, or one under mapName that is not a Map, gives null. orchParameters
        // itself must not be null.
        Object map = orchParameters.get(mapName);
        Object value = map instanceof Map ? ((Map) map).get(paramName) : null;
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            // Text must be whole milliseconds since the epoch, so "1000" is one second after it.
            // Other text throws NumberFormatException.
            return new Date(Long.parseLong(((String) value).trim()));
        }
        return null;
    }

    /**
     * The description of one attribute for the policy rule builder, keyed by the ids of
     * Constants.PolicyRuleBuilderAttributes.
     */
    public static Map<String, Object> getMapForPolicyRuleConfiguration(String name, String type, String dataType,
            String entityType, String parentEntityType, String parentEntityValue, String displayName) {
        // Null arguments are stored as null values, so every id is always present in the map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.PolicyRuleBuilderAttributes.NAME.getId(), name);
        map.put(Constants.PolicyRuleBuilderAttributes.TYPE.getId(), type);
        map.put(Constants.PolicyRuleBuilderAttributes.DATATYPE.getId(), dataType);
        map.put(Constants.PolicyRuleBuilderAttributes.ENTITYTYPE.getId(), entityType);
        map.put(Constants.PolicyRuleBuilderAttributes.PARENTENTITYTYPE.getId(), parentEntityType);
        map.put(Constants.PolicyRuleBuilderAttributes.PARENTENTITYVALUE.getId(), parentEntityValue);
        map.put(Constants.PolicyRuleBuilderAttributes.DISPLAYNAME.getId(), displayName);
        return map;
    }

    public static HashMap<String, Object> getFieldProperties(long fldKey) throws Exception {
        return ApplicationConfigUtil.getFieldProperties(fldKey);
    }

    /**
     * The child forms of the active version of the parent form, each with its fields.
     */
    public static ArrayList<FormInfo> getChildFormInfo(long parentKey) throws GenericProvisioningConfigException {
        return ApplicationConfigUtil.getChildFormInfo(parentKey);
    }

    /**
     * One child form with the fields of the given version.
     */
    public static FormInfo getChildFormInfo(long childFormKey, int version) throws Exception {
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(ApplicationConfigUtil.getDataBase(),
            "select sdk_name, sdk_form_description, sdk_latest_version, sdk_active_version from sdk where sdk_key = ?");
        psUtil.setLong(1, childFormKey);
        psUtil.execute();
        tcDataSet ds = psUtil.getDataSet();
        ds.goToRow(0);
        FormInfo form = new FormInfo(ds.getString("sdk_name"), ds.getString("sdk_form_description"),
            ds.getString("sdk_latest_version"), String.valueOf(version));
        form.setFormKey(childFormKey);
        form.setChild(true);
        addFormFields(form, childFormKey, version);
        return form;
    }

    /**
     * The parent (account) form of the resource object, with the fields of its active version, or
     * null when the object has no form.
     */
    public static FormInfo getParentFormInfo(String objectName) throws Exception {
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(ApplicationConfigUtil.getDataBase(),
            ApplicationInstanceEngine.getFeatureEngine().getQuery("FIND_PARENTFORMINFO"));
        psUtil.setString(1, objectName);
        psUtil.execute();
        tcDataSet ds = psUtil.getDataSet();
        // When the query returns several rows, only the first is used.
        if (ds.getRowCount() == 0) {
            return null;
        }
        ds.goToRow(0);
        FormInfo form = new FormInfo(ds.getString("sdk_name"), ds.getString("sdk_form_description"),
            ds.getString("sdk_latest_version"), ds.getString("sdk_active_version"));
        form.setFormKey(ds.getLong("sdk_key"));
        form.setChild(false);
        // Fields come from the active version. The latest version is only recorded.
        addFormFields(form, form.getFormKey(), ds.getInt("sdk_active_version"));
        return form;
    }

    private static void addFormFields(FormInfo form, long formKey, int version) throws Exception {
        tcResultSet rs = ApplicationConfigUtil.getFormFields(formKey, version);
        for (int i = 0; i < rs.getRowCount(); i++) {
            rs.goToRow(i);
            long fldKey = rs.getLongValue("Structure Utility.Additional Columns.Key");
            // A field counts as encrypted when this is "1" or "true", in any case and ignoring
            // spaces. Anything else, including null, counts as not encrypted.
            String encrypted = rs.getStringValue("Structure Utility.Additional Columns.Encrypted");
            FormField field = new FormField(rs.getStringValue("Structure Utility.Additional Columns.Name"), fldKey,
                rs.getStringValue("Structure Utility.Additional Columns.Field Label"),
                rs.getStringValue("Structure Utility.Additional Columns.Field Type"),
                rs.getStringValue("Structure Utility.Additional Columns.Default Value"),
                encrypted != null && (encrypted.trim().equals("1") || encrypted.trim().equalsIgnoreCase("true")));
            field.setVariantType(rs.getStringValue("Structure Utility.Additional Columns.Variant Type"));
            field.setLength(rs.getLongValue("Structure Utility.Additional Columns.Length"));
            // Costs one more lookup for each field.
            field.setProperties(getFieldProperties(fldKey));
            form.addFormField(field);
        }
    }
}
