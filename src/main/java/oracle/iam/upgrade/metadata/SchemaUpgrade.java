/*
 * Binds the SchemaUpgrade section: one descriptor string, a repeatable UpgradeScripts element and
 * one CommonSchemaUpgradeModules element, written in that order because propOrder fixes it. The
 * scripts list is reached only through its lazy getter, while the other two members have setters.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema upgrade section: the schema descriptor, the scripts of each release and the common modules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "oimSchemaDescriptor", "upgradeScripts", "commonSchemaUpgradeModules" })
@XmlRootElement(name = "SchemaUpgrade")
public class SchemaUpgrade {

    @XmlElement(name = "oimSchemaDescriptor", required = true)
    protected String oimSchemaDescriptor;
    // Each UpgradeScripts element in the file becomes one list entry, in document order.
    @XmlElement(name = "UpgradeScripts", required = true)
    protected List<UpgradeScripts> upgradeScripts;
    @XmlElement(name = "CommonSchemaUpgradeModules", required = true)
    protected CommonSchemaUpgradeModules commonSchemaUpgradeModules;

    public String getOimSchemaDescriptor() {
        return oimSchemaDescriptor;
    }

    public void setOimSchemaDescriptor(String value) {
        this.oimSchemaDescriptor = value;
    }

    // Returns the stored list, creating an empty one when the section had no UpgradeScripts, so
    // callers can add to it without a null check.
    public List<UpgradeScripts> getUpgradeScripts() {
        if (upgradeScripts == null) {
            upgradeScripts = new ArrayList<UpgradeScripts>();
        }
        return this.upgradeScripts;
    }

    public CommonSchemaUpgradeModules getCommonSchemaUpgradeModules() {
        return commonSchemaUpgradeModules;
    }

    public void setCommonSchemaUpgradeModules(CommonSchemaUpgradeModules value) {
        this.commonSchemaUpgradeModules = value;
    }
}
