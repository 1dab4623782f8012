/*
 * JAXB root binding for the reconConfig document that ties the other types together: required
 * general settings and single-valued form details, then optional child-form data and action rules.
 * JAXB fills it when unmarshalling a reconConfig element and writes the four parts in propOrder
 * sequence.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="", propOrder={"generalconfig", "singlevaluedreconeventdata", "childreconeventdata", "actionrules"})
@XmlRootElement(name="reconConfig")
public class ReconConfig
{
  @XmlElement(required=true)
  protected GeneralconfigType generalconfig;
  @XmlElement(required=true)
  protected FormRecondetailsType singlevaluedreconeventdata;
  // Optional and without lazy creation, so this getter and getActionrules return null when the
  // element is absent.
  protected ChilddataType childreconeventdata;
  protected ActionRulesType actionrules;
  
  public GeneralconfigType getGeneralconfig()
  {
    return this.generalconfig;
  }
  
  public void setGeneralconfig(GeneralconfigType value)
  {
    this.generalconfig = value;
  }
  
  public FormRecondetailsType getSinglevaluedreconeventdata()
  {
    return this.singlevaluedreconeventdata;
  }
  
  public void setSinglevaluedreconeventdata(FormRecondetailsType value)
  {
    this.singlevaluedreconeventdata = value;
  }
  
  public ChilddataType getChildreconeventdata()
  {
    return this.childreconeventdata;
  }
  
  public void setChildreconeventdata(ChilddataType value)
  {
    this.childreconeventdata = value;
  }
  
  public ActionRulesType getActionrules()
  {
    return this.actionrules;
  }
  
  public void setActionrules(ActionRulesType value)
  {
    this.actionrules = value;
  }
}
