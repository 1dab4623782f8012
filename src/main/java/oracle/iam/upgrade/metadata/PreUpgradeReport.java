package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The pre-upgrade report section. Like MiddleTierUpgrade its content is mixed: text between the
 * elements comes back as String entries next to the FeatureReportPlugins element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "PreUpgradeReport")
public class PreUpgradeReport {

    @XmlElementRefs({
        @XmlElementRef(name = "FeatureReportPlugins", type = FeatureReportPlugins.class)
    })
    @XmlMixed
    protected List<Object> content;

    // Entries are either String or FeatureReportPlugins, in document order. Callers test each one
    // with instanceof before casting.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }
}
