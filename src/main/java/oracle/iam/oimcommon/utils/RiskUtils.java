package oracle.iam.oimcommon.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.iam.catalog.vo.Catalog;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.certification.vo.RiskConfiguration;
import oracle.iam.oimcommon.vo.Account;
import oracle.iam.oimcommon.vo.AccountAttributeValue;
import oracle.iam.oimcommon.vo.RiskConstants;
import oracle.iam.oimcommon.vo.Role;
import oracle.iam.oimcommon.vo.RoleGrant;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.utils.logging.SuperLogger;

public class RiskUtils {
  
  private static Logger logger = SuperLogger.getLogger();
  
  /**
   * Returns risk level from risk map for given key.
   * If risk level does not exist in riskMap
   * then return default risk level.
   * If default risk level was not passed, or the map is null, then return null.
   * 
   * @param key key use for risk map lookup
   * @param riskMap risk level map
   * @param defaultRiskLevel default risk level to use if key does not exist in map
   * @return return risk level for given key
   */
  public static Integer findRisk(Integer key, Map<Integer,Integer> riskMap, Integer defaultRiskLevel) {
    Integer riskLevel = null;
    if (riskMap != null) {
      riskLevel = riskMap.get(key);
      if (riskLevel == null) {
        riskLevel = defaultRiskLevel;
      }
    }
    return riskLevel;
  }
  
  /**
   * Convert provisioning mechanism in string form to
   * integer form.
   * Return unknown if string is not supported.
   * 
   * @param provMechStr provisioning mechanism string
   * @return provisioning mechanism integer
   */
  public static Integer provMethToInteger(String provMechStr) {
    Integer provMechInt = RiskConstants.PROVISIONING_METHOD_UNKNOWN;
    if (provMechStr == null) {
      return provMechInt;
    }
    String upperMechStr = provMechStr.toUpperCase();
    if ("RECONCILIATION".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_RECONCILATION;
    }
    else if ("DIRECT PROVISION".equals(upperMechStr) || "DIRECT".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_DIRECT_PROVISIONING;
    }
    else if ("REQUEST".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_REQUEST;
    }
    else if ("ACCESS POLICY".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_ACCESSPOLICY;
    }
    else if ("ACCESS POLICY VIA REQUEST".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_ACCESSPOLICY_VIA_REQUEST;
    }
    else if ("RULE-BASED ROLE-ASSIGNMENT".equals(upperMechStr)) {
      provMechInt = RiskConstants.PROVISIONING_METHOD_RULE;
    }else if ("AP HARVESTED".equals(upperMechStr)) {
        provMechInt = RiskConstants.PROVISIONING_METHOD_APHARVESTED;
      }
    return provMechInt;
  }
  
  /**
   * Convert ProvisioningMethod integer to string for use with
   * API that still uses string method.
   * 
   * @param provisioningMethod provisioning method
   * @return return provisioning method in string form
   */
  public static String provMethToString(Integer provisioningMethod) {
    if (RiskConstants.PROVISIONING_METHOD_ACCESSPOLICY.equals(provisioningMethod)) {
      return "ACCESS POLICY";
    }
    else if (RiskConstants.PROVISIONING_METHOD_APPROVALWORKFLOW.equals(provisioningMethod)) {
      return "APPROVALWORKFLOW";
    }
    else if (RiskConstants.PROVISIONING_METHOD_APPROVALWORKFLOW_WITHSOD.equals(provisioningMethod)) {
      return "APPROVALWORKFLOW_WITHSOD";
    }
    else if (RiskConstants.PROVISIONING_METHOD_APPROVALWORKFLOW_WITHSODOVERRIDEN.equals(provisioningMethod)) {
      return "APPROVALWORKFLOW_WITHSODOVERRIDEN";
    }
    else if (RiskConstants.PROVISIONING_METHOD_DIRECT_PROVISIONING.equals(provisioningMethod)) {
      return "DIRECT PROVISION";
    }
    else if (RiskConstants.PROVISIONING_METHOD_RECONCILATION.equals(provisioningMethod)) {
      return "RECONCILIATION";
    }
    else if (RiskConstants.PROVISIONING_METHOD_REQUEST.equals(provisioningMethod)) {
      return "REQUEST";
    }
    else if (RiskConstants.PROVISIONING_METHOD_RULE.equals(provisioningMethod)) {
      return "RULE-BASED ROLE-ASSIGNMENT";
    }
    else if (RiskConstants.PROVISIONING_METHOD_ACCESSPOLICY_VIA_REQUEST.equals(provisioningMethod)) {
      return "ACCESS POLICY VIA REQUEST";
    }
    else if (RiskConstants.PROVISIONING_METHOD_APHARVESTED.equals(provisioningMethod)) {
        return "AP HARVESTED";
      }
    
    return "UNKNOWN";
  }
  
