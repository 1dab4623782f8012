/*
 * Holds shared provisioning constants: status labels for entitlements and accounts, paging and
 * sorting parameter names, a map from grant-source labels to Grant.GrantMechanism values, and
 * enums whose getId returns the string form used in queries or stored data. The class has no
 * per-call state. grantMechanism is a single static map shared by all callers.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.provisioning.vo.Grant;

/**
 * Contains the constants that are specific to Provisioning Service
 */
public final class ProvisioningConstants {

    /**
     * ENT_PROVISIONED_STATUS and ACCOUNT_PROVISIONED_STATUS hold the same text, so a status string
     * alone does not tell an entitlement state from an account state.
     */
    public static final String ENT_PROVISIONED_STATUS = "Provisioned";
    public static final String ENT_PROV_IN_PROGRESS_STATUS = "In Progress";
    /**
     * The display form uses a space and the _DB form an underscore, so code comparing against
     * stored values must use ENT_FUTURE_GRANT_STATUS_DB. For in-progress, the display and _DB
     * forms are identical text.
     */
    public static final String ENT_FUTURE_GRANT_STATUS = "Future Grant";
    public static final String ENT_FUTURE_GRANT_STATUS_DB = "Future_Grant";
    public static final String ENT_PROV_IN_PROGRESS_STATUS_DB = "In Progress";
    public static final String ACCOUNT_PROVISIONED_STATUS = "Provisioned";

    /**
     * Same text as ObjectStatus.WAITING_FOR_ENTITLEMENT.getId(), so either one matches the same
     * status string.
     */
    public static final String ACCOUNT_WAITING_FOR_ENTITLEMENT_STATUS = "Waiting For Entitlement";
    
    /**
     * Built as an anonymous HashMap subclass whose instance initializer runs the puts once, when
     * the class is initialised. Lookups are exact and case-sensitive: get("AP HARVESTED") returns
     * ACCESS_POLICY, while "ap harvested" or any unlisted label returns null, so callers must
     * handle a missing mechanism.
     */
    public static Map<String, Grant.GrantMechanism> grantMechanism =
        new HashMap<String, Grant.GrantMechanism>() {
            {
                put("DIRECT PROVISION", Grant.GrantMechanism.ADMIN);
                put("AP HARVESTED", Grant.GrantMechanism.ACCESS_POLICY);
                put("REQUEST", Grant.GrantMechanism.REQUEST);
                put("RECONCILIATION", Grant.GrantMechanism.RECONCILIATION);
                // AP HARVESTED, ACCESS POLICY and ACCESS POLICY BY REQUEST all map to
                // ACCESS_POLICY, so the original label cannot be recovered from the mechanism.
                put("ACCESS POLICY", Grant.GrantMechanism.ACCESS_POLICY);
                put("BULK LOAD", Grant.GrantMechanism.BULKLOAD);
                put("ACCESS POLICY BY REQUEST",
                    Grant.GrantMechanism.ACCESS_POLICY);

            }
        };
    
    /**
     * These keys are upper case while LOCALE is lower case, so a map keyed by them must use the
     * exact constant rather than a case-folded spelling.
     */
    public static final String STARTROW = "STARTROW";
    public static final String ENDROW = "ENDROW";
    public static final String SORTORDER = "SORTORDER";
    public static final String SORTEDBY = "SORTEDBY";
    
    public static final String LOCALE = "locale";

    /**
     * getId returns display text that differs from name(): WAITING_FOR_ENTITLEMENT.getId() gives
     * "Waiting For Entitlement", so valueOf cannot parse getId output.
     */
    public static enum ObjectStatus {
        PROVISIONED("Provisioned"),
        REVOKED("Revoked"),
        ENABLED("Enabled"),
        DISABLED("Disabled"),
        PROVISIONING("Provisioning"),
        WAITING("Waiting"),
        WAITING_FOR_ENTITLEMENT("Waiting For Entitlement");


        private String id;

