/*
 * Pairs a component name with its version, both taken as plain strings from the lowercase
 * component and version elements. Both elements are marked required, and no parsing or comparison
 * of versions happens here.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The version of one schema component (OIM, MDS, SOAINFRA, OPSS).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "component", "version" })
@XmlRootElement(name = "SchemaVersion")
public class SchemaVersion {

    @XmlElement(name = "component", required = true)
    protected String component;
    // The version is kept as text, so any ordering of versions is left to the caller.
    @XmlElement(name = "version", required = true)
    protected String version;

    public String getComponent() {
        return component;
    }

    public void setComponent(String value) {
        this.component = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