  /**
   * Changes the order of risk level by
   * negative one.  This is needed to allow
   * sorting to occur as high to low.
   */
  private static int riskLevelOrder = -1;
  
  /**
   * Compares to risk values to determine precedence
   * this is specifically written for risk levels
   * where bigger integer are riskier.
   * 
   * @param primary  primary risk value to compare against secondary
   * @param secondary  secondary risk value to compare against primary.
   * @return returns zero if they are equal. 
   *         Returns a positive integer if primary is less than secondary.
   *         Returns a negative integer if primary is greater than secondary.
   *         A null value sorts before a non-null value.
   */
  public static int compareRiskTo(Integer primary, Integer secondary) {
    if (primary == null && secondary == null) {
      return 0;
    }
    if (primary != null && secondary != null) {
      // Multiplying by riskLevelOrder (-1) reverses natural order so higher risk sorts first; for
      // example primary 3, secondary 1 gives -1, placing 3 ahead of 1. The sign of compareTo is
      // flipped, not its magnitude, so any nonzero result keeps its size.
      return RiskUtils.riskLevelOrder * primary.compareTo(secondary);
    }
    if (primary == null) {
      // A null primary sorts before any non-null value here, unlike the non-null branch which is
      // reversed, so nulls come first even in a high-to-low ordering.
      return -1;
    }
    return 1;
  }
  
  /**
   * Compare two integer values which could be null.
   * 
   * @param primary  primary value to compare against secondary
   * @param secondary secondary value to compare against primary 
   * @return returns zero if they are equal. 
   *         Returns a negative integer if primary is less than secondary.
   *         Returns a positive integer if primary is greater than secondary.
   */
  public static int compareTo(Integer primary, Integer secondary) {
    if (primary == null && secondary == null) {
      return 0;
    }
    if (primary != null && secondary != null) {
      return primary.compareTo(secondary);
    }
    if (primary == null) {
      return -1;
    }
    return 1;
  }
  
  /**
   * Compare two boolean values which could be null.
   * 
   * @param primary  primary value to compare against secondary
   * @param secondary secondary value to compare against primary
   * @return returns zero if they are equal. 
   *         Returns a negative integer if primary is less than secondary.
   *         Returns a positive integer if primary is greater than secondary. 
   */
  public static int compareTo(Boolean primary, Boolean secondary) {
    if (primary == null && secondary == null) {
      return 0;
    }
    if (primary != null && secondary != null) {
      return primary.compareTo(secondary);
    }
    if (primary == null) {
      return -1;
    }
    return 1;
  }
  
  /**
   * Create a String representation of a riskLevel value
   * 
   * @param riskLevel risk Level to be converted to String
   * @return returns a Sting representation
   */
  public static String riskToString(Integer riskLevel) {
    if (RiskConstants.RISK_LEVEL_HIGH.equals(riskLevel)) {
      return "HIGH("+riskLevel+")";
    }
    else if (RiskConstants.RISK_LEVEL_LOW.equals(riskLevel)) {
      return "LOW("+riskLevel+")";
    }
    else if (RiskConstants.RISK_LEVEL_MEDIUM.equals(riskLevel)) {
      return "MEDIUM("+riskLevel+")";
    }
    
    return "UNKNOWN("+riskLevel+")";
  }
  
