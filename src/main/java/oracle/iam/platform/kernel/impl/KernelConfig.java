package oracle.iam.platform.kernel.impl;

import com.selmedor.xl.util.config.ConfigurationClient;

/**
 * The kernel's settings, from the Kernel section of the program's settings:
 * <ul>
 * <li>SaveAll: keep every process, even a completed one that was never stored;</li>
 * <li>DeleteOnCompletion: delete a top-level process when it completes;</li>
 * <li>UseDBInSyncMode: a sync process is stored and read back at every step, rather than kept in
 * memory until it stops;</li>
 * <li>DefaultActionHandler.&lt;target class&gt; and DefaultValidationHandler.&lt;target
 * class&gt;: handler classes used for an orchestration target that has no action handler of its
 * own (the simple name of the target class).</li>
 * </ul>
 */
public class KernelConfig {

    private final ConfigurationClient.ComplexSetting settings;

    KernelConfig() {
        // The Kernel section is fetched once, here. Each getter then reads its key, with false or
        // null as the default.
        settings = ConfigurationClient.getConfigurationClient().getComplexSetting("Kernel");
    }

    public boolean isSaveAll() {
        return settings.getBoolean("SaveAll", false);
    }

    public boolean isDeleteOnCompletion() {
        return settings.getBoolean("DeleteOnCompletion", false);
    }

    public boolean isUseDBInSyncMode() {
        return settings.getBoolean("UseDBInSyncMode", false);
    }

    /**
     * The key uses only the simple class name, so target classes in different packages with the
     * same simple name share one setting.
     */
    String getDefaultActionHandler(Class<?> targetClass) {
        return settings.getString("DefaultActionHandler." + targetClass.getSimpleName(), null);
    }

    String getDefaultValidationHandler(Class<?> targetClass) {
        return settings.getString("DefaultValidationHandler." + targetClass.getSimpleName(), null);
    }
}
