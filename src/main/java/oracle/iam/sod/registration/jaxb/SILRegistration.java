package oracle.iam.sod.registration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SILRegistration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SILRegistration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xmlns.oracle.com/oim/sil/registration}SystemTypes"/>
 *         &lt;element ref="{http://xmlns.oracle.com/oim/sil/registration}ServiceComponents"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SILRegistration", propOrder = {
    "systemTypes",
    "serviceComponents"
})
public class SILRegistration {

    // Schema order matters: propOrder makes SystemTypes marshal before ServiceComponents. Changing
    // the propOrder list changes the output order, and the schema sequence requires this order.
    @XmlElement(name = "SystemTypes", required = true)
    protected SystemTypes systemTypes;
    @XmlElement(name = "ServiceComponents", required = true)
    protected ServiceComponents serviceComponents;
    // Required by the schema, but it is not checked here. It is null if the attribute is missing
    // and the input was not validated.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    /**
     * Gets the value of the systemTypes property.
     * 
     * @return
     *     possible object is
     *     {@link SystemTypes }
     *     
     */
    public SystemTypes getSystemTypes() {
        return systemTypes;
    }

    /**
     * Sets the value of the systemTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link SystemTypes }
     *     
     */
    public void setSystemTypes(SystemTypes value) {
        this.systemTypes = value;
    }

    /**
     * Gets the value of the serviceComponents property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceComponents }
     *     
     */
    public ServiceComponents getServiceComponents() {
        return serviceComponents;
    }

    /**
     * Sets the value of the serviceComponents property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceComponents }
     *     
     */
    public void setServiceComponents(ServiceComponents value) {
        this.serviceComponents = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
