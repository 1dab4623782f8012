package oracle.iam.oimupgrade.onehop.vo;

import java.util.List;

/**
 * The schema upgrade: the scripts to run, in order, for the upgrade path and where the stored
 * procedures are.
 */
public class SchemaUpgradeVO extends BaseVO {

    /**
     * Each list is stored as given, null until set, and its order is the run order.
     */
    private List<String> spIndepententScript;
    private List<String> spDependentScripts;
    private List<String> sysScripts;
    private String spLocation;

    public List<String> getSpIndepententScript() {
        return spIndepententScript;
    }

    public void setSpIndepententScript(List<String> spIndepententScript) {
        this.spIndepententScript = spIndepententScript;
    }

    public List<String> getSpDependentScripts() {
        return spDependentScripts;
    }

    public void setSpDependentScripts(List<String> spDependentScripts) {
        this.spDependentScripts = spDependentScripts;
    }

    public List<String> getSysScripts() {
        return sysScripts;
    }

    public void setSysScripts(List<String> sysScripts) {
        this.sysScripts = sysScripts;
    }

    public String getSpLocation() {
        return spLocation;
    }

    public void setSpLocation(String spLocation) {
        this.spLocation = spLocation;
    }
}
