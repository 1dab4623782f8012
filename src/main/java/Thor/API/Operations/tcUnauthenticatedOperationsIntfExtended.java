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

/**
 * This is a parallel form of the unauthenticated operations in which each method takes one extra
 * String argument. It is the contract the remote view exposes.
 */
public abstract interface tcUnauthenticatedOperationsIntfExtended
{
  /**
   * Takes one more argument than canUserLogin in the base interface. The return value must still
   * be read as a status code.
   */
  public abstract int canUserLoginx(String paramString1, String paramString2, String paramString3)
    throws tcAPIException;

  /**
   * Has the same password checks and failure modes as changePasswordForUser, plus one extra String
   * argument.
   */
  public abstract void changePasswordForUserx(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException;

  /**
   * Declares no checked exceptions, so a caller cannot learn here whether the close succeeded.
   */
  public abstract void closex(String paramString);

  public abstract List getAttributesx(String paramString)
    throws tcAPIException;

  public abstract String[] getChallengeValuesForUserx(String paramString1, String paramString2)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException;

  public abstract String getColumnCodex(String paramString1, String paramString2)
    throws tcAPIException;

  public abstract String getNamex(String paramString)
    throws tcAPIException;

  public abstract ProfileMetaData getProfileMetaDatax(String paramString)
    throws tcAPIException;

  public abstract String getPropertyValuex(String paramString1, String paramString2)
    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;

  public abstract RegistrationMetaData getRegistrationMetaDatax(String paramString)
    throws tcAPIException;

  public abstract String[] getSystemChallengesx(String paramString)
    throws tcAPIException, tcInvalidLookupException;

  public abstract HashMap getUserPasswordPolicyDescriptionx(String paramString1, String paramString2)
    throws tcAPIException;

  public abstract void loginx(String paramString1, String paramString2, String paramString3)
    throws tcLoginException, tcAPIException;

  /**
   * The answer map follows the same rules as resetForgottenPassword: the count must match and the
   * attempt limits apply.
   */
  public abstract boolean resetForgottenPasswordx(String paramString1, Map paramMap, String paramString2, String paramString3)
    throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException;

  /**
   * Takes the same map of challenge answers as setChallengeValuesForUser, with one more String
   * argument after the map.
   */
  public abstract void setChallengeValuesForUserx(String paramString1, String paramString2, Map paramMap, String paramString3)
    throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException;

  /**
   * setCountryx, setLanguagex and setVariantx each take two Strings and throw no checked
   * exceptions, so a bad value is not reported here.
   */
  public abstract void setCountryx(String paramString1, String paramString2);

  public abstract void setLanguagex(String paramString1, String paramString2);

  public abstract void setVariantx(String paramString1, String paramString2);

  public abstract void signatureLoginx(String paramString1, String paramString2, String paramString3)
    throws tcLoginException, tcAPIException;
}
