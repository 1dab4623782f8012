/*
 * JAXB binding for the top-level settings of a reconciliation profile, read entirely from XML
 * attributes. Ten attributes are required and four are optional. Every value, including counts,
 * intervals and flags, is kept as a String, so callers must convert and check it.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="generalconfig-type")
public class GeneralconfigType {
	/**
	 * required=true shapes the generated schema only; unmarshalling without schema validation
	 * leaves a missing attribute null.
	 */
	@XmlAttribute(required=true)
	protected String name;
	@XmlAttribute(required=true)
	@XmlSchemaType(name="anySimpleType")
	protected String defaultProfileFlag;
	@XmlAttribute(required=true)
	@XmlSchemaType(name="anySimpleType")
	protected String maxRetryCount;
	@XmlAttribute(required=true)
	@XmlSchemaType(name="anySimpleType")
	protected String retryInterval;
	/**
	 * Like the retry settings, batchSize is declared anySimpleType, so the schema does not
	 * restrict it to digits.
	 */
	@XmlAttribute(required=true)
	@XmlSchemaType(name="anySimpleType")
	protected String batchSize;
	/**
	 * Flags are plain strings; whatever reads them decides which values count, not this binding.
	 */
	@XmlAttribute(required=true)
	protected String sequentialProcessingFlag;
	@XmlAttribute(required=true)
	protected String accountPostProcessingRequiredFlag;
	@XmlAttribute(required=true)
	protected String trustedSrcFlag;
	@XmlAttribute(required=true)
	protected String version;
	@XmlAttribute(required=true)
	protected String entitytype;
	/**
	 * Optional attributes from here on; each is null when the XML omits it.
	 */
	@XmlAttribute
	protected String ownerMatchingRuleWhereClause;
	/**
	 * Stored as the pattern text itself; no date parsing happens in this class.
	 */
	@XmlAttribute
	@XmlSchemaType(name="anySimpleType")
	protected String dateFormat;
	@XmlAttribute
	protected String createEntityUsingSPFlag;
	@XmlAttribute
	protected String mode;

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getDefaultProfileFlag()
	{
		return this.defaultProfileFlag;
	}

	public void setDefaultProfileFlag(String value)
	{
		this.defaultProfileFlag = value;
	}

	public String getMaxRetryCount()
	{
		return this.maxRetryCount;
	}

	public void setMaxRetryCount(String value)
	{
		this.maxRetryCount = value;
	}

	public String getRetryInterval()
	{
		return this.retryInterval;
	}

	public void setRetryInterval(String value)
	{
		this.retryInterval = value;
	}

	public String getBatchSize()
	{
		return this.batchSize;
	}

	public void setBatchSize(String value)
	{
		this.batchSize = value;
	}

	public String getSequentialProcessingFlag()
	{
		return this.sequentialProcessingFlag;
	}

	public void setSequentialProcessingFlag(String value)
	{
		this.sequentialProcessingFlag = value;
	}

	public String getAccountPostProcessingRequiredFlag()
	{
		return this.accountPostProcessingRequiredFlag;
	}

	public void setAccountPostProcessingRequiredFlag(String value)
	{
		this.accountPostProcessingRequiredFlag = value;
	}

	public String getTrustedSrcFlag()
	{
		return this.trustedSrcFlag;
	}

	public void setTrustedSrcFlag(String value)
	{
		this.trustedSrcFlag = value;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}

	public String getEntitytype()
	{
		return this.entitytype;
	}

	public void setEntitytype(String value)
	{
		this.entitytype = value;
	}

	public String getOwnerMatchingRuleWhereClause()
	{
		return this.ownerMatchingRuleWhereClause;
	}

	public void setOwnerMatchingRuleWhereClause(String value)
	{
		this.ownerMatchingRuleWhereClause = value;
	}

	public String getDateFormat()
	{
		return this.dateFormat;
	}

	public void setDateFormat(String value)
	{
		this.dateFormat = value;
	}

	public String getCreateEntityUsingSPFlag()
	{
		return this.createEntityUsingSPFlag;
	}

	public void setCreateEntityUsingSPFlag(String value)
	{
		this.createEntityUsingSPFlag = value;
	}

	public String getMode()
	{
		return this.mode;
	}

	public void setMode(String value)
	{
		this.mode = value;
	}
}
