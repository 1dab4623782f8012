/*
 * Implements the password service in two halves: create, update, delete, read and search go
 * straight to the instance's DBPasswordPolicyRepository, while descriptions, validation and
 * challenge questions use the policy from applicable(), or the stored policy of a given name.
 * Calls that take a user login or key first load that user through DBUserRepository, so an unknown
 * user fails even though no user data reaches the determiner. Validation builds a UserInfo from
 * the stored user or from a User object and passes it with the password to
 * PasswordPolicy.validate. Resets go to the user manager.
 */
package oracle.iam.passwordmgmt.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.repository.DBPasswordPolicyRepository;
import oracle.iam.passwordmgmt.domain.repository.DBUserRepository;
import oracle.iam.passwordmgmt.domain.repository.PasswordPolicyRepository;
import oracle.iam.passwordmgmt.exception.NoSuchPasswordPolicyException;
import oracle.iam.passwordmgmt.resources.LRB;
import oracle.iam.passwordmgmt.vo.PasswordPolicyDescription;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Password policies over the policy repository (PWR). The policy that applies to a user, and to
 * the users of an organization, is the one the determiner finds: the policy of the user object
 * (RPW); without one every password is accepted and no policy is given. Descriptions are the
 * rules' message keys with their values, the same in every locale. A named policy that does not
 * exist is refused with IAM-3053002, as the repository refuses an unknown key.
 */
public class PasswordMgmtServiceImpl implements PasswordMgmtService {

    /**
     * String.split takes a regular expression; a colon has no special meaning there, so the text
     * is split on each literal ':'.
     */
    private static final String QUESTION_SEPARATOR = ":";

    private final PasswordPolicyRepository policies = new DBPasswordPolicyRepository();

    public PasswordPolicyInfo create(PasswordPolicyInfo policy) {
        return policies.save(policy);
    }

    public void update(PasswordPolicyInfo policy) {
        policies.update(policy);
    }

    public void delete(String policyName) {
        // Because the name is resolved first, an unknown name raises IAM-3053002 before the
        // repository's delete is reached.
        policies.delete(named(policyName));
    }

    public PasswordPolicyInfo getDetails(String policyName) {
        return policies.getDetails(policyName);
    }

    public List search(SearchCriteria criteria) {
        // The repository's Vector is copied, so the caller gets an ArrayList of its own.
        return new ArrayList<PasswordPolicyInfo>(policies.search(criteria));
    }

    public List search(SearchCriteria criteria, Map controlParams) {
        return new ArrayList<PasswordPolicyInfo>(policies.search(criteria, controlParams));
    }

    // ------------------------------------------------------------------ the applicable policy

    private static PasswordPolicy applicable() {
        // A new determiner is made on each call and given no user attributes, so the result does
        // not depend on which user or organization the caller named.
        return new PasswordPolicyDeterminer().determine(null);
    }

    private PasswordPolicyInfo info(PasswordPolicy policy) {
        // A policy without an id gives null and skips the repository lookup.
        return policy.getId() == null ? null : policies.getDetailsByKey(policy.getId());
    }

    private PasswordPolicyInfo named(String policyName) {
        PasswordPolicyInfo info = policies.getDetails(policyName);
        if (info == null) {
            NoSuchPasswordPolicyException e = new NoSuchPasswordPolicyException(LRB.DEFAULT.getString("IAM-3053002", new String[] {policyName}));
            // The code and data are set alongside the localized message, so callers can match the
            // error without parsing its text.
            e.setErrorCode("IAM-3053002");
            e.setErrorData(new String[] {policyName});
            throw e;
        }
        return info;
    }

    private PasswordPolicy policy(String policyName) {
        // A null name means the applicable policy. Otherwise the name is resolved to its info and
        // key, and the stored policy is read by that key and turned into the domain policy; both
        // steps may throw NoSuchPasswordPolicyException.
        return policyName == null ? applicable() : policies.find(named(policyName).getId()).toPasswordPolicy();
    }

    public PasswordPolicyDescription getSystemDefaultPolicyDescription(Locale locale) {
        return applicable().getDescription();
    }

    public PasswordPolicyInfo getApplicablePasswordPolicy(String userLogin) {
        return getApplicablePasswordPolicy(userLogin, Boolean.TRUE);
    }

    public PasswordPolicyInfo getApplicablePasswordPolicy(String userId, Boolean isUserLogin) {
        // This call runs only for its check, and an unknown user throws. A null isUserLogin counts
        // as false, so userId is then taken as a key.
        userInfo(userId, Boolean.TRUE.equals(isUserLogin));
        return info(applicable());
    }

