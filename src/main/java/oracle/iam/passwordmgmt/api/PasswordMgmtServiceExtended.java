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

/**
 * Extended password management contract. Every method carries an extra trailing String argument
 * beyond its business parameters, and several operations are overloaded by argument shape.
 */
public abstract interface PasswordMgmtServiceExtended
  {
    public abstract void updatex(PasswordPolicyInfo paramPasswordPolicyInfo, String paramString);
  
    public abstract void deletex(String paramString1, String paramString2);
  
    public abstract PasswordPolicyDescription getSystemDefaultPolicyDescriptionx(Locale paramLocale, String paramString);
  
    public abstract PasswordPolicyInfo getDetailsx(String paramString1, String paramString2);
  
    public abstract List searchx(SearchCriteria paramSearchCriteria, String paramString);
  
    /**
     * Overload taking a String as the second argument; the next one takes a User instead.
     */
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] paramArrayOfChar, String paramString1, Locale paramLocale, String paramString2);
  
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] paramArrayOfChar, User paramUser, Locale paramLocale, String paramString);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(User paramUser, String paramString);
  
    public abstract void resetPasswordx(String paramString1, Map paramMap, String paramString2);
  
    public abstract void resetPasswordx(String paramString1, String paramString2);
  
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyx(String paramString1, String paramString2);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String paramString1, String paramString2);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String paramString1, Locale paramLocale, String paramString2);
  
    public abstract Map getApplicableDefaultChallengeQuestionsx(String paramString1, Boolean paramBoolean, Locale paramLocale, String paramString2);
  
    /**
     * Adds a boolean flag ahead of the trailing String, compared with the four-argument String
     * overload.
     */
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] paramArrayOfChar, String paramString1, Locale paramLocale, boolean paramBoolean, String paramString2);
  
    public abstract PasswordPolicyInfo createx(PasswordPolicyInfo paramPasswordPolicyInfo, String paramString);
  
    public abstract List searchx(SearchCriteria paramSearchCriteria, Map paramMap, String paramString);
  
    public abstract ValidationResult validatePasswordAgainstPolicyx(char[] paramArrayOfChar, User paramUser, String paramString1, Locale paramLocale, String paramString2);
  
    /**
     * Only this and the three-String variant below declare NoSuchPasswordPolicyException.
     */
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String paramString1, String paramString2, Locale paramLocale, String paramString3)
      throws NoSuchPasswordPolicyException;
  
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyx(String paramString1, Boolean paramBoolean, String paramString2);
  
    public abstract PasswordPolicyDescription getApplicablePasswordPolicyDescriptionx(String paramString1, String paramString2, String paramString3)
      throws NoSuchPasswordPolicyException;
  
    /**
     * Organization-scoped lookup, distinct from the user-scoped getApplicablePasswordPolicyx
     * overloads.
     */
    public abstract PasswordPolicyInfo getApplicablePasswordPolicyForOrgx(String paramString1, String paramString2);
  
    public abstract PasswordPolicyDescription getPasswordPolicyDescriptionForOrgx(String paramString1, Locale paramLocale, String paramString2);
  
    /**
     * Argument order differs from the other validate methods: the String and User come before the
     * password.
     */
    public abstract ValidationResult validatePasswordAgainstPolicyForOrgx(String paramString1, User paramUser, char[] paramArrayOfChar, Locale paramLocale, String paramString2);
  
    public abstract ValidationResult validatePasswordAgainstDefaultPolicyx(char[] paramArrayOfChar, User paramUser, Locale paramLocale, String paramString);
  }
