/*
 * Registers the OIM audit component with the platform audit service and writes audit events to it,
 * alongside string constants naming the categories and events those events are filed under. A
 * static flag stops register from repeating once a registration pass has succeeded. logAuditMsg
 * looks up the OIM auditor, checks the category and event are enabled, and copies a caller's
 * attribute map into an event, with space-free keys and long collection values trimmed.
 * getModifiedAttributes can build such a map from two state snapshots, and getAttrForCAF is shared
 * with CAFEnhanceAttribute so attribute names agree.
 */
package oracle.iam.platform.utils.audit;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.audit.AuditContext;
import oracle.security.jps.service.audit.AuditEvent;
import oracle.security.jps.service.audit.AuditException;
import oracle.security.jps.service.audit.AuditRegistration;
import oracle.security.jps.service.audit.AuditService;
import oracle.security.jps.service.audit.Auditor;

/**
 * The utility class for OIM CAF logging.
 * 
 * 
 */

public class CAFAuditUtil {
  // ID to uniquely identify OIM
  public final static String      compType               = "OIM";

  // Component Events XML
  public final static String      comp_events_xml        = "META-INF/component_events_oim.xml";

  // Audit Event Types
  // Event categories
  public final static String      ROLE_CATEGORY_TYPE     = "Role";
  // Audit Events related to Role, Role Memberships and Role hierarchies
  public final static String      CREATE_ROLE_EVENT      = "CreateRole";
  public final static String      MODIFY_ROLE_EVENT      = "ModifyRole";
  public final static String      DELETE_ROLE_EVENT      = "DeleteRole";
  public final static String      MODIFY_ROLE_RULE_EVENT = "SetUserMembershipRule";

  /**
   * Holds the same event name as MODIFY_ROLE_MEMBERSHIPS_EVENT, so creating and modifying
   * memberships are audited as one event type.
   */
  public final static String      CREATE_ROLE_MEMBERSHIPS_EVENT = "AssignRoleMemberships";
  public final static String      MODIFY_ROLE_MEMBERSHIPS_EVENT = "AssignRoleMemberships";
  public final static String      DELETE_ROLE_MEMBERSHIPS_EVENT = "RevokeRoleMemberships";

  public final static String      CREATE_ROLE_RELATIONSHIPS_EVENT = "AssignRoleHierarchies";
  public final static String      MODIFY_ROLE_RELATIONSHIPS_EVENT = "AssignRoleHierarchies";
  public final static String      DELETE_ROLE_RELATIOSHIPS_EVENT  = "RevokeRoleHierarchies";

  public final static String      ORG_CATEGORY_TYPE = "Organization";
  public final static String      CREATE_ORGANIZATION_EVENT                 = "CreateOrganization";
  public final static String      MODIFY_ORGANIZATION_EVENT                 = "ModifyOrganization";
  public final static String      DELETE_ORGANIZATION_EVENT                 = "DeleteOrganization";
  public final static String      ENABLE_ORGANIZATION_EVENT                 = "EnableOrganization";
  public final static String      DISABLE_ORGANIZATION_EVENT                 = "DisableOrganization";
  public final static String      SET_ORGANIZATION_RULE_EVENT               = "SetMembershipRule";
  public final static String      SET_AVAILABLE_ROLES_ORGANIZATION_EVENT    = "SetAvailableRolesRule";
  
  public final static String      USER_CATEGORY_TYPE    = "User";
  public final static String      CREATE_USER_EVENT     = "CreateUser";
  public final static String      MODIFY_USER_EVENT     = "ModifyUser";
  public final static String      DELETE_USER_EVENT     = "DeleteUser";
  public final static String      DISABLE_USER_EVENT    = "DisableUser";
  public final static String      CHANGE_PASSWORD_EVENT = "ResetPassword";
  public final static String      ENABLE_USER_EVENT     = "EnableUser";
  public final static String      LOCK_ACCOUNT_EVENT    = "LockAccount";
  public final static String      UNLOCK_ACCOUNT_EVENT  = "UnlockAccount";

  //  max size to which will be used to trim the attribute value logged in audit message
  public final static int MAX_ATTR_SIZE = 2048;
  
  /**
   * Becomes true only after the privileged block finishes its lookup and, where needed, its
   * registration; a failure inside that block leaves it false, so the next register call tries
   * again.
   */
  private static boolean isRegistered = false;
  

