/*
 * JAXB binding for one target attribute: an optional Transformation child element, plus attributes
 * for name, type, size, default value, order, and the required, encrypted and key-field flags.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="field-type", propOrder={"transformation"})
public class FieldType {
	// The only child element; its name starts with an upper-case T, unlike the attributes, which
	// take their field names.
	@XmlElement(name="Transformation")
	protected TransformationType transformation;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String type;
	@XmlAttribute
	protected BigInteger size;
	// Named _default because default is a Java keyword; the XML attribute itself is still called
	// default.
	@XmlAttribute(name="default")
	protected String _default;
	@XmlAttribute
	protected BigInteger order;
	// Boolean wrappers keep an absent attribute as null, distinct from false; unboxing isRequired,
	// isEncrypted or isKeyfield directly throws NullPointerException when the attribute was
	// missing.
	@XmlAttribute
	protected Boolean required;
	@XmlAttribute
	protected Boolean encrypted;
	@XmlAttribute
	protected Boolean keyfield;

	public TransformationType getTransformation()
	{
		return this.transformation;
	}

	public void setTransformation(TransformationType value)
	{
		this.transformation = value;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	public BigInteger getSize()
	{
		return this.size;
	}

	public void setSize(BigInteger value)
	{
		this.size = value;
	}

	public String getDefault()
	{
		return this._default;
	}

	public void setDefault(String value)
	{
		this._default = value;
	}

	public BigInteger getOrder()
	{
		return this.order;
	}

	public void setOrder(BigInteger value)
	{
		this.order = value;
	}

	public Boolean isRequired()
	{
		return this.required;
	}

	public void setRequired(Boolean value)
	{
		this.required = value;
	}

	public Boolean isEncrypted()
	{
		return this.encrypted;
	}

	public void setEncrypted(Boolean value)
	{
		this.encrypted = value;
	}

	public Boolean isKeyfield()
	{
		return this.keyfield;
	}

	public void setKeyfield(Boolean value)
	{
		this.keyfield = value;
	}
}
