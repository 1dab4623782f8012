/*
 * JAXB binding for one action rule, read entirely from XML attributes: condition and action text,
 * a required user key, and optional group and object keys.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="action-type")
public class ActionType {
	/**
	 * required=true marks the attribute as mandatory in the generated schema; without schema
	 * validation, a missing attribute still unmarshals as null.
	 */
	@XmlAttribute(required=true)
	@XmlSchemaType(name="anySimpleType")
	protected String condition;
	/**
	 * Keys are BigInteger, so any integer text in the attribute binds without overflow; converting
	 * to a smaller type is up to the caller.
	 */
	@XmlAttribute(required=true)
	protected BigInteger oimusrkey;
	@XmlAttribute
	protected BigInteger oimgrpkey;
	@XmlAttribute(required=true)
	protected String action;
	@XmlAttribute
	protected BigInteger objkey;

	public String getCondition()
	{
		return this.condition;
	}

	public void setCondition(String value)
	{
		this.condition = value;
	}

	public BigInteger getOimusrkey()
	{
		return this.oimusrkey;
	}

	public void setOimusrkey(BigInteger value)
	{
		this.oimusrkey = value;
	}

	public BigInteger getOimgrpkey()
	{
		return this.oimgrpkey;
	}

	public void setOimgrpkey(BigInteger value)
	{
		this.oimgrpkey = value;
	}

	public String getAction()
	{
		return this.action;
	}

	public void setAction(String value)
	{
		this.action = value;
	}

	public BigInteger getObjkey()
	{
		return this.objkey;
	}

	public void setObjkey(BigInteger value)
	{
		this.objkey = value;
	}
}