  /**
   * Register the component event definition xml.
   * 
   * @throws Exception
   */
  public static void register() throws Exception {
    try {
      if (isRegistered)
        return;
      // Register audit definition file
      AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
        // Runs with this class's own permissions through AccessController, so callers further up
        // the stack need not hold the audit service permissions.
        public Object run() throws AuditException {
          try {
            AuditService auditService = JpsServiceLocator.getServiceLocator().lookup(
                AuditService.class);
            Auditor auditor = null;
            try {
              auditor = auditService.getAuditor(CAFAuditUtil.compType);
            }
            catch (Exception e) {
              __.LOGGER.log(Level.INFO, "Audit not registered. Trying to register", e);
            }
            if (auditor == null) {
              // This registration is built without a stream, so its getAuditDefinition falls back
              // to the component events XML on the classpath.
              AuditRegistration audReg = new CAFAuditRegistration();
              auditService.register(audReg);
            }
            isRegistered = true;
          }
          catch (Exception e) {
            // Errors here are only logged, so register returns normally and isRegistered stays
            // false.
            __.LOGGER.log(Level.SEVERE, "Error during audit registration", e);
          }
          return null;
        }
      });
    }
    catch (Exception e) {
      // Catches what escapes the inner action's own handler and rethrows it after logging.
      __.LOGGER.log(Level.SEVERE, "Error during audit registration", e);
      throw e;
    }
  }
  
  /**
   * Strips every space character, so a key such as "First Name" becomes "FirstName"; tabs and
   * other whitespace are kept. CAFEnhanceAttribute uses it for the names it writes into the
   * definition, keeping those in step with event attribute keys.
   */
  static String getAttrForCAF(String key) {
    return key.replaceAll(" ", "");
  }

  /**
   * Returns the difference between two user state maps
   * @param oldUserStateMap
   * @param newUserStateMap
   * @return the changed keys mapped to their new values
   */
  public static HashMap<String, Object> getModifiedAttributes(Map<String, Object> oldUserStateMap, Map<String, Object> newUserStateMap) {
    HashMap<String, Object> modifiedAttributesMap = new HashMap<String, Object>();
    // Only keys present in the old map are examined, so a key that appears only in the new map is
    // never reported.
    Iterator keyIterator = oldUserStateMap.keySet().iterator();
    
    while (keyIterator.hasNext()) {
      Object key = (String) keyIterator.next();
      Object oldVal = oldUserStateMap.get(key);
      Object newVal = newUserStateMap.get(key);
      // A non-null old value counts as changed when the new value differs or is absent, and an
      // absent new value is recorded as null. Example: old {a=1, b=null, c=2, e=7} and new {a=1,
      // b=5, c=3, d=4} give {b=5, c=3, e=null}, with d skipped.
      if (oldVal != null && !oldVal.equals(newVal)) {
        modifiedAttributesMap.put((String) key, newUserStateMap.get(key));
        continue;
      }
      // When the old value is null, the key is reported only if the new value is non-null.
      if(oldVal == null && oldVal != newVal){
        modifiedAttributesMap.put((String) key, newUserStateMap.get(key));
      }
    }
    
    return modifiedAttributesMap;
  }

  public static boolean logAuditMsg(String category, String eventName, String message, 
                                    final HashMap userMap) {
    boolean isMessgLogged = false;
    try {
      // Look up the OIM auditor
      final AuditService auditService = JpsServiceLocator.getServiceLocator().lookup(
          AuditService.class);
      // Only the auditor lookup runs privileged; isEnabled and log run with the caller's
      // permissions.
      final Auditor auditor = AccessController.doPrivileged(new PrivilegedExceptionAction<Auditor>() {
        public Auditor run() throws AuditException {
          return auditService.getAuditor(CAFAuditUtil.compType);
        }
      });
      // If the category or event is disabled, no event is built and the method returns false.
      boolean enabled = auditor.isEnabled(category, eventName, true, null);
      if (enabled) {
        AuditContext ctx = new AuditContext();
        AuditEvent event = new AuditEvent(ctx, eventName, category, true, message);
        for (Object key : userMap.keySet()) {
          Object val = userMap.get(key);
          // Only sets, maps, lists and arrays are turned into strings and trimmed; other values
          // are passed on as they are, whatever their length.
          if (val != null && (val instanceof Set || val instanceof Map || 
                              val instanceof List || val.getClass().isArray())) {
                                String valStr = val.toString();
                                // Trims to MAX_ATTR_SIZE characters in total: a 5000-character
                                // value keeps its first 2045 characters plus "...", giving 2048.
                                if(valStr.length() > MAX_ATTR_SIZE) {
                                  //trim values that are too long
                                  val = valStr.substring(0, (MAX_ATTR_SIZE-3)) + "...";
                                }
          }

          //Remove white space from the key for CAF.
          event.setAttribute(CAFAuditUtil.getAttrForCAF((String) key), val);
        }
        isMessgLogged = auditor.log(event);
      }
    }
    catch (Exception e) {
      // Any failure, including a null userMap or a failed lookup, is logged at WARNING and
      // reported as a false return rather than thrown.
      __.LOGGER.log(Level.WARNING, "Error while auditing " + category + " " + eventName, e);
    }
    return isMessgLogged;
  }

}
