package oracle.iam.ssointg.impl.handlers.recon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.connectors.icfcommon.FieldMapping;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.util.ConnectorFacadeOperationsUtil;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.ssointg.api.SSOIntegrationConstants;
import oracle.iam.ssointg.exception.SSOGenericException;
import oracle.iam.ssointg.util.ConnectorLDAPUtil;
import oracle.iam.ssointg.util.SSOIntegrationUtil;
import oracle.iam.ssointg.util.__;

/**
 * Copies what the single sign-on target's directory holds about the provisioned accounts of a form
 * table into the rows of its child form table: the groups an account (of users, or of groups) is a
 * member of. The table's application instance is the one whose account form it is; the account is
 * the directory entry whose unique id (the connector's __UID__) its form holds, in the field that
 * the target's provisioning attribute map gives __UID__ for the object type. A group is named in a
 * child row by "&lt;IT resource key&gt;~&lt;group DN&gt;" in the child form's entitlement field:
 * rows of the groups the directory shows are added, rows of the others removed.
 */
public final class ReconUtil {

    private static final String CLASS_NAME = ReconUtil.class.getName();

    private static final String UID = "__UID__";
    private static final String PROVISIONING_ATTRIBUTE_MAP = "Provisioning Attribute Map";

    /**
     * Matches the form name case-insensitively against the form names these joins reach.
     * appInstanceOf uses only the first row.
     */
    private static final String GET_APP_INSTANCE = "select ai.app_instance_name from app_instance ai, pkg pkg, tos tos, sdk sdk"
            + " where pkg.obj_key = ai.object_key and tos.pkg_key = pkg.pkg_key and sdk.sdk_key = tos.sdk_key"
            + " and upper(sdk.sdk_name) = upper(?)";

    private ReconUtil() {
    }

    /**
     * For each provisioned account of the user form table, its groups in the target become the rows
     * of the child table.
     */
    public static void syncGroupMembershipWithTargetChildTable(String parentTableName, String childTableName)
            throws Exception {
        // "User" selects the user IT resource and the User object type for the unique id field and
        // the search.
        sync(parentTableName, childTableName, "User");
    }

    /**
     * For each provisioned group of the group form table, the groups it is a member of (its parent
     * groups) in the target become the rows of the child table.
     */
    public static void syncGroupHierarchyWithTargetChildData(String parentTableName, String childTableName)
            throws Exception {
        // "Group" selects the group IT resource and the Group object type, so a group's parent
        // groups are found.
        sync(parentTableName, childTableName, "Group");
    }

