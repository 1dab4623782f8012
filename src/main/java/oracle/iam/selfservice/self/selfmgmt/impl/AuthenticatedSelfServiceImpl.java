/*
 * Each method fetches its service from Platform anew on every call and, for the "self" operations,
 * acts on the login of the context user that me() returns. Nearly every method rethrows a failure
 * of the underlying call as one of this service's own exceptions, keeping the original as the
 * cause. The password change and the challenge answers go through the legacy user operations, and
 * the question lists through the legacy unauthenticated operations. The profile, the direct
 * reports and the proxies go through UserManager.
 */
package oracle.iam.selfservice.self.selfmgmt.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.domain.repository.DBUserRepository;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ResetPasswordException;
import oracle.iam.selfservice.exception.SetChallengeValueException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.exception.ValidationFailedException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.idm.common.ipf.api.vo.UserInfoInterface;

/**
 * Self-service of the signed-in user (the user of the context, by login) on the user's own
 * account, through the user manager. Changing the password with the old one and setting the
 * challenge answers are the legacy user operations for oneself, whose password policy and checks
 * apply; the challenge questions of a user and of the system are the legacy unauthenticated
 * operations. A profile change is made directly.
 */
public class AuthenticatedSelfServiceImpl implements AuthenticatedSelfService {

    /**
     * Fetched from Platform on each call; no instance is kept in a field.
     */
    private static UserManager users() {
        return Platform.getService(UserManager.class);
    }

    private static tcUserOperationsIntf self() {
        return Platform.getService(tcUserOperationsIntf.class);
    }

    private static tcUnauthenticatedOperationsIntf legacy() {
        return Platform.getService(tcUnauthenticatedOperationsIntf.class);
    }

    /**
     * The login of the user in the current context, read on each call; every method that acts on
     * "the signed-in user" passes this value.
     */
    private static String me() {
        return ContextManager.getOIMUser();
    }

    // ------------------------------------------------------------------ passwords

    /**
     * The old password must be the user's, and the new one be confirmed.
     */
    public void changePassword(char[] oldPassword, char[] newPassword, char[] confirmPassword)
            throws ValidationFailedException, ChangePasswordException {
        try {
            // text() turns each array into a String, so a null array reaches the legacy call as
            // null.
            self().changePasswordforSelf(text(oldPassword), text(newPassword), text(confirmPassword));
        } catch (tcPasswordMismatchException | tcPasswordIncorrectException e) {
            // The two legacy password exceptions become ValidationFailedException; every other
            // failure, runtime ones included, becomes ChangePasswordException.
            throw new ValidationFailedException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ChangePasswordException(e.getMessage(), e);
        }
    }

    @Deprecated
    public void changePassword(char[] newPassword) throws ValidationFailedException, ResetPasswordException {
        try {
            // Sets the new password without asking for the old one; every failure becomes
            // ResetPasswordException.
            users().changePassword(me(), newPassword, true);
        } catch (Exception e) {
            throw new ResetPasswordException(e.getMessage(), e);
        }
    }

    private static String text(char[] password) {
        // Null passes through as null; otherwise a new String holds the same characters.
        return null == password ? null : new String(password);
    }

    // ------------------------------------------------------------------ challenges

    @Deprecated
    public String[] getSystemChallengeQuestions() throws AuthSelfServiceException {
        try {
            return legacy().getSystemChallenges();
        } catch (Exception e) {
            // Any failure of the legacy call is wrapped in AuthSelfServiceException.
            throw new AuthSelfServiceException(e.getMessage(), e);
        }
    }

    public String[] getUserDefinedChallengeQuestions(String userLogin)
            throws UserAccountDisabledException, UserAccountInvalidException, AuthSelfServiceException {
        try {
            // Works for any login passed in, not only the signed-in user's. A disabled or invalid
            // account keeps its own exception type, and everything else becomes
            // AuthSelfServiceException.
            return legacy().getChallengeValuesForUser(userLogin);
        } catch (tcUserAccountDisabledException e) {
            throw new UserAccountDisabledException(e.getMessage(), e);
        } catch (tcUserAccountInvalidException e) {
            throw new UserAccountInvalidException(e.getMessage(), e);
        } catch (Exception e) {
            throw new AuthSelfServiceException(e.getMessage(), e);
        }
    }

