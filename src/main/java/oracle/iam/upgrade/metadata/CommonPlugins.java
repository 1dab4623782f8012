/*
 * Binds the CommonPlugins element to the list of its plugin children, kept in document order.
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
 * Plugins that run whatever the source release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "plugin" })
@XmlRootElement(name = "CommonPlugins")
public class CommonPlugins {

    @XmlElement(name = "plugin")
    protected List<Plugin> plugin;

    // Creates the list on first call, so the getter never returns null and an element with no
    // plugin children gives an empty list. There is no setter, so callers change the returned list
    // itself.
    public List<Plugin> getPlugin() {
        if (plugin == null) {
            plugin = new ArrayList<Plugin>();
        }
        return this.plugin;
    }
}
