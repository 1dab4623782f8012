/*
 * Upgrades the authorization data of one application's JPS policy store in a fixed sequence. The
 * constructor points the JPS runtime at the given config file and domain home, opens the policy
 * store, and caches the policy, resource, resource-type and extension managers of one policy
 * domain. `upgrade` then adds new valid actions to the user and role resource types, appends an
 * action to one existing policy's role grants, deletes a set of policies, and replaces one rule's
 * condition. Every later method reads those cached managers, so the constructor must succeed
 * before any of them is called. Policies are looked up by exact name, and a policy that is absent
 * is logged and skipped rather than treated as an error.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.search.SearchQuery;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.entitymanager.ExtensionManager;
import oracle.security.jps.service.policystore.entitymanager.PolicyManager;
import oracle.security.jps.service.policystore.entitymanager.ResourceManager;
import oracle.security.jps.service.policystore.entitymanager.ResourceTypeManager;
import oracle.security.jps.service.policystore.info.AttributeEntry;
import oracle.security.jps.service.policystore.info.BooleanExpressionEntry;
import oracle.security.jps.service.policystore.info.Expression;
import oracle.security.jps.service.policystore.info.FunctionEntry;
import oracle.security.jps.service.policystore.info.OneParameter;
import oracle.security.jps.service.policystore.info.OpssBoolean;
import oracle.security.jps.service.policystore.info.OpssString;
import oracle.security.jps.service.policystore.info.PolicyEntry;
import oracle.security.jps.service.policystore.info.PolicyRuleEntry;
import oracle.security.jps.service.policystore.info.RuleExpressionEntry;
import oracle.security.jps.service.policystore.info.StringExpressionEntry;
import oracle.security.jps.service.policystore.info.TwoParameters;
import oracle.security.jps.service.policystore.info.resource.ResourceActionsEntry;
import oracle.security.jps.service.policystore.info.resource.ResourceTypeEntry;
import oracle.security.jps.service.policystore.search.ComparatorType;
import oracle.security.jps.service.policystore.search.PolicySearchQuery;

/**
 * Performs the authorization upgrade steps on the OIM policy store via MAPI:
 * adds new resource type actions, updates and deletes policies and rewrites rule conditions.
 */

public class AuthorizationMAPIUtil {

  /**
   * The constructor always overwrites both of these initial values with its own arguments.
   */
  String jpsContextFile = "/scratch/testuser/r2Upg18Nov/u01/oimhome/user_projects/domains/oim_domain/config/fmwconfig/jps-config-jse.xml";
  String domainHome = "/scratch/testuser/r2Upg18Nov/u01/oimhome/user_projects/domains/oim_domain";
  /**
   * The managers below are filled once by the constructor and shared by every method; none of them
   * is reassigned afterwards.
   */
  private PolicyManager policyMgr = null;
  private PolicyStore ps = null;
  /**
   * Name of the policy domain whose policy and resource managers are opened; the resource-type and
   * extension managers come from the application policy itself.
   */
  final String OIM_POLICY_DOMAIN = "OIMDomain";
  private ResourceManager resMgr = null;
  private ExtensionManager extMgr;
  private ResourceTypeManager resTypeMgr;
  /**
   * Holds the resource type most recently fetched by addActionsToResourceType; each call replaces
   * it.
   */
  private ResourceTypeEntry resTypeEntry;
  Logger m_logger;

