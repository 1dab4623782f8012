/*
 * Declares reads of provisioning and approval process data, all returning tcDataSetData, and task
 * operations keyed by task or task-instance keys.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAwaitingApprovalDataCompletionException;
import Thor.API.Exceptions.tcAwaitingObjectDataCompletionException;
import Thor.API.Exceptions.tcNoApprovalException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcNotProvisionedException;
import Thor.API.Exceptions.tcTaskNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcProvisioningIntfOperations extends _tcUtilityIntfOperations {
  tcDataSetData getUserProvisioningProcessInformationData(long userKey) throws tcAPIException, tcNotProvisionedException;
  tcDataSetData getOrganizationProvisioningProcessInformationData(long organizationKey) throws tcAPIException, tcNotProvisionedException;
  tcDataSetData getApprovalProcessInformationData(long requestKey) throws tcAPIException, tcNoApprovalException;
  tcDataSetData getProcessDetailData(long processInstanceKey) throws tcAPIException, tcNotAtomicProcessException;
  /**
   * Takes taskKey before processInstanceKey, while isTaskUpdatable takes them in the reverse
   * order; both are long, so a swap compiles unnoticed.
   */
  void addProcessTaskInstance(long taskKey, long processInstanceKey) throws tcTaskNotFoundException, tcAPIException;
  String retryTask(long taskInstanceKey) throws tcTaskNotFoundException, tcAPIException;
  /**
   * Declares tcAwaitingObjectDataCompletionException and tcAwaitingApprovalDataCompletionException
   * on top of the task and API exceptions, and callers must catch or propagate both.
   */
  void updateTask(long taskInstanceKey, tcMapping[] attributes) throws tcTaskNotFoundException, tcAPIException, tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException;
  boolean isTaskUpdatable(long processInstanceKey, long taskKey) throws tcTaskNotFoundException, tcAPIException;
}
