/*
 * Binds FeatureUpgradePlugins to two child sections, CommonPlugins and then
 * ReleaseSpecificPlugins, in the order propOrder fixes for marshalling.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The feature upgrade plugins: the common ones and those of each release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "commonPlugins", "releaseSpecificPlugins" })
@XmlRootElement(name = "FeatureUpgradePlugins")
public class FeatureUpgradePlugins {

    // required = true affects only the schema. A missing element leaves this field null.
    @XmlElement(name = "CommonPlugins", required = true)
    protected CommonPlugins commonPlugins;
    @XmlElement(name = "ReleaseSpecificPlugins", required = true)
    protected ReleaseSpecificPlugins releaseSpecificPlugins;

    // Returns null, not an empty holder, when CommonPlugins is absent, so check it before calling
    // getPlugin().
    public CommonPlugins getCommonPlugins() {
        return commonPlugins;
    }

    public void setCommonPlugins(CommonPlugins value) {
        this.commonPlugins = value;
    }

    // Likewise null when ReleaseSpecificPlugins is missing. Setting null drops the element from
    // the marshalled output.
    public ReleaseSpecificPlugins getReleaseSpecificPlugins() {
        return releaseSpecificPlugins;
    }

    public void setReleaseSpecificPlugins(ReleaseSpecificPlugins value) {
        this.releaseSpecificPlugins = value;
    }
}
