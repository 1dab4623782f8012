// Stand-in for the diagnostics framework's recorder for this program: switches diagnostics recording on or off.
package oracle.idm.diagnostics;

import oracle.idm.diagnostics.client.EventRecorder;

public class OIMEventRecorder extends EventRecorder {

    public void setIsIdmdfEnabled(boolean isEnabled) {
        enabled = isEnabled;
        LOG.fine("diagnostics recording " + (isEnabled ? "on" : "off"));
    }
}