    /**
     * Replaces the user's questions and answers.
     */
    public void setChallengeValues(Map<String, Object> challengeQuestionAndAnswers)
            throws ValidationFailedException, SetChallengeValueException {
        try {
            self().setChallengeValuesForSelf(challengeQuestionAndAnswers);
        } catch (tcNumberOfChallengesMismatchException | tcInvalidQuestionException e) {
            // A wrong number of challenges or an invalid question counts as a validation failure;
            // any other failure becomes SetChallengeValueException.
            throw new ValidationFailedException(e.getMessage(), e);
        } catch (Exception e) {
            throw new SetChallengeValueException(e.getMessage(), e);
        }
    }

    /**
     * The user's questions and answers; questions are kept in one language only.
     */
    public HashMap<String, Object> getChallengeValuesForSelf(Locale userLocale) throws AuthSelfServiceException {
        // The locale is ignored, so the result is the same as the no-argument form.
        return getChallengeValuesForSelf();
    }

    public HashMap<String, Object> getChallengeValuesForSelf() throws AuthSelfServiceException {
        try {
            // The result is copied into a new HashMap, which gives callers the declared HashMap
            // type.
            return new HashMap<String, Object>(users().getUserChallengeValues(me(), true));
        } catch (Exception e) {
            throw new AuthSelfServiceException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ profile

    public User getProfileDetails(Set<String> returnAttributeNames) throws UserLookupException {
        try {
            // Failures of the lookup, including an unknown context user, are wrapped in
            // UserLookupException.
            return users().getDetails(me(), returnAttributeNames, true);
        } catch (Exception e) {
            throw new UserLookupException(e.getMessage(), e);
        }
    }

    public HashMap<String, Object> modifyProfileDetails(HashMap<String, Object> profileDetails)
            throws ValidationFailedException, AccessDeniedException, AuthSelfServiceException {
        // Delegates unchanged to modifyProfileDetailsDirect.
        return modifyProfileDetailsDirect(profileDetails);
    }

    /**
     * Changes the attributes of the user; gives their values as they are after the change.
     */
    public HashMap<String, Object> modifyProfileDetailsDirect(HashMap<String, Object> profileDetails)
            throws ValidationFailedException, AccessDeniedException, AuthSelfServiceException {
        // modify takes a list of logins; this one holds only the signed-in user's.
        ArrayList<String> me = new ArrayList<String>();
        me.add(me());
        try {
            users().modify(me, profileDetails, true);
            // Reads back only the attributes that were changed. For example, {"Title": "Lead"} is
            // modified, then getDetails is asked for {"Title"}, and the result maps "Title" to the
            // value now stored.
            User user = users().getDetails(me(), profileDetails.keySet(), true);
            HashMap<String, Object> values = new HashMap<String, Object>();
            for (String name : profileDetails.keySet()) {
                values.put(name, user.getAttribute(name));
            }
            return values;
        } catch (oracle.iam.identity.exception.ValidationFailedException e) {
            throw new ValidationFailedException(e.getMessage(), e);
        } catch (AccessDeniedException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthSelfServiceException(e.getMessage(), e);
        }
    }

    /**
     * The users whose manager the user is and who have the attribute values searched for.
     */
    public List<User> getMyDirects(Set<String> returnAttrList, HashMap<String, Object> searchCriteria)
            throws UserManagerException, AccessDeniedException {
        try {
            // The base criterion is that the manager key equals the signed-in user's key. That key
            // is read with getDetails and a null attribute set, then turned into a Long.
            SearchCriteria criteria = new SearchCriteria(AttributeName.MANAGER_KEY.getId(),
                    Long.valueOf(users().getDetails(me(), null, true).getId()), SearchCriteria.Operator.EQUAL);
            if (null != searchCriteria) {
                for (Map.Entry<String, Object> e : searchCriteria.entrySet()) {
                    // Each entry is ANDed on as one more equality. For example, {"Department":
                    // "Sales"} gives (manager key == my key) AND (Department == "Sales"). A null
                    // map leaves only the manager criterion.
                    criteria = new SearchCriteria(criteria, new SearchCriteria(e.getKey(), e.getValue(), SearchCriteria.Operator.EQUAL),
                            SearchCriteria.Operator.AND);
                }
            }
            // The third argument of the search is passed as null.
            return users().search(criteria, returnAttrList, null);
        } catch (AccessDeniedException e) {
            // AccessDeniedException passes through unwrapped; every other failure becomes
            // UserManagerException.
            throw e;
        } catch (Exception e) {
            throw new UserManagerException(e.getMessage(), e);
        }
    }

    /**
     * The signed-in user's key, login and names, as the password checks read them.
     */
    public UserInfoInterface getUserInfo() throws AuthSelfServiceException {
        // A new DBUserRepository is built on each call, and its exceptions are not wrapped here.
        return new DBUserRepository().getUserInfo(me(), true);
    }

    // ------------------------------------------------------------------ proxies

    @Deprecated
    public long addProxyForUser(long proxyKey, Date proxyExpiryStartDate, Date proxyExpiryEndDate)
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
        // Adds a proxy, by user key, for the signed-in user; failures propagate as the user
        // manager throws them.
        return users().addProxyForUser(me(), proxyKey, proxyExpiryStartDate, proxyExpiryEndDate, true);
    }

    /**
     * Makes the user with the login act for the signed-in user; no notice is sent.
     */
    public String addProxyForUser(String proxyUserId, Date proxyExpiryStartDate, Date proxyExpiryEndDate,
            boolean sendEmailNotification) throws NoSuchUserException, RecursiveProxyException, UserManagerException,
            AccessDeniedException {
        // sendEmailNotification is not passed on; the user manager always receives true as its
        // last argument.
        return users().addProxyForUser(me(), proxyUserId, proxyExpiryStartDate, proxyExpiryEndDate, true);
    }

    @Deprecated
    public void updateProxyForUser(long index, Map modAttributes)
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
        // The proxy index and changes go straight to the user manager; me() is not used here.
        users().updateProxyForUser(index, modAttributes);
    }

