package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcPolicyFailedException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcPasswordOperationsBean;

import java.util.HashMap;

import oracle.iam.platform.annotations.Service;

/**
 * The Service annotation binds this interface to tcPasswordOperationsBean, with container-managed
 * transactions and auditing. The setters throw tcPolicyFailedException when a password breaks the
 * applicable policy, and the second overload also sets the mustChange flag. setObjectPasswords is
 * deprecated. The policy description methods return raw HashMaps, so callers must know the key
 * names themselves.
 */
@Service(cmt = true, implementation = tcPasswordOperationsBean.class, audit = true)
public abstract interface tcPasswordOperationsIntf extends tcUtilityOperationsIntf
{  
  
  /**
   * Sets user's password in Xellerate.
   * 
   * @param long - UserKey
   * @param String - Password to be set for the user in Xellerate.
   * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
   * @throws tcPolicyFailedException - If policy (password policy) is not met.
  */
  void setXelleratePassword(long key, String password) throws tcAPIException, tcPolicyFailedException;

  /**
   * Sets user's password in Xellerate.
   * 
   * @param long - UserKey
   * @param String - Password to be set for the user in Xellerate.
   * @param boolean - Should the password be marked as changed (expired)
   * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
   * @throws tcPolicyFailedException - If policy (password policy) is not met.
  */
  void setXelleratePassword(long key, String password, boolean mustChange) throws tcAPIException, tcPolicyFailedException;

  /**
  * Allows a user to reset passwords for his/her assigned resources.
  *
  * @param long - Readkey of the object.
  * @param long[] - Readkeys of the object instances whose passwords are to be changed.
  * @param String - Password.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  * @throws tcPolicyFailedException - If policy (password policy) is not met.
  */
  @Deprecated
  void setObjectPasswords(long objectKey, long[] objectInstanceKeys, String password) throws tcAPIException, tcPolicyFailedException;
  
  /**
  * Gets the xellerate password policy setup for an object.
  *
  * @param long - Readkey of the object for which password policy is to be retrieved.
  * @return tcResultSet - Result set containing the password policy.
  * @throws tcAPIException - If a system error occurred like the connection to Xellerate was lost, if there user was destroyed, etc.
  */
  tcResultSet getObjectPasswordPolicy(long objectKey) throws tcAPIException;

  /**
   * Get the Password Policy for a specific user
   * @param userKey
   * @return tcResultSet of the Password Policy
   * @throws tcAPIException
   * @throws tcAPIException
   */
  tcResultSet getUserPasswordPolicy(long userKey) throws tcAPIException;
  
  /**
   * Get the Password Policy description for a specific user
   * @param userKey
   * @return HashMap containing Password Policy details.
   * @throws tcAPIException
   * @throws tcAPIException
   */
  HashMap getUserPasswordPolicyDescription(long userKey) throws tcAPIException;

  /**
   * Returns the password policy of an object instance Included exceptions and cross attribute checking attributes.
   * The data is packed in a HashMap
   * @param objectInstanceKey the object instance who's password policy is required
   * @return a hashmap containing the connector instance password policy
   * @throws tcAPIException for all generic errors
   * @throws tcAPIException 
   */
  HashMap getObjectInstancePasswordPolicyDescription(long objectInstanceKey) throws tcAPIException;
  
  /**
   * Returns the password policy of an object instance Included exceptions and cross attribute checking attributes.
   * The data is packed in a HashMap
   * @param objectKey the object whose password policy is required
   * @return A hashmap containing the connector type password policy
   * @throws tcAPIException for all generic errors
   * @throws tcAPIException  
   */
  HashMap getObjectPasswordPolicyDescription(long objectKey) throws tcAPIException;

  /**
   * Returns the password policy of an object instance Included exceptions and cross attribute checking attributes. The data is packed in a
   * HashMap.
   * 
   * @param objectKey
   *          the object whose password policy is required
   * @param userKey
   *          the user whose password policy is required
   * @return A hashmap containing the user password policy
   * @throws tcAPIException
   *           for all generic errors
   * @throws tcAPIException
   */
  HashMap getObjectPasswordPolicyDescription(long objectKey, long userKey) throws tcAPIException;

  /**
   * Returns the password policy of an the server Included exceptions and cross attribute checking attributes.
   * The data should be encoded in a HashMap
   * @param processKey the process key whose password policy is required
   * @return a hashmap containing the login process password policy
   * @throws tcAPIException for all generic errors
   * @throws tcAPIException  
   */
  HashMap getProcessPasswordPolicyDescription(long processKey) throws tcAPIException;
}
