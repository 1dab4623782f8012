/*
 * Contract for user checks: manager relationship by long keys and active status by String key.
 */
package oracle.iam.platform.authz.spi;

public abstract interface UserManagerProvider
{
  public abstract boolean isUserManagerOf(long userKey, long managerKey, boolean hierarchyAware);
  
  public abstract boolean isUserActive(String userKey);
}
