/*
 * Binds FeatureReportPlugins to two child sections, CommonReportPlugins and then
 * ReleaseSpecificReportPlugins. propOrder fixes that order when the object is marshalled back to
 * XML.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The pre-upgrade report plugins: the common ones and those of each release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "commonReportPlugins", "releaseSpecificReportPlugins" })
@XmlRootElement(name = "FeatureReportPlugins")
public class FeatureReportPlugins {

    // required = true affects only the schema. If the element is missing, this field stays null.
    @XmlElement(name = "CommonReportPlugins", required = true)
    protected CommonReportPlugins commonReportPlugins;
    @XmlElement(name = "ReleaseSpecificReportPlugins", required = true)
    protected ReleaseSpecificReportPlugins releaseSpecificReportPlugins;

    // Unlike the lazy list getters of the plugin holders, this returns null when the element is
    // absent, so check it before calling getPlugin().
    public CommonReportPlugins getCommonReportPlugins() {
        return commonReportPlugins;
    }

    // Setting null leaves the CommonReportPlugins element out of the marshalled output.
    public void setCommonReportPlugins(CommonReportPlugins value) {
        this.commonReportPlugins = value;
    }

    // Likewise returns null when ReleaseSpecificReportPlugins is absent from the document.
    public ReleaseSpecificReportPlugins getReleaseSpecificReportPlugins() {
        return releaseSpecificReportPlugins;
    }

    public void setReleaseSpecificReportPlugins(ReleaseSpecificReportPlugins value) {
        this.releaseSpecificReportPlugins = value;
    }
}
