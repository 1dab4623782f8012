package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pluginpointsType complex type: a group of plugin point declarations.
 * 
 * <pre>
 * &lt;complexType name="pluginpointsType">
 *   &lt;sequence>
 *     &lt;element name="pluginpoint" type="pluginpointType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pluginpointsType", propOrder = {
    "pluginpoint"
})
public class PluginpointsType {

    protected List<PluginpointType> pluginpoint;

    // Returns the live list, created empty on the first call when no pluginpoint elements were
    // read. There is no setter, so add entries directly.
    public List<PluginpointType> getPluginpoint() {
        if (pluginpoint == null) {
            pluginpoint = new ArrayList<PluginpointType>();
        }
        return this.pluginpoint;
    }
}
