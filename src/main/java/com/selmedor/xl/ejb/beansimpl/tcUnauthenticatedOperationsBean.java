package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcLoginAttemptsExceededException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcPasswordResetAttemptsExceededException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Exceptions.tcUserAlreadyLoggedInException;
import Thor.API.Operations.tcPasswordOperationsIntf;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Security.ClientLoginUtility;
import Thor.API.Security.LoginHandler.LoginSession;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.crypto.Base64;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.crypto.tcSignatureMessage;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.security.tcLoginExceptionUtil;
import com.selmedor.xl.util.metadata.FormManagementMetaData;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.Role;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

/**
 * The operations a client may call before it signs in. Each one checks the account it is given
 * itself: an unknown or deleted login is invalid, a disabled one is refused, a locked one may not
 * reset its password. Passwords are checked through the sign-in (the login handler of the
 * application server), so the same rules and error codes apply as to a login. The challenge
 * questions and answers of a user are the rows of pcq (the answers encrypted with the database key,
 * the questions in plain text or encrypted as the user data migration writes them; rows of plain
 * text are read as they are); answers are compared without regard to case. A new password is set
 * through the user data object, whose password policy applies.
 */
public class tcUnauthenticatedOperationsBean extends tcBaseOperationsBean implements tcUnauthenticatedOperationsIntf {

    /** The sign-in status of a login that succeeded without restrictions. */
    private static final int LOGIN_OK = 0;

    private static final String SIGNED_PREFIX = "xlSigned::";

    public tcUnauthenticatedOperationsBean() {
    }

    // ------------------------------------------------------------------ sign-in

    public void login(String psUserId, String psPassword) throws tcLoginException, tcAPIException {
        LoginSession session = ClientLoginUtility.login(null, psUserId, password(psPassword));
        logout(session);
    }

    /**
     * The signed message is the Base64 form of a serialized tcSignatureMessage (optionally with
     * the "xlSigned::" prefix the utility factory gives it); its signature must verify and its
     * signed object must be the login.
     */
    public void signatureLogin(String psUserId, String psSignedMessage) throws tcLoginException, tcAPIException {
        boolean valid = false;
        try {
            String message = psSignedMessage.startsWith(SIGNED_PREFIX) ? psSignedMessage.substring(SIGNED_PREFIX.length()) : psSignedMessage;
            tcSignatureMessage signature = tcCryptoUtil.getSignedMessage(Base64.getDecoded(message));
            valid = tcCryptoUtil.verifySignature(signature) && psUserId != null
                    && psUserId.equalsIgnoreCase(String.valueOf(signature.getSignedObject().getObject()));
        } catch (Exception e) {
            logger.error("Signed message of " + psUserId + " could not be read: " + e.getMessage());
        }
        if (!valid) {
            tcLoginExceptionUtil.createException(tcLoginExceptionUtil.INVALID_CERTIFICATE);
        }
        try {
            account(psUserId);
        } catch (tcUserAccountInvalidException e) {
            tcLoginExceptionUtil.createException(tcLoginExceptionUtil.INVALID_USER_NAME);
        } catch (tcUserAccountDisabledException e) {
            tcLoginExceptionUtil.createException(tcLoginExceptionUtil.USER_ACCOUNT_DISABLED);
        }
    }

    /**
     * 0 when the login and password sign in without restriction; otherwise the login error code
     * (tcLoginExceptionUtil): 1075 for an expired password, 1080 when the challenge answers are
     * not set, or the code the sign-in failed with.
     */
    public int canUserLogin(String psUserId, String psPassword) throws tcAPIException {
        return signIn(psUserId, psPassword);
    }

