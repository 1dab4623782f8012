package oracle.iam.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SymmetricProviderConfigParams complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SymmetricProviderConfigParams">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="keyStoreConfigParams"/>
 *         &lt;element name="KeysConfigParams"/>
 *       &lt;/sequence>
 *       &lt;attribute name="symmetricProviderName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="signatureAlgorithm" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="signatureProvider" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="verifySigner" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SymmetricProviderConfigParams", propOrder = { "keyStoreConfigParams", "keysConfigParams" })
public class SymmetricProviderConfigParams {

    // Marked required, yet it is null if the element is missing and the input is not validated.
    @XmlElement(required = true)
    protected KeyStoreConfigParams keyStoreConfigParams;
    // The XML element name starts with an upper-case K, unlike the Java field. Renaming the field
    // must keep name = "KeysConfigParams", and propOrder refers to the field name
    // keysConfigParams.
    @XmlElement(name = "KeysConfigParams", required = true)
    protected KeysConfigParams keysConfigParams;
    // Optional attribute; null when absent.
    @XmlAttribute(name = "symmetricProviderName")
    protected String symmetricProviderName;
    // Optional; null when absent. The algorithm name is passed through as text with no check here.
    @XmlAttribute(name = "signatureAlgorithm")
    protected String signatureAlgorithm;
    // Optional; null when absent.
    @XmlAttribute(name = "signatureProvider")
    protected String signatureProvider;
    // Boxed Boolean so an absent attribute can be told apart from an explicit false.
    // isVerifySigner() can therefore return null, and unboxing it directly throws
    // NullPointerException.
    @XmlAttribute(name = "verifySigner")
    protected Boolean verifySigner;

    /**
     * Gets the value of the keyStoreConfigParams property.
     * 
     * @return
     *     possible object is
     *     {@link KeyStoreConfigParams }
     *     
     */
    public KeyStoreConfigParams getKeyStoreConfigParams() {
        return keyStoreConfigParams;
    }

    /**
     * Sets the value of the keyStoreConfigParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link KeyStoreConfigParams }
     *     
     */
    public void setKeyStoreConfigParams(KeyStoreConfigParams value) {
        this.keyStoreConfigParams = value;
    }

    /**
     * Gets the value of the keysConfigParams property.
     * 
     * @return
     *     possible object is
     *     {@link KeysConfigParams }
     *     
     */
    public KeysConfigParams getKeysConfigParams() {
        return keysConfigParams;
    }

    /**
     * Sets the value of the keysConfigParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link KeysConfigParams }
     *     
     */
    public void setKeysConfigParams(KeysConfigParams value) {
        this.keysConfigParams = value;
    }

    /**
     * Gets the value of the symmetricProviderName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSymmetricProviderName() {
        return symmetricProviderName;
    }

    /**
     * Sets the value of the symmetricProviderName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSymmetricProviderName(String value) {
        this.symmetricProviderName = value;
    }

    /**
     * Gets the value of the signatureAlgorithm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Sets the value of the signatureAlgorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSignatureAlgorithm(String value) {
        this.signatureAlgorithm = value;
    }

    /**
     * Gets the value of the signatureProvider property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSignatureProvider() {
        return signatureProvider;
    }

    /**
     * Sets the value of the signatureProvider property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSignatureProvider(String value) {
        this.signatureProvider = value;
    }

    /**
     * Gets the value of the verifySigner property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isVerifySigner() {
        // Returns null when the attribute was not given; callers need a null check before treating
        // it as a boolean.
        return verifySigner;
    }

    /**
     * Sets the value of the verifySigner property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setVerifySigner(Boolean value) {
        this.verifySigner = value;
    }

}
