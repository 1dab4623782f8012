package oracle.iam.oimupgrade.onehop.util;

/**
 * Names shared by the one-hop upgrade: the parameter keys of the pre-upgrade checks and the
 * templates the upgrade applies.
 */
public class OIMUpgradeConstants {

    /** Parameter keys, "true" or "false", set by the pre-upgrade checks. */
    public static final String isDataBaseVaultEnabled = "isDataBaseVaultEnabled";
    /**
     * Each key equals its own name, so looking up the constant or the literal string finds the
     * same map entry.
     */
    public static final String isDBVersionInCompatible = "isDBVersionInCompatible";
    public static final String isNotificationTemplateCustomized = "isNotificationTemplateCustomized";

    /** The report template of the domain reassociation report of the authorization upgrade. */
    public static final String AUTH_TEMPLATE_NAME = "schema/DomainReassocAuthorizationReportTemplate.vm";

    /** Domain templates (in the upgrade folder of the OIM home) applied by the offline upgrade. */
    public static final String R2PS2_JVMParam_template = "oracle.oim_11.1.2.2.0_jvm_params_template.jar";
    public static final String R2PS3_workmanager_template = "oracle.oim_11.1.2.3.0_workmanager_template.jar";
}
