package oracle.iam.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SchedulerConfig complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SchedulerConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pluggableParams"/>
 *         &lt;element name="properties"/>
 *       &lt;/sequence>
 *       &lt;attribute name="implementationClass" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="threadPoolSize" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="DSJndiURL" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="nonTxnDSJndiURL" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="clustered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="instanceID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="startOnDeploy" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="quartzTablePrefix" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="databaseDelegate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataBasePoolSize" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="multicastAddress" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="schedulerUser" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchedulerConfig", propOrder = { "pluggableParams", "properties" })
public class SchedulerConfig {

    // Required in the schema, but without a validating unmarshaller a missing element leaves this
    // null. Callers should check for null before use.
    @XmlElement(required = true)
    protected PluggableParams pluggableParams;
    // Same null rule as pluggableParams when the element is missing.
    @XmlElement(required = true)
    protected Properties properties;
    // Stored as a plain string; this class does not load the class or check that it exists.
    @XmlAttribute(name = "implementationClass", required = true)
    protected String implementationClass;
    // A missing attribute leaves 0 when unmarshalling is not validated, so a pool size of 0 is
    // possible here.
    @XmlAttribute(name = "threadPoolSize", required = true)
    protected int threadPoolSize;
    // Declared static final, so the value is the same for every instance and cannot be changed per
    // document. There is no getter or setter for it in this class; code reads the constant
    // directly.
    @XmlAttribute(name = "DSJndiURL", required = true)
    @XmlSchemaType(name = "anySimpleType")
    public final static String DS_JNDI_URL = "jdbc/operationsDB";
    // Also a static final constant shared by all instances, with no accessor, like DS_JNDI_URL.
    @XmlAttribute(name = "nonTxnDSJndiURL", required = true)
    @XmlSchemaType(name = "anySimpleType")
    public final static String NON_TXN_DS_JNDI_URL = "jdbc/oimJMSStoreDS";
    // A missing attribute reads as false, so a document without it behaves as non-clustered.
    @XmlAttribute(name = "clustered", required = true)
    protected boolean clustered;
    @XmlAttribute(name = "instanceID", required = true)
    protected String instanceID;
    // A missing attribute reads as false.
    @XmlAttribute(name = "startOnDeploy", required = true)
    protected boolean startOnDeploy;
    @XmlAttribute(name = "quartzTablePrefix", required = true)
    protected String quartzTablePrefix;
    @XmlAttribute(name = "databaseDelegate", required = true)
    protected String databaseDelegate;
    // Kept as a string although it names a size. Any numeric use needs parsing by the caller,
    // which must handle non-numeric text and null.
    @XmlAttribute(name = "dataBasePoolSize", required = true)
    protected String dataBasePoolSize;
    // Optional attribute: it is null when absent, unlike the required attributes above.
    @XmlAttribute(name = "multicastAddress")
    protected String multicastAddress;
    // Optional; null when the attribute is absent.
    @XmlAttribute(name = "schedulerUser")
    protected String schedulerUser;

    /**
     * Gets the value of the pluggableParams property.
     * 
     * @return
     *     possible object is
     *     {@link PluggableParams }
     *     
     */
    public PluggableParams getPluggableParams() {
        return pluggableParams;
    }

    /**
     * Sets the value of the pluggableParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluggableParams }
     *     
     */
    public void setPluggableParams(PluggableParams value) {
        this.pluggableParams = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the implementationClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImplementationClass() {
        return implementationClass;
    }

    /**
     * Sets the value of the implementationClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImplementationClass(String value) {
        this.implementationClass = value;
    }

    /**
     * Gets the value of the threadPoolSize property.
     * 
     */
    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * Sets the value of the threadPoolSize property.
     * 
     */
    public void setThreadPoolSize(int value) {
        this.threadPoolSize = value;
    }


    /**
     * Gets the value of the clustered property.
     * 
     */
    public boolean isClustered() {
        return clustered;
    }

    /**
     * Sets the value of the clustered property.
     * 
     */
    public void setClustered(boolean value) {
        this.clustered = value;
    }

    /**
     * Gets the value of the instanceID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstanceID() {
        return instanceID;
    }

    /**
     * Sets the value of the instanceID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstanceID(String value) {
        this.instanceID = value;
    }

    /**
     * Gets the value of the startOnDeploy property.
     * 
     */
    public boolean isStartOnDeploy() {
        return startOnDeploy;
    }

    /**
     * Sets the value of the startOnDeploy property.
     * 
     */
    public void setStartOnDeploy(boolean value) {
        this.startOnDeploy = value;
    }

    /**
     * Gets the value of the quartzTablePrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuartzTablePrefix() {
        return quartzTablePrefix;
    }

    /**
     * Sets the value of the quartzTablePrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuartzTablePrefix(String value) {
        this.quartzTablePrefix = value;
    }

    /**
     * Gets the value of the databaseDelegate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDatabaseDelegate() {
        return databaseDelegate;
    }

    /**
     * Sets the value of the databaseDelegate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDatabaseDelegate(String value) {
        this.databaseDelegate = value;
    }

    /**
     * Gets the value of the dataBasePoolSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataBasePoolSize() {
        return dataBasePoolSize;
    }

    /**
     * Sets the value of the dataBasePoolSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataBasePoolSize(String value) {
        this.dataBasePoolSize = value;
    }

    /**
     * Gets the value of the multicastAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMulticastAddress() {
        return multicastAddress;
    }

    /**
     * Sets the value of the multicastAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMulticastAddress(String value) {
        this.multicastAddress = value;
    }

    /**
     * Gets the value of the schedulerUser property.
     * 
     */
    public String getSchedulerUser() {
        return schedulerUser;
    }

    /**
     * Sets the value of the schedulerUser property.
     * 
     */
    public void setSchedulerUser(String value) {
        this.schedulerUser = value;
    }

}