  /**
   * Sets the JPS config location and DOMAIN_HOME as JVM-wide system properties before asking the
   * factory for a context, so the context is built from the given file; the properties stay set
   * for the rest of the process.
   */
  public AuthorizationMAPIUtil(String jpsContextFile, String domainHome, Logger m_logger) throws Exception {
    this.jpsContextFile = jpsContextFile;
    this.domainHome = domainHome;
    // With no logger passed in, an UpgradeLogger built from the domain home supplies one, so
    // m_logger is never null afterwards.
    if (null != m_logger)
      this.m_logger = m_logger;
    else {
      UpgradeLogger oimUpgradeLogger = new UpgradeLogger(domainHome);
      this.m_logger = oimUpgradeLogger.getLogger();
    }
    System.getProperties().setProperty("oracle.security.jps.config", jpsContextFile);
    System.getProperties().setProperty("DOMAIN_HOME", domainHome);
    WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "AuthorizationMAPIUtil : JPS COnfig Location:" + jpsContextFile);
    WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "AuthorizationMAPIUtil : Domain Home  Location:" + domainHome);
    JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
    ps = ctx.getServiceInstance(PolicyStore.class);
    // Each manager is reached through the same application policy and domain lookups; any failure
    // along that chain propagates out of the constructor.
    policyMgr =
        ps.getApplicationPolicy("OIM").getPolicyDomainManager().getPolicyDomain(OIM_POLICY_DOMAIN).getPolicyManager();
    resMgr =
        ps.getApplicationPolicy("OIM").getPolicyDomainManager().getPolicyDomain(OIM_POLICY_DOMAIN).getResourceManager();
    resTypeMgr = ps.getApplicationPolicy("OIM").getResourceTypeManager();
    extMgr = ps.getApplicationPolicy("OIM").getExtensionManager();

  }

  /**
   * The role type gains modifyRoleMemberships before updateExistingActionsInPolicy writes that
   * action into a policy grant, so the grant only names an action the type already lists.
   */
  public void upgrade() throws Exception {
    WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "AuthorizationMAPIUtil.upgrade start...");
    // Twenty-five user actions; each goes through its own fetch, add and save cycle on the
    // resource type, so a failure on one is reported for that action alone.
    List<String> newActionsForUser =
        Arrays.asList("selfModifyUser", "selfViewSearchEntity", "selfAddProxyUser", "selfModifyProxyUser",
            "selfDeleteProxyUser", "selfViewProxyUser", "selfViewRequests", "addSelfRoles", "modifySelfRoles",
            "deleteSelfRoles", "viewSelfRoles", "addSelfAccounts", "modifySelfAccounts", "deleteSelfAccounts",
            "viewSelfAccounts", "addSelfEntitlements", "modifySelfEntitlements", "deleteSelfEntitlements",
            "viewSelfEntitlements", "viewSelfAdminRoles", "changeSelfAccountPassword", "modifyUserEntitlements",
            "modifyUserRoles", "enableSelfAccounts", "disableSelfAccounts");

    List<String> newActionsForRoles = Arrays.asList("modifyRoleMemberships");

    for (String action : newActionsForUser) {
      addActionsToResourceType("OrclOIMUser", action);
    }


    for (String action : newActionsForRoles) {
      addActionsToResourceType("OrclOIMRole", action);
    }

    updateExistingActionsInPolicy("OrclOIMEntityUserAssignmentDirectPolicy", "OrclOIMRole",
        Arrays.asList("modifyRoleMemberships"));

    // Each deletion first checks existence, so a policy that is already gone is only logged and
    // the list can run again on a partly upgraded store.
    deleteAuthPolicy("OrclOIMUserHomeOrgDirectPolicy");
    deleteAuthPolicy("OrclOIMUserHomeOrgApprovalPolicy");

    deleteAuthPolicy("OrclOIMUserHomeOrgApprovalWithAttributesPolicy");
    deleteAuthPolicy("OrclOIMUserSelfServiceApprovalWithAttributesPolicy");
    deleteAuthPolicy("OrclOIMUserSelfServiceApprovalPolicy");
    deleteAuthPolicy("OrclOIMUserSelfServiceModifyUserAccountsApprovalPolicy");
    deleteAuthPolicy("OrclOIMUserSelfServiceDirectWithAttributesPolicy");
    deleteAuthPolicy("OrclOIMUserSelfServiceDirectPolicy");
    deleteAuthPolicy("OrclOIMUserHomeOrgDirectWithAttributesPolicy");


    // Null when the policy does not exist or the search failed, in which case the condition is
    // left untouched.
    PolicyEntry p = getAuthPolicy("OrclOIMUserManagementChainApprovalPolicy");

    if (null != p) {
      // Only the rule with this exact, case-sensitive name gets the new condition; any other rules
      // in the policy keep theirs.
      for (PolicyRuleEntry rule : p.getRules()) {
        if (rule.getName().equals("OrclOIMUserManagementChainApprovalPolicyPOLICY_RULE")) {
          WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
              "Modifying the condition for rule : OrclOIMUserManagementChainApprovalPolicyPOLICY_RULE");
          BooleanExpressionEntry condition = buildConditionForOrclOIMUserManagementChainApprovalPolicy();
          rule.setCondition((RuleExpressionEntry) condition);
        }

      }
      // The whole policy is saved once after the loop, even when no rule matched the name.
      policyMgr.modifyPolicy(p);
      WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
          "Successfully Modified the condition for rule : OrclOIMUserManagementChainApprovalPolicyPOLICY_RULE");
    }
    else
      WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
          "Policy Can not be modified as it does not exist in the Policy Store");
    WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "AuthorizationMAPIUtil.upgrade ends...");
  }

  /*
   * This method should be used to update existing resources in an policy. Where ever we find the resource of
   * type resTypeForUpdatingActions in the policy provided by policyNameToUpdate, the new actions that are
   * passed in the listOfActionsToAdd will be added to the existing set of actions
   */
  private void updateExistingActionsInPolicy(String policyNameToUpdate, String resTypeForUpdatingActions,
      List<String> listOfActionsToAdd) throws Exception {
    // The lookup is by exact policy name; null means the policy was not found or the search
    // failed.
    PolicyEntry p = getAuthPolicy(policyNameToUpdate);

    if (null != p) {
      // modifyPolicy runs inside this loop, once for every matching resource entry, so a policy
      // with two role grants is saved twice.
      for (ResourceActionsEntry resActionEntry : p.getResourceActions()) {
        String resType = resActionEntry.getResourceType();
        // The type match ignores case; an entry whose type is null is treated as not matching and
        // is only logged.
        if (resType != null && resType.equalsIgnoreCase(resTypeForUpdatingActions)) {
          Set<String> existingActions = resActionEntry.getActions();
          WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
              "The resourcetype in policy: " + policyNameToUpdate + " is of the type of" + resTypeForUpdatingActions +
                  "so will be updating the existing actions with " + listOfActionsToAdd);
          List<String> modifiedActionList = null;
          // Existing actions are copied first so none are lost; for example existing {viewRole}
          // plus [modifyRoleMemberships] becomes [viewRole, modifyRoleMemberships].
          if (existingActions != null && existingActions.size() > 0) {
            modifiedActionList = new ArrayList(existingActions);
          } else {
            modifiedActionList = new ArrayList();
          }

          // The contains check keeps the list free of duplicates, so a second run leaves an
          // already updated grant unchanged.
          for (String actionToAdd : listOfActionsToAdd) {
            if (!modifiedActionList.contains(actionToAdd)) {
              modifiedActionList.add(actionToAdd);
            }
          }
          resActionEntry.setActions(modifiedActionList);
          policyMgr.modifyPolicy(p);
          WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
              "Successfully added the actions : " + listOfActionsToAdd + "for resourcetype: " +
                  resTypeForUpdatingActions + " for policy : " + policyNameToUpdate);
        } else {
          WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
              "The resourcetype in policy: " + policyNameToUpdate + " is not of the type of" +
                  resTypeForUpdatingActions + "so will not be updating the existing actions with " +
                  listOfActionsToAdd);
        }
      }
    }else{
      WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,"Policy "+policyNameToUpdate+" can not be modified as it does not exist in the Policy Store");
    }


  }

  /**
   * Builds AND(hasValue(OrclOIMUserId) == true, hasValue(OrclOIMUserMgmtChain) == true,
   * OrclOIMUserId is in OrclOIMUserMgmtChain). When building fails the error is passed to
   * UpgradeUtil.customException, and if that call returns, the method returns null.
   */
  private BooleanExpressionEntry buildConditionForOrclOIMUserManagementChainApprovalPolicy() throws Exception {
    BooleanExpressionEntry conditionFinal = null;
    try {
      OneParameter<OpssString> param = new OneParameter<OpssString>();
      param.setValueParameter(new OpssString("OrclOIMUserId"));
      StringExpressionEntry<OpssBoolean> exp1 =
          new StringExpressionEntry<OpssBoolean>(RuleExpressionEntry.BuiltInFunctions.ATTRIBUTE_HAS_VALUE, param);

      // Wraps the has-value test in BOOLEAN_EQUAL against true, giving a boolean term the AND
      // below can take.
      TwoParameters<OpssBoolean> twoParams = new TwoParameters();
      twoParams.set1stExpressionParameter(exp1);
      twoParams.set2ndValueParameter(new OpssBoolean(true));
      RuleExpressionEntry<OpssBoolean> exp2 =
          new BooleanExpressionEntry<OpssBoolean>(RuleExpressionEntry.BuiltInFunctions.BOOLEAN_EQUAL, twoParams);


      // A new parameter object is created instead of changing the old one, so exp1 keeps pointing
      // at the user-id attribute.
      param = new OneParameter<OpssString>();
      param.setValueParameter(new OpssString("OrclOIMUserMgmtChain"));

      StringExpressionEntry<OpssBoolean> exp3 =
          new StringExpressionEntry<OpssBoolean>(RuleExpressionEntry.BuiltInFunctions.ATTRIBUTE_HAS_VALUE, param);

      twoParams = new TwoParameters();
      twoParams.set1stExpressionParameter(exp3);
      twoParams.set2ndValueParameter(new OpssBoolean(true));
      RuleExpressionEntry<OpssBoolean> exp4 =
          new BooleanExpressionEntry<OpssBoolean>(RuleExpressionEntry.BuiltInFunctions.BOOLEAN_EQUAL, twoParams);


      // Both attributes and the STRING_IS_IN function must already be defined in the extension
      // manager, because they are fetched and not created here.
      AttributeEntry attribUserId = extMgr.getAttribute("OrclOIMUserId");
      AttributeEntry attribUserMgmt = extMgr.getAttribute("OrclOIMUserMgmtChain");
      FunctionEntry strIsInCheck =
          extMgr.getFunction(RuleExpressionEntry.BuiltInFunctions.STRING_IS_IN.name());

      Expression e5 = new Expression(strIsInCheck);

      // Operand order matters: the user id is the value tested, and the management chain is the
      // set it must be found in.
      e5.addExpressionComponent(attribUserId);
      e5.addExpressionComponent(attribUserMgmt);


      // both attributes must have values and the user id must be in the management chain
      FunctionEntry andCheck = extMgr.getFunction(RuleExpressionEntry.BuiltInFunctions.AND.name());
      Expression e = new Expression(andCheck);
      // getExpressionComp unwraps each equality entry, so the AND receives its inner expression as
      // a direct component next to e5.
      e.addExpressionComponent(exp2.getExpressionComp());
      e.addExpressionComponent(exp4.getExpressionComp());
      e.addExpressionComponent(e5);

      conditionFinal = new BooleanExpressionEntry(e);

    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.SEVERE, e,
          "Error in buildConditionForOrclOIMUserManagementChainApprovalPolicy", true);
    }
    return conditionFinal;
  }

  /**
   * Deletion is attempted only after checkExistence confirms the name. A search error also makes
   * checkExistence return false, which is logged here as "not found".
   */
  public void deleteAuthPolicy(String policyName) throws Exception {
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deletion of Policy Started:" + policyName);
    if (checkExistence(policyName)) {

      try {
        policyMgr.deletePolicy(policyName);
      } catch (Exception e) {
        UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in deleteAuthPolicy :" + e.getMessage(), true,
            m_logger);
      }

    } else {
      WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "Policy Not Found in the Policy Store");
    }
    WriteLog.writeMessage(m_logger, ODLLevel.INFO, "Deletion of Policy Ended:" + policyName);
  }

  /**
   * Searches by exact policy-name equality and returns true when at least one policy matches;
   * matched names are printed to standard output.
   */
  private boolean checkExistence(String policyName) throws Exception {
    boolean policyFound = false;
    try {
      PolicySearchQuery PolicyQuery =
          new PolicySearchQuery(PolicySearchQuery.SEARCH_PROPERTY.NAME, false, ComparatorType.EQUALITY, policyName,
              SearchQuery.MATCHER.EXACT);
      List<PolicyEntry> Policies = policyMgr.getPolicies(PolicyQuery);
      if (Policies != null && Policies.size() > 0) {
        for (PolicyEntry app : Policies) {
          System.out.println("Authorization Policy : " + app.getName());
        }
        policyFound = true;
      } else if (Policies.size() == 0) {
        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
            "No Authorization Policies with name " + policyName + " found in Policy Store");
      }
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occurred in checkExistence : :" + e.getMessage(), false);
    }
    return policyFound;
  }

  /**
   * Uses the same exact-name search as checkExistence. When several policies match, the loop keeps
   * overwriting Policy, so the last one returned wins.
   */
  private PolicyEntry getAuthPolicy(String policyName) throws Exception {
    PolicyEntry Policy = null;
    try {
      PolicySearchQuery PolicyQuery =
          new PolicySearchQuery(PolicySearchQuery.SEARCH_PROPERTY.NAME, false, ComparatorType.EQUALITY, policyName,
              SearchQuery.MATCHER.EXACT);
      List<PolicyEntry> Policies = policyMgr.getPolicies(PolicyQuery);
      if (Policies != null && Policies.size() > 0) {
        for (PolicyEntry app : Policies) {
          System.out.println("Authorization Policy : " + app.getName());
          Policy = app;
        }

      } else if (Policies.size() == 0) {
        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO, "No Authorization Policies found in Policy Store");
      }
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occurred in getAuthPolicy : :" + e.getMessage(), false);
    }
    return Policy;
  }

  /**
   * Fetches the resource type, adds the action and saves the whole type back. A repeated action is
   * handed to addValidAction again, so rerun behaviour depends on that library call.
   */
  private void addActionsToResourceType(String resourceType, String action) throws Exception {
    try {

      Date startTime = new Date();

      try {
        resTypeEntry = resTypeMgr.getResourceType(resourceType);
        resTypeEntry.addValidAction(action);

        resTypeMgr.modifyResourceType(resTypeEntry);
        WriteLog.writeMessage(this.m_logger, ODLLevel.INFO,
            "Action : " + action + " added and Resource Type" + resourceType + " modified Successfully!");
      } catch (Exception e) {
        UpgradeUtil.customException(ODLLevel.SEVERE, e,
            "Error occurred in addActionsToResourceType : :" + e.getMessage(), false);
      }

      Date endTime = new Date();
      long l = endTime.getTime() - startTime.getTime();
    } catch (Exception e) {
      UpgradeUtil.customException(ODLLevel.SEVERE, e,
          "Error occurred in addActionsToResourceType : :" + e.getMessage(), true);
    }
  }


  public static void main(String[] args) {

  }



}
