package oracle.iam.application.vo;

import java.io.Serializable;

/**
 * Holds Connector Information
 */
public class ConnectorInfo implements Serializable {

    /**
     * The connector key is fixed at construction and has no setter. The bundle URI and display
     * name stay null until they are set.
     */
    private static final long serialVersionUID = -6384957034507452997L;
    private ConnectorKey connectorKey;
    private String connectorBundleURI;
    private String connectorDisplayName;

    /**
     * Constructor
     * 
     * @param connectorKey
     */
    public ConnectorInfo(ConnectorKey connectorKey) {
        this.connectorKey = connectorKey;
    }

    /**
     * Get connector key
     * 
     * @return
     */
    public ConnectorKey getConnectorKey() {
        return this.connectorKey;
    }

    /**
     * Set connector bundle uri
     * 
     * @param connectorBundleURI
     */
    public void setConnectorBundleURI(String connectorBundleURI) {
        this.connectorBundleURI = connectorBundleURI;
    }

    /**
     * Get the connector bundle uri
     * 
     * @return
     */
    public String getConnectorBundleURI() {
        return this.connectorBundleURI;
    }

    /**
     * Sets connector display name
     * 
     * @param connectorDisplayName
     */
    public void setConnectorDisplayName(String connectorDisplayName) {
        this.connectorDisplayName = connectorDisplayName;
    }

    /**
     * Gets connector display name
     * 
     * @return
     */
    public String getConnectorDisplayName() {
        return this.connectorDisplayName;
    }

}