  /**
   * Set the last certification decision and last certification risk
   * for accounts, application instance attribute values, and role instances. 
   * 
   * @param users   user information to update the risk information for.
   * @param certDecisions certification decision to look through to find the latest certification
   *              decision
   * @param riskConfig risk configuration containing the last certification risk values
   */
  public static void setLastCertificationDecisionsAndRisks(List<User> users, List<LastCertDecision> certDecisions, RiskConfiguration riskConfig) {
    // The finder is built once from all decisions and reused for every role grant, account and
    // attribute value of every user below.
    LastCertificationDecisionFinder finder = new LastCertificationDecisionFinder(certDecisions);
    
    // Go through each object and assign its risk values if necessary
    for (User user : users) {
      
      if (user.getRoleGrants() != null) {
        for (RoleGrant roleGrant : user.getRoleGrants()) {
          Integer decision = finder.findLastRoleCertificationDecision(roleGrant);
          // The finder's result may be null; findLastCertificationDecisionRisk maps null to the
          // never-certified risk, and the null-safe comparison below takes the decision as-is.
          Integer lastCertRisk = findLastCertificationDecisionRisk(decision, riskConfig);
          
          // Only change if the values are different than the original
          if (compareTo(decision, roleGrant.getLastCertificationDecision()) != 0 
              || !lastCertRisk.equals(roleGrant.getLastCertificationRisk())) {
            roleGrant.setLastCertificationDecision(decision);
            roleGrant.setLastCertificationRisk(lastCertRisk);
            // The update date is reset only when something changed, which is what the
            // find...ToUpdate methods later compare against their update time.
            roleGrant.setRiskUpdateDate(new Date());
          }
        }
      }
      
      
      if (user.getAccounts() != null) {
        for (Account account : user.getAccounts()) {
          // Set the account last certification decision and risk
          Integer decision = finder.findLastCertificationDecision(user, account);
          Integer lastCertRisk = findLastCertificationDecisionRisk(decision, riskConfig);
          
          // Only change if the values are different than the original
          if (compareTo(decision, account.getLastCertificationDecision()) != 0 
              || !lastCertRisk.equals(account.getLastCertificationRisk())) {
            account.setLastCertificationDecision(decision);
            account.setLastCertificationRisk(lastCertRisk);
            account.setRiskUpdateDate(new Date());
          }
  
          // An account without attribute values still had its own decision and risk set above
          // before being skipped.
          if (account.getAttributeValues() == null) {
            continue;
          }
          
          for (AccountAttributeValue accountAttributeValue : account.getAttributeValues()) {
            Integer decision2 = finder.findLastCertificationDecision(user, account, accountAttributeValue);
            Integer lastCertRisk2 = findLastCertificationDecisionRisk(decision2, riskConfig);
            
            // Only change if the values are different than the original
            if (compareTo(decision2, accountAttributeValue.getLastCertificationDecision()) != 0 
                || !lastCertRisk2.equals(accountAttributeValue.getLastCertificationRisk())) {
              accountAttributeValue.setLastCertificationDecision(decision2);
              accountAttributeValue.setLastCertificationRisk(lastCertRisk2);
              accountAttributeValue.setRiskUpdateDate(new Date());
            }
          }
        }
      }
    }
  }
  
  
  /**
   * Find the role grants of all users whose risk needs to be updated.
   * 
   * @param users users contain the role grants to check.
   * @param updateTime role grants whose risk update date is after this value are added;
   *                role grants without a risk update date are added and their date set to now.
   * @return return the role grants to update
   */
  public static List<RoleGrant> findRoleGrantsToUpdate(List<User> users, Date updateTime) {
    List<RoleGrant> globalUserRoles = new ArrayList<RoleGrant>();
    
    for (User user : users) {
      if (user.getRoleGrants() == null) {
        continue;
      }
      for (RoleGrant roleGrant : user.getRoleGrants()) {
        //check update time to see if we should only add to list
        if (roleGrant.getRiskUpdateDate() == null) {
          // Grants never stamped before are stamped with the current time as they are selected, so
          // this method mutates its input as well as filtering it.
          roleGrant.setRiskUpdateDate(new Date());
          globalUserRoles.add(roleGrant);
        }
        else if (roleGrant.getRiskUpdateDate().after(updateTime)) {
          globalUserRoles.add(roleGrant);
        }
      }
    }
    
    return globalUserRoles;
  }
  
