/*
 * JAXB binding for descriptive attributes of a form: form and object names, an object-order value,
 * active and latest form versions, and three numeric keys. All are optional attributes that stay
 * null when absent.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="form-details-type")
public class FormDetailsType {
	@XmlAttribute
	protected String sdkformName;
	@XmlAttribute
	protected String objname;
	/**
	 * Declared anySimpleType, so the schema puts no type constraint on it and it binds as plain
	 * text.
	 */
	@XmlAttribute
	@XmlSchemaType(name="anySimpleType")
	protected String objorderFor;
	@XmlAttribute
	protected BigInteger activeFormVersion;
	@XmlAttribute
	protected BigInteger latestFormVersion;
	/**
	 * With no name given, JAXB uses the field name as the attribute name, so the XML must spell
	 * objKey with this exact case.
	 */
	@XmlAttribute
	protected BigInteger objKey;
	@XmlAttribute
	protected BigInteger sdkKey;
	@XmlAttribute
	protected BigInteger ostKey;

	public String getSdkformName()
	{
		return this.sdkformName;
	}

	public void setSdkformName(String value)
	{
		this.sdkformName = value;
	}

	public String getObjname()
	{
		return this.objname;
	}

	public void setObjname(String value)
	{
		this.objname = value;
	}

	public String getObjorderFor()
	{
		return this.objorderFor;
	}

	public void setObjorderFor(String value)
	{
		this.objorderFor = value;
	}

	public BigInteger getActiveFormVersion()
	{
		return this.activeFormVersion;
	}

	public void setActiveFormVersion(BigInteger value)
	{
		this.activeFormVersion = value;
	}

	public BigInteger getLatestFormVersion()
	{
		return this.latestFormVersion;
	}

	public void setLatestFormVersion(BigInteger value)
	{
		this.latestFormVersion = value;
	}

	public BigInteger getObjKey()
	{
		return this.objKey;
	}

	public void setObjKey(BigInteger value)
	{
		this.objKey = value;
	}

	public BigInteger getSdkKey()
	{
		return this.sdkKey;
	}

	public void setSdkKey(BigInteger value)
	{
		this.sdkKey = value;
	}

	public BigInteger getOstKey()
	{
		return this.ostKey;
	}

	public void setOstKey(BigInteger value)
	{
		this.ostKey = value;
	}
}
