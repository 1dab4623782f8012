/*
 * Declares queue operations in which every method takes a trailing String context: creating,
 * editing and searching queues, walking root and child queues, and adding, updating and removing
 * administrator and member groups by queue and group keys. Lookups return tcResultSet, and
 * tcAPIException is declared on every method except closex and the three setters for country,
 * language and variant.
 */
package Thor.API.Operations;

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

import java.util.Map;

public abstract interface tcQueueOperationsIntfExtended
{
  /**
   * Administrator grants take a write flag, then a delete flag. The two booleans are positional,
   * so swapping them still compiles. tcExistingAdministratorException is declared here, while
   * updateAdministratorx and deleteAdministratorx declare tcNotExistingAdministratorException
   * instead.
   */
  public abstract void addAdministratorx(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess, String context)
    throws tcAPIException, tcExistingAdministratorException;

  /**
   * Unlike addAdministratorx, the flag pair here is read and write access for the member group;
   * repeating a member raises tcExistingMemberException.
   */
  public abstract void addMemberx(long queueKey, long groupKey, boolean readAccess, boolean writeAccess, String context)
    throws tcAPIException, tcExistingMemberException;

  /**
   * Takes only the context and declares no checked exceptions, so callers need no try block around
   * it.
   */
  public abstract void closex(String context);

  /**
   * Returns a long rather than void, and declares tcInvalidParentException and
   * tcDuplicateQueueException beside tcAPIException, each a checked exception callers must handle.
   */
  public abstract long createQueuex(String name, String description, long parentKey, String context)
    throws tcAPIException, tcInvalidParentException, tcDuplicateQueueException;

  public abstract void deleteAdministratorx(long queueKey, long groupKey, String context)
    throws tcAPIException, tcNotExistingAdministratorException;

  public abstract void deleteMemberx(long queueKey, long groupKey, String context)
    throws tcAPIException, tcNotExistingMemberException;

  /**
   * Attributes arrive as a raw Map, so neither key nor value types are checked at compile time;
   * tcInvalidAttributeException is the declared failure beyond tcAPIException.
   */
  public abstract void editQueuex(long queueKey, Map attributes, String context)
    throws tcAPIException, tcInvalidAttributeException;

  public abstract tcResultSet findQueuesx(Map filter, String context)
    throws tcAPIException;

  public abstract tcResultSet getAdministratorsx(long queueKey, String context)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcResultSet getChildQueuesx(long queueKey, String context)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcResultSet getMemberUsersForQueuex(long queueKey, String context)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract tcResultSet getMembersx(long queueKey, String context)
    throws tcAPIException, tcQueueNotFoundException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  /**
   * Sorting is requested through two free-form strings, a column and an order, so bad values pass
   * the compiler. tcInvalidPermissionsException is declared here and in getQueuesForMemberUserx
   * only.
   */
  public abstract tcResultSet getQueuesForGroupx(long groupKey, String sortColumn, String sortOrder, String context)
    throws tcAPIException, tcGroupNotFoundException, tcInvalidPermissionsException;

  public abstract tcResultSet getQueuesForMemberUserx(long userKey, String sortColumn, String sortOrder, String context)
    throws tcAPIException, tcUserNotFoundException, tcInvalidPermissionsException;

  public abstract tcResultSet getRootQueuesx(Map filter, String context)
    throws tcAPIException;

  /**
   * Country, language and variant are set through three separate calls, matching the three parts a
   * java.util.Locale is built from.
   */
  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);

  public abstract void updateAdministratorx(long queueKey, long groupKey, boolean writeAccess, boolean deleteAccess, String context)
    throws tcAPIException, tcNotExistingAdministratorException;

  public abstract void updateMemberx(long queueKey, long groupKey, boolean readAccess, boolean writeAccess, String context)
    throws tcAPIException, tcNotExistingMemberException;
}
