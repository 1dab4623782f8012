/*
 * Serves as the server-side data provider: reads and writes go through a product-specific
 * formatter chosen at construction, metadata-only reads are cached, and other reads are decrypted
 * before return. buildQuery turns the non-blank column values of a data set into a where clause,
 * which readData and getRowCount then run. Error codes are resolved from the err table or the base
 * class, and static action and severity levels set at class load decide which errors get logged.
 * Password and challenge-question operations are delegated to platform identity services, mapping
 * their exceptions to data access codes.
 */
package com.selmedor.xl.dataobj;

import Thor.API.Security.ClientLoginUtility;
import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcSqlTypes;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcDataBaseIntfOperations;
import com.selmedor.xl.orb.dataobj.tcMapping;
import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.util.metadata.FormManagementMetaData;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBContext;
import javax.ejb.MessageDrivenContext;
import javax.security.auth.login.LoginException;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.QuestionsNotDefinedException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

public class tcDataBase
  extends com.selmedor.xl.server.tcDataBase
  implements _tcDataBaseIntfOperations
{
  /**
   * Separate logging categories: dbLogger receives SQL text and error details, while logger
   * receives method entry, exit and failure traces.
   */
  private static Logger reqLogger = Logger.getLogger("Xellerate.Requests");
  private static Logger dbLogger = Logger.getLogger("Xellerate.Database");
  private static Logger amLogger = Logger.getLogger("Xellerate.AccountManagement");

  static final String XEL_SELF_REG_USER_ID = "XELSELFREG";

  static String fgXelSelfRegUserKey = null;

  static final String EMD_NAME_FOR_SELF_REGISTRATION = "Self Registration";
  static final String SELF_REGISTRATION_FROM_ADDRESS_PROP = "XL.SelfRegistrationEmailFromAddress";

  private static final String CREATE_ENTITY = "Create Entity";
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  /**
   * These static finals are computed by helper methods that call logger.debug, so they must stay
   * declared after logger; static initializers run in text order, and logger would still be null
   * otherwise.
   */
  private static final String csLogFilePath = getLogFilePath();
  private static final String csActionLoggingLevel = getActionLoggingLevel();
  private static final String csSeverityLoggingLevel = getSeverityLoggingLevel();

  /**
   * Values callers pass as pnJoinClause to readData; buildQuery maps 0 to " and " and 1 to " or ",
   * and treats any other value as 0.
   */
  public static final int JOIN_AND = 0;
  private static final String csAnd = " and ";
  public static final int JOIN_OR = 1;
  private static final String csOr = " or ";

  /**
   * Chosen in initialize from the connected database's product name and version;
   * readPartialStatement, writeStatement and getObjectCount all go through it.
   */
  private tcGenericDbFormatter ioFormatter;
  /**
   * Set only through setApplicationMode and read back by isConsoleApplication.
   */
  private boolean ibIsCommandLineApp = false;

  /**
   * Uses the caller principal's name as the provider name, so the context must have a caller
   * principal; initialize then picks the formatter.
   */
  public tcDataBase(EJBContext poContext)
  {
    super(poContext, poContext.getCallerPrincipal().getName());
    
    initialize();
  }

  /**
   * Same as the other constructor, but with an explicit name that is also written to the database
   * log.
   */
  public tcDataBase(EJBContext poContext, String psName)
  {
    super(poContext, psName);

    dbLogger.info(LoggerMessages.getMessage("dbLogger", psName));
    
    initialize();
  }

  /**
   * The instance is itself the data provider, so it returns itself.
   */
  public tcDataProvider getDataBase() {
    return this;
  }

  /**
   * If looking up the product name or version, or the formatter itself, throws, a formatter for a
   * fixed product name and version is used instead. This means later reads and writes still have a
   * formatter after a failed lookup.
   */
  private void initialize() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/initialize"));
    try
    {
      this.ioFormatter = tcGenericDbFormatter.getFormatter(getDatabaseProductName(), getDatabaseProductVersion());
    }
    catch (Exception loe)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/initialize", loe.getMessage()), loe);
      this.ioFormatter = tcGenericDbFormatter.getFormatter("Oracle", "9");
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/initialize"));
  }

  /**
   * Doubles single quotes so the value can be placed inside a quoted SQL literal.
   */
  private static String escapeLiteral(String psValue)
  {
    if (psValue == null) {
      return null;
    }
    // For example, it's becomes it''s, so the quote no longer ends the literal.
    return psValue.replace("'", "''");
  }

  
  /**
   * Reads every row by asking for the window 0 to Integer.MAX_VALUE.
   */
  public tcDataSetData readStatement(String psSql)
    throws tcDataAccessException
  {
    return readPartialStatement(psSql, 0, 2147483647);
  }

  
  /**
   * Converts the SQL through the formatter, then either serves a metadata-only query from the
   * cache or runs the query, decrypts the result and stamps the requested row window on it.
   */
  public tcDataSetData readPartialStatement(String psSql, int pnStart, int pnEnd)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/readPartialStatement"));

    try
    {
      // The parser is built from the unconverted SQL, so the 1=2 test below looks at the caller's
      // where clause, not the formatter's rewrite.
      tcQueryParser p = new tcQueryParser(psSql);

      if (this.ioFormatter != null) {
        psSql = this.ioFormatter.convertQuery(p, psSql);
      }
      // Queries with a "1=2" condition only fetch metadata, so their results are cached.
      if ((p.getWherePortion().equals("1=2")) || (p.getWherePortion().indexOf(" 1=2") > -1))
      {
        // For example, "select usr_key from usr where 1=2" has where portion "1=2", and "... where
        // a=b and 1=2" contains " 1=2"; both take this branch. The key joins the connection URL
        // and the converted SQL, so the same query on different databases gets separate entries.
        tcDataSetData retval = (tcDataSetData)CacheUtil.getCachedObject(getURL() + "." + psSql, "MetaData");

        if (retval != null) {
          dbLogger.info(LoggerMessages.getMessage("DBCacheReadInfo", psSql));
          // A clone is handed out, not the cached object itself. Cached metadata results skip
          // decryption and the row-window fields set further down.
          return (tcDataSetData)retval.clone();
        }
        retval = super.readPartialStatement(psSql, pnStart, pnEnd);

        // On a miss the result is read, and a clone is stored in the MetaData region while the
        // original goes back to the caller.
        CacheUtil.putObjectIntoCache(getURL() + "." + psSql, retval.clone(), "MetaData");

        dbLogger.info(LoggerMessages.getMessage("DBReadCacheWriteInfo", psSql));
        return retval;
      }

      dbLogger.info(LoggerMessages.getMessage("DBReadInfo", psSql));
      tcDataSetData moRead = super.readPartialStatement(psSql, pnStart, pnEnd);
      // an empty result goes back as read: the data set would give it a blank row
      if (moRead.ioData.length == 0) {
        return moRead;
      }
      tcDataSet moData = new tcDataSet(moRead);
      try
      {
        // Decryption failure is reported with DECRYPTION_ERROR; any other data-set failure is
        // reported with DB_READ_FAILED, which carries the message.
        moData.decryptDataSet(false);
      } catch (CryptoException com) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialStatement", com.getMessage()), com);

        createException(tcDataAccessExceptionCodes.DECRYPTION_ERROR);
      } catch (tcDataSetException sde) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialStatement", sde.getMessage()), sde);

        createException(tcDataAccessExceptionCodes.DB_READ_FAILED, sde.getMessage());
      }

      // The requested window is recorded on the returned data so the caller can see which rows
      // were asked for.
      moData.getDataSetData().inStartRow = pnStart;
      moData.getDataSetData().inEndRow = pnEnd;

      return moData.getDataSetData();
    } catch (IllegalArgumentException iae) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readPartialStatement", iae.getMessage()), iae);

      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/readPartialStatement"));
      return null;
    }
  }

  
  /**
   * Reads through readPartialStatement, so conversion, caching and decryption all apply. The
   * result is then passed through a new tcDataSet and its data returned.
   */
  public tcDataSetData readEncryptedStatement(String psSql, int pnStart, int pnEnd)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/readEncryptedStatement"));
    tcDataSet moData = new tcDataSet(readPartialStatement(psSql, pnStart, pnEnd));

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/readEncryptedStatement"));

    return moData.getDataSetData();
  }

  /**
   * Defaults to JOIN_AND, so every filled-in column must match.
   */
  public tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart, int pnEnd)
    throws tcDataAccessException
  {
    return readData(psSql, poDataSetData, pnStart, pnEnd, 0);
  }

  /**
   * Builds a filtered query from psSql and the column values in poDataSetData, then reads rows
   * pnStart to pnEnd of it. An empty built query ends in a null return.
   */
  public tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart, int pnEnd, int pnJoinClause)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/readData"));

    String msQuery = "";
    try
    {
      new tcDataSet(poDataSetData);

      // If poDataSetData is null, buildQuery returns psSql unchanged, so the plain statement is
      // read.
      msQuery = buildQuery(psSql, poDataSetData, pnJoinClause);
    } catch (tcDataSetException sde) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/readData", sde.getMessage()), sde);

      createException(tcDataAccessExceptionCodes.DB_READ_FAILED, sde.getMessage());
    }

    if (!msQuery.equals(""))
      return readPartialStatement(msQuery, pnStart, pnEnd);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/readData"));
    return null;
  }

  /**
   * Turns each column of poDataSetData with a non-blank name and value into a clause from
   * getQueryClause and joins the clauses with and/or. It then rebuilds psSql around them from its
   * select, from, where, group by and order by portions only. For example, with "select a from t
   * where x=1 order by a", two filled columns and JOIN_OR, the result is "select a from t where
   * x=1 and (c1 or c2) order by a".
   */
  protected String buildQuery(String psSql, tcDataSetData poDataSetData, int pnJoinClause)
    throws tcDataAccessException, tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/buildQuery"));

    String methodName = "tcDataBase:buildQuery";
    dbLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "psSql", psSql));
    // Without filter data there is nothing to add, so the SQL is returned without parsing.
    if (poDataSetData == null) {
      return psSql;
    }
    StringBuffer msSql = new StringBuffer();
    StringBuffer where = new StringBuffer();

    // The query is only a placeholder; the data is supplied through setDataSetData.
    tcDataSet moData = new tcDataSet();
    moData.setQuery(this, "blahblahblah");

    String msJoin;
    switch (pnJoinClause)
    {
    case 0:
      msJoin = " and ";
      break;

    case 1:
      msJoin = " or ";
      break;

    default:
      msJoin = " and ";
    }

    // The data must be attached after setQuery, because the column loop reads names, types and
    // values from it.
    moData.setDataSetData(poDataSetData);

    for (int i = 0; i < moData.getColumnCount(); i++) {
      String name = moData.getColumnName(i);
      String value = moData.getDisplayText(i);

      // A date or timestamp column holding 0 counts as unset and is skipped like a blank value.
      if ((((moData.getSqlType(i) == tcSqlTypes.DATE) || (moData.getSqlType(i) == tcSqlTypes.TIMESTAMP))) && 
        (moData.getLong(i) == 0L))
      {
        value = "";
      }

      if (name.trim().equals("")) {
        continue;
      }
      if (value.trim().equals("")) {
        continue;
      }
      // Clauses after the first are preceded by the join word. Under OR, the first clause opens a
      // parenthesis, closed after the loop, so the OR group stays a single term when it is and-ed
      // with an existing where clause.
      if (!where.toString().equals(""))
      {
        where.append(msJoin);
      }
      else if (msJoin.equals(" or "))
      {
        where.append("(");
      }

      // Encrypted columns are compared against the encrypted form of the value, so pattern
      // matching cannot apply. A % in the value, or a clause containing "like" in any case, is
      // rejected with INVALID_LIKE_ENCRYPTED_CLAUSE.
      if (tcServerProperties.isEncrypted(name))
      {
        if (value.indexOf("%") != -1) {
          createException(tcDataAccessExceptionCodes.INVALID_LIKE_ENCRYPTED_CLAUSE);
        }

        try
        {
          value = CryptoUtil.encrypt(value, "DBSecretKey", "UTF-8");
        } catch (CryptoException com) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/buildQuery", com.getMessage()), com);

          createException(tcDataAccessExceptionCodes.ENCRYPTION_ERROR);
        }

        String msClause = moData.getQueryClause(psSql, name, value);

        if (msClause.toLowerCase().indexOf("like") != -1)
          createException(tcDataAccessExceptionCodes.INVALID_LIKE_ENCRYPTED_CLAUSE);
        where.append(msClause);
      } else {
        where.append(moData.getQueryClause(psSql, name, value));
      }
    }
    // A leading parenthesis only appears under OR with at least one clause, so this closes exactly
    // the one opened in the loop.
    if ((where.length() > 0) && (where.substring(0, 1).equals("(")))
    {
      where.append(")");
    }

    tcQueryParser moParser = new tcQueryParser(psSql);

    msSql.append("select ");

    msSql.append(moParser.getSelectPortion());

    msSql.append(" from ");

    msSql.append(moParser.getFromPortion());
    dbLogger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "where", where.toString()));

    // With no existing where clause, the filter alone becomes the where clause. Otherwise the
    // existing condition comes first and the filter is appended with " and ", whatever the join
    // mode.
    if (moParser.getWherePortion().trim().equals(""))
    {
      if (!where.toString().equals(""))
      {
        msSql.append(" where ");

        msSql.append(where.toString());
      }
    } else {
      msSql.append(" where ");

      msSql.append(moParser.getWherePortion());

      if (!where.toString().equals(""))
      {
        msSql.append(" and ");

        msSql.append(where.toString());
      }
    }
    if (!moParser.getGroupByPortion().trim().equals(""))
    {
      msSql.append(" group by ");

      msSql.append(moParser.getGroupByPortion());
    }

    if (!moParser.getOrderByPortion().trim().equals(""))
    {
      msSql.append(" order by ");

      msSql.append(moParser.getOrderByPortion());
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/ buildQuery"));

    return msSql.toString();
  }

  /**
   * Applies the filter with AND, then counts with only the from and where portions. Select, group
   * by and order by are dropped, so a grouped query counts underlying rows, not groups.
   */
  public int getRowCount(String psQuery, tcDataSetData poDataSetData)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getRowCount"));

    int mnRetval = 0;
    try {
      psQuery = buildQuery(psQuery, poDataSetData, 0);

      tcQueryParser moQParser = new tcQueryParser(psQuery);
      String msQuery = "select count(*) as cnt from " + moQParser.getFromPortion();

      if (!moQParser.getWherePortion().trim().equals("")) {
        msQuery = msQuery + " where " + moQParser.getWherePortion();
      }
      tcDataSet moDataSet = new tcDataSet();
      moDataSet.setQuery(this, msQuery);
      moDataSet.executeQuery();
      // Reads the alias cnt from the single count row; stays 0 if the data-set path fails.
      mnRetval = moDataSet.getInt("cnt");
    } catch (tcDataSetException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getRowCount", e.getMessage()), e);

      createException(tcDataAccessExceptionCodes.DB_READ_FAILED, e.getMessage());
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getRowCount"));
    return mnRetval;
  }

  
  /**
   * Rewrites the statement for the database product before the base class executes it, and returns
   * the base class's result.
   */
  public int writeStatement(String psSql)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/writeStatemen"));
    int r = super.writeStatement(this.ioFormatter.convertWrite(psSql));
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/writeStatemen"));
    return r;
  }

  /**
   * With pbFormat false, the SQL is logged and written exactly as given, skipping the formatter.
   */
  public int writeStatement(String psSql, boolean pbFormat)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/writeStatement"));
    if (pbFormat) {
      return writeStatement(psSql);
    }
    dbLogger.info(LoggerMessages.getMessage("DBWriteInfo", psSql));
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/writeStatement"));

    return super.writeStatement(psSql);
  }

  /**
   * The count query comes from the formatter, so its SQL fits the connected product; the result
   * column must be named count.
   */
  public int getObjectCount(String psObjectName) throws tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getObjectCount"));
    tcDataSet moData = new tcDataSet();

    moData.setQuery(this, this.ioFormatter.getObjectCountQuery(psObjectName));

    moData.executeQuery();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getObjectCount"));
    return moData.getInt("count");
  }

  /**
   * Runs the caller's query as given; it must return a column named COUNT.
   */
  public int getSequenceCount(String seqQuery) throws tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getSequenceCount"));
    tcDataSet moData = new tcDataSet();
    moData.setQuery(this, seqQuery);
    moData.executeQuery();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getSequenceCount"));
    return moData.getInt("COUNT");
  }

  /**
   * Runs the caller's query as given; it must return a column named COUNT.
   */
  public int getTableCount(String tableQuery) throws tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getTableCount"));
    tcDataSet moData = new tcDataSet();
    moData.setQuery(this, tableQuery);
    moData.executeQuery();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getTableCount"));
    return moData.getInt("COUNT");
  }

  /**
   * Runs the caller's query as given; it must return a column named count.
   */
  public int getIndexCount(String indexQuery) throws tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getIndexCount"));
    tcDataSet moData = new tcDataSet();
    moData.setQuery(this, indexQuery);
    moData.executeQuery();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getIndexCount"));
    return moData.getInt("count");
  }

  /**
   * Null parameter arrays and a null detail are first replaced by empty values. Null, blank and
   * DAE.-prefixed codes go to the base class. Other codes are looked up in the err table, falling
   * back to DAE.UNKNOWN_CODE when no row is found or reading fails. A code found in the err table
   * returns before the logging check at the end, so only base-class results reach isLoggableError.
   */
  public tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams, String psDetail)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getError"));
    tcError retval = null;

    if (poDescriptionParams == null) {
      poDescriptionParams = new String[0];
    }
    if (poRemedyParams == null) {
      poRemedyParams = new String[0];
    }
    if (psDetail == null) {
      psDetail = "";
    }
    if (psCode == null) {
      retval = super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    else if (psCode.trim().equals("")) {
      retval = super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    else if (!psCode.startsWith("DAE."))
    {
      tcDataSet ds = new tcDataSet();
      ds.setQuery(this, "blahblahblah");
      // The code is embedded with its quotes doubled by escapeLiteral.
      ds.setDataSetData(readStatement("select err_key, err_code, err_desc, err_rowver, err_remedy, err_count, err_last_occurance, err_action, err_help_url, err_severity from err where err_code='" + escapeLiteral(psCode) + "'"));
      try
      {
        if (ds.getRowCount() != 0)
        {
          retval = new tcError();

          retval.isCode = ds.getString("err_code");
          // Placeholders in the description and remedy are filled from the matching parameter
          // arrays, starting at index 0.
          retval.isDescription = substitute(ds.getString("err_desc"), poDescriptionParams, 0);

          retval.isRemedy = substitute(ds.getString("err_remedy"), poRemedyParams, 0);

          retval.isAction = ds.getString("err_action");
          retval.isHelpUrl = ds.getString("err_help_url");
          retval.isSeverity = ds.getString("err_severity");
          retval.isDetail = psDetail;

          // Increments the occurrence count and stamps the current time on the loaded row.
          ds.setInt("err_count", ds.getInt("err_count") + 1);
          ds.setLong("err_last_occurance", System.currentTimeMillis());

          return retval;
        }
        retval = super.getError("DAE.UNKNOWN_CODE", poDescriptionParams, poRemedyParams, psDetail);
      }
      catch (tcDataSetException se)
      {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getError", se.getMessage()), se);

        retval = super.getError("DAE.UNKNOWN_CODE", poDescriptionParams, poRemedyParams, psDetail);
      }
    }
    else
    {
      retval = super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }

    if (isLoggableError(retval))
      logError(retval);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getError"));
    return retval;
  }

  /**
   * An error is logged when either its action or its severity passes the configured level.
   */
  public static boolean isLoggableError(tcError poError)
  {
    if ((isActionLoggable(poError.isAction)) || (isSeverityLoggable(poError.isSeverity)))
    {
      return true;
    }

    return false;
  }

  /**
   * Level X logs no actions, E logs only action E, F logs everything except R, and any other level
   * logs all. With the level fixed at E, action R gives false and action E gives true.
   */
  public static boolean isActionLoggable(String psAction)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/isActionLoggable"));
    if (csActionLoggingLevel.equals("X"))
      return false;
    if (csActionLoggingLevel.equals("E"))
    {
      if (!psAction.equals("E"))
        return false;
    }
    else if ((csActionLoggingLevel.equals("F")) && 
      (psAction.equals("R")))
    {
      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/isActionLoggable"));

    return true;
  }

  /**
   * Levels form the scale C, H, M, L, N: each level logs its own severity and everything above it.
   * X logs nothing, and N or an unrecognised level logs all. For example, level M with severity H
   * gives true, and with severity L gives false.
   */
  public static boolean isSeverityLoggable(String psSeverity)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/isSeverityLoggable"));
    if (csSeverityLoggingLevel.equals("X"))
      return false;
    if (csSeverityLoggingLevel.equals("C"))
    {
      if (!psSeverity.equals("C"))
        return false;
    }
    else if (csSeverityLoggingLevel.equals("H"))
    {
      if ((!psSeverity.equals("C")) && (!psSeverity.equals("H")))
        return false;
    }
    else if (csSeverityLoggingLevel.equals("M"))
    {
      if ((psSeverity.equals("L")) || (psSeverity.equals("N")))
        return false;
    }
    else if (csSeverityLoggingLevel.equals("L"))
    {
      if (psSeverity.equals("N"))
        return false;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/isSeverityLoggable"));

    return true;
  }

  /**
   * Writes the formatted error to the database log and appends it to the error file. The path is
   * relative, so the file lands in the process's working directory. An IOException is only logged.
   */
  public static void logError(tcError poError)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/logError"));
    try {
      dbLogger.error(LoggerMessages.getMessage("DataError", errorToString(poError)));

      FileWriter f = new FileWriter(csLogFilePath, true);
      f.write(errorToString(poError));
      f.close();
    } catch (IOException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/logError", e.getMessage()), e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/logError"));
  }

  static public String errorToString(tcError poError)
  {
    // Each field goes on its own line, the detail on the line after its label, and a blank line
    // ends each entry so appended entries stay apart.
    return "Error Keyword: " + poError.isCode + "\n" + "Description: " + poError.isDescription + "\n" + "Remedy: " + poError.isRemedy + "\n" + "Action: " + poError.isAction + "\n" + "Severity: " + poError.isSeverity + "\n" + "Help URL: " + poError.isHelpUrl + "\n" + "Detail: " + "\n" + poError.isDetail + "\n" + "\n";
  }

  /**
   * Replaces each $...$ pair with the next parameter, recursing on the rest of the message. For
   * example, "Role $1$ in $2$" with {"r","g"} gives "Role r in g". Once the parameters run out,
   * the remaining text, $ signs included, is returned as is.
   */
  private String substitute(String psMessage, String[] poParams, int pnOffset)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/substitute"));
    if (poParams.length <= pnOffset) {
      return psMessage;
    }

    int p = psMessage.indexOf("$");

    if (p < 0) {
      return psMessage;
    }

    String s = psMessage.substring(0, p);

    int q = psMessage.indexOf("$", p + 1);

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/substitute"));
    return s + poParams[pnOffset] + substitute(psMessage.substring(q + 1), poParams, pnOffset + 1);
  }

  private static String getLogFilePath()
  {
    // A relative file name, resolved against the working directory when logError opens it.
    return "xellerate.err";
  }

  /**
   * The level is fixed at E. The check accepts only E, F, R and X and would fall back to E for
   * anything else.
   */
  private static String getActionLoggingLevel() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getActionLoggingLevel"));
    String methodName = "tcDataBase:getActionLoggingLevel";
    String s = "E";

    if ((!s.equals("E")) && (!s.equals("F")) && (!s.equals("R")) && (!s.equals("X")))
    {
      return "E";
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getActionLoggingLevel"));
    return s;
  }

  /**
   * The level is fixed at C. The check accepts only C, H, M, L, N and X and would fall back to C
   * for anything else.
   */
  private static String getSeverityLoggingLevel() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getSeverityLoggingLevel"));
    String s = "C";

    if ((!s.equals("C")) && (!s.equals("H")) && (!s.equals("M")) && (!s.equals("L")) && (!s.equals("N")) && (!s.equals("X")))
    {
      return "C";
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getSeverityLoggingLevel"));
    return s;
  }

  /**
   * The mode is passed to the base class and also kept here for isConsoleApplication.
   */
  public void setApplicationMode(boolean pbIsCommandLineApp)
  {
    super.setApplicationMode(pbIsCommandLineApp);
    this.ibIsCommandLineApp = pbIsCommandLineApp;
  }

  public boolean isConsoleApplication()
  {
    return this.ibIsCommandLineApp;
  }

  /**
   * Fetches the user's challenge map from UserManager and returns only its keys, the questions, in
   * the map's iteration order; the answers are not returned. A null map gives an empty array. Any
   * exception is reported as GENERIC_EXCEPTION, and null follows.
   */
  public String[] getChallengeValuesForUser(String psName, String psUser)
    throws tcDataAccessException, tcDataSetException
  {
    try {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getChallengeValuesForUser"));

      UserManager service = Platform.getService(UserManager.class);

      Map<String, Object> map = service.getUserChallengeValues(psUser, true);
      if (map != null) {
        Set<String> set = map.keySet();
        String[] challenges = new String[set.size()];
        int i = 0;
        for (String ques : set) {
          challenges[i] = ques;
          i++;
        }
        return challenges;
      }
      return new String[0];
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getChallengeValuesForUser", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }

    return null;
  }

  /**
   * Pairs questions and answers by index, so pasAnswers must be at least as long as pasQuestions.
   * A repeated question keeps its last answer. Each self-service exception is logged and mapped to
   * its own data access code, and false is returned after a mapped failure.
   */
  public boolean resetForgottenPassword(String psName, String psUser, String[] pasQuestions, String[] pasAnswers, String psPassword)
    throws tcDataAccessException, tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/resetForgottenPassword"));

    try {
      UnauthenticatedSelfService unauthservice = Platform.getService(UnauthenticatedSelfService.class);

      Map<String, Object> map = new HashMap<String, Object>();
      for (int i = 0; i < pasQuestions.length; i++) {
        map.put(pasQuestions[i], pasAnswers[i]);
      }

      return unauthservice.resetPassword(psUser, map, psPassword.toCharArray());
    }
    catch (UserAccountDisabledException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.USER_ACCOUNT_DISABLED);
    }
    catch (UserAccountInvalidException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_USER_NAME);
    }
    catch (NumberOfChallengesMismatchException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.NOT_ENOUGH_QUES_DEFINED);
    }
    catch (QuestionsNotDefinedException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.USER_QUES_NOT_DEFINED);
    }
    catch (PasswordPolicyException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_USER_PASSWORD);
    }
    catch (AuthSelfServiceException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/resetForgottenPassword", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }
    finally {
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/resetForgottenPassword"));
    }
    return false;
  }

  /**
   * A null value counts as 0; any non-null value must be a Long or the cast fails.
   */
  private long getLongValue(Object value)
  {
    if (value == null) {
      return 0L;
    }
    return ((Long)value).longValue();
  }

  /**
   * Connects to psDB first, then reads the decoded and encoded pairs for the lookup code through
   * the base class. This bypasses this class's formatter conversion, metadata cache and
   * decryption. Column 0 becomes the mapping name and column 1 its value, with a null value turned
   * into an empty string.
   */
  public tcMapping[] getLookupData(String psDB, String psLookupCode)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getLookupData"));
    super.subClassConnect(this, psDB);
    tcDataSetData moPTYData = null;

    moPTYData = super.readStatement("select lkv_decoded, lkv_encoded from lkv where lku_key in (select lku_key from lku where lku_type_string_key = '" + escapeLiteral(psLookupCode) + "')");

    int count = moPTYData.ioData.length;
    tcMapping[] results = new tcMapping[count];

    for (int i = 0; i < count; i++) {
      tcMapping map = new tcMapping();
      Object[] entry = moPTYData.ioData[i].ioValues;
      map.name = ((String)entry[0]);
      map.value = ((String)entry[1]);
      if (map.value == null) {
        map.value = "";
      }
      results[i] = map;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getLookupData"));
    return results;
  }

  /**
   * Exactly one pty row must match the keyword: none is reported as INVALID_PROPERTY and several
   * as DUPLICATE_PROPERTY. A null stored value comes back as an empty string.
   */
  public String getPropertyValue(String psDB, String psKeyWord)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getPropertyValue"));
    super.subClassConnect(this, psDB);

    tcDataSetData moPTYData = null;

    moPTYData = super.readStatement("select pty_key , pty_value from pty where pty_keyword = '" + escapeLiteral(psKeyWord) + "'");

    if (moPTYData.ioData.length == 0)
    {
      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_PROPERTY);
      return null;
    }
    if (moPTYData.ioData.length > 1) {
      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.DUPLICATE_PROPERTY);
      return null;
    }
    String msValue = (String)moPTYData.ioData[0].ioValues[1];

    if (msValue == null)
      msValue = "";
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getPropertyValue"));

    return msValue;
  }

  public String getFormManagementMetaDataXML(String psDB)
    throws tcDataAccessException
  {
    // Returns the form-management metadata straight from FormManagementMetaData, with no database
    // read.
    return FormManagementMetaData.getMetaDataAsString();
  }

  public String[] getSystemChallenges(String psDB)
    throws tcDataAccessException
  {
    // The service is looked up outside the try, so only failures of the call itself are mapped to
    // GENERIC_EXCEPTION, followed by null.
    AuthenticatedSelfService authservice = Platform.getService(AuthenticatedSelfService.class);
    try
    {
      return authservice.getSystemChallengeQuestions();
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getSystemChallenges", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }return null;
  }

  /**
   * Checks that the new password equals the confirmation, verifies the old password by logging in
   * and out, and only then changes the password. A tcLoginException keeps its own code, while
   * other login failures, a missing user and other user-manager failures are mapped to data access
   * codes.
   */
  public void changePasswordForUser(String psName, String psUser, String psOldPassword, String psNewPassword, String psConfirmPassword)
    throws tcDataAccessException, tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/changePasswordForUser"));

    String methodName = "tcDataBase:changePasswordForUser";

    UserManager mgr = Platform.getService(UserManager.class);
    try
    {
      if (!psNewPassword.equals(psConfirmPassword)) {
        tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.USR_PASSWORD_MISMATCH_EXCEPTION);
      }
      // A sign-in with the old password checks it.
      ClientLoginUtility.login(null, psUser, psOldPassword.toCharArray()).logout();
      mgr.changePassword(psUser, psNewPassword.toCharArray(), true, true);
    }
    catch (LoginException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", methodName, e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(e instanceof tcLoginException ? ((tcLoginException)e).inExceptionCode : tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }
    catch (NoSuchUserException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", methodName, e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_USER_NAME);
    }
    catch (UserManagerException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", methodName, e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", methodName));
  }

  /**
   * Converts the question/answer mappings into a map and verifies the password with a login and
   * logout before storing the challenge values. A repeated question keeps its last answer.
   */
  public void setChallengeValuesForUser(String psName, String psUser, String psPassword, tcMapping[] paoQuestionAnswer)
    throws tcDataAccessException, tcDataSetException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/setChallengeValuesForUser"));

    String methodName = "tcDataBase:setChallengeValuesForUser";

    UserManager mgr = Platform.getService(UserManager.class);
    try
    {
      Map map = getMap(paoQuestionAnswer);
      HashMap<String, Object> quesAnsMap = new HashMap<String, Object>();
      quesAnsMap.putAll(map);
      ClientLoginUtility.login(null, psUser, psPassword.toCharArray()).logout();
      mgr.setUserChallengeValues(psUser, true, quesAnsMap);
    }
    catch (LoginException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", methodName, e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(e instanceof tcLoginException ? ((tcLoginException)e).inExceptionCode : tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }
    catch (UserManagerException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", methodName, e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/setChallengeValuesForUser"));
  }

  /**
   * Maps each mapping's name to its value; when names repeat, the later entry wins.
   */
  static Map getMap(tcMapping[] paoMapping)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getMap"));
    HashMap moMap = new HashMap();

    for (int i = 0; i < paoMapping.length; i++)
      moMap.put(paoMapping[i].name, paoMapping[i].value);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getMap"));

    return moMap;
  }

  /**
   * Flattens each map value to one string: a Vector's elements and a String array's elements are
   * joined with ";", and anything else is cast to String. For example, {"a","b"} gives "a;b", and
   * an empty Vector gives "". A null map gives a null result.
   */
  static tcMapping[] getMapping(Map poMap)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getMapping"));

    tcMapping[] moMapping = null;
    int n = 0;

    if (poMap != null)
    {
      moMapping = new tcMapping[poMap.size()];

      String msValue = "";
      for (Iterator i = poMap.keySet().iterator(); i.hasNext(); )
      {
        String key = (String)i.next();
        Object value = poMap.get(key);

        if ((value instanceof Vector))
        {
          Vector moValue = (Vector)value;

          msValue = "";

          if ((moValue != null) && (!moValue.isEmpty()))
          {
            for (int j = 0; j < moValue.size(); j++)
            {
              msValue = msValue + (String)moValue.elementAt(j);

              if (j < moValue.size() - 1)
              {
                msValue = msValue + ";";
              }
            }
          }
        }
        else if ((value instanceof String[]))
        {
          String[] masValues = (String[])value;

          msValue = "";

          for (int j = 0; j < masValues.length; j++)
          {
            // Null array entries are skipped, so {"a", null, "b"} gives "a;b".
            if (masValues[j] == null)
              continue;
            if (j != 0)
            {
              msValue = msValue + ";";
            }

            msValue = msValue + masValues[j];
          }
        }
        else
        {
          msValue = (String)value;
        }

        moMapping[(n++)] = new tcMapping(key, msValue);
      }
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getMapping"));

    return moMapping;
  }

  /**
   * Looks up the lookup code registered for the column's upper-cased name with lku_type 'f', for
   * example USR_STATUS for "usr_status". The column name itself is returned when no row matches.
   */
  public String getColumnCode(String psDatabase, String psColumnName)
    throws tcDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDataBase/getColumnCode"));

    String msQuery = null;
    String msColumnCode = null;
    tcDataSet moLKUDataSet = null;
    try {
      msColumnCode = psColumnName;

      moLKUDataSet = new tcDataSet();
      super.subClassConnect(this, psDatabase);

      msQuery = "select lku_type_string_key from lku where lku_field='" + escapeLiteral(psColumnName.toUpperCase()) + "' and lku_type='f'";

      moLKUDataSet.setQuery(this, msQuery);
      moLKUDataSet.executeQuery();

      if (moLKUDataSet.getRowCount() != 0) {
        msColumnCode = moLKUDataSet.getString("lku_type_string_key");
      }
    }
    catch (tcDataSetException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getColumnCode", e.getMessage()), e);

      tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.GENERIC_EXCEPTION);
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDataBase/getColumnCode"));

    return msColumnCode;
  }

  public boolean needsReLogin()
  {
    // Returns true only under a message-driven bean context.
    if ((getEJBContext() instanceof MessageDrivenContext)) {
      return true;
    }
    return false;
  }

  /**
   * Reads the property from the platform cache, and on a miss fetches it from the configuration
   * service and stores it in the SystemProperties region. A null property yields a null value, and
   * service exceptions reach the caller unchanged.
   */
  private String getSystemPropertyValue(String systemPropertyName)
    throws SystemConfigurationServiceException
  {
    try
    {
      Cache cache = Cache.getInstance();
      SystemProperty sysProp = (SystemProperty)cache.getFromCache(systemPropertyName);
      if (null == sysProp) {
        SystemConfigurationService sysConfService = Platform.getService(SystemConfigurationService.class);

        sysProp = sysConfService.getSystemProperty(systemPropertyName);
        cache.putInCache(systemPropertyName, sysProp, "SystemProperties");
      }
      String ptyValue = null;
      if (sysProp != null) {
        ptyValue = sysProp.getPtyValue();
      }
      return ptyValue;
    } catch (SystemConfigurationServiceException e) {
      throw e;
    }
  }
}
