/*
 * Declares the queue operations contract. Search and listing calls return a tcDataSetData, and
 * createQueue returns a long key. Most other calls take a queue key as a long, and members and
 * administrators each have add, update and delete calls that pair the queue key with a second long
 * key. By extending _tcUtilityIntfOperations, an implementor must also provide the locale, error
 * and instance calls.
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

public abstract interface _tcQueueIntfOperations extends _tcUtilityIntfOperations
{
  public abstract tcDataSetData findQueues(tcMapping[] search_attributes)
    throws tcAPIException;

  public abstract tcDataSetData getMembersData(long queue_key)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getChildQueuesData(long queue_key)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getAdministratorsData(long queue_key)
    throws tcAPIException, tcQueueNotFoundException;

  /**
   * Returns a long rather than void. The parent queue is passed as a long key, and callers must
   * handle tcInvalidParentException and tcDuplicateQueueException as well as tcAPIException.
   */
  public abstract long createQueue(String in_strQueueName, String in_strQueueDescription, long in_lngParentQueuePK)
    throws tcAPIException, tcInvalidParentException, tcDuplicateQueueException;

  public abstract void editQueue(long queue_key, tcMapping[] attributes)
    throws tcAPIException, tcInvalidAttributeException;

  /**
   * addMember and updateMember take the same two boolean flags, so an update supplies both flags
   * again. Their checked exceptions differ: add declares tcExistingMemberException, while update
   * and delete declare tcNotExistingMemberException.
   */
  public abstract void addMember(long queue_key, long member_key, boolean canReceive, boolean canAssign)
    throws tcAPIException, tcExistingMemberException;

  public abstract void updateMember(long queue_key, long member_key, boolean canReceive, boolean canAssign)
    throws tcAPIException, tcNotExistingMemberException;

  public abstract void deleteMember(long queue_key, long member_key)
    throws tcAPIException, tcNotExistingMemberException;

  /**
   * The administrator calls have the same parameters as the member calls, paired with their own
   * existing and not-existing exception types.
   */
  public abstract void addAdministrator(long queue_key, long administrator_key, boolean canReceive, boolean canAssign)
   throws tcAPIException, tcExistingAdministratorException;

  public abstract void updateAdministrator(long queue_key, long administrator_key, boolean canReceive, boolean canAssign)
   throws tcAPIException, tcNotExistingAdministratorException;

  public abstract void deleteAdministrator(long queue_key, long administrator_key)
   throws tcAPIException, tcNotExistingAdministratorException;

  /**
   * Permission type and status are plain strings, so the signature does not fix their accepted
   * values. tcInvalidPermissionsException is declared here and again in
   * getQueuesForMemberUserData.
   */
  public abstract tcDataSetData getQueuesForGroupData(long in_lngGroupPK, String in_strPermissionType, String status)
    throws tcAPIException, tcGroupNotFoundException, tcInvalidPermissionsException;

  public abstract tcDataSetData getQueuesForMemberUserData(long in_lngUserKey, String permission_type, String status)
    throws tcAPIException, tcUserNotFoundException, tcInvalidPermissionsException;

  /**
   * Takes only a queue key and declares tcQueueNotFoundException, like the other per-queue listing
   * calls above.
   */
  public abstract tcDataSetData getMemberUsersForQueueData(long in_lngQueueKey)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcDataSetData getRootQueues(tcMapping[] search_attributes)
    throws tcAPIException;
}
