/*
 * Entity kinds whose enum names RetryEvents writes into SQL as entity-type literals.
 */
package oracle.iam.reconciliation.vo;

public enum ResourceType {
    User, Organization, Account, Role, RoleUser, RoleRole,
}
