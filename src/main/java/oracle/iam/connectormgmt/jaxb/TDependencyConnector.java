/*
 * JAXB binds the T_dependency-connector XML type by field: its two child elements, read in
 * propOrder sequence, fill the connector name and version strings.
 */
package oracle.iam.connectormgmt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A connector that must be installed before this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_dependency-connector", propOrder = {
    "dependencyConnectorName",
    "dependencyConnectorVersion"
})
public class TDependencyConnector {

    // The XML element names contain hyphens, so each field names its element explicitly instead of
    // taking the Java field name; renaming a field leaves the XML unchanged.
    @XmlElement(name = "dependency-connector-name", required = true)
    protected String dependencyConnectorName;
    @XmlElement(name = "dependency-connector-version", required = true)
    protected String dependencyConnectorVersion;

    public String getDependencyConnectorName() {
        return dependencyConnectorName;
    }

    public void setDependencyConnectorName(String value) {
        this.dependencyConnectorName = value;
    }

    public String getDependencyConnectorVersion() {
        return dependencyConnectorVersion;
    }

    public void setDependencyConnectorVersion(String value) {
        this.dependencyConnectorVersion = value;
    }

}
