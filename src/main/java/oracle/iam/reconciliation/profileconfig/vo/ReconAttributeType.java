/*
 * JAXB binding for one reconciliation attribute: its form display name, recon field and column
 * names, data and field types, and the target FieldType. All are required child elements in the
 * propOrder sequence.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="recon-attribute-type", propOrder={"oimFormDescriptiveName", "reconFieldName", "reconColName", "emDataType", "formFieldType", "targetattr"})
public class ReconAttributeType {
	@XmlElement(required=true)
	protected String oimFormDescriptiveName;
	// Typed Object, so JAXB binds it as anyType; after unmarshalling, the value may be a DOM
	// element rather than a String, so check its runtime type before casting.
	@XmlElement(required=true)
	protected Object reconFieldName;
	@XmlElement(required=true)
	protected String reconColName;
	@XmlElement(required=true)
	protected String emDataType;
	@XmlElement(required=true)
	protected String formFieldType;
	// Nests a full FieldType, so each attribute carries its own target definition and optional
	// transformation.
	@XmlElement(required=true)
	protected FieldType targetattr;

	public String getOimFormDescriptiveName()
	{
		return this.oimFormDescriptiveName;
	}

	public void setOimFormDescriptiveName(String value)
	{
		this.oimFormDescriptiveName = value;
	}

	public Object getReconFieldName()
	{
		return this.reconFieldName;
	}

	public void setReconFieldName(Object value)
	{
		this.reconFieldName = value;
	}

	public String getReconColName()
	{
		return this.reconColName;
	}

	public void setReconColName(String value)
	{
		this.reconColName = value;
	}

	public String getEmDataType()
	{
		return this.emDataType;
	}

	public void setEmDataType(String value)
	{
		this.emDataType = value;
	}

	public String getFormFieldType()
	{
		return this.formFieldType;
	}

	public void setFormFieldType(String value)
	{
		this.formFieldType = value;
	}

	public FieldType getTargetattr()
	{
		return this.targetattr;
	}

	public void setTargetattr(FieldType value)
	{
		this.targetattr = value;
	}
}
