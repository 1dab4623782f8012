package oracle.iam.oimupgrade.onehop.vo;

import java.util.List;

import oracle.iam.upgrade.metadata.Plugin;

/**
 * The pre-upgrade report: the report plugins to run for the upgrade path.
 */
public class PreUpgradeReportVO extends BaseVO {

    /**
     * The caller's list is stored as is, so later changes to it show here.
     */
    private List<Plugin> filteredPluginList;

    public List<Plugin> getFilteredPluginList() {
        return filteredPluginList;
    }

    public void setFilteredPluginList(List<Plugin> filteredPluginList) {
        this.filteredPluginList = filteredPluginList;
    }
}
