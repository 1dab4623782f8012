package oracle.iam.oimupgrade.standalone;

import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

/**
 * One feature step of the middle-tier upgrade. The upgrade manager loads the class named in the
 * upgrade metadata and calls these methods by reflection with the database connection, the
 * upgrade parameters and the upgrade logger.
 */
public interface OIMUpgradable {

    /**
     * The only method an implementation must write. The other three have defaults.
     */
    void doUpgrade(Connection connection, Map<String, String> map, Logger logger) throws OIMUpgradeException;

    /**
     * Whether the step can run; a step with no preconditions passes.
     */
    default boolean examine(Connection connection, Map<String, String> map, Logger logger)
            throws OIMUpgradeException {
        // By default a step always passes the check.
        return true;
    }

    /**
     * A step without a report writes none.
     */
    default void preUpgradeReport(Connection connection, Map<String, String> map, Logger logger)
            throws OIMUpgradeException {
    }

    /**
     * By default no report is written after the upgrade, as before it.
     */
    default void postUpgradeReport(Connection connection, Map<String, String> map, Logger logger)
            throws OIMUpgradeException {
    }
}
