/*
 * Indexes the policies of a CallbackConfigurationType by entity type and operation, so callers can
 * fetch the policies for one pair. The public constructor builds the index once. After that,
 * isAnyPolicyConfigured reports whether the index has any entry and getApplicablePolicies reads
 * from it. Keys join entity and operation with a plus sign and are upper-cased, so letter case
 * does not affect lookups. toString walks the wrapped configuration again and lists each policy's
 * fields, then the callback step names of its five step groups.
 */
package oracle.iam.callbacks.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallbackConfiguration
  implements Serializable
{
  private CallbackConfigurationType type;
  // policies grouped by upper-cased "entity+operation"
  private HashMap<String, List<PolicyType>> map;

  private CallbackConfiguration()
  {
  }

  public CallbackConfiguration(CallbackConfigurationType type) {
    this.type = type;

    this.map = new HashMap<String, List<PolicyType>>();

    // A null type, or a type whose policy list is null, leaves the map empty, so
    // isAnyPolicyConfigured then returns false.
    List<PolicyType> policies = type == null ? null : type.getPolicy();

    if (policies != null)
    {
      String entity = null; String entityOp = null;
      for (PolicyType policy : policies)
      {
        entity = policy.getEntityType();
        entityOp = policy.getOperation();

        // Policies with the same entity and operation in any letter case share one list and keep
        // their input order; for example, "User"/"create" and "USER"/"CREATE" both go under
        // USER+CREATE.
        String key = getMapKey(entity, entityOp);

        List<PolicyType> opPols = this.map.get(key);

        if (opPols == null)
        {
          opPols = new ArrayList<PolicyType>();
          this.map.put(key, opPols);
        }

        opPols.add(policy);
      }
    }
  }

  /**
   * Returns true when the constructor indexed at least one policy; nothing in this class adds or
   * removes keys later.
   */
  public boolean isAnyPolicyConfigured()
  {
    if (this.map.size() == 0)
    {
      return false;
    }
    return true;
  }

  public List<PolicyType> getApplicablePolicies(ProvisioningStep stepType, String entity, String operation)
  {
    // A null entity or operation returns null at once, instead of looking up a key that contains
    // the text NULL.
    if ((entity == null) || (operation == null))
    {
      return null;
    }

    // The result is the list held in the map, not a copy, so changes to it change the index; it is
    // null when no policy matches.
    String type = getMapKey(entity, operation);
    return this.map.get(type);
  }

  public String toString()
  {
    // Within a policy, the field labels are appended with no separator between them; only the
    // header block and each callback section end with the platform line separator.
    StringBuffer ret = new StringBuffer();

    if (this.type != null)
    {
      List<PolicyType> policies = this.type.getPolicy();

      if (policies != null)
      {
        String newline = System.getProperty("line.separator");

        for (PolicyType pol : policies)
        {
          ret.append("------------- Policy ------------------");
          ret.append("Name: ").append(pol.getPolicyName());
          ret.append("Entity: ").append(pol.getEntityType());
          ret.append("Operation: ").append(pol.getOperation());
          ret.append("Descr: ").append(pol.getDescription());
          ret.append("CAttr: ").append(pol.getConstraintAttribute());
          ret.append("CAttrVal: ").append(pol.getConstraintAttributeValue());
          ret.append("InvokeOn: ").append(pol.getInvokeOnChange());
          ret.append("CallbackOnly: ").append(pol.isCallbackOnly());
          ret.append("Target ID Attr: ").append(pol.getTargetIDAttribute());
          ret.append("Role ID Attr: ").append(pol.getRoleIDAttribute());
          ret.append(newline);

          ret.append("--- Callbacks --------------------");
          ret.append(newline);
          StepsType steps = pol.getProvisioningSteps();

          // Each section prints its label and then one "--- name" line per callback, in the fixed
          // order validation, pre-processing, approval, post-processing, completion.
          ret.append("Validation:").append(newline);
          ret.append(addCallback(steps.getValidation(), newline));

          ret.append("PreProcessing:").append(newline);
          ret.append(addCallback(steps.getPreProcessing(), newline));

          ret.append("Approval:").append(newline);
          ret.append(addCallback(steps.getApproval(), newline));

          ret.append("PostProcessing:").append(newline);
          ret.append(addCallback(steps.getPostProcessing(), newline));

          ret.append("Completion:").append(newline);
          ret.append(addCallback(steps.getCompletion(), newline));

          ret.append("---------------------------------------");
          ret.append(newline);
        }
      }
    }

    return ret.toString();
  }

  private String getMapKey(String entity, String op)
  {
    // A null part turns into the text "null" through string concatenation, so (null, "Create")
    // gives "NULL+CREATE"; toUpperCase follows the default locale.
    return (entity + "+" + op)
      .toUpperCase();
  }

  /**
   * Gives an empty buffer for a null step group; synchronous steps are listed before asynchronous
   * ones, and either list may be null.
   */
  private StringBuffer addCallback(PolicyStepsType pst, String newline) {
    StringBuffer ret = new StringBuffer();
    if (pst != null)
    {
      List<CallbackType> sync = pst.getSyncSteps();
      List<CallbackType> async = pst.getAsyncSteps();
      if (sync != null)
      {
        for (CallbackType ct : sync) {
          ret.append("--- ").append(ct.getStepName()).append(newline);
        }
      }

      if (async != null)
      {
        for (CallbackType ct : async) {
          ret.append("--- ").append(ct.getStepName()).append(newline);
        }
      }
    }
    return ret;
  }

  /**
   * Names five provisioning stages, in the same order in which toString prints the step groups.
   */
  public static enum ProvisioningStep
  {
    VALIDATION, PRE_PROCESS, APPROVAL, POST_PROCESS, COMPLETION;
  }
}
