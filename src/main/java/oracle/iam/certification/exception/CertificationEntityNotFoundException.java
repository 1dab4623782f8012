package oracle.iam.certification.exception;

import java.io.Serializable;

/**
 * This exception is thrown when the Entity is not found in the database.
 */
public class CertificationEntityNotFoundException extends CertificationRuntimeException implements Serializable {

  /**
   * Fixed serialization id: instances serialized with this value stay readable only while it is
   * left unchanged.
   */
  private static final long serialVersionUID = -251872553820926668L;

  /**
   * Message IAM-8010029 takes four arguments in this order: entity class name, entity id,
   * certification name, certification id.
   */
  public CertificationEntityNotFoundException(Class entityType, Long entityId, String certificationName, Long certificationId) {
    // entityType must not be null because getName() is called on it. String.valueOf turns a null
    // id or name into the text "null", so those arguments may be null.
    super("IAM-8010029", new String[]{entityType.getName(), String.valueOf(entityId),
        String.valueOf(certificationName), String.valueOf(certificationId)});
  }

  /**
   * Constructor with entityType, the id, certification name/id and the task uid
   *
   * @param entityType entity class type
   * @param entityId entity id
   * @param certificationName certification name
   * @param certificationId certification id
   * @param taskUid the taskUid
   */
  public CertificationEntityNotFoundException(Class entityType, Long entityId, String certificationName, Long certificationId, String taskUid) {
    // Uses message IAM-8010030, which takes the same four arguments as the other constructor plus
    // the task uid as a fifth. A null taskUid becomes the text "null", but entityType must not be
    // null.
    super("IAM-8010030", new String[]{entityType.getName(), String.valueOf(entityId),
        String.valueOf(certificationName), String.valueOf(certificationId), String.valueOf(taskUid)});
  }
}
