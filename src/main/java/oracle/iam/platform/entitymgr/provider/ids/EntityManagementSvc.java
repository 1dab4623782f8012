/*
 * Declares an empty abstract base class extended by the role and user services.
 */
package oracle.iam.platform.entitymgr.provider.ids;

public abstract class EntityManagementSvc {

}
