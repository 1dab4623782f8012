/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package oracle.iam.platform.entitymgr.ids;

public final class IDSRepository {
}
