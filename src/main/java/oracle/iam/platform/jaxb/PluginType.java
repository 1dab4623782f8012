package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pluginType complex type: one implementation class of a plugin point.
 * 
 * <pre>
 * &lt;complexType name="pluginType">
 *   &lt;sequence>
 *     &lt;element name="metadata" type="metadataType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="pluginclass" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pluginType", propOrder = {
    "metadata"
})
public class PluginType {

    // Unannotated, so with field access it maps to the optional, repeatable "metadata" element by
    // its field name.
    protected List<MetadataType> metadata;
    @XmlAttribute(name = "pluginclass", required = true)
    protected String pluginclass;
    // Version and name are optional attributes and are null when absent; only pluginclass is
    // required.
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "name")
    protected String name;

    // Returns the live list, created empty on the first call when the element was absent. There is
    // no setter, so add entries to this list directly.
    public List<MetadataType> getMetadata() {
        if (metadata == null) {
            metadata = new ArrayList<MetadataType>();
        }
        return this.metadata;
    }

    public String getPluginclass() {
        return pluginclass;
    }

    public void setPluginclass(String value) {
        this.pluginclass = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