    private int signIn(String psUserId, String psPassword) {
        try {
            LoginSession session = ClientLoginUtility.login(null, psUserId, password(psPassword));
            List<Role> roles = session.getRole();
            logout(session);
            if (roles != null && roles.contains(Role.pswdexpired)) {
                return tcLoginExceptionUtil.USER_PASSWORD_EXPIRED;
            }
            if (roles != null && roles.contains(Role.challengenotset)) {
                return tcLoginExceptionUtil.CHALLENGE_QUESTION_NOT_SET;
            }
            return LOGIN_OK;
        } catch (tcLoginException e) {
            return e.inExceptionCode;
        }
    }

    private static char[] password(String psPassword) {
        return psPassword == null ? new char[0] : psPassword.toCharArray();
    }

    private static void logout(LoginSession poSession) {
        try {
            poSession.logout();
        } catch (LoginException e) {
            // the session is dropped either way
        }
    }

    // ------------------------------------------------------------------ accounts

    private static final int KEY = 0;
    private static final int LOCKED = 1;

    /**
     * The key and lock flag of the user with the login (any case); an unknown or deleted login is
     * invalid, a disabled account refused.
     */
    private String[] account(String psUserId) throws tcAPIException, tcUserAccountInvalidException, tcUserAccountDisabledException {
        tcDataSet ds = query("select usr_key, usr_locked, usr_status, usr_disabled from usr where upper(usr_login)=upper(?)", psUserId);
        try {
            if (ds.getRowCount() == 0 || "Deleted".equalsIgnoreCase(ds.getString("usr_status"))) {
                throw new tcUserAccountInvalidException("Invalid user account: " + psUserId);
            }
            if ("Disabled".equalsIgnoreCase(ds.getString("usr_status")) || "1".equals(ds.getString("usr_disabled"))) {
                throw new tcUserAccountDisabledException("User account is disabled: " + psUserId);
            }
            return new String[] {ds.getString("usr_key"), ds.getString("usr_locked")};
        } catch (tcUserAccountInvalidException | tcUserAccountDisabledException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("account", e);
        }
    }

    // ------------------------------------------------------------------ challenges

    public String[] getChallengeValuesForUser(String psUserId)
            throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException {
        return challenges(account(psUserId)[KEY]).keySet().toArray(new String[0]);
    }

