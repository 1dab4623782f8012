package oracle.iam.oimupgrade.onehop.vo;

import oracle.iam.oimupgrade.onehop.UpgradePath;

/**
 * What every upgrade mode knows: the source and target release and the path of hops between them.
 */
public class BaseVO {

    /**
     * All fields stay null until set, and nothing here checks that the versions and the path
     * agree.
     */
    private UpgradePath upgPath;
    private String sourceVersion;
    private String targetVersion;

    public UpgradePath getUpgPath() {
        return upgPath;
    }

    public void setUpgPath(UpgradePath upgPath) {
        this.upgPath = upgPath;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }
}
