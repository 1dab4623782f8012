package oracle.iam.request.template.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access with this propOrder fixes the marshalled child order: entity-types, then
 * approval-process, then additional-attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entityTypes", "approvalProcess",
    "additionalAttribute" })
@XmlRootElement(name = "request-template-data")
public class RequestTemplateData
    implements Serializable
{
	
	

    // Marked required in the generated schema, but nothing here rejects a null value when it is
    // set in code.
    @XmlElement(name = "entity-types", required = true)
    protected EntityTypes entityTypes;
    @XmlElement(name = "approval-process")
    protected ApprovalProcess approvalProcess;
    // May hold any number of repeated additional-attribute elements; it stays null until a getter
    // call or unmarshalling fills it.
    @XmlElement(name = "additional-attribute")
    protected List<AdditionalAttribute> additionalAttribute;
    // Serialized as an attribute of the root element; null when absent.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Entities information for which this additional attribute applies.
     * 
     * @return possible object is {@link EntityTypes }
     * 
     */
    public EntityTypes getEntityTypes() {
      return entityTypes;
    }

    /**
     * Sets the value of the entityTypes property.
     * 
     * @param value allowed object is {@link EntityTypes }
     * 
     */
    public void setEntityTypes(EntityTypes value) {
      this.entityTypes = value;
    }

    /**
     * Approval process for which this additional attribute applies.
     * 
     * @return possible object is {@link ApprovalProcess }
     * 
     */
    public ApprovalProcess getApprovalProcess() {
      return approvalProcess;
    }

    /**
     * Sets the value of the approvalProcess property.
     * 
     * @param value allowed object is {@link ApprovalProcess }
     * 
     */
    public void setApprovalProcess(ApprovalProcess value) {
      this.approvalProcess = value;
    }

    /**
     * Gets the value of the additionalAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the additionalAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <p>
     * getAdditionalAttribute().add(newItem);
     * <p>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AdditionalAttribute }
     * 
     * 
     */
    public List<AdditionalAttribute> getAdditionalAttribute() {
      // Lazily creating the list means callers never see null and can add items directly; an empty
      // list marshals with no additional-attribute elements.
      if (additionalAttribute == null) {
        additionalAttribute = new ArrayList<AdditionalAttribute>();
      }
      return this.additionalAttribute;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
      return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
      this.name = value;
    }

}
