/*
 * Builds authenticated client sessions against the identity server and hands out service and
 * utility objects through them. The password constructor and the signed-message constructor each
 * create an OIMClient from the caller's environment table and log in, while the no-argument
 * constructor sets the login flag and creates no client. Instance lookups through getUtility and
 * getService reuse the instance's client or create one lazily from the stored environment, and
 * close logs that client out. The static helpers each open their own client per call, either an
 * unauthenticated one for challenge, property and metadata queries or a logged-in one for password
 * and challenge changes. The login flag and the lazily loaded local environment are static, so
 * every instance shares them.
 */
package Thor.API;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcChallengeNotSetException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcLoginAttemptsExceededException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordExpiredException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcPasswordResetAttemptsExceededException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Exceptions.tcUserAlreadyLoggedInException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Security.LoginHandler.LoginSession;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.crypto.Base64;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.crypto.tcSignatureMessage;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.util.APITaskLocal;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.security.tcLoginExceptionUtil;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;
import com.selmedor.xl.util.tcUtilityFactoryInternal;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Role;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;

/**
 * The tcUtilityFactory class should be used to get all
 * utility interfaces
 * 
 */
public class tcUtilityFactory  implements Serializable {	
	
	/**
	 * Shared by all instances and static helpers; most failure paths log here with the method's
	 * name before wrapping the error in tcAPIException.
	 */
	protected static Logger amLogger = Logger.getLogger("Xellerate.AccountManagement");
	/**
	 * Transient, so it is null after deserialization; close only acts while it is non-null, and
	 * getService and getUtility use it to build a client when none exists yet.
	 */
	protected transient Hashtable environment;

