package oracle.iam.platform.config;

/**
 * How the program is deployed: the name of the application server it runs in.
 */
public class DeploymentConfig {

    /**
     * Kept as given; null is neither checked nor replaced.
     */
    private final String appServerName;

    public DeploymentConfig(String appServerName) {
        this.appServerName = appServerName;
    }

    public String getAppServerName() {
        return appServerName;
    }
}
