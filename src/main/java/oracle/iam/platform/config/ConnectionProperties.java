package oracle.iam.platform.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom properties given to the direct database connections.
 */
public class ConnectionProperties {

    /**
     * There is no setter. Callers add properties through the list that getProperty returns.
     */
    private final List<Property> property = new ArrayList<Property>();

    public List<Property> getProperty() {
        return property;
    }
}
