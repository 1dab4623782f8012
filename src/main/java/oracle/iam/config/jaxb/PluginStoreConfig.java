package oracle.iam.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PluginStoreConfig complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PluginStoreConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="registeredDirs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="reloadingEnabled" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="reloadingInterval" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginStoreConfig", propOrder = { "registeredDirs" })
public class PluginStoreConfig {

    // Stays null until the list is read through getRegisteredDirs() or at least one registeredDirs
    // element is unmarshalled. Code inside this class should go through the getter rather than
    // read the field directly.
    protected List<String> registeredDirs;
    // The attribute is marked required, but a primitive cannot record absence. If the unmarshaller
    // is not validating against the schema and the attribute is missing, this stays false.
    @XmlAttribute(name = "reloadingEnabled", required = true)
    protected boolean reloadingEnabled;
    // A missing attribute leaves this at 0 when no schema validation is applied, so 0 cannot be
    // told apart from an explicit "0". Consumers should not assume a positive interval.
    @XmlAttribute(name = "reloadingInterval", required = true)
    protected int reloadingInterval;

    /**
     * Gets the value of the registeredDirs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the registeredDirs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRegisteredDirs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getRegisteredDirs() {
        // Creates the list on first access so callers always get a non-null list and can add items
        // to it directly. The list is never replaced once created, so a reference held by a caller
        // stays live.
        if (registeredDirs == null) {
            registeredDirs = new ArrayList<String>();
        }
        return this.registeredDirs;
    }

    /**
     * Gets the value of the reloadingEnabled property.
     * 
     */
    public boolean isReloadingEnabled() {
        return reloadingEnabled;
    }

    /**
     * Sets the value of the reloadingEnabled property.
     * 
     */
    public void setReloadingEnabled(boolean value) {
        this.reloadingEnabled = value;
    }

    /**
     * Gets the value of the reloadingInterval property.
     * 
     */
    public int getReloadingInterval() {
        return reloadingInterval;
    }

    /**
     * Sets the value of the reloadingInterval property.
     * 
     */
    public void setReloadingInterval(int value) {
        this.reloadingInterval = value;
    }

}
