/*
 * Declares the context-id form of the attestation run-time operations. Each of the seventeen
 * methods of AttestationOperationsIntf reappears with an x suffix, keeping the same leading
 * parameters, return type and declared exceptions, plus one trailing String contextId. Five more
 * methods complete it: closex, getNamex and the country, language and variant setters, none of
 * which has a counterpart there. Both overloads of getPendingAttestationTasks and of
 * getAttestationRequestDetails are kept, so the position of contextId shifts with each overload's
 * length. It extends nothing, so AttestationOperationsIntfRemote exposes only these methods.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.AttestationProcessNotFoundException;
import Thor.API.Exceptions.AttestationRecordNotDelegatedException;
import Thor.API.Exceptions.MissingResponsesException;
import Thor.API.Exceptions.TaskAlreadyAttestedException;
import Thor.API.Exceptions.UnknownAttestationRecordResponse;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.vo.AttestationItemResponse;
import com.selmedor.xl.vo.UDFormData;

import java.util.List;
import java.util.Map;

public abstract interface AttestationOperationsIntfExtended
{
  /**
   * The record keys precede the task key, and contextId comes last.
   */
  public abstract void attestSpecificTaskx(String[] recordKeys, long taskKey, String contextId)
    throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException;
  
  public abstract void attestTaskx(long taskKey, String contextId)
    throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException;
  
  public abstract void closex(String contextId);
  
  public abstract tcResultSet getAttestationProcessExecutionHistoryx(long processKey, String contextId)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  public abstract tcResultSet getAttestationRecordDelegatedPathx(long recordKey, String contextId)
    throws tcAPIException, AttestationRecordNotDelegatedException;
  
  public abstract tcResultSet getAttestationRequestDetailsx(long requestKey, Map filter, int startRow, int pageSize, String contextId)
    throws tcAPIException;
  
  /**
   * Sorting overload in which sortColumns and ascending sit between pageSize and contextId.
   */
  public abstract tcResultSet getAttestationRequestDetailsx(long requestKey, Map filter, int startRow, int pageSize, String[] sortColumns, boolean ascending, String contextId)
    throws tcAPIException;
  
  public abstract int getAttestationRequestTasksCountx(long requestKey, String contextId)
    throws tcAPIException;
  
  public abstract tcDataSet getAttestationTaskDetailKeysx(long taskKey, String contextId)
    throws tcAPIException;
  
  public abstract UDFormData getEntitlementRecordDetailsx(long recordKey, String contextId)
    throws tcAPIException;
  
  public abstract String getNamex(String contextId)
    throws tcAPIException;
  
  /**
   * The contextId is the only parameter, because the plain form takes none.
   */
  public abstract tcResultSet getOwnerAttestationProcessesx(String contextId)
    throws tcAPIException;
  
  public abstract tcResultSet getPendingAttestationTasksx(long userKey, String contextId)
    throws tcAPIException;
  
  /**
   * Filter overload in which contextId follows the filter Map; the shorter form puts it straight
   * after userKey.
   */
  public abstract tcResultSet getPendingAttestationTasksx(long userKey, Map filter, String contextId)
    throws tcAPIException;
  
  public abstract tcResultSet getRequestDetailsForDashBoardx(long requestKey, Map filter, int startRow, int pageSize, String contextId)
    throws tcAPIException;
  
  public abstract void initiateAttestationProcessx(String processName, String contextId)
    throws tcAPIException, tcInvalidPermissionsException, AttestationProcessNotFoundException;
  
  public abstract void sendWarningEmailsx(List tasks, String contextId)
    throws tcAPIException;
  
  public abstract void setCountryx(String country, String contextId);
  
  public abstract void setLanguagex(String language, String contextId);
  
  public abstract void setVariantx(String variant, String contextId);
  
  /**
   * Takes five parameters in order: task key, responses, comments, delegatee, then contextId.
   * Comments and delegatee are both Strings, so swapping them still compiles.
   */
  public abstract void submitReponsesx(long taskKey, AttestationItemResponse[] responses, String comments, String delegatee, String contextId)
    throws TaskAlreadyAttestedException, tcAPIException, tcInvalidPermissionsException, UnknownAttestationRecordResponse;
  
  /**
   * The response and comments are adjacent Strings ahead of contextId, and the compiler cannot
   * catch a swap between them.
   */
  public abstract void updateResponsesx(String[] recordKeys, String response, String comments, String contextId)
    throws tcDataAccessException, tcAPIException, tcDataSetException;
}
