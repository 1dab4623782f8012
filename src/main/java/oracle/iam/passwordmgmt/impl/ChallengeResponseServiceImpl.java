package oracle.iam.passwordmgmt.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.passwordmgmt.api.ChallengeResponseService;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.exception.ChallengeResponseException;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

/**
 * Challenge questions: those of the system are the default questions of the password policy
 * that applies; those of a user are the questions the user answered (kept by the user manager).
 * Responses are given as a set of entries, each a question with its answer; they replace the
 * user's earlier ones.
 */
public class ChallengeResponseServiceImpl implements ChallengeResponseService {

    public Set getChallenges(Locale locale) throws ChallengeResponseException {
        // The logged-in user's login, which is why Boolean.TRUE follows below.
        String user = ContextManager.getOIMUser();
        try {
            // Only the questions are kept, and LinkedHashSet keeps the policy's order.
            return new LinkedHashSet<Object>(Platform.getService(PasswordMgmtService.class)
                .getApplicableDefaultChallengeQuestions(user, Boolean.TRUE, locale).keySet());
        } catch (RuntimeException e) {
            throw failure("getChallenges", e);
        }
    }

    public Set getChallengesForLoggedInUser(Locale locale) throws ChallengeResponseException {
        return getChallengesForUser(ContextManager.getOIMUser(), locale);
    }

    public Set getChallengesForUser(String userLogin, Locale locale) throws ChallengeResponseException {
        try {
            // The keys are the questions the user answered, and the answers are dropped.
            return new LinkedHashSet<String>(Platform.getService(UserManager.class).getUserChallengeValues(userLogin, true).keySet());
        } catch (Exception e) {
            throw failure("getChallengesForUser", e);
        }
    }

    public void setChallengeResponsesForLoggedInUser(Set challengeResponses) throws ChallengeResponseException {
        HashMap<String, Object> values = new HashMap<String, Object>();
        // Every element must be a Map.Entry, and otherwise a ClassCastException is thrown before
        // anything is stored.
        for (Iterator i = challengeResponses.iterator(); i.hasNext();) {
            Map.Entry response = (Map.Entry) i.next();
            // Keys go through String.valueOf, so a null question becomes "null", and of two keys
            // with the same text the later one wins.
            values.put(String.valueOf(response.getKey()), response.getValue());
        }
        try {
            Platform.getService(UserManager.class).setUserChallengeValues(ContextManager.getOIMUser(), true, values);
        } catch (Exception e) {
            throw failure("setChallengeResponsesForLoggedInUser", e);
        }
    }

    private static ChallengeResponseException failure(String method, Exception cause) {
        // The message names the method, for example "getChallengesForUser: " followed by the
        // cause's message.
        ChallengeResponseException e = new ChallengeResponseException(method + ": " + cause.getMessage());
        e.initCause(cause);
        return e;
    }
}
