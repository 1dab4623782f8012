/*
 * Declares a package-private final subclass of EntityManagementSvc that has no members.
 */
package oracle.iam.platform.entitymgr.provider.ids;

final class UserManagementSvc extends EntityManagementSvc {

}
