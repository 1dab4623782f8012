/*
 * Declares the service operations a caller can use before signing in: reading and setting
 * challenge questions, resetting a forgotten password or changing a known one, reading system
 * properties, metadata and column codes, and logging in. The @Service annotation names
 * tcUnauthenticatedOperationsBean as the implementation, sets cmt to true and marks the service
 * unauthenticated. The interface also inherits the operations of tcUtilityOperationsIntf. Most
 * methods declare their account, challenge and password failures as separate checked exceptions,
 * so callers can handle them apart from the general tcAPIException.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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

import com.selmedor.xl.ejb.beansimpl.tcUnauthenticatedOperationsBean;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * Any signature change made here must be matched in tcUnauthenticatedOperationsBean, because the
 * annotation binds this interface to that class by name.
 */
@Service(
  cmt=true, 
  implementation = tcUnauthenticatedOperationsBean.class,
  unauthenticated = true
)
public abstract interface tcUnauthenticatedOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Throws tcUserAccountInvalidException or tcUserAccountDisabledException when the named account
   * cannot be used.
   */
  public abstract String[] getChallengeValuesForUser(String psUserId)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException;

  /**
   * The questions and answers come as a raw Map next to the new password. The declared failures
   * include a wrong number of answers, no questions defined, too many reset attempts and a user
   * already logged in. The boolean result is the only success signal besides those exceptions.
   */
  public abstract boolean resetForgottenPassword(String psUserId, Map poQuestionsAndAnswers, String psNewPassword)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException;

  public abstract String getPropertyValue(String psKeyword)
    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;

  /**
   * Unlike getChallengeValuesForUser, this takes no user and declares tcInvalidLookupException
   * instead of the account exceptions.
   */
  public abstract String[] getSystemChallenges()
    throws tcAPIException, tcInvalidLookupException;

  public abstract RegistrationMetaData getRegistrationMetaData()
    throws tcAPIException;

  public abstract ProfileMetaData getProfileMetaData()
    throws tcAPIException;

  public abstract List getAttributes()
    throws tcAPIException;

  /**
   * It takes both the new password and its confirmation, and declares tcPasswordMismatchException
   * separately from tcPasswordIncorrectException and tcPasswordPolicyException.
   */
  public abstract void changePasswordForUser(String psUserId, String psOldPassword, String psNewPassword, String psConfirmPassword)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException;

  /**
   * The account password must be passed along with the Map of questions and answers. This is the
   * only method here that declares tcLoginAttemptsExceededException.
   */
  public abstract void setChallengeValuesForUser(String psUserId, String psPassword, Map poQuestionsAndAnswers)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException;

  public abstract String getColumnCode(String psColumnName)
    throws tcAPIException;

  /**
   * It returns an int and declares only tcAPIException, not the account-specific exceptions that
   * the other user methods declare.
   */
  public abstract int canUserLogin(String psUserId, String psPassword)
    throws tcAPIException;

  /**
   * It returns nothing, so a failed login reaches the caller only as tcLoginException or
   * tcAPIException.
   */
  public abstract void login(String psUserId, String psPassword)
    throws tcLoginException, tcAPIException;

  /**
   * A signed message takes the place of the password. The declared exceptions are the same as for
   * login.
   */
  public abstract void signatureLogin(String psUserId, String psSignedMessage)
    throws tcLoginException, tcAPIException;

  /**
   * The result is a raw HashMap keyed by the user id's policy, with no element types declared.
   */
  public abstract HashMap getUserPasswordPolicyDescription(String psUserId)
    throws tcAPIException;
}
