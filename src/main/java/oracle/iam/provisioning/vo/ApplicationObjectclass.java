package oracle.iam.provisioning.vo;

import oracle.iam.application.vo.ObjectClass;

/**
 * An object class of a connected target system: an object class of the application's definition
 * (oracle.iam.application.vo.ObjectClass), with the application it belongs to. Its key is
 * "&lt;application key&gt;~&lt;object class name&gt;", its qualified name
 * "&lt;application name&gt;~&lt;object class name&gt;".
 */
public class ApplicationObjectclass extends ObjectClass {

    private static final long serialVersionUID = 1L;

    private String applicationName;

    private String applicationKey;

    public ApplicationObjectclass() {
    }

    /**
     * Copies the name and the four configurations; other object class attributes are not carried
     * over. Throws NullPointerException when objectClass is null.
     */
    public ApplicationObjectclass(ObjectClass objectClass, String applicationName, String applicationKey) {
        super(objectClass.getName());
        setObjectClassConfig(objectClass.getObjectClassConfig());
        setReconConfig(objectClass.getReconConfig());
        setProvisioningConfig(objectClass.getProvisioningConfig());
        setForm(objectClass.getForm());
        this.applicationName = applicationName;
        this.applicationKey = applicationKey;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * A null applicationKey gives "null~<name>", and a "~" inside either part means the key cannot
     * be split back uniquely.
     */
    public String getKey() {
        return applicationKey + "~" + getName();
    }
}
