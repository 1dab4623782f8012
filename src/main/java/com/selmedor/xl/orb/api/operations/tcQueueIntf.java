/*
 * Declares queue operations: searching queues, reading the members, child queues and
 * administrators of one queue as tcDataSetData, creating and editing queues, and granting,
 * changing and removing member and administrator rights with write and delete flags. Every queue
 * is addressed by a long key, and createQueue returns a long of that same type. Each method
 * declares tcAPIException plus more specific checked exceptions. Locale, error and instance
 * handling come from tcUtilityIntf.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateQueueException;
import Thor.API.Exceptions.tcExistingAdministratorException;
import Thor.API.Exceptions.tcExistingMemberException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidParentException;
import Thor.API.Exceptions.tcInvalidPermissionsException;
import Thor.API.Exceptions.tcNotExistingAdministratorException;
import Thor.API.Exceptions.tcNotExistingMemberException;
import Thor.API.Exceptions.tcQueueNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public abstract interface tcQueueIntf
  extends tcUtilityIntf
{
  public abstract tcDataSetData findQueues(tcMapping[] attributes)
    throws tcAPIException;

  public abstract tcDataSetData getMembersData(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getChildQueuesData(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getAdministratorsData(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  /**
   * Returns a long, the key type the other methods here take, so the result can be passed straight
   * to editQueue or addMember. Besides tcAPIException it declares tcInvalidParentException and
   * tcDuplicateQueueException.
   */
  public abstract long createQueue(String queueName, String description, long parentQueueKey)
    throws tcAPIException, tcInvalidParentException, tcDuplicateQueueException;

  public abstract void editQueue(long queueKey, tcMapping[] attributes)
    throws tcAPIException, tcInvalidAttributeException;

  /**
   * addMember declares tcExistingMemberException, while updateMember and deleteMember declare
   * tcNotExistingMemberException, so a caller working on the same queueKey and memberKey pair must
   * catch a different checked exception depending on which of the three it calls.
   */
  public abstract void addMember(long queueKey, long memberKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcExistingMemberException;

  public abstract void updateMember(long queueKey, long memberKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcNotExistingMemberException;

  public abstract void deleteMember(long queueKey, long memberKey)
    throws tcAPIException, tcNotExistingMemberException;

  /**
   * Administrators follow the member pattern, keyed by groupKey: add declares
   * tcExistingAdministratorException, and update and delete declare
   * tcNotExistingAdministratorException.
   */
  public abstract void addAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcExistingAdministratorException;

  public abstract void updateAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcNotExistingAdministratorException;

  public abstract void deleteAdministrator(long queueKey, long groupKey)
    throws tcAPIException, tcNotExistingAdministratorException;

  /**
   * permissionType and sortOrder are free Strings, and the interface fixes no allowed values for
   * them. tcInvalidPermissionsException is declared here and in the member-user variant below.
   */
  public abstract tcDataSetData getQueuesForGroupData(long groupKey, String permissionType, String sortOrder)
    throws tcAPIException, tcGroupNotFoundException, tcInvalidPermissionsException;

  public abstract tcDataSetData getQueuesForMemberUserData(long userKey, String permissionType, String sortOrder)
    throws tcAPIException, tcUserNotFoundException, tcInvalidPermissionsException;

  public abstract tcDataSetData getMemberUsersForQueueData(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getRootQueues(tcMapping[] attributes)
    throws tcAPIException;

  /**
   * Same signature as tcUtilityIntf._deref, so implementers supply one method for both.
   */
  public abstract Object _deref();
}
