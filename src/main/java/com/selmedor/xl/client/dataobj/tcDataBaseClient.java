/*
 * Client-side wrapper over a remote database interface obtained from the parent class. Each remote
 * call first goes through getInterface, which probes the connection with isOpen and rebinds
 * through recoverConnection when the probe throws a CORBA SystemException or a RuntimeException.
 * Most public methods are synchronized on the instance, reject a blank URL or user before calling
 * out, and turn server failures into tcClientDataAccessException. The ibTransaction flag is set by
 * startTransaction and cleared by commit or rollback; while it is set, a reconnect ends in a
 * commit-failed error instead of a fresh interface. Static helpers flatten maps into tcMapping
 * arrays and append formatted tcError text to a local log file.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcDataBase;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.tcMapping;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.awt.Frame;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;

public class tcDataBaseClient
  extends com.selmedor.xl.server.tcDataBaseClient
{
  /**
   * Computed once when the class loads, so logError always appends to the same relative file name,
   * resolved against the process working directory.
   */
  private static final String csLogFilePath = getLogFilePath();
  private String isURL;
  private String isUser;
  private String isPassword;
  /**
   * True between a successful startTransaction and the next successful commit or rollback;
   * getInterface reads it to decide whether a lost connection must be reported as a failed commit.
   */
  private boolean ibTransaction = false;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  /**
   * Any failure other than tcDataAccessException is logged and then thrown as a
   * tcClientDataAccessException.
   */
  public synchronized tcDataSetData readPartialStatement(String psSql, int pnStart, int pnEnd)
    throws tcClientDataAccessException
  {
    tcDataSet moData = null;
    try
    {
      // Only rows pnStart to pnEnd are requested. The result is wrapped in a tcDataSet and
      // unwrapped again, so the caller receives what tcDataSet.getDataSetData returns rather than
      // the raw remote result.
      tcDataSetData moDataSetData = 
        getInterface().readEncryptedStatement(psSql, pnStart, pnEnd);
      moData = new tcDataSet(moDataSetData);
      return moData.getDataSetData();
    }
    catch (tcDataAccessException dae)
    {
      throw new tcClientDataAccessException(dae);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
        "tcDataBaseClient/readPartialStatement", e.getMessage()), e);
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Every failure, whether a client data access error or anything else, becomes a new
   * tcDataAccessException carrying none of the original details, and nothing is logged here.
   */
  public synchronized int getRowCount(String psSql, tcDataSetData poDataSetData)
    throws tcDataAccessException
  {
    try
    {
      return getInterface().getRowCount(psSql, poDataSetData);
    }
    catch (tcClientDataAccessException e)
    {
      throw new tcDataAccessException();
    }
    catch (Exception e)
    {
      throw new tcDataAccessException();
    }
  }
  
  /**
   * Failures are only logged, so a caller cannot tell whether the server recorded the mode.
   */
  public synchronized void setApplicationMode(boolean psIsConsoleApp)
  {
    try
    {
      getInterface().setApplicationMode(psIsConsoleApp);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
        "tcDataBaseClient/setApplicationMode", e.getMessage()), e);
    }
  }
  
  /**
   * Returns false when the remote call fails, so a failure reads the same as a non-console
   * application.
   */
  public synchronized boolean isConsoleAppication()
  {
    boolean mbStatus = false;
    try
    {
      mbStatus = getInterface().isConsoleAppication();
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
        "tcDataBaseClient/isConsoleAppication", e.getMessage()), e);
    }
    return mbStatus;
  }
  
  /**
   * The input set goes through tcDataSet before the call and the result goes through it again on
   * the way back, as in readPartialStatement. A tcDataAccessException is logged and rethrown
   * unchanged; any other failure is logged and replaced by a new tcDataAccessException.
   */
  public synchronized tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart, int pnEnd, int pnJoinClause)
    throws tcDataAccessException
  {
    tcDataSet moData = null;
    try
    {
      moData = new tcDataSet(poDataSetData);
      poDataSetData = moData.getDataSetData();
      
      tcDataSetData moDataSetData = getInterface().readData(psSql, poDataSetData, pnStart, pnEnd, 
        pnJoinClause);
      moData = new tcDataSet(moDataSetData);
      return moData.getDataSetData();
    }
    catch (tcDataAccessException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/readData", 
        e.getMessage()), e);
      throw e;
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/readData", 
        e.getMessage()), e);
      throw new tcDataAccessException();
    }
  }
  
  /**
   * Delegates with a join clause of 0. Both methods lock the same instance and Java monitors are
   * reentrant, so this inner call does not block.
   */
  public synchronized tcDataSetData readData(String psSql, tcDataSetData poDataSetData, int pnStart, int pnEnd)
    throws tcDataAccessException
  {
    return readData(psSql, poDataSetData, pnStart, pnEnd, 0);
  }
  
  /**
   * Null parameter arrays become empty arrays and a null detail becomes an empty string before any
   * lookup. Codes that are null, blank after trimming, or start with "DAE." go to the parent
   * class's getError instead of the remote interface. For example, "DAE.X" stays with the parent,
   * while "ABC" goes to the server.
   */
  public synchronized tcError getError(String psCode, String[] poDescriptionParams, String[] poRemedyParams, String psDetail)
    throws tcClientDataAccessException
  {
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
      return super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    if (psCode.trim().equals("")) {
      return super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    if (psCode.startsWith("DAE.")) {
      return super.getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    try
    {
      return getInterface().getError(psCode, poDescriptionParams, poRemedyParams, psDetail);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      // Non-data-access failures are reported under a fixed code and do not wrap the cause.
      throw new tcClientDataAccessException(97531);
    }
  }
  
  public synchronized void startTransaction(boolean pbUserTransaction)
    throws tcClientDataAccessException
  {
    // The flag is set only after the parent call returns, so a start that throws leaves it false.
    super.startTransaction(pbUserTransaction);
    this.ibTransaction = true;
  }
  
  public synchronized void commitTransaction()
    throws tcClientDataAccessException
  {
    // Cleared only when the parent commit returns normally. If it throws, the flag stays true and
    // any later SystemException reconnect also fails with the commit-failed code.
    super.commitTransaction();
    this.ibTransaction = false;
  }
  
  public synchronized void rollbackTransaction()
    throws tcClientDataAccessException
  {
    // Same rule as commit: a rollback that throws leaves the flag set.
    super.rollbackTransaction();
    this.ibTransaction = false;
  }
  
  /**
   * Probes the parent's interface with isOpen before handing it out. On a CORBA SystemException it
   * rebinds, and if a transaction is open it throws DB_COMMIT_FAILED instead of returning the new
   * interface.
   */
  protected tcDataBase getInterface()
    throws tcClientDataAccessException
  {
    try
    {
      tcDataBase moDataBaseIntf = super.getInterface();
      moDataBaseIntf.isOpen();
    }
    catch (SystemException se)
    {
      recoverConnection();
      if (this.ibTransaction) {
        throw new tcClientDataAccessException(tcDataAccessExceptionCodes.DB_COMMIT_FAILED);
      }
    }
    catch (tcDataAccessException e)
    {
      // A data access error from the probe is only logged; the interface is still returned.
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/getInterface", 
        e.getMessage()), e);
    }
    catch (RuntimeException e)
    {
      // Other runtime failures also trigger a rebind, but unlike the SystemException case this
      // branch does not check the transaction flag.
      recoverConnection();
      logger.error(
        LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/getInterface", "RuntimeException encountered. Reconnecting!"), 
        e);
    }
    // The interface is fetched again instead of reusing the probed one, so a rebind done above is
    // reflected in what the caller receives.
    return super.getInterface();
  }
  
  /**
   * Rebinds by calling bindToInstance with a fixed placeholder argument. If that fails and an
   * application frame exists, the user sees a dialog and the process exits. Without a frame, a
   * tcDataAccessException is rethrown wrapped, and any other failure is swallowed after logging.
   */
  protected void recoverConnection()
    throws tcClientDataAccessException
  {
    try
    {
      bindToInstance("does not matter");
    }
    catch (Exception e)
    {
      logger.error(
        LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/recoverConnection", 
        e.getMessage()), e);
      Frame moFrame = getAppFrame();
      if (moFrame != null)
      {
        // Message type 0 is JOptionPane.ERROR_MESSAGE.
        JOptionPane.showMessageDialog(getAppFrame(), 
          "The database connection has failed. Please relogin to Xellerate", 
          "Error", 0);
        
        // Ends the whole JVM with status -1, so no caller code or cleanup after this point runs.
        System.exit(-1);
      }
      else if ((e instanceof tcDataAccessException))
      {
        throw new tcClientDataAccessException((tcDataAccessException)e);
      }
    }
  }
  
  /**
   * Scans every Frame the JVM holds and returns the first whose lowercased toString contains the
   * fixed marker text, or null when none matches.
   */
  private Frame getAppFrame()
  {
    Frame[] maoFrames = Frame.getFrames();
    for (int i = 0; i < maoFrames.length; i++) {
      if (maoFrames[i].toString().toLowerCase().indexOf("thor") != -1) {
        return maoFrames[i];
      }
    }
    return null;
  }
  
  /**
   * The URL is checked before the user, so a call with both blank reports NULL_URL. A
   * tcDataSetException from the server is replaced by a new one, so its original message does not
   * reach the caller.
   */
  public synchronized String[] getChallengeValuesForUser(String psURL, String psUser)
    throws tcClientDataAccessException, tcDataSetException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
    if ((psUser == null) || (psUser.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_USER);
    }
    try
    {
      return getInterface().getChallengeValuesForUser(psURL, psUser);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (tcDataSetException e)
    {
      throw new tcDataSetException();
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Only URL and user are validated here; questions, answers and the new password are passed on
   * unchecked, nulls included.
   */
  public synchronized boolean resetForgottenPassword(String psURL, String psUser, String[] pasQuestions, String[] pasAnswers, String psPassword)
    throws tcClientDataAccessException, tcDataSetException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
    if ((psUser == null) || (psUser.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_USER);
    }
    try
    {
      return getInterface().resetForgottenPassword(psURL, psUser, pasQuestions, pasAnswers, 
        psPassword);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (tcDataSetException e)
    {
      throw new tcDataSetException();
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Only psDB is validated; a null or blank lookup code is passed through to the server.
   */
  public synchronized tcMapping[] getLookupData(String psDB, String psLookupCode)
    throws tcClientDataAccessException
  {
    validateURL(psDB);
    try
    {
      return getInterface().getLookupData(psDB, psLookupCode);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  public synchronized String getPropertyValue(String psDB, String psKeyWord)
    throws tcClientDataAccessException
  {
    validateURL(psDB);
    try
    {
      return getInterface().getPropertyValue(psDB, psKeyWord);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  public synchronized String getFormManagementMetaDataXML(String psURL)
    throws tcClientDataAccessException
  {
    validateURL(psURL);
    try
    {
      return getInterface().getFormManagementMetaDataXML(psURL);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  public synchronized String[] getSystemChallenges(String psURL)
    throws tcClientDataAccessException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
    try
    {
      return getInterface().getSystemChallenges(psURL);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Same validation and exception mapping as getChallengeValuesForUser; the three password
   * arguments are not checked on the client.
   */
  public synchronized void changePasswordForUser(String psURL, String psUser, String psOldPassword, String psNewPassword, String psConfirmPassword)
    throws tcClientDataAccessException, tcDataSetException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
    if ((psUser == null) || (psUser.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_USER);
    }
    try
    {
      getInterface().changePasswordForUser(psURL, psUser, psOldPassword, psNewPassword, 
        psConfirmPassword);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (tcDataSetException e)
    {
      throw new tcDataSetException();
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  public synchronized void setChallengeValuesForUser(String psURL, String psUser, String psPassword, Map phQuestionAnswer)
    throws tcClientDataAccessException, tcDataSetException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
    if ((psUser == null) || (psUser.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_USER);
    }
    try
    {
      // The question-to-answer map is flattened by getMapping before sending, so a null map
      // arrives at the server as a null array.
      getInterface().setChallengeValuesForUser(psURL, psUser, psPassword, 
        getMapping(phQuestionAnswer));
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (tcDataSetException e)
    {
      throw new tcDataSetException();
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Builds one tcMapping per key, in the map's iteration order, and requires String keys. A null
   * map yields null and an empty map yields an empty array. As a static synchronized method it
   * locks the class, not the instance that the other methods lock.
   */
  public static synchronized tcMapping[] getMapping(Map poMap)
  {
    tcMapping[] moMapping = null;
    int n = 0;
    if (poMap != null)
    {
      moMapping = new tcMapping[poMap.size()];
      String msValue = "";
      for (Iterator i = poMap.keySet().iterator(); i.hasNext();)
      {
        String key = (String)i.next();
        Object value = poMap.get(key);
        if ((value instanceof Vector))
        {
          // Vector elements are joined with ";" in order, so "a","b" gives "a;b"; an empty Vector
          // gives "".
          Vector moValue = (Vector)value;
          msValue = "";
          if ((moValue != null) && (!moValue.isEmpty())) {
            for (int j = 0; j < moValue.size(); j++)
            {
              msValue = msValue + (String)moValue.elementAt(j);
              if (j < moValue.size() - 1) {
                msValue = msValue + ";";
              }
            }
          }
        }
        else if ((value instanceof String[]))
        {
          String[] masValues = (String[])value;
          msValue = "";
          boolean mbAppended = false;
          // Null entries are skipped without leaving an empty slot, so {"a", null, "c"} gives
          // "a;c" and an all-null array gives "".
          for (int j = 0; j < masValues.length; j++) {
            if (masValues[j] != null)
            {
              if (mbAppended) {
                msValue = msValue + ";";
              }
              msValue = msValue + masValues[j];
              mbAppended = true;
            }
          }
        }
        else
        {
          // Any value that is neither a Vector nor a String[] must be a String or null, or this
          // cast throws ClassCastException.
          msValue = (String)value;
        }
        moMapping[(n++)] = new tcMapping(key, msValue);
      }
    }
    return moMapping;
  }
  
  /**
   * Throws NULL_URL for null or whitespace-only input; several methods above repeat the same check
   * inline.
   */
  private synchronized void validateURL(String psURL)
    throws tcClientDataAccessException
  {
    if ((psURL == null) || (psURL.trim().equals(""))) {
      throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
    }
  }
  
  /**
   * Unlike getInterface, it probes the parent's interface directly and never reconnects. Any
   * failure of isOpen yields false, while a failure to obtain the interface itself propagates.
   */
  public synchronized boolean isAlive()
    throws tcClientDataAccessException
  {
    tcDataBase moDataBaseIntf = super.getInterface();
    try
    {
      return moDataBaseIntf.isOpen();
    }
    catch (tcDataAccessException e)
    {
      return false;
    }
    catch (SystemException se)
    {
      return false;
    }
    catch (Exception e) {}
    return false;
  }
  
  public synchronized String getColumnCode(String psDatabase, String psColumnName)
    throws tcClientDataAccessException
  {
    validateURL(psDatabase);
    try
    {
      return getInterface().getColumnCode(psDatabase, psColumnName);
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
  
  /**
   * Opens the file in append mode, creating it if needed, writes one entry and closes it. I/O
   * failures are logged and not rethrown.
   */
  public static void logError(tcError poError)
  {
    try
    {
      FileWriter f = new FileWriter(csLogFilePath, true);
      f.write(errorToString(poError));
      f.close();
    }
    catch (IOException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/tcAADClient", 
        e.getMessage()), e);
    }
  }
  
  public static String errorToString(tcError poError)
  {
    // Each labelled field goes on its own line, the detail goes on the line after its label, and a
    // trailing blank line separates entries. A null field prints as the text null.
    return "Error Keyword: " + poError.isCode + "\n" + "Description: " + poError.isDescription + "\n" + "Remedy: " + poError.isRemedy + "\n" + "Action: " + poError.isAction + "\n" + "Severity: " + poError.isSeverity + "\n" + "Help URL: " + poError.isHelpUrl + "\n" + "Detail: \n" + poError.isDetail + "\n\n";
  }
  
  private static String getLogFilePath()
  {
    return "designconsole.log";
  }
  
  /**
   * Unlike most methods here it is not synchronized, so it can run alongside them on the same
   * instance.
   */
  public String getDatabaseName()
    throws tcClientDataAccessException
  {
    try
    {
      return getInterface().getDatabaseName();
    }
    catch (tcDataAccessException e)
    {
      throw new tcClientDataAccessException(e);
    }
    catch (Exception e)
    {
      throw new tcClientDataAccessException(e);
    }
  }
}
