package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Root of a plugin point declaration document.
 * 
 * <pre>
 * &lt;element name="oimpluginpoints">
 *   &lt;complexType>
 *     &lt;sequence>
 *       &lt;element name="pluginpoints" type="pluginpointsType" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pluginpoints"
})
@XmlRootElement(name = "oimpluginpoints")
public class Oimpluginpoints {

    @XmlElement(required = true)
    protected List<PluginpointsType> pluginpoints;

    // Returns the live list, created empty on the first call when the document gave none. There is
    // no setter, so add to this list directly.
    public List<PluginpointsType> getPluginpoints() {
        if (pluginpoints == null) {
            pluginpoints = new ArrayList<PluginpointsType>();
        }
        return this.pluginpoints;
    }
}
