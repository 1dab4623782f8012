package oracle.iam.application.impl;

import java.util.logging.Logger;

/**
 * Holds the logger of application onboarding.
 */
public class ApplicationLogger {

    public static final Logger LOGGER = Logger.getLogger("oracle.iam.application");

    /**
     * Not instantiable; the class only holds the shared logger.
     */
    private ApplicationLogger() {
    }
}
