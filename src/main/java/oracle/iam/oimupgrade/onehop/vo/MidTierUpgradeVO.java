package oracle.iam.oimupgrade.onehop.vo;

import java.util.List;

import oracle.iam.upgrade.metadata.Plugin;

/**
 * The middle-tier upgrade: the plugins to run for the upgrade path and the schema versions the
 * upgraded schemas must have.
 */
public class MidTierUpgradeVO extends BaseVO {

    /**
     * The caller's list is stored as is, so later changes to it show here.
     */
    private List<Plugin> filteredPluginList;
    /**
     * Version strings are stored without any format check.
     */
    private String oimSchemaVersion;
    private String mdsSchemaVersion;
    private String domainPatchingMetadataFile;

    public List<Plugin> getFilteredPluginList() {
        return filteredPluginList;
    }

    public void setFilteredPluginList(List<Plugin> filteredPluginList) {
        this.filteredPluginList = filteredPluginList;
    }

    public String getOimSchemaVersion() {
        return oimSchemaVersion;
    }

    public void setOimSchemaVersion(String oimSchemaVersion) {
        this.oimSchemaVersion = oimSchemaVersion;
    }

    public String getMdsSchemaVersion() {
        return mdsSchemaVersion;
    }

    public void setMdsSchemaVersion(String mdsSchemaVersion) {
        this.mdsSchemaVersion = mdsSchemaVersion;
    }

    public void setDomainPatchingMetadataFile(String domainPatchingMetadataFile) {
        this.domainPatchingMetadataFile = domainPatchingMetadataFile;
    }
}
