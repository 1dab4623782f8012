/*
 * Declares password setters and password-policy reads; both setters declare
 * tcPolicyFailedException, and setObjectPasswords takes one password string for a whole array of
 * object keys.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcPolicyFailedException;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcPasswordIntfOperations extends _tcUtilityIntfOperations {
  void setXelleratePassword(long userKey, String password) throws tcAPIException, tcPolicyFailedException;
  void setObjectPasswords(long userKey, long[] objectKeys, String password) throws tcAPIException, tcPolicyFailedException;
  tcDataSetData getObjectPasswordPolicyData(long objectKey) throws tcAPIException;
  tcDataSetData getUserPasswordPolicyData(long userKey) throws tcAPIException;
}
