// Stand-in for the upgrade assistant's readiness report writer: writes the plugin's readiness messages to its logger.
package oracle.ias.update.plugin;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReadinessMessageWriter {

    private final Logger logger;

    public ReadinessMessageWriter(Logger logger) {
        this.logger = logger;
    }

    public void writeStartMessage(String test, String description) {
        logger.info("Readiness check " + test + " started: " + description);
    }

    public void writeInfoMessage(String message) {
        logger.info(message);
    }

    public void writeCompletionMessage(String test, String description, UpgradePlugin.TestResult result) {
        logger.info("Readiness check " + test + " (" + description + "): " + result);
    }

    public void writeExceptionMessage(String message) {
        logger.log(Level.SEVERE, message);
    }
}
