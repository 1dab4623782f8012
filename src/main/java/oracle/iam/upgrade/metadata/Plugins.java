/*
 * Binds the plugins element through JAXB field access: a list of plugin children plus the to and
 * from attributes. The list has no setter; it is created on first read and filled in place.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "plugin" })
@XmlRootElement(name = "plugins")
public class Plugins
{

    @XmlElement(required = true)
    protected List<Plugin> plugin;
    @XmlAttribute(name = "to", required = true)
    protected String to;
    @XmlAttribute(name = "from", required = true)
    protected String from;

    public List<Plugin> getPlugin()
    {
        // Created lazily so the getter never returns null; callers and the unmarshaller add
        // entries to this live list.
        if (plugin == null)
        {
            plugin = new ArrayList<Plugin>();
        }
        return this.plugin;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String value)
    {
        this.to = value;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String value)
    {
        this.from = value;
    }

}