    public void updateProxyForUser(String index, Map modAttributes)
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException {
        users().updateProxyForUser(index, modAttributes);
    }

    @Deprecated
    public void removeProxy(String userLogin, long index, Map<String, Object> attMap, boolean createAudit)
            throws NoSuchUserException, UserManagerException, AccessDeniedException {
        // Uses the caller's userLogin instead of me(), and passes true in place of createAudit.
        users().removeProxy(userLogin, index, attMap, true);
    }

    @Deprecated
    public void removeProxy(long index) throws UserManagerException, AccessDeniedException {
        // Delegates with the key written as a decimal string, e.g. 42 becomes "42".
        removeProxy(String.valueOf(index));
    }

    public void removeProxy(String index) throws UserManagerException, AccessDeniedException {
        try {
            // NoSuchUserException is wrapped in UserManagerException because this signature does
            // not declare it.
            users().removeProxy(me(), index, true);
        } catch (NoSuchUserException e) {
            throw new UserManagerException(e.getMessage(), e);
        }
    }

    public void removeAllProxiesForUser() throws NoSuchUserException, UserManagerException, AccessDeniedException {
        // No wrapping; the user manager's exceptions reach the caller as declared.
        users().removeAllProxiesForUser(me(), true);
    }

    public List<Proxy> getAllProxies() throws AccessDeniedException {
        try {
            return users().getAllProxies(me(), true);
        } catch (NoSuchUserException | UserManagerException e) {
            // The checked failures become the unchecked SuperRuntimeException, since only
            // AccessDeniedException is declared.
            throw new SuperRuntimeException(e);
        }
    }

    public List<Proxy> getCurrentProxies() throws AccessDeniedException, NoSuchUserException {
        try {
            // NoSuchUserException is declared and propagates as it is; only UserManagerException
            // is wrapped as unchecked.
            return users().getCurrentProxies(me(), true);
        } catch (UserManagerException e) {
            throw new SuperRuntimeException(e);
        }
    }

    public List<Proxy> getPastProxies() throws AccessDeniedException {
        try {
            // Same handling as getAllProxies: both checked user-manager failures become
            // SuperRuntimeException.
            return users().getPastProxies(me(), true);
        } catch (NoSuchUserException | UserManagerException e) {
            throw new SuperRuntimeException(e);
        }
    }
}
