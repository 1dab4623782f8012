package oracle.iam.selfservice.uself.uselfmgmt.api;

import java.util.Map;

import oracle.iam.platform.annotations.Service;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.QuestionsNotDefinedException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;

/**
 * Self-service for a user who is not signed in: resetting a forgotten password by answering the
 * user's challenge questions.
 */
@Service(unauthenticated = true)
public interface UnauthenticatedSelfService {

	/**
	 * Sets a new password for the user whose answers (by question) match those the user set.
	 * Returns whether the password was reset.
	 */
	public boolean resetPassword(String userLogin, Map<String, Object> challengeResponses, char[] newPassword)
			throws UserAccountDisabledException, UserAccountInvalidException, NumberOfChallengesMismatchException,
			QuestionsNotDefinedException, PasswordPolicyException, AuthSelfServiceException;
}
