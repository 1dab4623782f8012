package oracle.iam.platform.utils.portability;

/**
 * What differs between the application servers the program can run in.
 */
public class OIMPlatform {

    private final String appServerName;

    /**
     * The constructor is package-private, so instances come from OIMPlatformFactory.
     */
    OIMPlatform(String appServerName) {
        this.appServerName = appServerName;
    }

    public String getAppServerName() {
        return appServerName;
    }

    /**
     * The trust store for SSL connections to the database: the JVM's trust store setting.
     */
    public String getDBTrustStoreLocation() {
        // This is null when the JVM was started without that property.
        return System.getProperty("javax.net.ssl.trustStore");
    }
}
