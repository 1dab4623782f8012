/*
 * Translates data access error codes between three forms: integer constants, keyword strings with
 * a DAE. prefix, and tcError records. getKeyword and getKeywordCode take a numeric code, either
 * from an exception or directly, and build the keyword through getCode's switch. getError takes a
 * keyword, normalizes it, picks an action letter and a severity letter for it, and then has
 * fillError add a description and a remedy. fillError looks both texts up by the chosen code in
 * two resource bundles, which it loads on first use and keeps in static fields shared by every
 * later call. Unrecognized codes fall back to unknown-code values at each step instead of failing.
 */
package com.selmedor.xl.dataaccess;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.util.ResourceBundle;

/**
 * All members are static, and the only mutable state is the pair of cached bundles that fillError
 * fills.
 */
public class tcDataAccessExceptionCodes
{

  /**
   * MIN_CODE and MAX_CODE mark the block reserved for data access codes, but the lookups use their
   * own literal bounds (1001 to 1077, 1079 and 1083) instead of these constants.
   */
  public static final int MIN_CODE = 1000;
  public static final int MAX_CODE = 1999;
  /**
   * Each code constant from here through USER_EXCEEDED_ATTEMPTS, except CURRENT_MAX_USED, has a
   * case in getCode, and getError has a branch for the keyword built from it. Adding a code
   * therefore touches the constant, getCode, getError and, above 1077, the condition in
   * getKeywordCode.
   */
  public static final int NULL_COLUMN_NAME_PATTERN = 1001;
  public static final int ADD_DRIVER_FAILED = 1002;
  public static final int UNKNOWN_CONNECTION_STATUS = 1003;
  public static final int CANNOT_CLOSE_CONNECTION = 1004;
  public static final int DB_WRITE_FAILED = 1005;
  public static final int DB_READ_FAILED = 1006;
  public static final int CANNOT_OPEN_CONNECTION = 1007;
  public static final int CANNOT_RETRIEVE_COLUMNS = 1008;
  public static final int CANNOT_RETRIEVE_METADATA = 1009;
  public static final int CANNOT_RETRIEVE_NAME = 1010;
  public static final int CANNOT_RETRIEVE_VERSION = 1011;
  public static final int CANNOT_RETRIEVE_TABLES = 1012;
  public static final int BAD_RESULT_DATA = 1013;
  public static final int BAD_RESULT_METADATA = 1014;
  public static final int CLIENT_NOT_BOUND = 1015;
  public static final int DATABASE_NOT_OPEN = 1016;
  public static final int SERVER_NOT_REGISTERED = 1017;
  public static final int NULL_URL = 1018;
  public static final int NULL_DRIVER = 1019;
  public static final int UNKNOWN_DATABASE = 1020;
  public static final int RESULT_TOO_LARGE_FOR_CLIENT = 1021;
  public static final int RESULT_TOO_LARGE_FOR_SERVER = 1022;
  public static final int NULL_PASSWORD = 1023;
  public static final int NULL_SCHEMA_PATTERN = 1024;
  public static final int NULL_SQL_STATEMENT = 1025;
  public static final int NULL_TABLE_PATTERN = 1026;
  public static final int UNKNOWN_SQL_TYPE = 1027;
  public static final int NULL_USER = 1028;
  public static final int INVALID_USER_PASSWORD = 1029;
  public static final int INVALID_BUFFER = 1030;
  public static final int AUTOCOMMIT_CHANGE_FAILED = 1031;
  public static final int LOGON_DENIED = 1032;
  public static final int CANNOT_RETRIEVE_PRIMARY_KEYS = 1033;
  public static final int INVALID_LIKE_ENCRYPTED_CLAUSE = 1034;
  public static final int ENCRYPTION_ERROR = 1035;
  public static final int DECRYPTION_ERROR = 1036;
  public static final int RETRIEVE_ENCRYPTION_STATUS = 1037;
  /**
   * Shares the INVALID_USER_LOGIN keyword with 1029, so getError gives both codes the same action,
   * severity and bundle texts.
   */
  public static final int INVALID_USER_NAME = 1038;
  public static final int CLIENT_FAILED_TO_CONTACT_SERVER = 1039;
  public static final int DB_COMMIT_FAILED = 1040;
  public static final int DB_ROLLBACK_FAILED = 1041;
  public static final int MESSAGE_DESERIALIZE_FAILED = 1042;
  public static final int CERT_EXPIRED = 1043;
  public static final int CERT_NOT_VALID = 1044;
  public static final int MESSAGE_VERIFY_FAILED = 1045;
  public static final int SIGNATURE_MISSING = 1046;
  public static final int SERIALIZATION_FAILED = 1047;
  public static final int INVALID_CERTIFICATE = 1048;
  public static final int DATABASE_TRANSACTION_ERR = 1049;
  public static final int CONN_POOL_MGR_FAILED = 1050;
  public static final int NULL_DATABASENAME = 1051;
  public static final int NULL_CONN = 1052;
  public static final int USER_ACCOUNT_DISABLED = 1053;
  public static final int INVALID_USER_KEY = 1054;
  public static final int EMPTY_USER_LIST = 1055;
  public static final int INVALID_PROPERTY = 1056;
  public static final int DUPLICATE_PROPERTY = 1057;
  public static final int USER_QUES_NOT_DEFINED = 1058;
  public static final int NOT_ALL_QUES_ANSWERED = 1059;
  public static final int INVALID_LOOKUP = 1060;
  public static final int USR_PASSWORD_MISMATCH_EXCEPTION = 1061;
  public static final int USR_INVALID_PASSWORD_EXCEPTION = 1062;
  public static final int USR_PASSWORD_POLICY_FAILED = 1063;
  public static final int GENERIC_EXCEPTION = 1064;
  /**
   * getError matches the names of 1065 through 1069 only without the DAE. prefix and stores them
   * bare, so the bundle keys it looks up for them are the bare names.
   */
  public static final int DUPLICATE_SELF_REGISTRATION = 1065;
  public static final int REQUIRED_ARGS_MISSING = 1066;
  public static final int REQUEST_DATA_SAVE_FAILED = 1067;
  public static final int REQUEST_CREATION_FAILED = 1068;
  public static final int CHALLENGE_ANSWER_MISSING = 1069;
  public static final int USER_ACCOUNT_LOCKED = 1070;
  public static final int USER_ACCOUNT_SOFT_LOCKED = 1071;
  public static final int ORGANIZATION_NOT_FOUND = 1072;
  public static final int MANAGER_NOT_FOUND = 1073;
  public static final int USER_ALREADY_EXISTS = 1074;
  /**
   * 1078 to 1082 are taken by the codes below and by the login error codes.
   */
  public static final int USER_PASSWORD_EXPIRED = 1083;
  /**
   * These three are declared after 1083 but numbered below CURRENT_MAX_USED, so getKeywordCode's
   * range check covers them without extra terms.
   */
  public static final int CHALLENGE_QA_CONFIG_INCORRECT = 1075;
  public static final int NOT_ENOUGH_QUES_ANSWERED = 1076;
  public static final int NOT_ENOUGH_QUES_DEFINED = 1077;
  /**
   * No case in getCode handles 1078, and getKeywordCode stops below 1078, so it resolves to the
   * unknown-code keyword.
   */
  public static final int CURRENT_MAX_USED = 1078;
  /**
   * Lies above the 1001-to-1077 range, so getKeywordCode names it explicitly in its condition, as
   * it does USER_PASSWORD_EXPIRED.
   */
  public static final int USER_EXCEEDED_ATTEMPTS = 1079;
  /**
   * Cache for the description bundle. It stays null until the first fillError call loads it and is
   * then reused; because getBundle reads the default locale only at load time, a later change of
   * default locale does not change the cached texts.
   */
  private static ResourceBundle ioDescriptions;
  /**
   * Cache for the remedy bundle, loaded and kept the same way as ioDescriptions; both are keyed by
   * the tcError code string.
   */
  private static ResourceBundle ioRemedies;

