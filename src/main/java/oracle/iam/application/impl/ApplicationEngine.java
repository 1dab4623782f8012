package oracle.iam.application.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The named SQL statements of the application onboarding feature. They are kept in
 * ApplicationQueries.properties beside this class and read once.
 */
public class ApplicationEngine {

    /**
     * Built at class load, so the properties file is read once and every caller shares the same
     * table.
     */
    private static final ApplicationEngine ENGINE =
        new ApplicationEngine("ApplicationQueries.properties");

    private final Properties queries = new Properties();

    private ApplicationEngine(String resource) {
        try (InputStream in = ApplicationEngine.class.getResourceAsStream(resource)) {
            // A missing resource leaves the table empty, and every getQuery then returns null.
            if (in != null) {
                queries.load(in);
            }
        } catch (IOException e) {
            // A read failure during class initialisation fails the class load, naming the
            // resource.
            throw new IllegalStateException(resource, e);
        }
    }

    public static ApplicationEngine getEngine() {
        return ENGINE;
    }

    /**
     * Returns the statement of the given name, or null when there is none.
     */
    public String getQuery(String name) {
        return queries.getProperty(name);
    }
}
