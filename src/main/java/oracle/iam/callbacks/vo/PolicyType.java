/*
 * A JAXB value class read by field access with getters only, so only unmarshalling fills its
 * fields; CallbackConfigurationType lists these, and each links to a StepsType for its callbacks
 * per step.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A callback policy: the entity and operation it applies to, the constraint that selects the entities, and the callbacks of each provisioning step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyType")
public class PolicyType
  implements Serializable
{
  protected String policyName;

  protected String description;

  protected String entityType;

  protected String operation;

  protected String constraintAttribute;

  protected String constraintAttributeValue;

  protected String invokeOnChange;

  /**
   * Being a primitive, this reads false when its element is absent, while the String fields stay
   * null.
   */
  protected boolean callbackOnly;

  protected String targetIDAttribute;

  protected String roleIDAttribute;

  /**
   * This is null when its element is absent, and within StepsType each step's entry may be null as
   * well.
   */
  protected StepsType provisioningSteps;

  public String getPolicyName()
  {
    return this.policyName;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getEntityType()
  {
    return this.entityType;
  }

  public String getOperation()
  {
    return this.operation;
  }

  public String getConstraintAttribute()
  {
    return this.constraintAttribute;
  }

  public String getConstraintAttributeValue()
  {
    return this.constraintAttributeValue;
  }

  public String getInvokeOnChange()
  {
    return this.invokeOnChange;
  }

  public boolean isCallbackOnly()
  {
    return this.callbackOnly;
  }

  public String getTargetIDAttribute()
  {
    return this.targetIDAttribute;
  }

  public String getRoleIDAttribute()
  {
    return this.roleIDAttribute;
  }

  public StepsType getProvisioningSteps()
  {
    return this.provisioningSteps;
  }
}
