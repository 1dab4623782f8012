package oracle.iam.oimupgrade.onehop;

import java.util.List;

/**
 * The releases an upgrade passes through, from the source release to the target release, both
 * included.
 */
public class UpgradePath {

    /**
     * Null until set and held by reference. toString then gives "null", otherwise e.g.
     * [11.1.1.5.0, 11.1.2.2.0].
     */
    private List<String> upgradePath;

    public UpgradePath() {
    }

    public List<String> getUpgradePath() {
        return upgradePath;
    }

    public void setUpgradePath(List<String> upgradePath) {
        this.upgradePath = upgradePath;
    }

    @Override
    public String toString() {
        return String.valueOf(upgradePath);
    }
}
