package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Root of a plugin registration document: the plugins of each plugin point.
 * 
 * <pre>
 * &lt;element name="oimplugins">
 *   &lt;complexType>
 *     &lt;sequence>
 *       &lt;element name="plugins" type="pluginsType" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plugins"
})
@XmlRootElement(name = "oimplugins")
public class Oimplugins {

    @XmlElement(required = true)
    protected List<PluginsType> plugins;

    // Returns the live list, created empty on the first call when none was unmarshalled. There is
    // no setter, so add entries to this list.
    public List<PluginsType> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<PluginsType>();
        }
        return this.plugins;
    }
}
