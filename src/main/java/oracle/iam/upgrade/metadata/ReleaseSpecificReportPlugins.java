/*
 * Maps a ReleaseSpecificReportPlugins element to the repeated plugins elements it contains, kept
 * as Plugins objects in document order.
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
 * Report plugins grouped by the release they report on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "plugins" })
@XmlRootElement(name = "ReleaseSpecificReportPlugins")
public class ReleaseSpecificReportPlugins {

    @XmlElement(name = "plugins")
    protected List<Plugins> plugins;

    // Never returns null: a missing list is replaced by an empty ArrayList that is stored, so
    // entries added through the returned list are marshalled with the object.
    public List<Plugins> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<Plugins>();
        }
        return this.plugins;
    }
}
