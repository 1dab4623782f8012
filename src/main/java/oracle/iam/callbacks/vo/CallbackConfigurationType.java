/*
 * A JAXB value class read by field access; it has no setter, so callers add policies to the list
 * the getter returns.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The callback configuration: its policies, in configuration order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallbackConfigurationType")
public class CallbackConfigurationType
  implements Serializable
{
  protected List<PolicyType> policy;

  public List<PolicyType> getPolicy()
  {
    // The field stays null until unmarshalling fills it or a caller asks, so the getter never
    // returns null and always returns the live field.
    if (this.policy == null)
    {
      this.policy = new ArrayList<PolicyType>();
    }
    return this.policy;
  }
}
