/*
 * Binds the root UpgradeMetadata element, from which the release, train, schema, middle-tier and
 * report sections are reached through getters. Unmarshalling a file through a JAXBContext that
 * knows this class fills the five fields. Marshalling writes them in the propOrder sequence,
 * whatever order they were set in.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the upgrade metadata file: the current release, the upgrade trains and the schema, middle-tier and pre-upgrade report sections.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "currentRelease", "upgradeTrains", "schemaUpgrade", "middleTierUpgrade", "preUpgradeReport" })
@XmlRootElement(name = "UpgradeMetadata")
public class UpgradeMetadata {

    // The first four sections are marked required, which matters for a generated schema; without a
    // schema set, JAXB does not reject a file that lacks one and simply leaves the field null.
    @XmlElement(name = "CurrentRelease", required = true)
    protected CurrentRelease currentRelease;
    @XmlElement(name = "UpgradeTrains", required = true)
    protected UpgradeTrains upgradeTrains;
    @XmlElement(name = "SchemaUpgrade", required = true)
    protected SchemaUpgrade schemaUpgrade;
    @XmlElement(name = "MiddleTierUpgrade", required = true)
    protected MiddleTierUpgrade middleTierUpgrade;
    // PreUpgradeReport is optional, so callers must expect null here.
    @XmlElement(name = "PreUpgradeReport")
    protected PreUpgradeReport preUpgradeReport;

    public CurrentRelease getCurrentRelease() {
        return currentRelease;
    }

    public void setCurrentRelease(CurrentRelease value) {
        this.currentRelease = value;
    }

    public UpgradeTrains getUpgradeTrains() {
        return upgradeTrains;
    }

    public void setUpgradeTrains(UpgradeTrains value) {
        this.upgradeTrains = value;
    }

    public SchemaUpgrade getSchemaUpgrade() {
        return schemaUpgrade;
    }

    public void setSchemaUpgrade(SchemaUpgrade value) {
        this.schemaUpgrade = value;
    }

    public MiddleTierUpgrade getMiddleTierUpgrade() {
        return middleTierUpgrade;
    }

    public void setMiddleTierUpgrade(MiddleTierUpgrade value) {
        this.middleTierUpgrade = value;
    }

    public PreUpgradeReport getPreUpgradeReport() {
        return preUpgradeReport;
    }

    public void setPreUpgradeReport(PreUpgradeReport value) {
        this.preUpgradeReport = value;
    }
}
