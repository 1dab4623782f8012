package oracle.iam.passwordmgmt.api;

import java.util.Locale;
import java.util.Set;

import oracle.iam.passwordmgmt.exception.ChallengeResponseException;

/**
 * Server-side form of ChallengeResponseService. Each method takes the public arguments plus the
 * client context string from ContextManager.wrapContext.
 */
public interface ChallengeResponseServiceExtended {

    /**
     * Each method matches the ChallengeResponseService method named without the trailing x, with
     * the context added as the last argument.
     */
    Set getChallengesx(Locale locale, String context) throws ChallengeResponseException;

    Set getChallengesForLoggedInUserx(Locale locale, String context) throws ChallengeResponseException;

    Set getChallengesForUserx(String userLogin, Locale locale, String context) throws ChallengeResponseException;

    void setChallengeResponsesForLoggedInUserx(Set challengeResponses, String context) throws ChallengeResponseException;
}