  /**
   * Find Risk for Provisioning Method given a configuration
   * of risk levels.
   * 
   * @param provisioningMethod provisioning method to find risk for.
   * @param riskConfig risk configuration, required.
   * 
   * @return the risk type for the provisioning method OR default risk level
   */
  public static Integer findProvisioningMethodRisk(Integer provisioningMethod, RiskConfiguration riskConfig) {
    // The default is returned both for a null method and for any method with no branch below, such
    // as the approval workflow or access-policy-via-request values, which fall through to this
    // default.
    Integer provMethRisk = riskConfig.getDefaultProvisioningMethodRiskLevel();
    
    
    if (provisioningMethod == null) {
      return provMethRisk;
    }
    else if (RiskConstants.PROVISIONING_METHOD_RECONCILATION.equals(provisioningMethod)) {
      provMethRisk = riskConfig.getReconcilationRiskLevel();
    }
    else if (RiskConstants.PROVISIONING_METHOD_DIRECT_PROVISIONING.equals(provisioningMethod)) {
      provMethRisk = riskConfig.getDirectProvisioningRiskLevel();
    }
    else if (RiskConstants.PROVISIONING_METHOD_REQUEST.equals(provisioningMethod)) {
      provMethRisk = riskConfig.getRequestProvisioningRiskLevel();
    }
    else if (RiskConstants.PROVISIONING_METHOD_ACCESSPOLICY.equals(provisioningMethod)) {
      provMethRisk = riskConfig.getAccessPolicyProvisioningRiskLevel();
    }
    else if (RiskConstants.PROVISIONING_METHOD_RULE.equals(provisioningMethod)) {
      provMethRisk = riskConfig.getRuleBasedProvisioningRiskLevel();
    }else if (RiskConstants.PROVISIONING_METHOD_APHARVESTED.equals(provisioningMethod)) {
        provMethRisk = riskConfig.getApHarvestedProvisioningRiskLevel();
      }
    
    return provMethRisk;
  }
  
  /**
   * Find last certification risk value based on last certification decision configuration.
   * 
   * @param lastCert last certification decision
   * @param riskConfig risk configuration containing setting last certification risk value
   * 
   * @return the risk value
   */
  public static Integer findLastCertificationDecisionRisk(Integer lastCert, RiskConfiguration riskConfig) {
    // Any decision not listed, including in-progress and null, gets the never-certified risk, the
    // same as an explicit never-acted-on decision.
    if (lastCert != null) {
      if (CertificationConstants.STATUS_CERTIFIED.equals(lastCert)) {
        return riskConfig.getLastCertificationStatusCertified();
      }
      else if (CertificationConstants.STATUS_ABSTAIN.equals(lastCert)) {
        return riskConfig.getLastCertificationStatusAbstain();
      }
      else if (CertificationConstants.STATUS_EXCEPTION_ALLOWED.equals(lastCert)) {
        return riskConfig.getLastCertificationStatusExceptionAllowed();
      }
      else if (CertificationConstants.STATUS_REVOKED.equals(lastCert) ) {
        return riskConfig.getLastCertificationStatusRevoked();
      }
      else if (CertificationConstants.STATUS_NEVER_ACTED_ON.equals(lastCert) ) {
        return riskConfig.getLastCertificationStatusNeverCertified();
      }
    }
    
    return riskConfig.getLastCertificationStatusNeverCertified();
  }
  
  /**
   * Find the Max risk value
   * @param values    all values to find the max risk value for
   * @return max risk value, null if all values are null.
   */
  public static Integer max(Integer ... values) {

    // Nulls are skipped; with no arguments or only nulls the result stays null. For values (null,
    // 2, 5, 1) the result is 5.
    Integer max = null;
    for (Integer value : values) {
      if (value != null) {
        if (max == null) {
          max = value;
        }
        else if (max.compareTo(value) < 0) {
          max = value;
        }
      }
    }
    
    return max;
  }