    public PasswordPolicyInfo getApplicablePasswordPolicyForOrg(String orgKey) {
        return info(applicable());
    }

    public PasswordPolicyDescription getApplicablePasswordPolicyDescription(User user) {
        return applicable().getDescription();
    }

    public PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin) {
        // The cast selects the (String, Locale) overload; a bare null would also match the
        // (String, String) one and would not compile.
        return getApplicablePasswordPolicyDescription(userLogin, (Locale) null);
    }

    public PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, Locale locale) {
        userInfo(userLogin, true);
        return applicable().getDescription();
    }

    public PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, String policyName)
            throws NoSuchPasswordPolicyException {
        return policy(policyName).getDescription();
    }

    public PasswordPolicyDescription getApplicablePasswordPolicyDescription(String userLogin, String policyName, Locale locale)
            throws NoSuchPasswordPolicyException {
        return policy(policyName).getDescription();
    }

    public PasswordPolicyDescription getPasswordPolicyDescriptionForOrg(String orgKey, Locale locale) {
        return applicable().getDescription();
    }

    /**
     * The default questions of the user's policy (kept as one text, separated by ':'), each by
     * itself.
     */
    public Map getApplicableDefaultChallengeQuestions(String userId, Boolean isUserLogin, Locale locale) {
        // An unknown user throws here as well. With no policy, or no default questions, the map
        // comes back empty.
        PasswordPolicyInfo info = getApplicablePasswordPolicy(userId, isUserLogin);
        Map<String, String> questions = new LinkedHashMap<String, String>();
        if (info != null && info.getChDefaultQuestions() != null) {
            // Example: "Pet? :City?: :" splits to "Pet? ", "City?" and " " (split drops trailing
            // empties). The blank entry is skipped, entries are not trimmed, each maps to itself,
            // duplicates collapse, and first-seen order is kept.
            for (String question : info.getChDefaultQuestions().split(QUESTION_SEPARATOR)) {
                if (question.trim().length() > 0) {
                    questions.put(question, question);
                }
            }
        }
        return questions;
    }

    // ------------------------------------------------------------------ checks of a password

    /**
     * The stored user; an unknown one is refused.
     */
    private static UserInfo userInfo(String userId, boolean isUserLogin) {
        UserInfo user = new DBUserRepository().getUserInfo(userId, isUserLogin);
        if (user == null) {
            // This is not a NoSuchPasswordPolicyException; the message names the id exactly as
            // given.
            throw new SuperRuntimeException("No user " + userId);
        }
        return user;
    }

    private static UserInfo userInfo(User user) {
        // Only these three attributes are copied from the User; the key comes from getId.
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(UserInfo.FIRST_NAME, user.getFirstName());
        attributes.put(UserInfo.LAST_NAME, user.getLastName());
        attributes.put(UserInfo.USER_LOGIN, user.getLogin());
        return new UserInfo(user.getId(), attributes);
    }

    public ValidationResult validatePasswordAgainstPolicy(char[] password, String userLogin, Locale locale) {
        return validatePasswordAgainstPolicy(password, userLogin, locale, true);
    }

    public ValidationResult validatePasswordAgainstPolicy(char[] password, String userId, Locale locale, boolean isUserLogin) {
        // The receiver is evaluated first, so the policy is determined before the user lookup can
        // fail.
        return applicable().validate(password, userInfo(userId, isUserLogin));
    }

    public ValidationResult validatePasswordAgainstPolicy(char[] password, User user, Locale locale) {
        return applicable().validate(password, userInfo(user));
    }

    public ValidationResult validatePasswordAgainstPolicy(char[] password, User user, String policyName, Locale locale) {
        // A null policyName validates against the applicable policy; an unknown name throws
        // IAM-3053002.
        return policy(policyName).validate(password, userInfo(user));
    }

    public ValidationResult validatePasswordAgainstPolicyForOrg(String orgKey, User user, char[] password, Locale locale) {
        return applicable().validate(password, userInfo(user));
    }

    public ValidationResult validatePasswordAgainstDefaultPolicy(char[] password, User user, Locale locale) {
        return applicable().validate(password, userInfo(user));
    }

    // ------------------------------------------------------------------ reset

    public void resetPassword(String userLogin) {
        // An empty parameter map, so the user manager gets no extra parameters.
        resetPassword(userLogin, new HashMap<String, Object>());
    }

    /**
     * The user manager gives the user a new generated password (and, by the parameters, notifies).
     */
    public void resetPassword(String userLogin, Map parameters) {
        try {
            Platform.getService(UserManager.class).resetPassword(userLogin, true, parameters);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
    }
}
