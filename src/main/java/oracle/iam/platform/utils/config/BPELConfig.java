package oracle.iam.platform.utils.config;

/**
 * Settings for reaching the workflow server: its SOAP and RMI addresses, the naming context
 * factory, the account and the client type.
 */
public class BPELConfig {

    private final String soapUrl;
    private final String rmiUrl;
    private final String factory;
    private final String userName;
    private final String password;
    private final String type;

    /**
     * All six arguments are Strings taken in field order, so a swapped pair still compiles. None
     * is checked, and any may be null.
     */
    public BPELConfig(String soapUrl, String rmiUrl, String factory, String userName, String password,
                      String type) {
        this.soapUrl = soapUrl;
        this.rmiUrl = rmiUrl;
        this.factory = factory;
        this.userName = userName;
        this.password = password;
        this.type = type;
    }

    public String getSoapUrl() {
        return soapUrl;
    }

    public String getRmiUrl() {
        return rmiUrl;
    }

    public String getFactory() {
        return factory;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The password is kept and returned as the String it was given as.
     */
    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }
}
