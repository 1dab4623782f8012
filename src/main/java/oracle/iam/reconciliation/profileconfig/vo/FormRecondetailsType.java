/*
 * JAXB binding that describes reconciliation for one form; it is used both for the single-valued
 * data in ReconConfig and for each child form in ChilddataType. It pairs the required formInfo
 * element with optional table, clause and field names, plus two attribute lists: the recon fields
 * and their mappings to OIM.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="form-recondetails-type", propOrder={"formInfo", "matchingruleWhereClause", "reconTargetAttrTblName", "oimtblName", "childReconFldName", "reconFields", "reconToOIMMappings"})
public class FormRecondetailsType {
	@XmlElement(required=true)
	protected FormDetailsType formInfo;
	// Unannotated fields still bind as optional child elements named after the field, and are null
	// when absent.
	protected String matchingruleWhereClause;
	protected String reconTargetAttrTblName;
	protected String oimtblName;
	protected String childReconFldName;
	protected ReconAttrlistType reconFields;
	protected ReconAttrlistType reconToOIMMappings;

	public FormDetailsType getFormInfo()
	{
		return this.formInfo;
	}

	public void setFormInfo(FormDetailsType value)
	{
		this.formInfo = value;
	}

	public String getMatchingruleWhereClause()
	{
		return this.matchingruleWhereClause;
	}

	public void setMatchingruleWhereClause(String value)
	{
		this.matchingruleWhereClause = value;
	}

	public String getReconTargetAttrTblName()
	{
		return this.reconTargetAttrTblName;
	}

	public void setReconTargetAttrTblName(String value)
	{
		this.reconTargetAttrTblName = value;
	}

	public String getOimtblName()
	{
		return this.oimtblName;
	}

	public void setOimtblName(String value)
	{
		this.oimtblName = value;
	}

	public String getChildReconFldName()
	{
		return this.childReconFldName;
	}

	public void setChildReconFldName(String value)
	{
		this.childReconFldName = value;
	}

	public ReconAttrlistType getReconFields()
	{
		return this.reconFields;
	}

	public void setReconFields(ReconAttrlistType value)
	{
		this.reconFields = value;
	}

	public ReconAttrlistType getReconToOIMMappings()
	{
		return this.reconToOIMMappings;
	}

	public void setReconToOIMMappings(ReconAttrlistType value)
	{
		this.reconToOIMMappings = value;
	}
}
