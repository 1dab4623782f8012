/*
 * Gives connector management one java.util.logging logger, named "oracle.iam.connectormgmt",
 * created once with the class.
 */
package oracle.iam.connectormgmt.logging;

import java.util.logging.Logger;

/**
 * Holds the logger of connector management.
 */
public class ConnectorMgmtLogger {

    private static final Logger LOGGER = Logger.getLogger("oracle.iam.connectormgmt");

    /**
     * Private, so the class is never instantiated.
     */
    private ConnectorMgmtLogger() {
    }

    public static Logger getLOGGER() {
        return LOGGER;
    }
}