	/**
	 * Loaded on the first getLocalUtility call from the Discovery.CoreServer configuration
	 * settings and reused by every later call.
	 */
	protected static Hashtable localEnv = null;
	protected String username;
	/**
	 * Static, so a write through any instance (this.isLoggedIn) changes it for all of them: any
	 * successful login or the no-argument constructor sets it, and any close on an instance
	 * holding an environment clears it.
	 */
	protected static transient boolean isLoggedIn = false;
	protected static Map unAuthHomeMap = new HashMap();
    /**
     * Transient and null until a login succeeds or a lookup creates it lazily; close logs it out
     * and drops it.
     */
    protected transient OIMClient oimClient;
	/**
	 * Environment key whose value prefixes the property cache keys in getPropertyValue, so that
	 * different provider URLs yield different cache keys.
	 */
	protected static final String NAMING_PROVIDER_URL = "java.naming.provider.url";
	/**
	 * The constructor for the UtilityFactory
	 */
	public tcUtilityFactory(Hashtable poEnv, String psUserId, String psPassword)
		throws tcAPIException, tcChallengeNotSetException, tcLoginAttemptsExceededException, 
		tcPasswordResetAttemptsExceededException, tcPasswordExpiredException, tcUserAccountDisabledException, 
		tcUserAccountInvalidException, tcUserAlreadyLoggedInException {

        // Kept before login because close only logs out when this is non-null, and later
        // getUtility calls pass it on.
        environment = poEnv;		
        try {
            // A null password fails with NullPointerException on toCharArray, which is not a
            // LoginException and so passes through unwrapped.
            oimClient = new OIMClient(poEnv);
            oimClient.login(psUserId, psPassword.toCharArray());
            
            this.username = psUserId;
            // Set only after login returns, so a failed login leaves the username field and the
            // shared flag untouched.
            this.isLoggedIn = true;                       
        } catch (LoginException loginEx) {
            amLogger.error("Failed to login as user " + psUserId + " .Login Exception: " + loginEx.getMessage());
            // A tcLoginException carries a numeric code that createLoginException turns into a
            // specific API exception; for example USER_ACCOUNT_SOFT_LOCKED becomes
            // tcLoginAttemptsExceededException.
            if (loginEx instanceof tcLoginException) {
                tcLoginException aTCLoginEx = (tcLoginException)loginEx;
                createLoginException(aTCLoginEx.inExceptionCode, aTCLoginEx);
            }
            else {
                // Any other LoginException keeps only its message, losing the original type and
                // cause.
                throw new tcAPIException(loginEx.getMessage());
            }
        } 
	}
    private boolean challengeNotSet(List<Role> poRoles) {
        if (poRoles != null) {
            if (poRoles.contains(Role.challengenotset)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * The constructor of UtilityFactory
	 * @param poEnv the environment for the client
	 * @throws tcAPIException 
	 */
	public tcUtilityFactory(Hashtable poEnv, tcSignatureMessage poUserIDMessage) throws tcAPIException, tcUserAccountDisabledException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcUserAccountInvalidException, tcUserAlreadyLoggedInException {
		// Stored before the user ID is checked, so it is set even when validation then throws.
		environment = poEnv;
		String userID = null;
        try {
            // Any failure reading the signed object, including a payload that is not a String and
            // fails the cast, is reported as tcUserAccountInvalidException after logging the
            // cause.
            userID = (String) poUserIDMessage.getSignedObject().getObject();
        } catch (Exception ex) {
            amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcUtilityFactory/tcUtilityFactory(Hashtable env, tcSignatureMessage poUserIDMessage)",
                    ex.getMessage()),
                ex);
            throw new tcUserAccountInvalidException();
        }
        // Rejects null IDs and IDs that are blank after trimming; for example "   " trims to ""
        // and takes the else branch.
        if (userID != null &&  !userID.trim().equals("")) {
            try {
                // The whole signed message is serialized and Base64-encoded, and the xlSigned::
                // prefix is added, so the server receives it in place of a password.
                String lsSerializedSignedMessageBase64 = this.getSerializedSignedMessage(poUserIDMessage);
                lsSerializedSignedMessageBase64 = "xlSigned::" + lsSerializedSignedMessageBase64;            	
                oimClient = new OIMClient(poEnv);
                // This login returns the user's roles, which are checked for an expired password
                // right after the session fields are set.
                List<Role> roles = oimClient.login(userID, 
                                            lsSerializedSignedMessageBase64.toCharArray());
                this.username = userID;
                // Set before the role check, so the shared flag is already true when an
                // expired-password exception is thrown.
                this.isLoggedIn = true;              
                if (roles != null) {
                    if (roles.contains(Role.pswdexpired)) {
                        // Thrown inside this try, so one of the catches below rethrows it as
                        // tcAPIException; callers never see tcPasswordExpiredException from this
                        // constructor.
                        throw new tcPasswordExpiredException(); 
                    }
                }
            } catch (LoginException loginEx) {
                amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                                "tcUtilityFactory/tcUtilityFactory(Hashtable env, tcSignatureMessage poUserIDMessage)",
                                loginEx.getMessage()),
                                loginEx);
                // Unlike the password constructor, login errors here are not mapped by code; the
                // caller gets tcAPIException carrying the exception's toString text.
                throw new tcAPIException(loginEx.toString());
            }
            catch (Exception e) {
                amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                                "tcUtilityFactory/tcUtilityFactory(Hashtable env, tcSignatureMessage poUserIDMessage)",
                                e.getMessage()),
                                e);                
                throw new tcAPIException(e.toString());
            }            
        }
        else {
            amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcUtilityFactory/tcUtilityFactory(Hashtable env, tcSignatureMessage poUserIDMessage)",
                    "User Id is null/Empty, Cannot login"));
            throw new tcUserAccountInvalidException();
        } 
	}
    
    /**
     * Creates neither client nor environment; later lookups build a client from a null
     * environment, and close does nothing because the environment is null.
     */
    public tcUtilityFactory() {
        isLoggedIn =true;
    }
	/**
	 * Closes the factory-session and clears the environment
	 * This should always be called after finished with the factory
	 */
	public void close(){
		// Guarding on the environment makes a second close do nothing, since the first one sets it
		// to null.
		if(environment != null){
			isLoggedIn = false;
			environment = null;
			if (oimClient != null) {
				oimClient.logout();
				oimClient = null;
			}
		}
	}

	public void close(tcUtilityOperationsIntf poObject) throws RemoteException {

		// Delegates directly to the utility; any RemoteException reaches the caller unwrapped.
		poObject.close();
		
	}

	/**
	 * getUtility retrieves a Utility-object depending 
	 * on the parameter
	 * 
	 * @param psClassName the Name of the class that should be returned
	 * @return an implementation of a utility operations interface
	 * @throws tcAPIException  
	 */
	public tcUtilityOperationsIntf getUtility(String psClassName)
	throws tcAPIException {

		// The stored environment is used only if no client exists yet; otherwise the logged-in
		// client serves the request.
		return getRemoteUtility(psClassName, environment);

	}

    /**
     * getService retrieves a service object depending 
     * on the parameter
     * 
     * @param psClassName the Name of the class that should be returned
     * @return an implementation of the requested service
     * @throws tcAPIException  
     */
    public Object getService(String psClassName)
    throws tcAPIException{
    	// The class name is trimmed and loaded through the thread's context class loader, so " a.B
    	// " resolves as "a.B"; any failure, including ClassNotFoundException, becomes
    	// tcAPIException with only the message.
    	try {
    		if(oimClient != null){
        		return oimClient.getService(Thread.currentThread().getContextClassLoader().loadClass(psClassName.trim()));
        	} else {
        		// Created lazily and kept, so later lookups on this instance reuse the same client
        		// without logging it in.
        		oimClient = new OIMClient(environment);
        		return oimClient.getService(Thread.currentThread().getContextClassLoader().loadClass(psClassName.trim()));
        	}
        } catch (Exception exp) {
            amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcUtilityFactory/getService",
                    exp.getMessage()), exp);            
            throw new tcAPIException(exp.getMessage());
        } 
    }

	/**
	 * getUtility retrieves a Utility-object depending 
	 * on the parameter
	 * 
	 * @param poDataBase the database object that shall be 
	 * utilized by the returned utility
	 * @param psClassName the Name of the class that should be returned
	 * @return an implementation of a utility operations interface
	 * @throws tcAPIException  
	 */

	public static tcUtilityOperationsIntf getUtility(tcDataProvider poDataBase,
								String psClassName)
									throws tcAPIException{
		// When APITaskLocal reports an MDB context, the task-local provider supplies the utility;
		// otherwise a local factory is built.
		if(APITaskLocal.isMDB()){
			return APITaskLocal.getUtilityOperations(poDataBase, psClassName);
		} else {
			return getLocalUtility(poDataBase, psClassName);
		}									
	}

	/**
	 * getLocalUtility retrieves a Utility-object depending 
	 * on the parameter
	 * 
	 * @param poDataBase the database object that shall be 
	 * utilized by the returned utility
	 * @param psClassName the Name of the class that should be returned
	 * @return an implementation of a utility operations interface
	 * @throws tcAPIException  
	 */

	protected static tcUtilityOperationsIntf getLocalUtility(tcDataProvider poDataBase,
								String psClassName)
									throws tcAPIException{
        try {
       		tcUtilityFactory loUtiFact = null;


            // Read once per class and cached in the static field; later calls skip the
            // configuration lookup.
            if (localEnv == null)
            {
                localEnv = ConfigurationClient.getConfigurationClient().
                        getComplexSetting("Discovery.CoreServer").getAllSettings();
            }
       	    // Builds a fresh internal factory for each call, bound to the data provider's user
       	    // login, and asks it for the named utility.
       	    loUtiFact = new tcUtilityFactoryInternal(localEnv, poDataBase.getUserLogin());
        	return loUtiFact.getUtility(psClassName);
		} catch (Exception ex) {
            amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcUtilityFactory/getLocalUtility",
                    ex.getMessage()), ex);            
            throw new tcAPIException(ex.getMessage());
		}
	}	

	/**
	 * getRemoteUtility retrieves a Utility-object depending 
	 * on the parameter
	 * 
	 * @param psClassName the Name of the class that should be returned
	 * @param poEnv the environment used when no client exists yet
	 * @return an implementation of a utility operations interface
	 * @throws tcAPIException  
	 */

	protected tcUtilityOperationsIntf getRemoteUtility(String psClassName, 
                                                       Hashtable poEnv)
	    throws tcAPIException{
		try{
            if(oimClient != null){
                // The cast fails with ClassCastException if the service does not implement
                // tcUtilityOperationsIntf; like every other failure here it becomes a
                // tcAPIException naming only the class, and the cause is not logged.
                return (tcUtilityOperationsIntf)oimClient.getService(
                		Thread.currentThread().getContextClassLoader().loadClass(psClassName.trim()));
            } else {
                oimClient = new OIMClient(poEnv);
                return (tcUtilityOperationsIntf)oimClient.getService(
                		Thread.currentThread().getContextClassLoader().loadClass(psClassName.trim()));
            }
        } catch (Exception ex) {
        	throw new tcAPIException("Error while getting utility "+psClassName);        	
		}

	}	
    
    
	public static String[] getChallengeValuesForUser(Hashtable poEnv, String psUserId) 
		throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException {
			
		// Each call goes through a newly created, unauthenticated client; see
		// getUnauthenticatedOperations.
		tcUnauthenticatedOperationsIntf utiObj = getUnauthenticatedOperations(poEnv);	
		
		return utiObj.getChallengeValuesForUser(psUserId);
	}

    
    public static boolean resetForgottenPassword(Hashtable poEnv, String psUserID, Map phQuesAns, String psPssd)
        throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, 
         tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, 
         tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException {
        
        tcUnauthenticatedOperationsIntf utiObj = getUnauthenticatedOperations(poEnv);
        
        return utiObj.resetForgottenPassword(psUserID,phQuesAns,psPssd);
    }


    /**
     * Cache key is provider URL plus "." plus keyword: with URL U and keyword K the key is "U.K",
     * and with no environment or no URL entry it is ".K".
     */
    public static String getPropertyValue(Hashtable poEnv, String psKeyword) throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException {
        String fullKey = null;
        if (poEnv != null) {
            fullKey = (String) poEnv.get(NAMING_PROVIDER_URL);
        }
        if (fullKey == null) {
            fullKey =  "." + psKeyword;
        } else {
            fullKey = fullKey + "." + psKeyword;
        }
        String lsPropValue = (String) CacheUtil.getCachedObject(fullKey, "System Props");
        // A cached non-null value is returned without contacting the server; a null result counts
        // as a miss and triggers a remote lookup.
        if (lsPropValue != null) return lsPropValue;
        
        try {
            lsPropValue = getUnauthenticatedOperations(poEnv).getPropertyValue(psKeyword);
            CacheUtil.putObjectIntoCache(fullKey, lsPropValue, "System Props");
        } catch (Throwable th) {
            amLogger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcUtilityFactory/getPropertyValue",
                    th.getMessage()), th);
            throw new tcAPIException(th.getMessage());
        }
        return lsPropValue;
    }
    
    public static String[] getSystemChallenges(Hashtable poEnv) throws tcAPIException, tcInvalidLookupException {
    	return new String[0];
    }
	
	public static RegistrationMetaData getRegistrationMetaData(Hashtable poEnv) throws tcAPIException {
		return getUnauthenticatedOperations(poEnv).getRegistrationMetaData();
	}

	public static ProfileMetaData getProfileMetaData(Hashtable poEnv) throws tcAPIException {
		return getUnauthenticatedOperations(poEnv).getProfileMetaData();
	}

    public static List getAttributes(Hashtable poEnv) throws tcAPIException {
        return  getUnauthenticatedOperations(poEnv).getAttributes();
    }

    public static void changePasswordForUser(Hashtable poEnv, String psUserId, String oldpassword, String newpassword, String verifyPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException {
		// Uses its own client rather than any factory instance, so this works without a prior
		// login; the finally block logs out even when login or the change fails.
		OIMClient oim = new OIMClient(poEnv);
		try {
			// Authenticates with the old password first; a wrong old password fails here and is
			// reported as tcAPIException, not as tcPasswordIncorrectException.
			oim.login(psUserId, oldpassword.toCharArray());
			AuthenticatedSelfService authss = (AuthenticatedSelfService)oim.getService(Thread.currentThread().getContextClassLoader().loadClass("oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService"));
            authss.changePassword(oldpassword.toCharArray(),newpassword.toCharArray(),verifyPassword.toCharArray());
		} catch (Exception le) {
            // Prints the stack trace to standard error instead of using the logger, then wraps
            // only the message.
            le.printStackTrace();
            throw new tcAPIException(le.getMessage());
		} finally {
			oim.logout();
		}
	}

    public static void setChallengeValuesForUser(Hashtable poEnv, String psUserId, String psPassword, Map phQuestionAnswer) 
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException {
		// Same pattern as changePasswordForUser: a dedicated client logs in with the given
		// password, sets the answers, and the finally block logs out; every failure becomes
		// tcAPIException.
		OIMClient oim = new OIMClient(poEnv);
		try {
			oim.login(psUserId, psPassword.toCharArray());
			AuthenticatedSelfService authss = (AuthenticatedSelfService)oim.getService(Thread.currentThread().getContextClassLoader().loadClass("oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService"));
            authss.setChallengeValues(phQuestionAnswer);
		} catch (Exception le) {
            throw new tcAPIException(le.getMessage());
		} finally {
			oim.logout();
		}
	}

        
	/**
	 * Overridden finalize method that calls close() and Object.finalize()
	 */
	protected void finalize() throws Throwable {
		// Because close does nothing once the environment is null, finalizing an instance that was
		// already closed triggers no second logout.
		close();
		super.finalize();
	}

   public boolean isAlive() {
        // Reports true without checking the client or the login flag.
        return true;
    } 
    public static String getColumnCode(Hashtable poEnv, String psColumnName) throws tcAPIException{
        return getUnauthenticatedOperations(poEnv).getColumnCode(psColumnName);
    }
    /**
     * Builds a new OIMClient on every call and neither logs it in nor out; each static helper
     * above therefore gets its own client.
     */
    private static tcUnauthenticatedOperationsIntf getUnauthenticatedOperations(Hashtable poEnv) {
        return (new OIMClient(poEnv)).getService(tcUnauthenticatedOperationsIntf.class);
    }   
    public String getUserName() {
         // Reads the user from the current ContextManager context rather than the username field
         // set at login.
         return ContextManager.getOIMUser();
    }
    
    
    // Maps a login error code to the matching API exception; always throws
    private void createLoginException(int inExceptionCode, Exception ex) 
        throws tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, 
            tcUserAccountDisabledException, tcPasswordExpiredException, 
            tcUserAccountInvalidException, tcAPIException {
        // Two invalid-credential codes share tcUserAccountInvalidException, and both
        // USER_ACCOUNT_SOFT_LOCKED and USER_EXCEEDED_ATTEMPTS map to
        // tcLoginAttemptsExceededException, while USER_ACCOUNT_LOCKED maps to
        // tcPasswordResetAttemptsExceededException.
        switch (inExceptionCode) {
            case tcLoginExceptionUtil.INVALID_USER_PASSWORD:
            case tcLoginExceptionUtil.INVALID_USER_NAME:
                throw new tcUserAccountInvalidException(); 
            case tcLoginExceptionUtil.USER_ACCOUNT_DISABLED:
                throw new tcUserAccountDisabledException(); 
            case tcLoginExceptionUtil.USER_ACCOUNT_LOCKED:
                throw new tcPasswordResetAttemptsExceededException();        
            case tcLoginExceptionUtil.USER_ACCOUNT_SOFT_LOCKED:
                throw new tcLoginAttemptsExceededException();                 
            case tcLoginExceptionUtil.USER_PASSWORD_EXPIRED:
                throw new tcPasswordExpiredException();        
            case tcLoginExceptionUtil.USER_EXCEEDED_ATTEMPTS:
                throw new tcLoginAttemptsExceededException(); 
            default:
                throw new tcAPIException(ex.toString());                                                    
        }
    }
    private String getSerializedSignedMessage(tcSignatureMessage poMessage)
        throws Exception{
        // Serializes the whole signed message and Base64-encodes it so it can travel as a
        // character password in the signed-message login.
        return Base64.getEncoded(tcCryptoUtil.getSerializedMessage(poMessage));
    }

	public LoginSession getLoginSession() {
		return null;
	}
	
	public static HashMap getUserPasswordPolicyDescription(Hashtable poEnv, String msUserId) 
	  throws tcAPIException{
        	// Delegates to a fresh unauthenticated client, like the other static lookups.
        	return getUnauthenticatedOperations(poEnv).getUserPasswordPolicyDescription(msUserId);

	}	
}
