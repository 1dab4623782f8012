/*
 * A JAXB value class read by field access, holding one step name that only unmarshalling can set,
 * since it has no setter.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One callback step, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallbackType")
public class CallbackType
  implements Serializable
{
  protected String stepName;

  public String getStepName()
  {
    return this.stepName;
  }
}
