package oracle.iam.provisioning.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The named SQL statements of the application instance feature. They are kept in
 * ApplicationInstanceQueries.properties beside this class and read once.
 */
public class ApplicationInstanceEngine {

    /**
     * Built when the class is first initialized; every caller shares this one instance and its
     * statements.
     */
    private static final ApplicationInstanceEngine FEATURE_ENGINE =
        new ApplicationInstanceEngine("ApplicationInstanceQueries.properties");

    private final Properties queries = new Properties();

    private ApplicationInstanceEngine(String resource) {
        try (InputStream in = ApplicationInstanceEngine.class.getResourceAsStream(resource)) {
            // A missing resource leaves the table empty, so every getQuery returns null instead of
            // failing here.
            if (in != null) {
                queries.load(in);
            }
        } catch (IOException e) {
            // Thrown while the static field is being built, so a read failure aborts
            // initialization of the class.
            throw new IllegalStateException(resource, e);
        }
    }

    public static ApplicationInstanceEngine getFeatureEngine() {
        return FEATURE_ENGINE;
    }

    /**
     * Returns the statement of the given name, or null when there is none.
     */
    public String getQuery(String name) {
        return queries.getProperty(name);
    }
}
