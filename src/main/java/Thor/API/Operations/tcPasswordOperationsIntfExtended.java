/*
 * Declares the remote password operations: setting a user's password, setting object-instance
 * passwords, and reading password policies. Policies come back either as a tcResultSet or as a
 * HashMap description. tcPasswordOperationsIntfRemote extends this interface under @Remote, so
 * each method here is part of that remote view.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcPolicyFailedException;
import Thor.API.tcResultSet;

import java.util.HashMap;

/**
 * This holds the remote form of the password operations, with an x suffix on each name and a
 * trailing String context argument. It declares closex, getNamex and the locale setters itself
 * because it does not extend tcUtilityOperationsIntf.
 */
public abstract interface tcPasswordOperationsIntfExtended
{
  public abstract void closex(String context);

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract HashMap getObjectInstancePasswordPolicyDescriptionx(long objectInstanceKey, String context)
    throws tcAPIException;

  public abstract tcResultSet getObjectPasswordPolicyx(long objectKey, String context)
    throws tcAPIException;

  public abstract HashMap getObjectPasswordPolicyDescriptionx(long objectKey, String context)
    throws tcAPIException;

  /**
   * Adds a user key to the object key, so the description returned is the user's password policy
   * for that object.
   */
  public abstract HashMap getObjectPasswordPolicyDescriptionx(long objectKey, long userKey, String context)
    throws tcAPIException;

  public abstract HashMap getProcessPasswordPolicyDescriptionx(long processKey, String context)
    throws tcAPIException;

  public abstract tcResultSet getUserPasswordPolicyx(long userKey, String context)
    throws tcAPIException;

  public abstract HashMap getUserPasswordPolicyDescriptionx(long userKey, String context)
    throws tcAPIException;

  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setObjectPasswordsx(long objectKey, long[] objectInstanceKeys, String password, String context)
    throws tcAPIException, tcPolicyFailedException;

  public abstract void setVariantx(String variant, String context);

  /**
   * Declares tcPolicyFailedException when the password does not meet the applicable policy.
   */
  public abstract void setXelleratePasswordx(long userKey, String password, String context)
    throws tcAPIException, tcPolicyFailedException;

  /**
   * Adds mustChange, which marks the password as needing to be changed.
   */
  public abstract void setXelleratePasswordx(long userKey, String password, boolean mustChange, String context)
    throws tcAPIException, tcPolicyFailedException;
}
