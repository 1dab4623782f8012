// Stand-in for the diagnostics framework's event recorder: keeps whether diagnostics are on, read from Env.
package oracle.idm.diagnostics.client;

import java.util.logging.Logger;

import oracle.idm.diagnostics.common.util.Env;
import oracle.idm.diagnostics.common.util.IdmdfConstants;

public class EventRecorder {

    protected static final Logger LOG = Logger.getLogger("oracle.idm.diagnostics");
    protected static volatile boolean enabled;

    public static void loadProperties() {
        enabled = Boolean.parseBoolean(Env.getEnv().getProperty(IdmdfConstants.IDMDFProperties.IDMDF_ENABLED.getName()));
    }
}
