/*
 * Mirrors AuthenticatedSelfService method for method: each of its 23 methods has the matching name
 * with an x suffix and one extra trailing String orgName argument. It does not extend that
 * interface and carries neither @Service nor any @Deprecated mark. Collections appear as raw List,
 * Map, HashMap and Set, so callers cast results and lose compile-time element checks.
 */
package oracle.iam.selfservice.self.selfmgmt.api;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ResetPasswordException;
import oracle.iam.selfservice.exception.SetChallengeValueException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.exception.ValidationFailedException;
import oracle.idm.common.ipf.api.vo.UserInfoInterface;

public abstract interface AuthenticatedSelfServiceExtended {
    
    /**
     * Counterpart of the deprecated long-keyed addProxyForUser, still returning a long key; the
     * deprecation is not carried over here.
     */
    public long    addProxyForUserx(long proxyKey, Date proxyExpiryStartDate, Date proxyExpiryEndDate, String orgName) 
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
    
    /**
     * Its boolean is named createAudit, where the base addProxyForUser calls the same position
     * sendEmailNotification.
     */
    public String    addProxyForUserx(String proxyLogin, Date proxyExpiryStartDate, Date proxyExpiryEndDate, boolean createAudit, String orgName) 
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

    /**
     * Mirrors the deprecated one-argument changePassword, so it omits the old password and the
     * confirmation.
     */
    public void    changePasswordx(char[] newPassword, String orgName) throws ValidationFailedException, ResetPasswordException;
    
    /**
     * orgName comes last, after the three password arrays of the base changePassword.
     */
    public void changePasswordx(char[] oldPassword, char[] newPassword, char[] confirmPassword, String orgName) throws ValidationFailedException, ChangePasswordException;

    public List    getAllProxiesx(String orgName) throws AccessDeniedException;
    
    /**
     * Raw HashMap return, so a caller casts its keys and values, as with the other x methods.
     */
    public HashMap    getChallengeValuesForSelfx(String orgName) throws AuthSelfServiceException;

    public HashMap    getChallengeValuesForSelfx(Locale userLocale, String orgName) throws AuthSelfServiceException;

    public List    getCurrentProxiesx(String orgName) throws AccessDeniedException, NoSuchUserException;
    
    /**
     * Raw Set and HashMap parameters stand where getMyDirects uses Set<String> and HashMap<String,
     * Object>.
     */
    public List    getMyDirectsx(Set returnAttrList, HashMap searchCriteria, String orgName) throws UserManagerException, AccessDeniedException;

    public List    getPastProxiesx(String orgName) throws AccessDeniedException;
    
    public User    getProfileDetailsx(Set attributeNames, String orgName) throws UserLookupException;
    
    public String[]    getSystemChallengeQuestionsx(String orgName) throws AuthSelfServiceException;

    public String[]    getUserDefinedChallengeQuestionsx(String userLogin, String orgName) throws UserAccountDisabledException,  UserAccountInvalidException,  AuthSelfServiceException;
    
    public UserInfoInterface    getUserInfox(String orgName) throws AuthSelfServiceException;
    
    /**
     * Same pair as modifyProfileDetails and modifyProfileDetailsDirect, with raw HashMap in and
     * out.
     */
    public HashMap    modifyProfileDetailsx(HashMap profileDetails, String orgName) throws ValidationFailedException, AccessDeniedException, AuthSelfServiceException;
    
    public HashMap    modifyProfileDetailsDirectx(HashMap profileDetails, String orgName) throws ValidationFailedException,  AccessDeniedException,  AuthSelfServiceException;

    public void    removeAllProxiesForUserx(String orgName) throws NoSuchUserException, UserManagerException, AccessDeniedException;
    
    /**
     * Its String parameter is named proxyLogin, while the base removeProxy(String) calls it index.
     */
    public void    removeProxyx(String proxyLogin, String orgName) throws UserManagerException, AccessDeniedException;
    
    public void    removeProxyx(long proxyKey, String orgName) throws UserManagerException, AccessDeniedException;
    
    /**
     * Five-argument form of the base four-argument removeProxy, with orgName appended after
     * createAudit.
     */
    public void    removeProxyx(String proxyLogin, long proxyKey, Map modAttributes, boolean createAudit, String orgName) throws NoSuchUserException, UserManagerException, AccessDeniedException;

    public void    setChallengeValuesx(Map challengeQuestionAndAnswers, String orgName) throws ValidationFailedException, SetChallengeValueException;

    /**
     * String and long overloads mirror the current and deprecated updateProxyForUser; here both
     * parameters are named proxyKey.
     */
    public void    updateProxyForUserx(String proxyKey, Map modAttributes, String orgName)  throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
    
    public void    updateProxyForUserx(long proxyKey, Map modAttributes, String orgName) throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

}