  /**
   * Reads the code from the exception's inExceptionCode field and resolves it through
   * getKeywordCode; a null exception throws NullPointerException.
   */
  public static String getKeyword(tcDataAccessException poException)
  {
    return getKeywordCode(poException.inExceptionCode);
  }

  /**
   * Gives the same result as the other overload, but the code comes from getExceptionCode(); a
   * null argument throws NullPointerException.
   */
  public static String getKeyword(tcClientDataAccessException poException)
  {
    return getKeywordCode(poException.getExceptionCode());
  }

  /**
   * Returns a bare name with no DAE. prefix; getKeywordCode adds the prefix. Names match the
   * constants, except that 1029 and 1038 both return INVALID_USER_LOGIN.
   */
  public static String getCode(int pnCode)
  {
    switch (pnCode)
    {
      // Cases run from 1001 to 1077 without gaps, then 1079 and 1083, which is the same set that
      // getKeywordCode's condition admits.
      case 1001:
        return "NULL_COLUMN_NAME_PATTERN";
      case 1002:
        return "ADD_DRIVER_FAILED";
      case 1003:
        return "UNKNOWN_CONNECTION_STATUS";
      case 1004:
        return "CANNOT_CLOSE_CONNECTION";
      case 1005:
        return "DB_WRITE_FAILED";
      case 1006:
        return "DB_READ_FAILED";
      case 1007:
        return "CANNOT_OPEN_CONNECTION";
      case 1008:
        return "CANNOT_RETRIEVE_COLUMNS";
      case 1009:
        return "CANNOT_RETRIEVE_METADATA";
      case 1010:
        return "CANNOT_RETRIEVE_NAME";
      case 1011:
        return "CANNOT_RETRIEVE_VERSION";
      case 1012:
        return "CANNOT_RETRIEVE_TABLES";
      case 1013:
        return "BAD_RESULT_DATA";
      case 1014:
        return "BAD_RESULT_METADATA";
      case 1015:
        return "CLIENT_NOT_BOUND";
      case 1016:
        return "DATABASE_NOT_OPEN";
      case 1017:
        return "SERVER_NOT_REGISTERED";
      case 1018:
        return "NULL_URL";
      case 1019:
        return "NULL_DRIVER";
      case 1020:
        return "UNKNOWN_DATABASE";
      case 1021:
        return "RESULT_TOO_LARGE_FOR_CLIENT";
      case 1022:
        return "RESULT_TOO_LARGE_FOR_SERVER";
      case 1023:
        return "NULL_PASSWORD";
      case 1024:
        return "NULL_SCHEMA_PATTERN";
      case 1025:
        return "NULL_SQL_STATEMENT";
      case 1026:
        return "NULL_TABLE_PATTERN";
      case 1027:
        return "UNKNOWN_SQL_TYPE";
      case 1028:
        return "NULL_USER";
      // Returns INVALID_USER_LOGIN rather than INVALID_USER_PASSWORD, the name of constant 1029;
      // case 1038 returns the same string.
      case 1029:
        return "INVALID_USER_LOGIN";
      case 1030:
        return "INVALID_BUFFER";
      case 1031:
        return "AUTOCOMMIT_CHANGE_FAILED";
      case 1032:
        return "LOGON_DENIED";
      case 1033:
        return "CANNOT_RETRIEVE_PRIMARY_KEYS";
      case 1034:
        return "INVALID_LIKE_ENCRYPTED_CLAUSE";
      case 1035:
        return "ENCRYPTION_ERROR";
      case 1036:
        return "DECRYPTION_ERROR";
      case 1037:
        return "RETRIEVE_ENCRYPTION_STATUS";
      case 1038:
        return "INVALID_USER_LOGIN";
      case 1039:
        return "CLIENT_FAILED_TO_CONTACT_SERVER";
      case 1040:
        return "DB_COMMIT_FAILED";
      case 1041:
        return "DB_ROLLBACK_FAILED";
      case 1042:
        return "MESSAGE_DESERIALIZE_FAILED";
      case 1043:
        return "CERT_EXPIRED";
      case 1044:
        return "CERT_NOT_VALID";
      case 1045:
        return "MESSAGE_VERIFY_FAILED";
      case 1046:
        return "SIGNATURE_MISSING";
      case 1047:
        return "SERIALIZATION_FAILED";
      case 1048:
        return "INVALID_CERTIFICATE";
      case 1049:
        return "DATABASE_TRANSACTION_ERR";
      case 1050:
        return "CONN_POOL_MGR_FAILED";
      case 1051:
        return "NULL_DATABASENAME";
      case 1052:
        return "NULL_CONN";
      case 1053:
        return "USER_ACCOUNT_DISABLED";
      case 1054:
        return "INVALID_USER_KEY";
      case 1055:
        return "EMPTY_USER_LIST";
      case 1056:
        return "INVALID_PROPERTY";
      case 1057:
        return "DUPLICATE_PROPERTY";
      case 1058:
        return "USER_QUES_NOT_DEFINED";
      case 1059:
        return "NOT_ALL_QUES_ANSWERED";
      case 1060:
        return "INVALID_LOOKUP";
      case 1061:
        return "USR_PASSWORD_MISMATCH_EXCEPTION";
      case 1062:
        return "USR_INVALID_PASSWORD_EXCEPTION";
      case 1063:
        return "USR_PASSWORD_POLICY_FAILED";
      case 1064:
        return "GENERIC_EXCEPTION";
      case 1065:
        return "DUPLICATE_SELF_REGISTRATION";
      case 1066:
        return "REQUIRED_ARGS_MISSING";
      case 1067:
        return "REQUEST_DATA_SAVE_FAILED";
      case 1068:
        return "REQUEST_CREATION_FAILED";
      case 1069:
        return "CHALLENGE_ANSWER_MISSING";
      case 1070:
        return "USER_ACCOUNT_LOCKED";
      case 1071:
        return "USER_ACCOUNT_SOFT_LOCKED";
      case 1072:
        return "ORGANIZATION_NOT_FOUND";
      case 1073:
        return "MANAGER_NOT_FOUND";
      case 1074:
        return "USER_ALREADY_EXISTS";
      case 1075:
        return "CHALLENGE_QA_CONFIG_INCORRECT";
      case 1076:
        return "NOT_ENOUGH_QUES_ANSWERED";
      case 1077:
        return "NOT_ENOUGH_QUES_DEFINED";
      case 1079:
        return "USER_EXCEEDED_ATTEMPTS";
      case 1083:
        return "USER_PASSWORD_EXPIRED";
    }
    // Reached for any code without a case, such as 0, -5, 1078 or 1080; for example, getCode(1078)
    // returns "Unknown exception code: 1078". This text never appears in getKeywordCode's result,
    // because that method calls getCode only for codes that have a case.
    return "Unknown exception code: " + pnCode;
  }