  /**
   * Outputs a user-readable version of the last cert dec..
   *  
   * @param lastCertDec int of the last certification decision
   * 
   * @return String representation the last certification decision
   */
  public static String lastCertDecToString(Integer lastCertDec) {
    if (CertificationConstants.STATUS_CERTIFIED.equals(lastCertDec)) {
      // The certified and abstain strings keep their leading space; callers comparing these
      // strings must match it.
      return " Certified";
    }
    else if (CertificationConstants.STATUS_ABSTAIN.equals(lastCertDec)) {
      return " Abstain";
    }
    else if (CertificationConstants.STATUS_EXCEPTION_ALLOWED.equals(lastCertDec)) {
      return "Exception Allowed";
    }
    else if (CertificationConstants.STATUS_REVOKED.equals(lastCertDec)) {
      return "Revoked";
    }
    else if (CertificationConstants.STATUS_IN_PROGRESS.equals(lastCertDec)) {
      return "In Progress";
    }
    else if (CertificationConstants.STATUS_NEVER_ACTED_ON.equals(lastCertDec)) {
      return "Never Acted On";
    }
    
    return "Unknown";
    
  }

  /**
   * Find all accounts from the list of users that need to be updated with new values for risk.
   * 
   * @param users     list of users with accounts to find which one we want to update.
   * @param updateDate  criteria for updating, if the accounts risk update date is after this value
   *                we will add the account to the list to propagate the risk changes.
   *                if it is not set then this account will be added to the list and the risk
   *                update date set to the current time.
   * @return returns a list of accounts to update with new risk information.
   */
  public static List<Account> findAccountsToUpdate(List<User> users, Date updateDate) {
    List<Account> accounts = new ArrayList<Account>();
    
    for (User user : users) {
      if (user.getAccounts() == null) {
        continue;
      }
      for (Account account : user.getAccounts()) {
        //check update time to see if we should only add to list
        if (account.getRiskUpdateDate() == null) {
          // As for role grants, unstamped accounts are stamped now and selected, and after()
          // excludes a date equal to updateDate.
          account.setRiskUpdateDate(new Date());
          accounts.add(account);
        }
        else if (account.getRiskUpdateDate().after(updateDate)) {
          accounts.add(account);
        }
      }
    }
    
    return accounts;
  }

  /**
   * Find all account attribute values from the list of users that need to be updated with new values for risk.
   * 
   * @param users     list of users with account attribute values to find which ones needs to be updated.
   * @param updateDate  criteria for updating, if the account attribute values risk update date is after this value
   *                we will add the account attribute value to the list to propagate the risk changes.
   *                if it is not set then this attribute value will be added to the list and the risk
   *                update date set to the current time.
   * @return returns a list of account attribute values to update with new risk information.
   */
  public static List<AccountAttributeValue> findAccountsAttributeValuesToUpdate(List<User> users, Date updateDate) {
    List<AccountAttributeValue> acctAttValues = new ArrayList<AccountAttributeValue>();
    
    for (User user : users) {
      List<Account> accounts = user.getAccounts();
      if (accounts == null) {
        continue;
      }
      
      for (Account account : accounts) {
        if (account.getAttributeValues() == null) {
          continue;
        }
        
        for (AccountAttributeValue actAttrVal : account.getAttributeValues()) {
          //check update time to see if we should only add to list
          if (actAttrVal.getRiskUpdateDate() == null) {
            // Unstamped attribute values are stamped now and selected; after() excludes a date
            // equal to updateDate.
            actAttrVal.setRiskUpdateDate(new Date());
            acctAttValues.add(actAttrVal);
          }
          else if (actAttrVal.getRiskUpdateDate().after(updateDate)) {
            acctAttValues.add(actAttrVal);
          }
        }
      }
    }
    
    return acctAttValues;
  }

  /**
   * Find all unique role ids from all role grants and roles for all users.
   * 
   * @param users users to get all the unique role ids from
   * 
   * @return all unique role ids the user has or has role grants
   */
  public static List<Long> findAllRoleIds(List<User> users) {
    // A set removes ids shared between grants and roles or across users; the returned list order
    // is not defined. Null role ids are not filtered and may end up in the list.
    Set<Long> roleIds = new HashSet<Long>();
    
    for (User user : users) {
      if (user.getRoleGrants() != null) {
        for (RoleGrant roleGrant : user.getRoleGrants()) {
          roleIds.add(roleGrant.getRoleId());
        }
      }
      if (user.getRoles() != null) {
        for (Role role : user.getRoles()) {
          roleIds.add(role.getId());
        }
      }
    }
    
    return new ArrayList<Long>(roleIds);
  }
  
