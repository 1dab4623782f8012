package oracle.iam.provisioning.spi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the named SQL statements of the provisioning mechanism. They are kept in
 * ProvisioningQueries.properties beside this class and read once.
 */
public class ProvisioningMechanismFactory {

    /**
     * Built when the class loads. The file is read once, and a read failure surfaces as an
     * initialization error of this class.
     */
    private static final ProvisioningMechanismFactory INSTANCE = new ProvisioningMechanismFactory();

    private final Properties queries = new Properties();

    private ProvisioningMechanismFactory() {
        try (InputStream in = ProvisioningMechanismFactory.class.getResourceAsStream("ProvisioningQueries.properties")) {
            // A missing file is not an error. Every name then looks up null.
            if (in != null) {
                queries.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("ProvisioningQueries.properties", e);
        }
    }

    public static ProvisioningMechanismFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the statement of the given name, or null when there is none.
     */
    public String getQueries(String name) {
        return queries.getProperty(name);
    }
}
