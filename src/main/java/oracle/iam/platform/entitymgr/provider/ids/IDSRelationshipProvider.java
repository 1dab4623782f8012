/*
 * Declares an empty final class that has no fields or methods.
 */
package oracle.iam.platform.entitymgr.provider.ids;

public final class IDSRelationshipProvider  {

}
