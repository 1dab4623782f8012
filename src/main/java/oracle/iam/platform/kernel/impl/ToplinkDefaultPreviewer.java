package oracle.iam.platform.kernel.impl;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.NoEventHandlerException;
import oracle.iam.platform.kernel.PreviewFailedException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.resources.LRB;
import oracle.iam.platform.kernel.spi.EntityPreviewer;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;

/**
 * Default previewer which builds, by reflection, the entity as it would look
 * after the orchestrated operation.
 * 
 * 
 */
public class ToplinkDefaultPreviewer implements EntityPreviewer {

  /**
   * Default No Arg constructor
   */
  public ToplinkDefaultPreviewer() {

  }

  /**
   * No initialization parameters are used.
   */
  public void initialize(HashMap<String, String> parameters) {
  }

  /**
   * Used to preview the orchestration directly instead of multiple param calls
   */
  public Object preview(Orchestration orchestration) throws PreviewFailedException {
    OrchestrationTarget target = orchestration.getTarget();
    String entityType = target.getType();
    String operation = orchestration.getOperation();
    Object orgEntity = target.getExisting();
    HashMap<String, ? extends Serializable> params = orchestration.getParameters();

    return preview(entityType, operation, orgEntity, params);
  }

  /**
   * Bulk orchestrations are not supported.
   */
  public Object preview(BulkOrchestration orchestration) throws PreviewFailedException {
    // Bulk orchestrations always fail here.
    throw new RuntimeException("method not implemented");
  }

  /**
   * Used for previewing the data state which would be persisted.
   * 
   * @param entityType
   * @param operation
   * @param orgEntity
   * @param params
   * @return the previewed entity, or null for a delete
   * @throws PreviewFailedException
   */
  private Object preview(String entityType, String operation, Object orgEntity,
      HashMap<String, ? extends Serializable> params) throws PreviewFailedException {
    __.LOGGER.log(Level.INFO, "IAM-0080012", entityType + "." + operation);

    Object obj = null;
    try {
      // The entity type must be a fully qualified class name with a public no-arg constructor for
      // CREATE and MODIFY.
      Class clazz = Class.forName(entityType);

      // A null operation takes the CREATE branch as false; the MODIFY comparison then throws, and
      // the catch wraps it as a preview failure.
      if ("CREATE".equals(operation)) {
        obj = clazz.newInstance();
        if (null != params) {
          setObjectParams(params, obj, clazz);
        }
      }

      else if (operation.equals("MODIFY")) {
        obj = clazz.newInstance();
        copyObject(orgEntity, obj, clazz);
        if (null != params) {
          setObjectParams(params, obj, clazz);
        }
      }

      else if (operation.equals("DELETE")) {
        // DELETE returns null when it succeeds; a delete has no resulting entity to preview.
        if (null == orgEntity)
          throw new PreviewFailedException(entityType, operation, "Null entity cannot be deleted");
      }

      else
        throw new PreviewFailedException(
            entityType,
            operation,
            new NoEventHandlerException(entityType, operation, LRB.DEFAULT.getString("IAM-0080031",
                Stage.PREVIEW.getName())));
    }
    catch (Exception e) {
      // This also wraps the PreviewFailedExceptions thrown above, so those reach the caller nested
      // inside another one.
      throw new PreviewFailedException(entityType, operation, e);
    }

    return obj;
  }

  /**
   * Used for setting parameters for the entity to be persisted
   * 
   * @param params
   * @param obj
   * @param clazz
   * @throws NoSuchMethodException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   */
  private void setObjectParams(HashMap<String, ? extends Serializable> params, Object obj, Class clazz)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    for (String propName : params.keySet()) {
      // Bean naming: a key "firstName" maps to setFirstName.
      String methodName = "set" + propName.substring(0, 1).toUpperCase() + propName.substring(1);
      Object parameter = params.get(propName);
      if (parameter instanceof ContextAware)
        parameter = ((ContextAware) parameter).getObjectValue();
      // The setter must take exactly the runtime class of the value, so a setter declared with a
      // supertype or a primitive is not found; a null value throws.
      Method method = clazz.getMethod(methodName, parameter.getClass());
      method.invoke(obj, parameter);
    }
  }

  /**
   * Used for copying only the representational parameters of entity. It copies
   * only those values which can be set back by public setter
   * 
   * @param sourceObj
   * @param targetObj
   * @param clazz
   */
  private void copyObject(Object sourceObj, Object targetObj, Class clazz) {

    Method methods[] = clazz.getMethods();

    for (int i = 0; i < methods.length; i++) {
      try {
        String method = methods[i].getName();
        // The name check removes getClass, which has no matching setter.
        if ((method.startsWith("is") || method.startsWith("get")) && !method.equals("getClass")) {
          // Plain get prefix, e.g. getName gives Name; is-prefixed names are handled on the next
          // lines.
          String endMethod = method.substring(3);

          if (method.startsWith("is")) {
            endMethod = method.substring(2);
          }

          Object retVal = methods[i].invoke(sourceObj);

          Class returnType = methods[i].getReturnType();

          Method setter = clazz.getMethod("set" + endMethod, returnType);

          setter.invoke(targetObj, retVal);
        }
      }
      catch (Exception e) {
        // A getter without a matching setter, or one that fails, is skipped so that copying
        // carries on.
        __.LOGGER.log(Level.INFO, "", e);
      }
    }
  }
}
