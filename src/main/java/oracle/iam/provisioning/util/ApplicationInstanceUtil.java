/*
 * Finds application instances by search criteria and turns the result rows into value objects.
 * findAppInstances appends a condition, built by CommonUtil.buildSearchWhereClause from
 * APP_INSTANCE_FIELD_MAP, to the FIND_APP_INSTANCES statement. It binds the collected values in
 * order and hands the data set to populateAppInstances. That method reads each row and attaches
 * the account form, and its child forms, found by the object name.
 */
package oracle.iam.provisioning.util;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.spi.ProvisioningMechanismFactory;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * Finds application instances and reads them, with their account and child forms, from the rows
 * of the FIND_APP_INSTANCE queries.
 */
public class ApplicationInstanceUtil {

    /**
     * Search attributes of application instances and their columns.
     */
    private static final Map<String, String> APP_INSTANCE_FIELD_MAP = new HashMap<String, String>() {
        {
            put("appInstanceKey", "APP_INSTANCE.APP_INSTANCE_KEY");
            put("appInstanceName", "APP_INSTANCE.APP_INSTANCE_NAME");
            put("displayName", "APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
            put("description", "APP_INSTANCE.APP_INSTANCE_DESCRIPTION");
            put("objectKey", "APP_INSTANCE.OBJECT_KEY");
            // The column name is also accepted as a search attribute and maps to itself.
            put("APP_INSTANCE.OBJECT_KEY", "APP_INSTANCE.OBJECT_KEY");
            // objectName and itResourceName refer to the OBJ and SVR aliases, so the stored
            // statement must join those tables for such criteria to work.
            put("objectName", "OBJ.OBJ_NAME");
            put("itResourceKey", "APP_INSTANCE.ITRESOURCE_KEY");
            put("itResourceName", "SVR.SVR_NAME");
            put("appInstanceType", "APP_INSTANCE.APP_INSTANCE_TYPE");
        }
    };

    /**
     * Private, so the class is used only through its static methods.
     */
    private ApplicationInstanceUtil() {
    }

    /**
     * The application instances that match the criteria, ordered by key.
     */
    public static List<ApplicationInstance> findAppInstances(SearchCriteria criteria, HashMap<String, Object> configParams)
            throws GenericAppInstanceServiceException {
        // buildSearchWhereClause fills this list in the order its placeholders appear in the text.
        List<String> pstmtArgs = new ArrayList<String>();
        // Built outside the try, so an unknown search attribute raises IllegalArgumentException
        // unwrapped. A null criteria adds "1 = 1" and returns every instance. Example:
        // appInstanceName EQUAL "ad*" gives "AND (UPPER(APP_INSTANCE.APP_INSTANCE_NAME) LIKE
        // UPPER(?))" with the bound value "ad%".
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_APP_INSTANCES") + " AND ("
            + CommonUtil.buildSearchWhereClause(criteria, APP_INSTANCE_FIELD_MAP, pstmtArgs)
            + ") ORDER BY APP_INSTANCE.APP_INSTANCE_KEY";
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(ApplicationConfigUtil.getDataBase(), query);
            // Placeholders count from 1, hence i + 1; every value is bound as a string.
            for (int i = 0; i < pstmtArgs.size(); i++) {
                psUtil.setString(i + 1, pstmtArgs.get(i));
            }
            psUtil.execute();
            return populateAppInstances(psUtil.getDataSet());
        } catch (Exception e) {
            // Any failure while executing or reading rows is wrapped under code IAM-4067027, with
            // the method name and the cause's message as message parameters.
            Serializable[] params = { "findAppInstances", e.getMessage() };
            throw new GenericAppInstanceServiceException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params),
                params, e);
        }
    }

    /**
     * One application instance per row, with its account form and the child forms of it.
     */
    public static List<ApplicationInstance> populateAppInstances(tcDataSet ds) throws Exception {
        List<ApplicationInstance> appInstances = new ArrayList<ApplicationInstance>();
        for (int i = 0; i < ds.getRowCount(); i++) {
            // The columns below are read from the current row, so the cursor must move first.
            ds.goToRow(i);
            // The common fields are read by EntitlementUtil.populateMinimalApplicationInstance;
            // only the remaining columns are set here.
            ApplicationInstance appInstance = EntitlementUtil.populateMinimalApplicationInstance(ds);
            appInstance.setDescription(ds.getString("APP_INSTANCE_DESCRIPTION"));
            appInstance.setObjectName(ds.getString("OBJ_NAME"));
            appInstance.setItResourceName(ds.getString("SVR_NAME"));
            // Only DISCONNECTED, in any case, gives Disconnected; any other value, null included,
            // gives DOBBased.
            appInstance.setType("DISCONNECTED".equalsIgnoreCase(ds.getString("APP_INSTANCE_TYPE"))
                ? ApplicationInstance.TYPE.Disconnected : ApplicationInstance.TYPE.DOBBased);
            // This runs one form lookup per row, and a child-form lookup for each form found. An
            // object with no form leaves the account and child forms unset, but the instance is
            // still added.
            FormInfo accountForm = CommonUtil.getParentFormInfo(appInstance.getObjectName());
            if (accountForm != null) {
                appInstance.setAccountForm(accountForm);
                appInstance.setChildForms(CommonUtil.getChildFormInfo(accountForm.getFormKey()));
            }
            appInstances.add(appInstance);
        }
        return appInstances;
    }
}