  /**
   * Sets the Item(Role) and provisioning method risk on all role grants for all users.
   * 
   * The user list and catalogs
   * list can be null.  The configuration is required.
   * 
   * @param users  list of users to set risk on
   * @param rolesFromCatalog  list of roles from the catalog to get risk from
   * @param riskConfig risk configuration for provisioning methods not set on the role grant, or role risk that is not in the
   *                 catalog.
   */
  public static void setRoleGrantRisks(List<User> users, List<Catalog> rolesFromCatalog, RiskConfiguration riskConfig) {
    logger.finest("setRoleGrantRisks");
    if (users == null) {
      return;
    }
    
    // A null catalog list yields an empty map, so every grant then falls back to the configured or
    // medium role risk.
    Map<Long, Catalog> catalogMap = createCatalogMap(rolesFromCatalog);
    logger.finest("CatalogMap:"+catalogMap);
    for (User user : users) {
      logger.finest("User:"+user);
      if (user.getRoleGrants() == null) {
        continue;
      }
      for (RoleGrant roleGrant : user.getRoleGrants()) {
        logger.finest("roleGrant:"+roleGrant);
        // Lookup by role id against keys parsed from catalog entity keys, so both must refer to
        // the same numeric id.
        Catalog roleFromCatalog = catalogMap.get(roleGrant.getRoleId());
        logger.finest("RoleFromCatalog:"+roleFromCatalog);
        Integer itemRisk = null;
        if (roleFromCatalog != null) {
          itemRisk = roleFromCatalog.getItemRisk();
        }
        
        if (itemRisk == null) {
          itemRisk = riskConfig.getDefaultRoleRiskLevel();
        }
        // Final fallback keeps itemRisk non-null, which the equals call below relies on.
        if (itemRisk == null) {
          itemRisk = RiskConstants.RISK_LEVEL_MEDIUM;
        }
        logger.finest("itemRisk:"+itemRisk);
        
        // riskConfig is required here: findProvisioningMethodRisk dereferences it unconditionally.
        Integer provMechRisk = RiskUtils.findProvisioningMethodRisk(roleGrant.getProvisioningMethod(), riskConfig);
        logger.finest("provMechRisk:"+provMechRisk);
        
        // Only change if the values are different than the original
        if (!itemRisk.equals(roleGrant.getItemRisk()) 
            || !provMechRisk.equals(roleGrant.getProvisioningMethodRisk())) {
          roleGrant.setItemRisk(itemRisk);
          roleGrant.setProvisioningMethodRisk(provMechRisk);
          // Stamping the date only on change lets findRoleGrantsToUpdate pick out just the grants
          // that changed.
          roleGrant.setRiskUpdateDate(new Date());
        }
      }
    }
  }

  /**
   * Sets the Item(Account instance) and provisioning method risk on all accounts for all users.
   * 
   * The user list and catalogs
   * list can be null.  The configuration is required.
   * 
   * @param users  list of users to set risk on
   * @param catalogs  list of application instances from the catalog to get account instance risk from
   * @param riskConfig risk configuration for provisioning methods not set on the account, or application instance
   *                 risk that is not in the catalog.
   */
  public static void setAccountRisks(List<User> users, List<Catalog> catalogs, RiskConfiguration riskConfig) {
    logger.finest("setAccountRisks");
    if (users == null) {
      return;
    }
    
    Map<Long, Catalog> catalogMap = createCatalogMap(catalogs);

    for (User user : users) {
      logger.finest("User:"+user);
      if (user.getAccounts() == null) {
        continue;
      }
      for (Account account : user.getAccounts()) {
        logger.finest("Account:"+account);
        // Accounts are matched to catalog entries by application instance id; a missing entry
        // falls back to configuration, then medium.
        Catalog acctFromCatalog = catalogMap.get(account.getAppInstanceId());
        logger.finest("AcctFromCatalog:"+acctFromCatalog);
        Integer itemRisk = null;
        if (acctFromCatalog != null) {
          itemRisk = acctFromCatalog.getItemRisk();
        }
        
        if (itemRisk == null) {
          itemRisk = riskConfig.getDefaultApplicationInstanceRiskLevel();
        }
        if (itemRisk == null) {
          itemRisk = RiskConstants.RISK_LEVEL_MEDIUM;
        }
        logger.finest("itemRisk:"+itemRisk);
        
        Integer provMechRisk = RiskUtils.findProvisioningMethodRisk(account.getProvisioningMethod(), riskConfig);
        logger.finest("provMechRisk:"+provMechRisk);
        
        // Only change if the values are different than the original
        if (!itemRisk.equals(account.getItemRisk()) 
            || !provMechRisk.equals(account.getProvisioningMethodRisk())) {
          account.setItemRisk(itemRisk);
          account.setProvisioningMethodRisk(provMechRisk);
          account.setRiskUpdateDate(new Date());
        }
      }
    }
  }

