// Stand-in for the upgrade assistant's plan step: the settings the assistant gives a plugin for one step.
package oracle.ias.update.plan;

import java.util.Properties;

public class PlanStep {

    private final Properties settings;

    public PlanStep(Properties settings) {
        this.settings = settings;
    }

    public String get(String key) {
        return settings.getProperty(key);
    }
}
