package oracle.iam.reconciliation.reconconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the transformation 
 * definition associated to a field 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transformation-type", propOrder = {
    "parameter"
})
public class TransformationType {

    // Required only affects the schema; unmarshalling a transformation with no Parameter elements
    // still succeeds and leaves this list null.
    @XmlElement(name = "Parameter", required = true)
    protected List<Parameter> parameter;
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the parameter property.
     * This accesor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameter property.
     * 
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameter().add(newItem);
     * </pre>
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Parameter }
     * 
     * 
     */
    public List<Parameter> getParameter() {
        // The list is created on first access, so callers never get null, and a freshly built
        // object always returns an empty list.
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        // The live list is returned, so adding to it changes what is marshalled.
        return this.parameter;
    }

    /**
     * Gets the value of the name property.
     * Returns String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }


    /**
     * 
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{}transformation-source-type">
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parameter
        extends TransformationSourceType
    {

        /**
         * This hides the inherited fields' namespace of names, not their values: Parameter carries
         * both its own name and the literal, fieldname and dataset attributes from the superclass.
         */
        @XmlAttribute
        @XmlSchemaType(name = "anySimpleType")
        protected String name;

        /**
         * Gets the value of the name property.
         * Returns String
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         */
        public void setName(String value) {
            this.name = value;
        }

    }

}