  /**
   * Builds a new tcError on each call for a keyword such as DAE.DB_READ_FAILED. Matching ignores
   * case and surrounding whitespace, and any input, null included, yields a record with code,
   * action, severity, description and remedy set.
   */
  public static tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams, String psDetail)
  {
    // Starts with every constructor argument empty. A branch below sets only isCode, isAction and
    // isSeverity, and fillError then sets isDescription and isRemedy.
    tcError retval = new tcError("", "", "", "", "", "", "");
    // A null code is treated like an empty one, so it ends in the DAE.NULL_CODE branch instead of
    // throwing on trim().
    if (psCode == null)
      psCode = "";
    // The detail is stored exactly as given, neither trimmed nor uppercased; when it is null,
    // isDetail keeps the value the constructor gave it.
    if (psDetail != null)
      retval.isDetail = psDetail;
    // Normalizing makes matching case-insensitive and ignores outer spaces, so "
    // dae.db_read_failed " becomes DAE.DB_READ_FAILED and gets action E and severity H. isCode is
    // always set either from a literal or from this normalized text, never from the raw input.
    psCode = psCode.trim().toUpperCase();
    // An empty or all-blank code, judged after trimming, gets DAE.NULL_CODE with action E and
    // severity C.
    if (psCode.equals("")) {
      retval.isCode = "DAE.NULL_CODE";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.NULL_CODE")) {
      retval.isCode = "DAE.NULL_CODE";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.NULL_COLUMN_NAME_PATTERN")) {
      // Every comparison uses equals on the whole string, so no keyword can match two branches,
      // and the order of the branches does not affect the result.
      retval.isCode = "DAE.NULL_COLUMN_NAME_PATTERN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.ADD_DRIVER_FAILED")) {
      retval.isCode = "DAE.ADD_DRIVER_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.UNKNOWN_CONNECTION_STATUS")) {
      retval.isCode = "DAE.UNKNOWN_CONNECTION_STATUS";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_CLOSE_CONNECTION")) {
      retval.isCode = "DAE.CANNOT_CLOSE_CONNECTION";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.DB_WRITE_FAILED")) {
      retval.isCode = "DAE.DB_WRITE_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.DB_READ_FAILED")) {
      retval.isCode = "DAE.DB_READ_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.CANNOT_OPEN_CONNECTION")) {
      retval.isCode = "DAE.CANNOT_OPEN_CONNECTION";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_COLUMNS")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_COLUMNS";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_METADATA")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_METADATA";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_NAME")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_NAME";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_VERSION")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_VERSION";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_TABLES")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_TABLES";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.BAD_RESULT_DATA")) {
      retval.isCode = "DAE.BAD_RESULT_DATA";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.BAD_RESULT_METADATA")) {
      retval.isCode = "DAE.BAD_RESULT_METADATA";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CLIENT_NOT_BOUND")) {
      retval.isCode = "DAE.CLIENT_NOT_BOUND";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.DATABASE_NOT_OPEN")) {
      retval.isCode = "DAE.DATABASE_NOT_OPEN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.SERVER_NOT_REGISTERED")) {
      retval.isCode = "DAE.SERVER_NOT_REGISTERED";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.NULL_URL")) {
      retval.isCode = "DAE.NULL_URL";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_DRIVER")) {
      retval.isCode = "DAE.NULL_DRIVER";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.UNKNOWN_DATABASE")) {
      // One of five codes given severity M (with both RESULT_TOO_LARGE codes,
      // INVALID_LIKE_ENCRYPTED_CLAUSE and RETRIEVE_ENCRYPTION_STATUS); all other branches use C or
      // H.
      retval.isCode = "DAE.UNKNOWN_DATABASE";
      retval.isAction = "E";
      retval.isSeverity = "M";
    } else
    if (psCode.equals("DAE.RESULT_TOO_LARGE_FOR_CLIENT")) {
      retval.isCode = "DAE.RESULT_TOO_LARGE_FOR_CLIENT";
      retval.isAction = "E";
      retval.isSeverity = "M";
    } else
    if (psCode.equals("DAE.RESULT_TOO_LARGE_FOR_SERVER")) {
      retval.isCode = "DAE.RESULT_TOO_LARGE_FOR_SERVER";
      retval.isAction = "E";
      retval.isSeverity = "M";
    } else
    if (psCode.equals("DAE.NULL_PASSWORD")) {
      retval.isCode = "DAE.NULL_PASSWORD";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_SCHEMA_PATTERN")) {
      retval.isCode = "DAE.NULL_SCHEMA_PATTERN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_SQL_STATEMENT")) {
      retval.isCode = "DAE.NULL_SQL_STATEMENT";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_TABLE_PATTERN")) {
      retval.isCode = "DAE.NULL_TABLE_PATTERN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.UNKNOWN_SQL_TYPE")) {
      retval.isCode = "DAE.UNKNOWN_SQL_TYPE";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.NULL_USER")) {
      retval.isCode = "DAE.NULL_USER";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_USER_LOGIN")) {
      retval.isCode = "DAE.INVALID_USER_LOGIN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.LOGON_DENIED")) {
      retval.isCode = "DAE.LOGON_DENIED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_BUFFER")) {
      retval.isCode = "DAE.INVALID_BUFFER";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.AUTOCOMMIT_CHANGE_FAILED") || psCode.equals("AUTOCOMMIT_CHANGE_FAILED")) {
      retval.isCode = "DAE.AUTOCOMMIT_CHANGE_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.CANNOT_RETRIEVE_PRIMARY_KEYS")) {
      retval.isCode = "DAE.CANNOT_RETRIEVE_PRIMARY_KEYS";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_LIKE_ENCRYPTED_CLAUSE")) {
      // One of four branches with action F, together with ENCRYPTION_ERROR, DECRYPTION_ERROR and
      // CLIENT_FAILED_TO_CONTACT_SERVER; every other branch uses E.
      retval.isCode = "DAE.INVALID_LIKE_ENCRYPTED_CLAUSE";
      retval.isAction = "F";
      retval.isSeverity = "M";
    } else
    if (psCode.equals("DAE.ENCRYPTION_ERROR")) {
      retval.isCode = "DAE.ENCRYPTION_ERROR";
      retval.isAction = "F";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.DECRYPTION_ERROR")) {
      retval.isCode = "DAE.DECRYPTION_ERROR";
      retval.isAction = "F";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.RETRIEVE_ENCRYPTION_STATUS")) {
      retval.isCode = "DAE.RETRIEVE_ENCRYPTION_STATUS";
      retval.isAction = "E";
      retval.isSeverity = "M";
    } else
    if (psCode.equals("DAE.CLIENT_FAILED_TO_CONTACT_SERVER")) {
      retval.isCode = "DAE.CLIENT_FAILED_TO_CONTACT_SERVER";
      retval.isAction = "F";
      retval.isSeverity = "C";
    } else
    if (psCode.equals("DAE.DB_COMMIT_FAILED")) {
      retval.isCode = "DAE.DB_COMMIT_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.DB_ROLLBACK_FAILED")) {
      retval.isCode = "DAE.DB_ROLLBACK_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.MESSAGE_DESERIALIZE_FAILED")) {
      retval.isCode = "DAE.MESSAGE_DESERIALIZE_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.CERT_EXPIRED")) {
      retval.isCode = "DAE.CERT_EXPIRED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.CERT_NOT_VALID")) {
      retval.isCode = "DAE.CERT_NOT_VALID";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.MESSAGE_VERIFY_FAILED")) {
      retval.isCode = "DAE.MESSAGE_VERIFY_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.SIGNATURE_MISSING")) {
      retval.isCode = "DAE.SIGNATURE_MISSING";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.SERIALIZATION_FAILED")) {
      retval.isCode = "DAE.SERIALIZATION_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_CERTIFICATE")) {
      retval.isCode = "DAE.INVALID_CERTIFICATE";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.DATABASE_TRANSACTION_ERR")) {
      retval.isCode = "DAE.DATABASE_TRANSACTION_ERR";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.CONN_POOL_MGR_FAILED")) {
      retval.isCode = "DAE.CONN_POOL_MGR_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_DATABASENAME")) {
      retval.isCode = "DAE.NULL_DATABASENAME";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NULL_CONN")) {
      retval.isCode = "DAE.NULL_CONN";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.USER_ACCOUNT_DISABLED")) {
      retval.isCode = "DAE.USER_ACCOUNT_DISABLED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_USER_KEY")) {
      retval.isCode = "DAE.INVALID_USER_KEY";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.EMPTY_USER_LIST")) {
      retval.isCode = "DAE.EMPTY_USER_LIST";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_PROPERTY")) {
      retval.isCode = "DAE.INVALID_PROPERTY";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.DUPLICATE_PROPERTY")) {
      retval.isCode = "DAE.DUPLICATE_PROPERTY";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.USER_QUES_NOT_DEFINED")) {
      retval.isCode = "DAE.USER_QUES_NOT_DEFINED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.NOT_ALL_QUES_ANSWERED")) {
      retval.isCode = "DAE.NOT_ALL_QUES_ANSWERED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.INVALID_LOOKUP")) {
      retval.isCode = "DAE.INVALID_LOOKUP";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.USR_PASSWORD_MISMATCH_EXCEPTION")) {
      retval.isCode = "DAE.USR_PASSWORD_MISMATCH_EXCEPTION";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.USR_INVALID_PASSWORD_EXCEPTION")) {
      retval.isCode = "DAE.USR_INVALID_PASSWORD_EXCEPTION";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.USR_PASSWORD_POLICY_FAILED")) {
      retval.isCode = "DAE.USR_PASSWORD_POLICY_FAILED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DAE.GENERIC_EXCEPTION")) {
      retval.isCode = "DAE.GENERIC_EXCEPTION";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("DUPLICATE_SELF_REGISTRATION")) {
      retval.isCode = psCode;
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("REQUIRED_ARGS_MISSING")) {
      retval.isCode = psCode;
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("REQUEST_DATA_SAVE_FAILED")) {
      retval.isCode = psCode;
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("REQUEST_CREATION_FAILED")) {
      retval.isCode = psCode;
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else
    if (psCode.equals("CHALLENGE_ANSWER_MISSING")) {
      retval.isCode = psCode;
      retval.isAction = "E";
      retval.isSeverity = "H";
	  
    } else if (psCode.equals("DAE.USER_ACCOUNT_LOCKED")){
	  retval.isCode = "DAE.USER_ACCOUNT_LOCKED";
      retval.isAction = "E";
      retval.isSeverity = "H";
	  
	} else if (psCode.equals("DAE.USER_ACCOUNT_SOFT_LOCKED")){
	  retval.isCode = "DAE.USER_ACCOUNT_SOFT_LOCKED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else if (psCode.equals("DAE.ORGANIZATION_NOT_FOUND")){
	  retval.isCode = "DAE.ORGANIZATION_NOT_FOUND";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else if (psCode.equals("DAE.MANAGER_NOT_FOUND")){  
      retval.isCode = "DAE.MANAGER_NOT_FOUND";
      retval.isAction = "E";
      retval.isSeverity = "H";
    } else if (psCode.equals("DAE.USER_ALREADY_EXISTS")){	      
	  retval.isCode = "DAE.USER_ALREADY_EXISTS";
      retval.isAction = "E";
      retval.isSeverity = "H";
	} else if (psCode.equals("DAE.CHALLENGE_QA_CONFIG_INCORRECT")){  
      retval.isCode = "DAE.CHALLENGE_QA_CONFIG_INCORRECT";
      retval.isAction = "E";
      retval.isSeverity = "H";
	} else if (psCode.equals("DAE.NOT_ENOUGH_QUES_ANSWERED")){  	  
      retval.isCode = "DAE.NOT_ENOUGH_QUES_ANSWERED";
      retval.isAction = "E";
      retval.isSeverity = "H";
	} else if (psCode.equals("DAE.NOT_ENOUGH_QUES_DEFINED")){  
      retval.isCode = "DAE.NOT_ENOUGH_QUES_DEFINED";
      retval.isAction = "E";
      retval.isSeverity = "H";
	} else if (psCode.equals("DAE.USER_EXCEEDED_ATTEMPTS")){  
      retval.isCode = "DAE.USER_EXCEEDED_ATTEMPTS";
      retval.isAction = "E";
      retval.isSeverity = "H";
	} else if (psCode.equals("DAE.USER_PASSWORD_EXPIRED")){  
      retval.isCode = "DAE.USER_PASSWORD_EXPIRED";
      retval.isAction = "E";
      retval.isSeverity = "H";
    }
    else {
      retval.isCode = "DAE.UNKNOWN_CODE";
      retval.isAction = "E";
      retval.isSeverity = "C";
    }
    // This runs for every outcome, including unknown codes; a code missing from a bundle reads
    // "Unknown".
    fillError(retval);
    return retval;
  }

  /**
   * Returns the prefixed keyword form that getError matches; both getKeyword overloads end here.
   */
  public static String getKeywordCode(int pnCode)
  {
    // Only codes 1001 through 1077, 1079 and 1083 get a name; the others, and 1000 (MIN_CODE),
    // map to DAE.UNKNOWN_CODE, so these bounds must move whenever getCode gains a case. For
    // example, 1005 gives "DAE.DB_WRITE_FAILED", while 1078 (CURRENT_MAX_USED) gives
    // "DAE.UNKNOWN_CODE".
    if (pnCode >= 1001 && pnCode < 1078 || pnCode == USER_EXCEEDED_ATTEMPTS || pnCode == USER_PASSWORD_EXPIRED)
      return "DAE." + getCode(pnCode);
    else
      return "DAE.UNKNOWN_CODE";
  }

  /**
   * Sets isDescription and isRemedy from the code already chosen, so it must run after isCode is
   * set; getError calls it last, once per call.
   */
  private static void fillError(tcError poError)
  {
    // Each bundle is loaded once, on the first fillError call, and the null check skips the lookup
    // after that. getBundle uses the default locale and throws MissingResourceException when no
    // bundle with that base name exists, and that exception propagates out of getError.
    if (ioDescriptions == null)
      ioDescriptions = ResourceBundle.getBundle("com.selmedor.xl.dataaccess.DAEDescription");
    if (ioRemedies == null)
      ioRemedies = ResourceBundle.getBundle("com.selmedor.xl.dataaccess.DAERemedy");
    // A key that a bundle does not hold gives null here, so the "Unknown" fallbacks below apply.
    poError.isDescription = ioDescriptions.containsKey(poError.isCode) ? ioDescriptions.getString(poError.isCode) : null;
    // The containsKey check is needed because ResourceBundle.getString throws
    // MissingResourceException for an absent key; containsKey also searches parent bundles.
    poError.isRemedy = ioRemedies.containsKey(poError.isCode) ? ioRemedies.getString(poError.isCode) : null;
    // After these two checks, both fields are non-null.
    if (poError.isDescription == null)
      poError.isDescription = "Unknown";
    if (poError.isRemedy == null)
      poError.isRemedy = "Unknown";
  }
}
