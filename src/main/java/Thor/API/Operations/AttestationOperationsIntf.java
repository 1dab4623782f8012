/*
 * Declares the attestation run-time contract. It starts an attestation process by name, submits
 * and attests responses on tasks, lists pending tasks and paged request details, and reads
 * execution history, delegation paths and owned processes. Tasks, requests, records, processes and
 * users are addressed by long keys, except in attestSpecificTask and updateResponses, which take
 * record keys as a String array. The Service annotation binds it to its bean with cmt and audit
 * set to true.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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
import com.selmedor.xl.ejb.beansimpl.AttestationOperationsBean;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.vo.AttestationItemResponse;
import com.selmedor.xl.vo.UDFormData;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true,
        audit = true,
         implementation = AttestationOperationsBean.class  )
public abstract interface AttestationOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Takes a process name rather than a key, yet still declares
   * AttestationProcessNotFoundException.
   */
  public abstract void initiateAttestationProcess(String processName)
    throws tcAPIException, tcInvalidPermissionsException, AttestationProcessNotFoundException;
  
  /**
   * Besides the responses, takes free-text comments and a delegatee. It declares
   * TaskAlreadyAttestedException and UnknownAttestationRecordResponse in addition to the
   * permission and API exceptions.
   */
  public abstract void submitReponses(long taskKey, AttestationItemResponse[] responses, String comments, String delegatee)
    throws TaskAlreadyAttestedException, tcAPIException, tcInvalidPermissionsException, UnknownAttestationRecordResponse;
  
  public abstract void attestTask(long taskKey)
    throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException;
  
  /**
   * The record keys come before the task key here. Both attest methods declare
   * MissingResponsesException.
   */
  public abstract void attestSpecificTask(String[] recordKeys, long taskKey)
    throws MissingResponsesException, tcAPIException, tcInvalidPermissionsException;
  
  public abstract tcResultSet getPendingAttestationTasks(long userKey, Map filter)
    throws tcAPIException;
  
  /**
   * This overload has no filter Map; the other form adds one after the user key.
   */
  public abstract tcResultSet getPendingAttestationTasks(long userKey)
    throws tcAPIException;
  
  public abstract UDFormData getEntitlementRecordDetails(long recordKey)
    throws tcAPIException;
  
  public abstract int getAttestationRequestTasksCount(long requestKey)
    throws tcAPIException;
  
  /**
   * Paged read in which startRow and pageSize select the window. The next overload adds sort
   * columns and an ascending flag after pageSize.
   */
  public abstract tcResultSet getAttestationRequestDetails(long requestKey, Map filter, int startRow, int pageSize)
    throws tcAPIException;
  
  public abstract tcResultSet getAttestationRequestDetails(long requestKey, Map filter, int startRow, int pageSize, String[] sortColumns, boolean ascending)
    throws tcAPIException;
  
  public abstract tcResultSet getRequestDetailsForDashBoard(long requestKey, Map filter, int startRow, int pageSize)
    throws tcAPIException;
  
  public abstract tcResultSet getAttestationProcessExecutionHistory(long processKey)
    throws tcAPIException, AttestationProcessNotFoundException;
  
  public abstract tcResultSet getAttestationRecordDelegatedPath(long recordKey)
    throws tcAPIException, AttestationRecordNotDelegatedException;
  
  public abstract tcResultSet getOwnerAttestationProcesses()
    throws tcAPIException;
  
  /**
   * The only method here that returns a tcDataSet rather than a tcResultSet.
   */
  public abstract tcDataSet getAttestationTaskDetailKeys(long taskKey)
    throws tcAPIException;
  
  /**
   * Takes one response and one comment for an array of record keys. It declares data-access and
   * data-set exceptions instead of the permission exception the attest methods carry.
   */
  public abstract void updateResponses(String[] recordKeys, String response, String comments)
    throws tcDataAccessException, tcAPIException, tcDataSetException;
  
  /**
   * Takes a raw List of tasks, so this signature does not fix the element type.
   */
  public abstract void sendWarningEmails(List tasks)
    throws tcAPIException;
}
