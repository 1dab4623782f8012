/*
 * A JAXB value class with two lists of CallbackType, each created empty on first access so neither
 * getter returns null; StepsType holds one instance for each provisioning step.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The callbacks of one provisioning step: those called synchronously and those called asynchronously.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyStepsType")
public class PolicyStepsType
  implements Serializable
{
  protected List<CallbackType> syncSteps;

  protected List<CallbackType> asyncSteps;

  public List<CallbackType> getSyncSteps()
  {
    // The returned list is the live field, so additions a caller makes to it are kept in this
    // object.
    if (this.syncSteps == null)
    {
      this.syncSteps = new ArrayList<CallbackType>();
    }
    return this.syncSteps;
  }

  public List<CallbackType> getAsyncSteps()
  {
    if (this.asyncSteps == null)
    {
      this.asyncSteps = new ArrayList<CallbackType>();
    }
    return this.asyncSteps;
  }
}
