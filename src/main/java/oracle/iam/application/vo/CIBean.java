/*
 * Serializable carrier of five strings about a connector: its name and version, plus paths for a
 * bundle package, a bundle jar and an XML file. Each field is set and read on its own with no
 * checks, so any of them may be null. toString joins all five into one line.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

public class CIBean implements Serializable {
    private static final long serialVersionUID = -2255842551168690811L;
    private String connectorName;
    private String connectorVersion;
    private String bundlePkgPath;
    private String ciXMLPath;
    private String bundleJarPath;

    public String getBundleJarPath() {
        return bundleJarPath;
    }

    public void setBundleJarPath(String bundleJarPath) {
        this.bundleJarPath = bundleJarPath;
    }

    public String getConnectorName() {
        return this.connectorName;
    }

    /**
     * The parameter name differs from the field name, but the value is stored unchanged as the
     * connector name.
     */
    public void setConnectorName(String javaClassFQN) {
        this.connectorName = javaClassFQN;
    }

    public String getConnectorVersion() {
        return this.connectorVersion;
    }

    public void setConnectorVersion(String connectorVersion) {
        this.connectorVersion = connectorVersion;
    }

    public String getBundlePkgPath() {
        return this.bundlePkgPath;
    }

    public void setBundlePkgPath(String srcPath) {
        this.bundlePkgPath = srcPath;
    }

    public String getCiXMLPath() {
        return this.ciXMLPath;
    }

    public void setCiXMLPath(String xmlPath) {
        this.ciXMLPath = xmlPath;
    }

    @Override
    public String toString() {
        return "CIBean [connectorName=" + connectorName + ", connectorVersion=" + connectorVersion + ", bundlePkgPath=" + bundlePkgPath
                + ", ciXMLPath=" + ciXMLPath + ", bundleJarPath=" + bundleJarPath + "]";
    }

}
