package oracle.iam.oimupgrade.onehop;

/**
 * Gives the upgrade manager of a mode: the schema upgrade, the middle-tier upgrade or the
 * pre-upgrade report.
 */
public class UpgradeManagerFactory {

    public enum UpgradeMode {
        Schema, MiddleTier, PreUpgrade
    }

    /**
     * Each call gives a new manager; it still has to be initialised with init.
     */
    public static UpgradeManager getManager(UpgradeMode upgradeMode) {
        // A null mode throws NullPointerException here. The default only covers a constant added
        // to UpgradeMode without a case below.
        switch (upgradeMode) {
        case Schema:
            return new SchemaUpgradeManager(upgradeMode);
        case MiddleTier:
            return new MiddleTierUpgradeManager(upgradeMode);
        case PreUpgrade:
            return new PreUpgradeManager(upgradeMode);
        default:
            return null;
        }
    }
}