        ObjectStatus(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * getId returns the capitalised word, for example "Decommission" for DECOMMISSION, not the
     * constant name.
     */
    public static enum Mode {
        REVOKE("Revoke"),
        DELETE("Delete"),
        DECOMMISSION("Decommission");


        private String id;

        Mode(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Specifies the type of the application instance
     */
    public enum ApplicationInstanceType {

        /**
         * Here each id equals the constant name, so getId() and name() return the same text, for
         * example "ICF".
         */
        OIM("OIM"),
        ICF("ICF"),
        DISCONNECTED("DISCONNECTED"),
        SPML("SPML");

        private String id;

        ApplicationInstanceType(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }
    /**
     * Search Attributes for Account Queries
     */
    public enum AccountSearchAttribute {

        /**
         * The deprecated USER_KEY and its companion USER_ID both carry "userKey", as do
         * APPINST_KEY and APPINST_ID with "appInstanceKey". Both spellings therefore produce
         * identical query ids, and mapping an id back to a constant finds two matches.
         */
        @Deprecated
        USER_KEY("userKey"),         
        USER_ID("userKey"), 
        APPINST_NAME("appInstanceName"),
        OBJ_NAME("objectName"),
        ITRES_NAME("itResourceName"),
        DISPLAY_NAME("displayName"),
        APPINST_TYPE("appInstanceType"),
        DESCRIPTION("description"),
        DATASET("dataset"),
        @Deprecated
        APPINST_KEY("appInstanceKey") ,        
        APPINST_ID("appInstanceKey") ,
        ITRES_KEY("itResourceKey"),
        OBJ_KEY("objectKey"),
        ACCOUNT_STATUS("accountStatus"),
        PROVISIONED_ON("provisionedOn"),
        ACCOUNT_TYPE("accountType"),
        ACCOUNT_START_DATE("accountStartDate"),
        ACCOUNT_END_DATE("accountEndDate"),
        ACCOUNT_DESCRIPTIVE_FIELD("acountName");

        private String id;

        AccountSearchAttribute(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Search Attributes for Entitlement Instance Queries
     */
    public enum EntitlementInstanceSearchAttribute {

        /**
         * ENTITLEMENT_KEY and ENTITLEMENT_ID both yield "entitlementKey". The ids "displayName"
         * and "description" also appear in AccountSearchAttribute, so an id alone does not say
         * which enum produced it.
         */
        @Deprecated
        ENTITLEMENT_KEY("entitlementKey"),
        ENTITLEMENT_ID("entitlementKey"),
        ENT_ASSIGN_STATUS("entitlementInstanceStatus"),
        ENT_ASSIGN_OPEN_SOD_VIOLATION("entitlementInstanceSODViolation"),
        ENT_ASSIGN_ITEM_RISK("entitlementInstanceItemRisk"),
        ENT_ASSIGN_SUMMERY_RISK("entitlementInstanceSummaryRisk"),
        ENTITLEMENT_CODE("entitlementCode"),
        ENTITLEMENT_VALUE("entitlementValue"),
        ENTITLEMENT_DISPLAYNAME("displayName"),
        ENTITLEMENT_DESCRIPTION("description"),
        OBJ_KEY("objectKey"),
        ITRES_KEY("itResourceKey"),
        OBJ_NAME("objectName"),
        ITRES_NAME("itResourceName");

        private String id;

        EntitlementInstanceSearchAttribute(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * Search Attributes for Entitlement Definition Queries
     */
    public enum EntitlementSearchAttribute {

        /**
         * Unlike the instance search enum, ENTITLEMENT_KEY here is not deprecated and has no
         * ENTITLEMENT_ID companion.
         */
        ENTITLEMENT_KEY("entitlementKey"),
        ENTITLEMENT_CODE("entitlementCode"),
        ENTITLEMENT_VALUE("entitlementValue"),
        ENTITLEMENT_DISPLAYNAME("displayName"),
        ENTITLEMENT_DESCRIPTION("description"),
        OBJ_KEY("objectKey"),
        ITRES_KEY("itResourceKey"),
        FORMFIELD_KEY("formFieldKey"),
        APPINST_NAME("appInstanceName"),
        ACCOUNT_NAME("accountName"),
        RESOURCE_NAME("resourceName"),
        START_DATE("startDate"),
        END_DATE("endtDate"),
        ENT_PROVISIONED_DATE("entProvisionedDate"),
        ENTITLEMENT_ASSIGN_STATUS("entitlementAssignStatus");

        private String id;

        EntitlementSearchAttribute(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }
}
