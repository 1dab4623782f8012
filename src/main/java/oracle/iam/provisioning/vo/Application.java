package oracle.iam.provisioning.vo;

/**
 * A connected target system configured in the provisioning layer: the application definition of
 * application onboarding (oracle.iam.application.vo.Application), with the key of the application
 * instance it is installed as.
 */
public class Application extends oracle.iam.application.vo.Application {

    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String applicationKey;

    /**
     * Leaves applicationKey null; this class has no setter for it.
     */
    public Application() {
    }

    /**
     * The definition of the installed application, under the key of its application instance.
     */
    public Application(oracle.iam.application.vo.Application app, String applicationKey) {
        setApplicationName(app.getApplicationName());
        setApplicationDisplayName(app.getApplicationDisplayName());
        setDescription(app.getDescription());
        setBaseApplicationName(app.getBaseApplicationName());
        setConnectorDisplayName(app.getConnectorDisplayName());
        setConnectorVersion(app.getConnectorVersion());
        setDeploymentMode(app.getDeploymentMode());
        setConnectorDeploymentPath(app.getConnectorDeploymentPath());
        setOwnerUserName(app.getOwnerUserName());
        setAuthoritative(app.isAuthoritative());
        setDisconnected(app.isDisconnected());
        setBasicConfig(app.getBasicConfig());
        setAdvanceConfig(app.getAdvanceConfig());
        setObjectClass(app.getObjectClass());
        setCatalogAttribute(app.getCatalogAttribute());
        setOrganization(app.getOrganization());
        setStatus(app.getStatus());
        setParentApplicationName(app.getParentApplicationName());
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }
}
