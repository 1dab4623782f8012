package oracle.iam.OIMPostConfigManager.appListener;

/**
 * The post-configuration tasks whose state CSFStore keeps; getTask gives the credential key
 * the task's state is stored under.
 */
public enum OIMConfigTasks {

    BOOTSTRAP_STATUS;

    /**
     * The key is the constant's name, so renaming a constant loses its stored state.
     */
    public String getTask() {
        return name();
    }
}
