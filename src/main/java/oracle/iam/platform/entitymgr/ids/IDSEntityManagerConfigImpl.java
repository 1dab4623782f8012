/*
 * Declares an empty final class that holds no state and defines no behaviour.
 */
package oracle.iam.platform.entitymgr.ids;

public final class IDSEntityManagerConfigImpl {
}
