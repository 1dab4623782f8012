package oracle.iam.platform.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="plugininstances" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="metadata" type="metadataType" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;element name="mapping" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="simple-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;element name="runtime-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
 *                           &lt;/sequence>
 *                           &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="plugin" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="pluginpoint" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plugininstances"
})
@XmlRootElement(name = "oimplugininstances")
public class Oimplugininstances {

    // Required in the schema with maxOccurs unbounded, so a valid document has at least one entry.
    // Without a schema set on the unmarshaller, an empty document still yields an empty list.
    @XmlElement(required = true)
    protected List<Oimplugininstances.Plugininstances> plugininstances;

    /**
     * Gets the value of the plugininstances property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plugininstances property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlugininstances().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Oimplugininstances.Plugininstances }
     * 
     * 
     */
    public List<Oimplugininstances.Plugininstances> getPlugininstances() {
        // Creating the list lazily means callers never see null and can add to it directly. An
        // absent element therefore reads as an empty list, not null.
        if (plugininstances == null) {
            plugininstances = new ArrayList<Oimplugininstances.Plugininstances>();
        }
        return this.plugininstances;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="metadata" type="metadataType" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element name="mapping" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="simple-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
     *                   &lt;element name="runtime-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
     *                 &lt;/sequence>
     *                 &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}string" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="plugin" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="pluginpoint" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "metadata",
        "mapping",
        "description"
    })
    public static class Plugininstances {

        // Fields carry no @XmlElement, so the element names come from the field names under FIELD
        // access.
        protected List<MetadataType> metadata;
        // Holds zero or more mapping elements, each of which may hold both simple and runtime
        // mappings.
        protected List<Oimplugininstances.Plugininstances.Mapping> mapping;
        // Optional; this stays null when the XML has no description element.
        protected String description;
        @XmlAttribute(name = "plugin", required = true)
        protected String plugin;
        // Only version is optional among the attributes; plugin, name and pluginpoint are required
        // by the schema.
        @XmlAttribute(name = "version")
        protected String version;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "pluginpoint", required = true)
        protected String pluginpoint;

        /**
         * Gets the value of the metadata property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the metadata property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getMetadata().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MetadataType }
         * 
         * 
         */
        public List<MetadataType> getMetadata() {
            // Same lazy rule as the other lists: metadata is never returned as null.
            if (metadata == null) {
                metadata = new ArrayList<MetadataType>();
            }
            return this.metadata;
        }

        /**
         * Gets the value of the mapping property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the mapping property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getMapping().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Oimplugininstances.Plugininstances.Mapping }
         * 
         * 
         */
        public List<Oimplugininstances.Plugininstances.Mapping> getMapping() {
            // Returns the live list, so edits made through it are marshalled back out.
            if (mapping == null) {
                mapping = new ArrayList<Oimplugininstances.Plugininstances.Mapping>();
            }
            return this.mapping;
        }

        /**
         * Gets the value of the description property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Gets the value of the plugin property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPlugin() {
            return plugin;
        }

        /**
         * Sets the value of the plugin property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPlugin(String value) {
            this.plugin = value;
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

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Gets the value of the pluginpoint property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPluginpoint() {
            return pluginpoint;
        }

        /**
         * Sets the value of the pluginpoint property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPluginpoint(String value) {
            this.pluginpoint = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="simple-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element name="runtime-mapping" type="mappingType" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *       &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "simpleMapping",
            "runtimeMapping"
        })
        public static class Mapping {

            // Mapped to the hyphenated element name. Changing the field name alone keeps the XML
            // name, because it is given explicitly here.
            @XmlElement(name = "simple-mapping")
            protected List<MappingType> simpleMapping;
            // Uses the same MappingType as simple-mapping; only the element name tells the two
            // apart.
            @XmlElement(name = "runtime-mapping")
            protected List<MappingType> runtimeMapping;
            // Optional attribute with no default, so it stays null when absent.
            @XmlAttribute(name = "method")
            protected String method;

            /**
             * Gets the value of the simpleMapping property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the simpleMapping property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSimpleMapping().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link MappingType }
             * 
             * 
             */
            public List<MappingType> getSimpleMapping() {
                // Lazily created so that an element with no simple-mapping children reads as
                // empty.
                if (simpleMapping == null) {
                    simpleMapping = new ArrayList<MappingType>();
                }
                return this.simpleMapping;
            }

            /**
             * Gets the value of the runtimeMapping property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the runtimeMapping property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getRuntimeMapping().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link MappingType }
             * 
             * 
             */
            public List<MappingType> getRuntimeMapping() {
                // Lazily created, like simpleMapping.
                if (runtimeMapping == null) {
                    runtimeMapping = new ArrayList<MappingType>();
                }
                return this.runtimeMapping;
            }

            /**
             * Gets the value of the method property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getMethod() {
                return method;
            }

            /**
             * Sets the value of the method property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setMethod(String value) {
                this.method = value;
            }

        }

    }

}
