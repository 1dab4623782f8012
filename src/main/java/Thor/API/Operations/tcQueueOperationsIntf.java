/*
 * Declares queue administration: finding queues, and listing members, administrators, child queues
 * and root queues. It also creates and edits queues, and adds, updates or removes group members
 * and administrators with boolean access flags. Queues and groups are addressed by long keys, and
 * edits take an untyped attribute Map. The interface and every one of its methods are marked
 * deprecated.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcQueueOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * The Service annotation binds this interface to tcQueueOperationsBean with cmt and audit set to
 * true, the same flags the provisioning service uses.
 */
@Service(cmt=true, implementation=tcQueueOperationsBean.class, audit=true)
@Deprecated
public abstract interface tcQueueOperationsIntf extends tcUtilityOperationsIntf
{
  @Deprecated
  public abstract tcResultSet findQueues(Map filter)
    throws tcAPIException;

  /**
   * getMembers, getChildQueues, getAdministrators and getMemberUsersForQueue all take a queue key
   * and declare tcQueueNotFoundException.
   */
  @Deprecated
  public abstract tcResultSet getMembers(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  @Deprecated
  public abstract tcResultSet getChildQueues(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  @Deprecated
  public abstract tcResultSet getAdministrators(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  /**
   * Both this lookup and getQueuesForMemberUser take sortColumn and sortOrder as strings. They are
   * the only methods here that declare tcInvalidPermissionsException.
   */
  @Deprecated
  public abstract tcResultSet getQueuesForGroup(long groupKey, String sortColumn, String sortOrder)
    throws tcAPIException, tcGroupNotFoundException, tcInvalidPermissionsException;

  @Deprecated
  public abstract tcResultSet getQueuesForMemberUser(long userKey, String sortColumn, String sortOrder)
    throws tcAPIException, tcUserNotFoundException, tcInvalidPermissionsException;

  @Deprecated
  public abstract tcResultSet getMemberUsersForQueue(long queueKey)
    throws tcAPIException, tcQueueNotFoundException;

  /**
   * An unusable parent key raises tcInvalidParentException, and a duplicate queue raises
   * tcDuplicateQueueException.
   */
  @Deprecated
  public abstract long createQueue(String queueName, String description, long parentQueueKey)
    throws tcAPIException, tcInvalidParentException, tcDuplicateQueueException;

  /**
   * Changes arrive as an untyped Map, and an unknown or invalid entry surfaces as
   * tcInvalidAttributeException.
   */
  @Deprecated
  public abstract void editQueue(long queueKey, Map attributes)
    throws tcAPIException, tcInvalidAttributeException;

  /**
   * Member flags are readAccess then writeAccess, while administrator flags are writeAccess then
   * deleteAccess. The two boolean pairs look alike but are not interchangeable. Adding an existing
   * member, or updating or deleting a missing one, raises its own exception.
   */
  @Deprecated
  public abstract void addMember(long queueKey, long groupKey, boolean readAccess, boolean writeAccess)
    throws tcAPIException, tcExistingMemberException;

  @Deprecated
  public abstract void updateMember(long queueKey, long groupKey, boolean readAccess, boolean writeAccess)
    throws tcAPIException, tcNotExistingMemberException;

  @Deprecated
  public abstract void deleteMember(long queueKey, long groupKey)
    throws tcAPIException, tcNotExistingMemberException;

  /**
   * Administrator operations mirror the member ones but with write and delete flags. They raise
   * tcExistingAdministratorException or tcNotExistingAdministratorException.
   */
  @Deprecated
  public abstract void addAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcExistingAdministratorException;

  @Deprecated
  public abstract void updateAdministrator(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess)
    throws tcAPIException, tcNotExistingAdministratorException;

  @Deprecated
  public abstract void deleteAdministrator(long queueKey, long groupKey)
    throws tcAPIException, tcNotExistingAdministratorException;

  /**
   * Like findQueues, this takes only a filter Map and declares nothing but tcAPIException.
   */
  @Deprecated
  public abstract tcResultSet getRootQueues(Map filter)
    throws tcAPIException;
}
