/*
 * Fetches the legacy unauthenticated operations on each call and hands them the login, the answers
 * and the new password as a String, returning their result. Each of the five legacy failures it
 * names is rethrown as this package's exception of the same name, with the original as cause.
 * Anything else becomes AuthSelfServiceException, so callers see only the declared checked types.
 */
package oracle.iam.selfservice.uself.uselfmgmt.impl;

import java.util.Map;

import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import oracle.iam.platform.Platform;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.QuestionsNotDefinedException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

/**
 * Resets a forgotten password through the legacy unauthenticated operations, which check the
 * account and the answers to the user's challenge questions and apply the password policy.
 */
public class UnauthenticatedSelfServiceImpl implements UnauthenticatedSelfService {

    public boolean resetPassword(String userLogin, Map<String, Object> challengeResponses, char[] newPassword)
            throws UserAccountDisabledException, UserAccountInvalidException, NumberOfChallengesMismatchException,
            QuestionsNotDefinedException, PasswordPolicyException, AuthSelfServiceException {
        try {
            // The legacy call takes the password as a String, so the array is converted first; a
            // null array is passed as null.
            return Platform.getService(tcUnauthenticatedOperationsIntf.class).resetForgottenPassword(userLogin, challengeResponses,
                    null == newPassword ? null : new String(newPassword));
        } catch (tcUserAccountDisabledException e) {
            throw new UserAccountDisabledException(e.getMessage(), e);
        } catch (tcUserAccountInvalidException e) {
            throw new UserAccountInvalidException(e.getMessage(), e);
        } catch (tcNumberOfChallengesMismatchException e) {
            throw new NumberOfChallengesMismatchException(e.getMessage(), e);
        } catch (tcQuestionsNotDefinedException e) {
            throw new QuestionsNotDefinedException(e.getMessage(), e);
        } catch (tcPasswordPolicyException e) {
            throw new PasswordPolicyException(e.getMessage(), e);
        } catch (Exception e) {
            // Placed last, this catches only what the five clauses above did not, runtime
            // exceptions included.
            throw new AuthSelfServiceException(e.getMessage(), e);
        }
    }
}
