/*
 * Declares context-carrying forms of the password-policy operations: each method takes a trailing
 * String context and carries an x suffix, in the same form that ChallengeResponseServiceDelegate
 * uses for the wrapped context it passes to ChallengeResponseServiceExtended. The operations cover
 * policy create, update, delete, details and search, password validation, password reset, and
 * lookup of the applicable policy or its description. Several names are overloaded; they identify
 * the user by login string, by User object, by user id with a Boolean flag, or by organization
 * key.
 */
package oracle.iam.passwordmgmt.api;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.vo.PasswordPolicyDescription;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface PasswordMgmtServiceExtended
  {
    public abstract void updatex(PasswordPolicyInfo policy, String context);
  
    public abstract void deletex(String policyName, String context);
  
    public abstract PasswordPolicyDescription getSystemDefaultPolicyDescriptionx(Locale locale, String context);
  
    public abstract PasswordPolicyInfo getDetailsx(String policyName, String context);
  
    public abstract List searchx(SearchCriteria criteria, String context);
  
    /**
     * Passwords arrive as char[] rather than String, so a caller can overwrite the array once the
     * call returns.
     */
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] password, String userLogin, Locale locale, String context);
  
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] password, User user, Locale locale, String context);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(User user, String context);
  
    public abstract void resetPasswordx(String userLogin, Map parameters, String context);
  
    public abstract void resetPasswordx(String userLogin, String context);
  
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyx(String userLogin, String context);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String userLogin, String context);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String userLogin, Locale locale, String context);
  
    public abstract Map getApplicableDefaultChallengeQuestionsx(String userId, Boolean isUserLogin, Locale locale, String context);
  
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] password, String userId, Locale locale, boolean isUserLogin, String context);
  
    public abstract PasswordPolicyInfo createx(PasswordPolicyInfo policy, String context);
  
    public abstract List searchx(SearchCriteria criteria, Map controlParams, String context);
  
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] password, User user, String policyName, Locale locale, String context);
  
    /**
     * Only this overload and the one taking userLogin, policyName and context declare
     * NoSuchPasswordPolicyException, the checked exception callers must handle when they name a
     * policy.
     */
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String userLogin, String policyName, Locale locale, String context)
      throws NoSuchPasswordPolicyException;
  
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyx(String userId, Boolean isUserLogin, String context);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String userLogin, String policyName, String context)
      throws NoSuchPasswordPolicyException;
  
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyForOrgx(String orgKey, String context);
  
    public abstract PasswordPolicyDescription getPasswordPolicyDescriptionForOrgx(String orgKey, Locale locale, String context);
  
    public abstract ValidationResult validatePasswordAgainstPolicyForOrgx(String orgKey, User user, char[] password, Locale locale, String context);
  
    public abstract ValidationResult validatePasswordAgainstDefaultPolicyx(char[] password, User user, Locale locale, String context);
  }
