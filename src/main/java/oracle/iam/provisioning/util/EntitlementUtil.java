/*
 * Builds Entitlement value objects from the rows of a tcDataSet, reading fixed column names from
 * each row, and can attach to each one the application instance named in the same row. getQuery
 * fetches SQL text by name from the provisioning mechanism factory. The one-argument
 * populateEntitlements always attaches the application instance.
 */
package oracle.iam.provisioning.util;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.provisioning.spi.ProvisioningMechanismFactory;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * Reads entitlements from the rows of the entitlement queries (ENT_LIST joined with its form,
 * field and application instance).
 */
public class EntitlementUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private EntitlementUtil() {
    }

    public static String getQuery(String name) {
        // Looks the query text up by name on the factory's singleton.
        return ProvisioningMechanismFactory.getInstance().getQueries(name);
    }

    public static List<Entitlement> populateEntitlements(tcDataSet ds) throws Exception {
        return populateEntitlements(ds, true);
    }

    /**
     * One entitlement per row; with populateAppInstance the row's application instance is set on
     * it as well.
     */
    public static List<Entitlement> populateEntitlements(tcDataSet ds, boolean populateAppInstance) throws Exception {
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        // goToRow moves the data set's cursor, so every getter below reads row i. An empty data
        // set yields an empty list.
        for (int i = 0; i < ds.getRowCount(); i++) {
            ds.goToRow(i);
            Entitlement entitlement = new Entitlement();
            entitlement.setDescription(ds.getString("ENT_DESCRIPTION"));
            entitlement.setDisplayName(ds.getString("ENT_DISPLAY_NAME"));
            entitlement.setEntitlementCode(ds.getString("ENT_CODE"));
            entitlement.setEntitlementValue(ds.getString("ENT_VALUE"));
            entitlement.setEntitlementKey(ds.getLong("ENT_LIST_KEY"));
            entitlement.setFormFieldKey(ds.getLong("SDC_KEY"));
            entitlement.setFormKey(ds.getLong("SDK_KEY"));
            entitlement.setItResourceKey(ds.getLong("SVR_KEY"));
            entitlement.setObjectKey(ds.getLong("OBJ_KEY"));
            entitlement.setLookupValueKey(ds.getLong("LKV_KEY"));
            entitlement.setValid(ds.getBoolean("ENT_VALID"));
            // Each entitlement gets a new ApplicationInstance built from its own row, so two rows
            // of one instance give two separate objects.
            if (populateAppInstance) {
                entitlement.setAppInstance(populateMinimalApplicationInstance(ds));
            }
            entitlements.add(entitlement);
        }
        return entitlements;
    }

    /**
     * The application instance of the current row: its key, names, resource object and IT
     * resource, without forms.
     */
    public static ApplicationInstance populateMinimalApplicationInstance(tcDataSet ds) throws Exception {
        // Reads the row under the current cursor, so callers must call goToRow first, as
        // populateEntitlements does.
        ApplicationInstance appInstance = new ApplicationInstance(ds.getLong("APP_INSTANCE_KEY"));
        appInstance.setApplicationInstanceName(ds.getString("APP_INSTANCE_NAME"));
        appInstance.setDisplayName(ds.getString("APP_INSTANCE_DISPLAY_NAME"));
        appInstance.setObjectKey(ds.getLong("OBJ_KEY"));
        appInstance.setItResourceKey(ds.getLong("SVR_KEY"));
        return appInstance;
    }
}