    /**
     * The stored answers of the user by question, in the order they were set.
     */
    private Map<String, String> challenges(String psUserKey) throws tcAPIException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        tcDataSet ds = query("select pcq_question, pcq_answer from pcq where usr_key=? order by pcq_key", Long.valueOf(psUserKey));
        try {
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                result.put(CryptoUtil.getClearValue(ds.getString("pcq_question")), CryptoUtil.getClearValue(ds.getString("pcq_answer")));
            }
        } catch (Exception e) {
            throw apiException("challenges", e);
        }
        return result;
    }

    /**
     * The password must sign in; the answers given replace those stored.
     */
    public void setChallengeValuesForUser(String psUserId, String psPassword, Map poQuestionsAndAnswers)
            throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException,
            tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException,
            tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException {
        String key = account(psUserId)[KEY];
        switch (signIn(psUserId, psPassword)) {
            case LOGIN_OK:
            case tcLoginExceptionUtil.USER_PASSWORD_EXPIRED:
            case tcLoginExceptionUtil.CHALLENGE_QUESTION_NOT_SET:
                break;
            case tcLoginExceptionUtil.INVALID_USER_PASSWORD:
                throw new tcPasswordIncorrectException("The password is incorrect");
            case tcLoginExceptionUtil.INVALID_USER_NAME:
                throw new tcUserAccountInvalidException("Invalid user account: " + psUserId);
            case tcLoginExceptionUtil.USER_ACCOUNT_DISABLED:
                throw new tcUserAccountDisabledException("User account is disabled: " + psUserId);
            case tcLoginExceptionUtil.USER_ACCOUNT_LOCKED:
                throw new tcPasswordResetAttemptsExceededException("User account is locked: " + psUserId);
            case tcLoginExceptionUtil.USER_ACCOUNT_SOFT_LOCKED:
            case tcLoginExceptionUtil.USER_EXCEEDED_ATTEMPTS:
                throw new tcLoginAttemptsExceededException("Login attempts exceeded: " + psUserId);
            default:
                throw new tcAPIException("Sign-in of " + psUserId + " failed");
        }
        if (poQuestionsAndAnswers == null || poQuestionsAndAnswers.isEmpty()) {
            throw new tcNumberOfChallengesMismatchException("No challenge answers given");
        }
        for (Iterator i = poQuestionsAndAnswers.keySet().iterator(); i.hasNext();) {
            Object question = i.next();
            if (question == null || question.toString().trim().equals("")) {
                throw new tcInvalidQuestionException("Blank challenge question");
            }
        }
        update("delete from pcq where usr_key=?", Long.valueOf(key));
        try {
            for (Iterator i = poQuestionsAndAnswers.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                update("insert into pcq (pcq_key, usr_key, pcq_question, pcq_answer, pcq_create, pcq_createby, pcq_update, pcq_updateby, pcq_rowver)"
                        + " values (pcq_seq.nextval, ?, ?, ?, sysdate, ?, sysdate, ?, HEXTORAW('0000000000000000'))",
                        Long.valueOf(key), e.getKey().toString(),
                        CryptoUtil.encrypt(e.getValue() == null ? "" : e.getValue().toString(), "DBSecretKey", "UTF-8"),
                        Long.valueOf(key), Long.valueOf(key));
            }
        } catch (CryptoException e) {
            throw apiException("setChallengeValuesForUser", e);
        }
    }

    /** The failed reset attempts after which the account is locked. */
    private static final int MAX_RESET_ATTEMPTS = 3;

    /**
     * The answers must be given for each of the user's questions. Wrong answers count as a failed
     * reset attempt and give false, and the last allowed one locks the account; right ones set
     * the new password and clear the count.
     */
    public boolean resetForgottenPassword(String psUserId, Map poQuestionsAndAnswers, String psNewPassword)
            throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException,
            tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException,
            tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException {
        String[] user = account(psUserId);
        if ("1".equals(user[LOCKED])) {
            throw new tcPasswordResetAttemptsExceededException("User account is locked: " + psUserId);
        }
        Map<String, String> stored = challenges(user[KEY]);
        if (stored.isEmpty()) {
            throw new tcQuestionsNotDefinedException("No challenge questions defined for " + psUserId);
        }
        if (poQuestionsAndAnswers == null || poQuestionsAndAnswers.size() != stored.size()) {
            throw new tcNumberOfChallengesMismatchException("Expected " + stored.size() + " challenge answers");
        }
        for (Map.Entry<String, String> e : stored.entrySet()) {
            Object given = poQuestionsAndAnswers.get(e.getKey());
            if (given == null || e.getValue() == null || !e.getValue().equalsIgnoreCase(given.toString())) {
                update("update usr set usr_pwd_reset_attempts_ctr=coalesce(usr_pwd_reset_attempts_ctr, 0)+1, usr_locked=case when"
                        + " coalesce(usr_pwd_reset_attempts_ctr, 0)+1>=? then '1' else usr_locked end where usr_key=?",
                        Integer.valueOf(MAX_RESET_ATTEMPTS), Long.valueOf(user[KEY]));
                return false;
            }
        }
        setPassword(user[KEY], psNewPassword);
        return true;
    }

    public String[] getSystemChallenges() throws tcAPIException, tcInvalidLookupException {
        try {
            return getDataBase().getSystemChallenges(null);
        } catch (tcDataAccessException | RuntimeException e) {
            throw new tcAPIException("System challenge questions could not be read", e);
        }
    }

    // ------------------------------------------------------------------ passwords

    public void changePasswordForUser(String psUserId, String psOldPassword, String psNewPassword, String psConfirmPassword)
            throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException,
            tcUserAccountInvalidException, tcUserAccountDisabledException {
        String key = account(psUserId)[KEY];
        if (psNewPassword == null || !psNewPassword.equals(psConfirmPassword)) {
            throw new tcPasswordMismatchException("Confirmed password is not the same as new password");
        }
        switch (signIn(psUserId, psOldPassword)) {
            case LOGIN_OK:
            case tcLoginExceptionUtil.USER_PASSWORD_EXPIRED:
            case tcLoginExceptionUtil.CHALLENGE_QUESTION_NOT_SET:
                break;
            case tcLoginExceptionUtil.INVALID_USER_PASSWORD:
                throw new tcPasswordIncorrectException("The password is incorrect");
            case tcLoginExceptionUtil.INVALID_USER_NAME:
                throw new tcUserAccountInvalidException("Invalid user account: " + psUserId);
            case tcLoginExceptionUtil.USER_ACCOUNT_DISABLED:
                throw new tcUserAccountDisabledException("User account is disabled: " + psUserId);
            default:
                throw new tcAPIException("Sign-in of " + psUserId + " failed");
        }
        setPassword(key, psNewPassword);
    }

    /**
     * Sets the password through the user data object, whose password policy applies; the user
     * no longer has to change it at the next login.
     */
    private void setPassword(String psUserKey, String psPassword) throws tcAPIException, tcPasswordPolicyException {
        tcUSR user = new tcUSR(getDataBase(), psUserKey, new byte[0], true);
        user.setString("usr_password", psPassword == null ? "" : psPassword);
        user.setString("usr_pwd_reset_attempts_ctr", "0");
        user.setString("usr_change_pwd_at_next_logon", "0");
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        engine.pushReason("API", Long.parseLong(psUserKey));
        try {
            if (!user.save()) {
                if (hasError(user, "DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY", null)) {
                    throw new tcPasswordPolicyException(dataObjectException(user, "setPassword").getMessage());
                }
                throw dataObjectException(user, "setPassword");
            }
        } finally {
            engine.popReason();
        }
    }

    /**
     * The description of the password policy that applies to the user.
     */
    public HashMap getUserPasswordPolicyDescription(String psUserId) throws tcAPIException {
        String key = value("select usr_key from usr where upper(usr_login)=upper(?)", psUserId);
        if (key == null) {
            throw new tcAPIException("Invalid user account: " + psUserId);
        }
        return Platform.getService(tcPasswordOperationsIntf.class).getUserPasswordPolicyDescription(Long.parseLong(key));
    }

    // ------------------------------------------------------------------ properties and metadata

    public String getPropertyValue(String psKeyword) throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException {
        try {
            return getDataBase().getPropertyValue(null, psKeyword);
        } catch (tcDataAccessException e) {
            if (e.inExceptionCode == tcDataAccessExceptionCodes.INVALID_PROPERTY) {
                throw new tcPropertyNotFoundException("Property not found: " + psKeyword);
            }
            if (e.inExceptionCode == tcDataAccessExceptionCodes.DUPLICATE_PROPERTY) {
                throw new tcDuplicatePropertyException("Property is not unique: " + psKeyword);
            }
            throw new tcAPIException("Property " + psKeyword + " could not be read", e);
        }
    }

    public String getColumnCode(String psColumnName) throws tcAPIException {
        try {
            return getDataBase().getColumnCode(null, psColumnName);
        } catch (tcDataAccessException e) {
            throw new tcAPIException("Column code of " + psColumnName + " could not be read", e);
        }
    }

    public RegistrationMetaData getRegistrationMetaData() throws tcAPIException {
        return new RegistrationMetaData();
    }

    public ProfileMetaData getProfileMetaData() throws tcAPIException {
        return new ProfileMetaData();
    }

    /**
     * The attributes the form metadata defines.
     */
    public List getAttributes() throws tcAPIException {
        return new ArrayList(FormManagementMetaData.getInstance().getAttributes());
    }
}
