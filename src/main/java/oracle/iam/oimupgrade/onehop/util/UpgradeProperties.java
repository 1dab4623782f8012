package oracle.iam.oimupgrade.onehop.util;

import java.util.Map;

/**
 * The settings of an upgrade run. The parameter map is shared by every manager and plugin of the
 * run.
 */
public class UpgradeProperties {

    /**
     * Static: one map for all instances and callers. setParamMap stores the caller's map itself
     * without copying it, and it stays null until setParamMap is called.
     */
    private static Map<String, String> paramMap;

    private String mdsConnectionString;
    private String mdsUserName;
    private String mdsUserPassword;
    private String oimHome;
    private String oimSchemaName;
    private String upgradeMetadataLocation;

    public UpgradeProperties() {
    }

    public static Map<String, String> getParamMap() {
        return paramMap;
    }

    public static void setParamMap(Map<String, String> map) {
        paramMap = map;
    }

    public void setMdsConnectionString(String mdsConnectionString) {
        this.mdsConnectionString = mdsConnectionString;
    }

    public void setMdsUserName(String mdsUserName) {
        this.mdsUserName = mdsUserName;
    }

    public void setMdsUserPassword(String mdsUserPassword) {
        this.mdsUserPassword = mdsUserPassword;
    }

    public String getOimHome() {
        return oimHome;
    }

    public void setOimHome(String oimHome) {
        this.oimHome = oimHome;
    }

    public String getOimSchemaName() {
        return oimSchemaName;
    }

    public void setOimSchemaName(String oimSchemaName) {
        this.oimSchemaName = oimSchemaName;
    }

    public String getUpgradeMetadataLocation() {
        return upgradeMetadataLocation;
    }

    public void setUpgradeMetadataLocation(String upgradeMetadataLocation) {
        this.upgradeMetadataLocation = upgradeMetadataLocation;
    }
}
