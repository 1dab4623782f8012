/*
 * Groups policy upkeep by name, lookup of the applicable policy or its localized description by
 * user login, user key, User object or organization key, checks of a candidate password against a
 * named, applicable or default policy, and password reset. Many calls come as overloads that
 * differ only in how the user is identified, whether a locale is passed, or whether a policy is
 * named.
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
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Password policies: kept by name, the one that applies to a user (or an organization's users),
 * checks of a password against it, and the reset of a user's password. The methods of
 * PasswordMgmtServiceExtended without its trailing context argument.
 */
@Service
public interface PasswordMgmtService {

    PasswordPolicyInfo create(PasswordPolicyInfo policy);

    void update(PasswordPolicyInfo policy);

    void delete(String policyName);

    PasswordPolicyInfo getDetails(String policyName);

    List search(SearchCriteria criteria);

    List search(SearchCriteria criteria, Map controlParams);

    PasswordPolicyDescription getSystemDefaultPolicyDescription(Locale locale);

    PasswordPolicyInfo getApplicablePasswordPolicy(String userLogin);

    /**
     * The Boolean says whether userId holds a login; being boxed, it can also be null.
     */
    PasswordPolicyInfo getApplicablePasswordPolicy(String userId, Boolean isUserLogin);

    PasswordPolicyInfo getApplicablePasswordPolicyForOrg(String orgKey);

    PasswordPolicyDescription getApplicablePasswordPolicyDescription(User user);

    PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin);

    PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, Locale locale);

    /**
     * These two overloads, which name a policy, declare NoSuchPasswordPolicyException; the
     * policy-naming validatePasswordAgainstPolicy overload does not.
     */
    PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, String policyName)
        throws NoSuchPasswordPolicyException;

    PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, String policyName, Locale locale)
        throws NoSuchPasswordPolicyException;

    PasswordPolicyDescription getPasswordPolicyDescriptionForOrg(String orgKey, Locale locale);

    Map getApplicableDefaultChallengeQuestions(String userId, Boolean isUserLogin, Locale locale);

    /**
     * Passwords travel as char arrays, which callers can overwrite after the call, and each check
     * reports through a ValidationResult.
     */
    ValidationResult validatePasswordAgainstPolicy(char[] password, String userLogin, Locale locale);

    ValidationResult validatePasswordAgainstPolicy(char[] password, String userId, Locale locale, boolean isUserLogin);

    ValidationResult validatePasswordAgainstPolicy(char[] password, User user, Locale locale);

    ValidationResult validatePasswordAgainstPolicy(char[] password, User user, String policyName, Locale locale);

    /**
     * The org variant puts orgKey first and the password third, unlike the other checks, which
     * start with the password.
     */
    ValidationResult validatePasswordAgainstPolicyForOrg(String orgKey, User user, char[] password, Locale locale);

    ValidationResult validatePasswordAgainstDefaultPolicy(char[] password, User user, Locale locale);

    void resetPassword(String userLogin);

    /**
     * This form adds an untyped map next to the login.
     */
    void resetPassword(String userLogin, Map parameters);
}
