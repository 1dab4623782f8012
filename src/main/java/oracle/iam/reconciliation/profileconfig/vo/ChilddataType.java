/*
 * JAXB binding for the childform elements, each a FormRecondetailsType describing one child form.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="childdata-type", propOrder={"childform"})
public class ChilddataType
{
  protected List<FormRecondetailsType> childform;
  
  // Lazily creates the list, so callers get an empty list rather than null when no childform
  // element was present.
  public List<FormRecondetailsType> getChildform()
  {
    if (this.childform == null) {
      this.childform = new ArrayList();
    }
    return this.childform;
  }
}
