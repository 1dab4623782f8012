/*
 * A JAXB value class with one PolicyStepsType field for each provisioning step and a getter for
 * each; unlike the list getters of PolicyStepsType, these return the field as it is.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The callbacks of a policy for each provisioning step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StepsType")
public class StepsType
  implements Serializable
{
  protected PolicyStepsType validation;

  protected PolicyStepsType preProcessing;

  protected PolicyStepsType approval;

  protected PolicyStepsType postProcessing;

  protected PolicyStepsType completion;

  /**
   * This returns null when the step's element was absent, so callers check it before reading its
   * sync or async lists.
   */
  public PolicyStepsType getValidation()
  {
    return this.validation;
  }

  public PolicyStepsType getPreProcessing()
  {
    return this.preProcessing;
  }

  public PolicyStepsType getApproval()
  {
    return this.approval;
  }

  public PolicyStepsType getPostProcessing()
  {
    return this.postProcessing;
  }

  public PolicyStepsType getCompletion()
  {
    return this.completion;
  }
}
