package oracle.iam.OIMPostConfigManager.config;

/**
 * The hosts and ports of the identity and workflow servers, as OIMConfiguration discovers them.
 */
public class OIMConfigManager {

    /**
     * Static and shared; each stays null until something assigns it.
     */
    public static String oimport;
    public static String soaPort;
    public static String oimHostName;
    public static String soaHostName;
}
