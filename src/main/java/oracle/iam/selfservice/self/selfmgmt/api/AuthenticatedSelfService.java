/*
 * Declares the self-service operations as an interface marked @Service, with no implementation
 * here. The operations cover password changes, challenge questions and answers, profile reads and
 * edits, proxy assignment and removal, direct-report search and user info. Only
 * getUserDefinedChallengeQuestions, the four-argument removeProxy and the proxy-adding methods
 * name a user, so for the rest the implementation decides which account is acted on. Deprecated
 * proxy overloads keyed by long sit beside String-keyed counterparts, and every method lists the
 * checked exceptions its caller must handle.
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
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.annotations.Service;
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

@Service
public abstract interface AuthenticatedSelfService {
    
    /**
     * Takes the old password and the new one twice; char arrays let the caller overwrite the
     * values after the call, which a String would not allow.
     */
    public void changePassword(char[] oldPassword, char[] newPassword, char[] confirmPassword) throws ValidationFailedException, ChangePasswordException;
    
    @Deprecated
	public String[] getSystemChallengeQuestions() throws AuthSelfServiceException;
	
    /**
     * Answers arrive as a String-keyed map with Object values, and either
     * ValidationFailedException or SetChallengeValueException may be thrown.
     */
    public void setChallengeValues(Map<String, Object> challengeQuestionAndAnswers) throws ValidationFailedException, SetChallengeValueException;

    /**
     * Deprecated one-argument form with no old password or confirmation; it reports
     * ResetPasswordException instead of ChangePasswordException.
     */
    @Deprecated
	public void changePassword(char[] newPassword) throws ValidationFailedException, ResetPasswordException;

    /**
     * Separate checked exceptions tell a disabled account apart from an invalid one, so callers
     * can react to each.
     */
    public String[] getUserDefinedChallengeQuestions(String userLogin) throws UserAccountDisabledException, UserAccountInvalidException, AuthSelfServiceException;

    /**
     * modifyProfileDetails and modifyProfileDetailsDirect share parameter, return and exception
     * types, so only the implementation tells them apart.
     */
    public HashMap<String, Object> modifyProfileDetails(HashMap<String, Object> profileDetails) throws ValidationFailedException, 
																									  AccessDeniedException,
																									  AuthSelfServiceException;

    public HashMap<String, Object> modifyProfileDetailsDirect(HashMap<String, Object> profileDetails) throws ValidationFailedException,
																										   AccessDeniedException, 
																										   AuthSelfServiceException;

    public User getProfileDetails(Set<String> returnAttributeNames) throws UserLookupException;

	/**
	 * This overload and the no-argument one below return the same map type; only this one lets the
	 * caller choose the locale.
	 */
	public HashMap<String, Object> getChallengeValuesForSelf(Locale userLocale) throws AuthSelfServiceException;

	public HashMap<String, Object> getChallengeValuesForSelf() throws AuthSelfServiceException;
	
	/**
	 * Deprecated long-keyed proxy methods; the String-keyed addProxyForUser, updateProxyForUser
	 * and removeProxy below are their counterparts.
	 */
	@Deprecated
	public long addProxyForUser(long proxyKey, Date proxyExpiryStartDate, Date proxyExpiryEndDate) 
	        throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
    
	@Deprecated
	public void updateProxyForUser(long index, Map modAttributes) 
	        throws NoSuchUserException, RecursiveProxyException,  UserManagerException, AccessDeniedException;
    
	@Deprecated
	public void removeProxy(String userLogin, long index, Map<String, Object> attMap, boolean createAudit)
	        throws NoSuchUserException, UserManagerException, AccessDeniedException;
    
    @Deprecated
    public void removeProxy(long index) throws UserManagerException, AccessDeniedException;
    
    /**
     * Returns a String, the type the non-deprecated updateProxyForUser and removeProxy take as
     * index.
     */
    public String addProxyForUser(String proxyUserId, Date proxyExpiryStartDate, Date proxyExpiryEndDate, boolean sendEmailNotification) 
            throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;
        
        public void updateProxyForUser(String index, Map modAttributes) 
                throws NoSuchUserException, RecursiveProxyException,  UserManagerException, AccessDeniedException;
        
        public void removeProxy(String index) throws UserManagerException, AccessDeniedException;
    
        public void removeAllProxiesForUser() throws NoSuchUserException, UserManagerException,  AccessDeniedException;
    
	public List<Proxy> getAllProxies() throws AccessDeniedException;

	/**
	 * Of the three proxy listings, only getCurrentProxies also declares NoSuchUserException.
	 */
	public List<Proxy> getCurrentProxies() throws AccessDeniedException, NoSuchUserException;

	public List<Proxy> getPastProxies() throws AccessDeniedException;

	public List<User> getMyDirects(Set<String> returnAttrList, HashMap<String, Object> searchCriteria) 
	        throws UserManagerException, AccessDeniedException;
	
	public UserInfoInterface getUserInfo() throws AuthSelfServiceException;
}
