/*
 * Declares an enum that has no constants, so it has no values.
 */
package oracle.iam.platform.entitymgr.provider.ids;

public enum RelationType {
}
