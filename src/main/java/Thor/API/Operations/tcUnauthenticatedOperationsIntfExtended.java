/*
 * Repeats every operation of tcUnauthenticatedOperationsIntf under the same name with an x suffix,
 * and adds a trailing String context parameter to each. The mirrored methods declare the same
 * result types and checked exceptions as their originals. The interface extends nothing and
 * carries no @Service annotation. It adds closex, getNamex and three locale setters, none of which
 * has an x-less counterpart declared in tcUnauthenticatedOperationsIntf itself.
 * tcUnauthenticatedOperationsIntfRemote builds on it.
 */
package Thor.API.Operations;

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

import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface tcUnauthenticatedOperationsIntfExtended
{
  /**
   * Like canUserLogin, this returns an int status and declares only tcAPIException. Context is
   * always the last argument here, and in every other method of this interface.
   */
  public abstract int canUserLoginx(String psUserId, String psPassword, String context)
    throws tcAPIException;

  public abstract void changePasswordForUserx(String psUserId, String psOldPassword, String psNewPassword, String psConfirmPassword, String context)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException;

  /**
   * closex declares no checked exception, so a caller can put it in a finally block without extra
   * handling.
   */
  public abstract void closex(String context);

  public abstract List getAttributesx(String context)
    throws tcAPIException;

  /**
   * The declared exceptions match getChallengeValuesForUser's, so handler code can be shared
   * between the two forms.
   */
  public abstract String[] getChallengeValuesForUserx(String psUserId, String context)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException;

  public abstract String getColumnCodex(String psColumnName, String context)
    throws tcAPIException;

  /**
   * getNamex is one of the two added methods that has no matching declaration in
   * tcUnauthenticatedOperationsIntf; closex is the other.
   */
  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract ProfileMetaData getProfileMetaDatax(String context)
    throws tcAPIException;

  public abstract String getPropertyValuex(String psKeyword, String context)
    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;

  public abstract RegistrationMetaData getRegistrationMetaDatax(String context)
    throws tcAPIException;

  public abstract String[] getSystemChallengesx(String context)
    throws tcAPIException, tcInvalidLookupException;

  /**
   * Like its original, this returns a raw HashMap.
   */
  public abstract HashMap getUserPasswordPolicyDescriptionx(String psUserId, String context)
    throws tcAPIException;

  public abstract void loginx(String psUserId, String psPassword, String context)
    throws tcLoginException, tcAPIException;

  /**
   * The exception list is identical to resetForgottenPassword's, including
   * tcUserAlreadyLoggedInException.
   */
  public abstract boolean resetForgottenPasswordx(String psUserId, Map poQuestionsAndAnswers, String psNewPassword, String context)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException;

  /**
   * As in setChallengeValuesForUser, the account password travels with the answers. The declared
   * exceptions include tcLoginAttemptsExceededException.
   */
  public abstract void setChallengeValuesForUserx(String psUserId, String psPassword, Map poQuestionsAndAnswers, String context)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException;

  /**
   * setCountryx, setLanguagex and setVariantx each take one String plus context. They match the
   * three parts that make up a java.util.Locale, and none declares a checked exception.
   */
  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);

  public abstract void signatureLoginx(String psUserId, String psSignedMessage, String context)
    throws tcLoginException, tcAPIException;
}
