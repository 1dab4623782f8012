/*
 * JAXB binding for a FilterAttribute element, bound directly through its fields. It holds the
 * attrname and operation XML attributes and a required, repeated values element. getValues creates
 * the list lazily and returns the live list, so callers add values to that list because no setter
 * exists.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="FilterAttribute", propOrder={"values"})
public class FilterAttribute
  implements Serializable
{

  @XmlElement(required=true)
  protected List<String> values;

  @XmlAttribute(name="attrname")
  protected String attrname;

  @XmlAttribute(name="operation")
  protected Operation operation;

  // Never returns null; an unset list is replaced by a new empty list that is stored and then
  // returned.
  public List<String> getValues()
  {
    if (this.values == null)
    {
      this.values = new ArrayList<String>();
    }
    return this.values;
  }

  public String getAttrname()
  {
    return this.attrname;
  }

  public void setAttrname(String value)
  {
    this.attrname = value;
  }

  public Operation getOperation()
  {
    return this.operation;
  }

  public void setOperation(Operation value)
  {
    this.operation = value;
  }
}