  /**
   * Sets the Item(Application instance Child Form Value) and provisioning method risk 
   * on all entitlement assignments for all users.
   * 
   * The user list can be null.  The configuration is required.
   * 
   * @param users  list of users to set risk on
   * @param riskConfig risk configuration for provisioning methods not set on the entitlement assignment, or
   *                 entitlement risk that is not in the catalog.
   */
  public static void setEntitlementAssignmentRisks(List<User> users, RiskConfiguration riskConfig) {
    if (users == null) {
      return;
    }
    
   
    for (User user : users) {
      if (user.getAccounts() == null) {
        continue;
      }
      for (Account account : user.getAccounts()) {
        if (account.getAttributeValues() == null) {
          continue;
        }
        for (AccountAttributeValue entAssign : account.getAttributeValues()) {
          // The entitlement catalog comes from the attribute value itself, so no catalog list is
          // needed for this method.
          Catalog entDefnFromCatalog = entAssign.getCatalog();
          Integer itemRisk = null;
          if (entDefnFromCatalog != null) {
            itemRisk = entDefnFromCatalog.getItemRisk();
          }
          
          if (itemRisk == null) {
            itemRisk = riskConfig.getDefaultEntitlementDefinitionRiskLevel();
          }
          if (itemRisk == null) {
            itemRisk = RiskConstants.RISK_LEVEL_MEDIUM;
          }
          
          Integer provMechRisk = RiskUtils.findProvisioningMethodRisk(entAssign.getProvisioningMethod(), riskConfig);
          
          // Only change if the values are different than the original
          if (!itemRisk.equals(entAssign.getItemRisk()) 
              || !provMechRisk.equals(entAssign.getProvisioningMethodRisk())) {
            entAssign.setItemRisk(itemRisk);
            entAssign.setProvisioningMethodRisk(provMechRisk);
            entAssign.setRiskUpdateDate(new Date());
          }
        }
      }
    }
  }

  /**
   * Creates a map from a list of catalogs.
   * The key is the entity key of the catalog parsed as a long.
   * 
   * @param catalogs  catalogs to put in map
   * @return return the created map of catalogs with entity key as key used for lookup.
   */
  private static Map<Long, Catalog> createCatalogMap(List<Catalog> catalogs) {
    Map<Long, Catalog> catalogMap = new HashMap<Long, Catalog>();
    if (catalogs != null) {
      for (Catalog catalog : catalogs) {
        // Every entity key must parse as a long; a null or non-numeric key throws
        // NumberFormatException and aborts the whole map. Duplicate keys keep the last catalog in
        // list order.
        catalogMap.put(Long.parseLong(catalog.getEntityKey()), catalog);
      }
    }
    return catalogMap;
  }

  /**
   * Find all unique application instance ids from all accounts for all users.
   * 
   * @param users users to get all the unique application instance ids from
   * 
   * @return all unique app instance ids for accounts from users
   */
  public static List<Long> findAllAppInstanceIds(List<User> users) {
    Set<Long> appInstanceIds = new HashSet<Long>();
    
    if (users != null) {
      for (User user : users) {
        if (user.getAccounts() != null) {
          for (Account account : user.getAccounts()) {
            // Null app instance ids are skipped here, unlike role ids in findAllRoleIds.
            if (account.getAppInstanceId() != null) {
              appInstanceIds.add(account.getAppInstanceId());
            }
          }
        }
      }
    }
    
    return new ArrayList<Long>(appInstanceIds);
  }
}
