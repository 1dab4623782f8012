/*
 * Bean for the connector element of a CI XML document. It holds the connector's name and version,
 * the filecopy and configuration sections, optional pre-install and dependency entries, and a
 * required orderid attribute. JAXB fills the fields directly, and propOrder fixes the order in
 * which child elements appear.
 */
package oracle.iam.connectormgmt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_connector", propOrder = {
    "connectorName",
    "connectorVersion",
    "filecopy",
    "configuration",
    "preInstall",
    "dependencyConnector"
})
public class TConnector {

    @XmlElement(name = "connector-name", required = true)
    protected String connectorName;
    @XmlElement(name = "connector-version", required = true)
    protected String connectorVersion;
    @XmlElement(required = true)
    protected TFilecopy filecopy;
    @XmlElement(required = true)
    protected TConfiguration configuration;
    // Repeating elements bind to lists and have no setters; their getters create an empty list on
    // first access.
    @XmlElement(name = "pre-Install")
    protected List<TPreInstall> preInstall;
    @XmlElement(name = "dependency-connector")
    protected List<TDependencyConnector> dependencyConnector;
    // A byte attribute, so an orderid outside -128 to 127 cannot be bound to this field.
    @XmlAttribute(name = "orderid", required = true)
    protected byte orderid;

    public String getConnectorName() {
        return connectorName;
    }

    public void setConnectorName(String value) {
        this.connectorName = value;
    }

    public String getConnectorVersion() {
        return connectorVersion;
    }

    public void setConnectorVersion(String value) {
        this.connectorVersion = value;
    }

    public TFilecopy getFilecopy() {
        return filecopy;
    }

    public void setFilecopy(TFilecopy value) {
        this.filecopy = value;
    }

    public TConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(TConfiguration value) {
        this.configuration = value;
    }

    // Never returns null, and it returns the live list, so callers add entries by changing the
    // returned list.
    public List<TPreInstall> getPreInstall() {
        if (preInstall == null) {
            preInstall = new ArrayList<TPreInstall>();
        }
        return this.preInstall;
    }

    public List<TDependencyConnector> getDependencyConnector() {
        if (dependencyConnector == null) {
            dependencyConnector = new ArrayList<TDependencyConnector>();
        }
        return this.dependencyConnector;
    }

    public byte getOrderid() {
        return orderid;
    }

    public void setOrderid(byte value) {
        this.orderid = value;
    }

}