    private static void sync(String parentTableName, String childTableName, String objectType) throws Exception {
        final String METHOD_NAME = "sync";
        ApplicationInstance appInstance = appInstanceOf(parentTableName);
        FormInfo childForm = null;
        // There is no break, so if several child forms match ignoring case, the last one is used.
        for (FormInfo form : appInstance.getChildForms()) {
            if (form.getName().equalsIgnoreCase(childTableName)) {
                childForm = form;
            }
        }
        if (null == childForm) {
            throw new SSOGenericException("No child form " + childTableName + " of " + parentTableName);
        }
        String groupField = entitlementField(childForm);
        String uidField = uidField(appInstance.getAccountForm(), objectType);
        // Active Directory lists a group's members in "member", other directories in
        // "uniqueMember". The account's DN is searched in that attribute.
        String memberAttribute = SSOIntegrationConstants.DirectoryType.AD == SSOIntegrationUtil.getDirectoryType()
                ? "member" : "uniqueMember";
        long itResourceKey = SSOIntegrationUtil.getSSOITResourceKeyForGroup();

        PreparedStatementUtil accounts = new PreparedStatementUtil();
        // Table and column names cannot be bind parameters, so they are built into the text; only
        // the status is bound. Only accounts with exactly "Provisioned" status are synced.
        accounts.setStatement(SSOIntegrationUtil.getDatabase(), "select p.orc_key, p." + uidField + " from "
                + parentTableName + " p, oiu oiu, ost ost where oiu.orc_key = p.orc_key and ost.ost_key = oiu.ost_key"
                + " and ost.ost_status = ?");
        accounts.setString(1, "Provisioned");
        accounts.execute();
        tcDataSet rows = accounts.getDataSet();
        // The legacy login starts after the query and is always logged out in the finally block,
        // even when an account fails.
        OIMInternalClient client = CommonUtil.beginLegacyAuth();
        try {
            for (int i = 0; i < rows.getRowCount(); i++) {
                rows.goToRow(i);
                long orcKey = rows.getLong("orc_key");
                String uid = rows.getString(uidField);
                // An account with no unique id is skipped without a warning.
                if (null == uid || uid.isEmpty()) {
                    continue;
                }
                String dn = null;
                // If several entries match, the last one's dn is used.
                for (HashMap<String, Object> entry : search(objectType, new SearchCriteria(UID, uid, SearchCriteria.Operator.EQUAL))) {
                    dn = (String) entry.get("dn");
                }
                if (null == dn) {
                    __.LOGGER.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "No entry with unique id " + uid + " in the target");
                    continue;
                }
                // The set drops duplicate groups and keeps search order for the rows added. For
                // example, IT resource key 4 and group "cn=g1,dc=x" give "4~cn=g1,dc=x".
                Set<String> groups = new LinkedHashSet<String>();
                for (HashMap<String, Object> group : search("Group", new SearchCriteria(memberAttribute, dn, SearchCriteria.Operator.EQUAL))) {
                    groups.add(itResourceKey + "~" + group.get("dn"));
                }
                ArrayList<ChildTableRecord> records = new ArrayList<ChildTableRecord>();
                for (Map.Entry<String, String> row : childRows(parentTableName, childTableName, groupField, orcKey).entrySet()) {
                    // Removing matched values leaves in groups only those without a row. A row is
                    // deleted when its value is not in the target. The match is exact, so a row
                    // that differs only in case is deleted and re-added. A second row of the same
                    // group is deleted as well.
                    if (!groups.remove(row.getValue())) {
                        records.add(record(ChildTableRecord.ACTION.Delete, row.getKey(), groupField, row.getValue()));
                    }
                }
                for (String group : groups) {
                    records.add(record(ChildTableRecord.ACTION.Add, null, groupField, group));
                }
                // Nothing is written for an account whose rows already match the target.
                if (!records.isEmpty()) {
                    Map<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();
                    // Keyed by the child form's own name, which may differ in case from
                    // childTableName.
                    childData.put(childForm.getName(), records);
                    DOBProvisioningUtil.setChildData(client, orcKey, appInstance, childData);
                }
            }
        } finally {
            client.logout();
        }
    }

    private static ApplicationInstance appInstanceOf(String formName) throws Exception {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(SSOIntegrationUtil.getDatabase(), GET_APP_INSTANCE);
        statement.setString(1, formName);
        statement.execute();
        tcDataSet found = statement.getDataSet();
        // A form with no application instance stops the whole sync before any account is read.
        if (found.getRowCount() == 0) {
            throw new SSOGenericException("No application instance of the form " + formName);
        }
        found.goToRow(0);
        return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName(
                found.getString("app_instance_name"));
    }

    /** The column of the child form's field that holds an entitlement. */
    private static String entitlementField(FormInfo childForm) throws SSOGenericException {
        for (FormField field : childForm.getFormFields()) {
            // String.valueOf turns a missing property into "null", which does not match. The first
            // entitlement field found is used.
            if ("true".equalsIgnoreCase(String.valueOf(field.getProperty("Entitlement")))) {
                return field.getName();
            }
        }
        throw new SSOGenericException("The child form " + childForm.getName() + " has no entitlement field");
    }

    /** The column of the account form's field that the target's provisioning attribute map gives __UID__. */
    private static String uidField(FormInfo accountForm, String objectType) throws Exception {
        // The IT resource is chosen by object type; the application name and database are shared
        // by both types.
        ResourceConfig config = ConnectorFacadeOperationsUtil.getResourceConfig(
                "Group".equals(objectType) ? SSOIntegrationUtil.getSSOITResourceNameForGroup() : SSOIntegrationUtil.getSSOITResourceName(),
                null, SSOIntegrationUtil.getSSOApplicationName(), SSOIntegrationUtil.getDatabase());
        for (Map.Entry<String, String> mapping : config.getObjectTypeLookup(objectType, PROVISIONING_ATTRIBUTE_MAP).toMap().entrySet()) {
            FieldMapping fieldMapping = new FieldMapping(mapping.getKey(), mapping.getValue());
            // Only the mapping that FieldMapping marks as the unique id is looked at. The form
            // field is found by exact, case-sensitive label.
            if (fieldMapping.isUid()) {
                for (FormField field : accountForm.getFormFields()) {
                    if (field.getLabel().equals(fieldMapping.getFieldLabel())) {
                        return field.getName();
                    }
                }
            }
        }
        throw new SSOGenericException("No field of " + accountForm.getName() + " holds the " + objectType + "'s " + UID);
    }

    /** The entries of the object type in the target that meet the criteria, each with its dn. */
    private static List<HashMap<String, Object>> search(String objectType, SearchCriteria criteria) throws Exception {
        DataProviderSearchResult result = ConnectorLDAPUtil.search(objectType, criteria);
        // A failed search is raised with the search's own exception as cause. Any other status
        // returns its entries.
        if (DataProviderResult.Status.FAILURE == result.getStatus()) {
            throw new SSOGenericException("The search of " + objectType + " in the target failed", result.getException());
        }
        List<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();
        for (DataProviderResult entry : result.getResultSet()) {
            // Each result is cast to DataProviderLookupResult; any other kind raises
            // ClassCastException.
            entries.add(((DataProviderLookupResult) entry).getResult());
        }
        return entries;
    }

    /** The value of the field of the child rows of the account, by row key. */
    private static Map<String, String> childRows(String parentTableName, String childTableName, String field, long orcKey)
            throws Exception {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        // Assumes key columns named after their tables. For child UD_C and parent UD_P this reads:
        // select c.UD_C_key, c.<field> from UD_C c, UD_P p where c.UD_P_key = p.UD_P_key and
        // p.orc_key = ?
        statement.setStatement(SSOIntegrationUtil.getDatabase(), "select c." + childTableName + "_key, c." + field + " from "
                + childTableName + " c, " + parentTableName + " p where c." + parentTableName + "_key = p." + parentTableName
                + "_key and p.orc_key = ?");
        statement.setLong(1, orcKey);
        statement.execute();
        tcDataSet rows = statement.getDataSet();
        // Keeps the query's row order. Row keys are unique, so no value is overwritten.
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < rows.getRowCount(); i++) {
            rows.goToRow(i);
            values.put(rows.getString(childTableName + "_key"), rows.getString(field));
        }
        return values;
    }

    /**
     * Add records carry a null row key; Delete records carry the key of the row to remove.
     */
    private static ChildTableRecord record(ChildTableRecord.ACTION action, String rowKey, String field, String value) {
        ChildTableRecord record = new ChildTableRecord();
        record.setAction(action);
        record.setRowKey(rowKey);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(field, value);
        record.setChildData(data);
        return record;
    }
}
