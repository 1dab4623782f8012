/*
 * Binds a parameter definition element for JAXB. Its type, description, required and multi-valued
 * flags are child elements that may come in any order, and its name is an XML attribute.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameter-definition-type", propOrder = {})
public class ParameterDefinitionType {

    // required=true only affects a generated schema; without validation an absent type element
    // leaves this field null.
    @XmlElement(required = true)
    protected String type;
    protected String description;
    // Primitive, so an absent required element unmarshals as false.
    protected boolean required;
    @XmlElement(name = "multi-valued")
    protected Boolean multiValued;
    @XmlAttribute
    protected String name;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public Boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(Boolean value) {
        this.multiValued = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
