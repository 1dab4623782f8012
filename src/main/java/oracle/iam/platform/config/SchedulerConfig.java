package oracle.iam.platform.config;

/**
 * Scheduler settings: whether it starts with the program and whether it runs clustered.
 */
public class SchedulerConfig {

    /**
     * Both flags are fixed at construction; changing one needs a new SchedulerConfig.
     */
    private final boolean startOnDeploy;
    private final boolean clustered;

    public SchedulerConfig(boolean startOnDeploy, boolean clustered) {
        this.startOnDeploy = startOnDeploy;
        this.clustered = clustered;
    }

    public boolean isStartOnDeploy() {
        return startOnDeploy;
    }

    public boolean isClustered() {
        return clustered;
    }
}
