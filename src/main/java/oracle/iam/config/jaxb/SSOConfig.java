package oracle.iam.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SSOConfig complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SSOConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accessServerHost" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accessServerPort" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accessGateID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="napVersion" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="cookieDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cookieExpiryInterval" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="transferMode" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;element name="webgateType" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;element name="ssoEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="tapEndpointUrl" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;element name="loginIdAttribute" type="{http://www.w3.org/2001/XMLSchema}string" default="User Login" /&gt;
 *         &lt;element name="debug" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="minConnections" type="{http://www.w3.org/2001/XMLSchema}int" default="5" /&gt;
 *         &lt;element name="maxConnections" type="{http://www.w3.org/2001/XMLSchema}int" default="10" /&gt;
 *         &lt;element name="timeout" type="{http://www.w3.org/2001/XMLSchema}int" default="30000" /&gt;
 *         &lt;element name="retry" type="{http://www.w3.org/2001/XMLSchema}int" default="5" /&gt;
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOConfig", propOrder = { "version", "accessServerHost", "accessServerPort", "accessGateID", "napVersion", "cookieDomain", "cookieExpiryInterval", "transferMode", "webgateType", "ssoEnabled", "tapEndpointUrl", "loginIdAttribute", "debug", "minConnections", "maxConnections", "timeout", "retry" })
public class SSOConfig {

    // Element order on marshalling follows propOrder on the class, not the order of these fields.
    // A new property must be added to propOrder as well, or JAXB rejects the class.
    @XmlElement(required = true)
    protected String version;
    @XmlElement(required = true)
    protected String accessServerHost;
    @XmlElement(required = true)
    protected String accessServerPort;
    @XmlElement(required = true)
    protected String accessGateID;
    // Plain int with no required flag: when the element is absent, the value stays 0 rather than
    // null.
    protected int napVersion;
    @XmlElement(required = true)
    protected String cookieDomain;
    // Absent element leaves 0, the same as an explicit "0". No unit is stated in this class.
    protected int cookieExpiryInterval;
    // defaultValue only applies when the element is present but empty. If the element is missing
    // entirely, the field stays null, not "open".
    @XmlElement(required = true, defaultValue = "open")
    protected String transferMode;
    // As with transferMode, "javaWebgate" is used only for an empty element; an absent element
    // leaves null.
    @XmlElement(required = true, defaultValue = "javaWebgate")
    protected String webgateType;
    // Absent element reads as false, so a missing ssoEnabled behaves the same as an explicit
    // false.
    protected boolean ssoEnabled;
    @XmlElement(required = true)
    protected String tapEndpointUrl;
    // Same as the schema default "User Login". It takes effect only for an empty element, so
    // callers must still handle null when the element is missing.
    @XmlElement(required = true, defaultValue = "User Login")
    protected String loginIdAttribute;
    // Absent element reads as false.
    protected boolean debug;
    // Primitive int: the value 5 is applied only for an empty element. A missing element leaves 0,
    // so a pool built from this could get a minimum of 0.
    @XmlElement(defaultValue = "5")
    protected int minConnections;
    // Same rule as minConnections: 10 only for an empty element, 0 when absent. Nothing here
    // checks that maxConnections is at least minConnections.
    @XmlElement(defaultValue = "10")
    protected int maxConnections;
    // The default 30000 applies only to an empty element; an absent one leaves 0. No unit is
    // declared in this class.
    @XmlElement(defaultValue = "30000")
    protected int timeout;
    // The default 5 applies only to an empty element; an absent one leaves 0 retries.
    @XmlElement(defaultValue = "5")
    protected int retry;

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

    /**
     * Gets the value of the accessServerHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessServerHost() {
        return accessServerHost;
    }

    /**
     * Sets the value of the accessServerHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessServerHost(String value) {
        this.accessServerHost = value;
    }

    /**
     * Gets the value of the accessServerPort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessServerPort() {
        return accessServerPort;
    }

    /**
     * Sets the value of the accessServerPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessServerPort(String value) {
        this.accessServerPort = value;
    }

    /**
     * Gets the value of the accessGateID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessGateID() {
        return accessGateID;
    }

    /**
     * Sets the value of the accessGateID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessGateID(String value) {
        this.accessGateID = value;
    }

    /**
     * Gets the value of the napVersion property.
     * 
     */
    public int getNapVersion() {
        return napVersion;
    }

    /**
     * Sets the value of the napVersion property.
     * 
     */
    public void setNapVersion(int value) {
        this.napVersion = value;
    }

    /**
     * Gets the value of the cookieDomain property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCookieDomain() {
        return cookieDomain;
    }

    /**
     * Sets the value of the cookieDomain property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCookieDomain(String value) {
        this.cookieDomain = value;
    }

    /**
     * Gets the value of the cookieExpiryInterval property.
     * 
     */
    public int getCookieExpiryInterval() {
        return cookieExpiryInterval;
    }

    /**
     * Sets the value of the cookieExpiryInterval property.
     * 
     */
    public void setCookieExpiryInterval(int value) {
        this.cookieExpiryInterval = value;
    }

    /**
     * Gets the value of the transferMode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransferMode() {
        return transferMode;
    }

    /**
     * Sets the value of the transferMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransferMode(String value) {
        this.transferMode = value;
    }

    /**
     * Gets the value of the webgateType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWebgateType() {
        return webgateType;
    }

    /**
     * Sets the value of the webgateType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWebgateType(String value) {
        this.webgateType = value;
    }

    /**
     * Gets the value of the ssoEnabled property.
     * 
     */
    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    /**
     * Sets the value of the ssoEnabled property.
     * 
     */
    public void setSsoEnabled(boolean value) {
        this.ssoEnabled = value;
    }

    /**
     * Gets the value of the tapEndpointUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTapEndpointUrl() {
        return tapEndpointUrl;
    }

    /**
     * Sets the value of the tapEndpointUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTapEndpointUrl(String value) {
        this.tapEndpointUrl = value;
    }

    /**
     * Gets the value of the loginIdAttribute property.
     * 
     */
    public String getLoginIdAttribute() {
        return loginIdAttribute;
    }

    /**
     * Sets the value of the loginIdAttribute property.
     * 
     */
    public void setLoginIdAttribute(String value) {
        this.loginIdAttribute = value;
    }

    /**
     * Gets the value of the debug property.
     * 
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the value of the debug property.
     * 
     */
    public void setDebug(boolean value) {
        this.debug = value;
    }

    /**
     * Gets the value of the minConnections property.
     * 
     */
    public int getMinConnections() {
        return minConnections;
    }

    /**
     * Sets the value of the minConnections property.
     * 
     */
    public void setMinConnections(int value) {
        this.minConnections = value;
    }

    /**
     * Gets the value of the maxConnections property.
     * 
     */
    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * Sets the value of the maxConnections property.
     * 
     */
    public void setMaxConnections(int value) {
        this.maxConnections = value;
    }

    /**
     * Gets the value of the timeout property.
     * 
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     */
    public void setTimeout(int value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the retry property.
     * 
     */
    public int getRetry() {
        return retry;
    }

    /**
     * Sets the value of the retry property.
     * 
     */
    public void setRetry(int value) {
        this.retry = value;
    }

}
