/*
 * Declares calls that read challenge question sets for a locale, either generally, for the caller
 * or for a named user, and that store the caller's answers.
 */
package oracle.iam.passwordmgmt.api;

import java.util.Locale;
import java.util.Set;

import oracle.iam.passwordmgmt.exception.ChallengeResponseException;
import oracle.iam.platform.annotations.Service;

/**
 * Challenge questions and the users' answers to them.
 */
@Service
public interface ChallengeResponseService {

    Set getChallenges(Locale locale) throws ChallengeResponseException;

    Set getChallengesForLoggedInUser(Locale locale) throws ChallengeResponseException;

    /**
     * Only this read names the user by login.
     */
    Set getChallengesForUser(String userLogin, Locale locale) throws ChallengeResponseException;

    void setChallengeResponsesForLoggedInUser(Set challengeResponses) throws ChallengeResponseException;
}
