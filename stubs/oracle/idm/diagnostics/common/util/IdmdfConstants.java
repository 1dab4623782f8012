// Stand-in for the diagnostics framework's constants: the names of its settings in the system configuration.
package oracle.idm.diagnostics.common.util;

public final class IdmdfConstants {

    private IdmdfConstants() {
    }

    public enum IDMDFProperties {
        IDMDF_ENABLED;

        public String getName() {
            return name();
        }
    }

    public enum IdmdfKeywords {
        IDMDF;

        public String getName() {
            return name();
        }
    }
}
