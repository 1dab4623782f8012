/*
 * Maps the plugin element of the upgrade metadata to a bean through field access, so JAXB reads
 * and writes the fields directly and the accessors serve only Java callers. Every value, the
 * flag-like ones included, stays a String exactly as written in the file. Nothing here parses or
 * checks them, and the nested Params element is kept as its own object.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One upgrade step: the feature, the class that implements it and where and when it runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "featureID", "upgradeClass", "server", "enabled", "force", "report", "mode", "params" })
@XmlRootElement(name = "plugin")
public class Plugin {

    // featureID and upgradeClass are marked required, which shapes a generated schema;
    // unmarshalling without a schema set still leaves them null when the element is missing.
    @XmlElement(name = "featureID", required = true)
    protected String featureID;
    @XmlElement(name = "upgradeClass", required = true)
    protected String upgradeClass;
    @XmlElement(name = "server")
    protected String server;
    @XmlElement(name = "enabled")
    protected String enabled;
    @XmlElement(name = "force")
    protected String force;
    @XmlElement(name = "report")
    protected String report;
    @XmlElement(name = "mode")
    protected String mode;
    // propOrder lists the field name params, not the element name Params, so renaming this field
    // also means changing the propOrder entry.
    @XmlElement(name = "Params")
    protected Params params;

    public String getFeatureID() {
        return featureID;
    }

    public void setFeatureID(String value) {
        this.featureID = value;
    }

    public String getUpgradeClass() {
        return upgradeClass;
    }

    public void setUpgradeClass(String value) {
        this.upgradeClass = value;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String value) {
        this.server = value;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String value) {
        this.enabled = value;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String value) {
        this.force = value;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String value) {
        this.report = value;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params value) {
        this.params = value;
    }
}
