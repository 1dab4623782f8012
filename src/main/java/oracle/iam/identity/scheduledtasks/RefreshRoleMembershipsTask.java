/*
 * Scheduled job that re-evaluates rule-based role membership for roles and organizations recorded
 * in the dynamic-evaluation changelog. execute reads the ROLE_USER changelog role keys in batches,
 * loads each batch of roles, and lets computeMembershipRuleForRoles grant and revoke users as the
 * rule engine dictates. It then deletes only the keys that came back PROCESSED.
 * refreshOrganizationMemberships then handles the ORG_USER entries and adds its failures to the
 * same shared list of failed names. Failed entries stay in the changelog for the next run, and a
 * non-empty failed list makes the job end by throwing.
 */
package oracle.iam.identity.scheduledtasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.utils.RoleUserMembershipCalculator;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.ruleengine.impl.RuleEngine;
import oracle.iam.identity.ruleengine.vo.RelationshipChanges;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.identity.utils.DynamicEvaluationChangelogHelper;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.scheduler.vo.TaskSupport;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class RefreshRoleMembershipsTask extends TaskSupport {
  /**
   * Job parameter names read from the attributes map. Batch Size sets both the number of changelog
   * entries per batch and the number of users per grant or revoke chunk.
   */
  public static String BATCH_SIZE = "Batch Size";
  public static String USERID_LIST = "UserID List";
  /**
   * Per-role status values stored in the map returned by computeMembershipRuleForRoles. Only
   * PROCESSED lets execute delete a role's changelog entry.
   */
  public static String PROCESSED = "PROCESSED";
  public static String PROCESSING = "PROCESSING";
  public static String FAILED = "FAILED";

  /**
   * Any Throwable from the batches or the organization pass is rethrown wrapped in
   * SuperRuntimeException, which aborts the rest of the run. Roles whose evaluation merely failed
   * are collected instead and reported together at the end.
   */
  public void execute(HashMap attributes) throws Exception {
  	int batchsize;
	batchsize=100;
    if (OIMEnv.isLDAPDataProvider()) {
      __.LOGGER.log(Level.WARNING, "DBModeOnlyJob","Schedule task in not applicable in LDAP mode.");
      return;
    }
    
    if(null!=attributes.get(BATCH_SIZE)){
	    // A non-numeric value makes Integer.valueOf throw before the try block is reached. Zero or
	    // a negative value falls back to 100.
	    batchsize = Integer.valueOf(attributes.get(BATCH_SIZE).toString());
	   	if(batchsize <=0){
			batchsize = 100;
		}
	}
	// Following list used to keep track of Roles for which membership rule evaluation failed
	List<String> failedRoleNames = new ArrayList<String>();
    // Fetch the RoleKey entries from the changelog table
	
    try {
      RoleManagerInternal roleMgr = Platform.getService(RoleManagerInternal.class);
      
      List<String> roleIds = DynamicEvaluationChangelogHelper.readEntries(
          DynamicEvaluationChangelogHelper.RelationType.ROLE_USER);
      HashSet<String> searchAttributes = new HashSet<String>();
      searchAttributes.add(RoleManagerConstants.ROLE_KEY);
      searchAttributes.add(RoleManagerConstants.ROLE_NAME);
      searchAttributes.add(RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE);
      // A null changelog read is treated like an empty one, so the batch loop is skipped and only
      // organizations are refreshed.
      int numberOfEntries = (roleIds != null)?roleIds.size():0;
      if(numberOfEntries >0){
	      int ctr = 0;
	      int startIndex = 0;
	      int endIndex = 0;
	      long numberOfEntriesLeft = numberOfEntries;
	      // Caps the batch at 1000. The same capped value is passed down as the user chunk size.
	      batchsize = (batchsize <1000)?batchsize:1000;
	      // Example with 250 entries and batch size 100: ctr 0 takes sublist 0..100, ctr 1 takes
	      // 100..200 and ctr 2 takes 200..250. Meanwhile numberOfEntriesLeft goes 250, 150, 50,
	      // -50, which ends the loop.
	      while(numberOfEntriesLeft > 0){
	      	Map<String, Role> rolesMap = null;
	      	startIndex = ctr*batchsize;
	      	startIndex = (startIndex< numberOfEntries)?startIndex:(numberOfEntries-1);
			endIndex = ((ctr+1)*batchsize);
	      	endIndex = (endIndex< numberOfEntries)?endIndex:numberOfEntries;
	      	// subList is a view of roleIds, not a copy, so roleIds must not be modified while the
	      	// batch is in use.
	      	List<String> changedRoleIds = roleIds.subList(startIndex, endIndex);
		    if ((changedRoleIds != null) && !changedRoleIds.isEmpty()) {
	          SearchCriteria sc = new SearchCriteria(RoleManagerConstants.ROLE_KEY,
	              changedRoleIds, SearchCriteria.Operator.IN);
	          // Fetch the actual Role entries using the RoleKey entries from the changelog table
	          List<Role> roles = roleMgr.search(sc, searchAttributes, null);        
	          // Grants and revokes happen per role inside this call. The returned map has an entry
	          // only for roles the search actually found.
	          final Map<String, String> result = computeMembershipRuleForRoles(roles, batchsize);
	          List<String> processedRolesKeys = new ArrayList<String>();
	          for (String roleKey : changedRoleIds) {
	            // A key with no entry in result, such as a role the search no longer finds, counts
	            // as failed and is reported by its key.
	            if (PROCESSED.equals(result.get(roleKey))){
	              processedRolesKeys.add(roleKey);
	            } else {
                  if (rolesMap == null){
                    // The key-to-role map is built lazily, only at a batch's first failure, to
                    // turn failed keys into role names.
                    rolesMap = initRolesMap(roles);
                  }
                  Role failedRole = rolesMap.get(roleKey);
                  failedRoleNames.add(failedRole != null ? (String)failedRole.getAttribute(RoleManagerConstants.ROLE_NAME) : roleKey);
                }
              }
			if (!processedRolesKeys.isEmpty()) {
	              // Delete the current batch from changelog
	              OIMTransactionManager txManager = Platform.getOIMTransactionManager();
	              // The deletion runs in a new transaction, so each batch's cleanup commits on its
	              // own and is not undone if a later batch fails.
	              txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
	              txManager.executeTransaction(new OIMTransactionCallbackWithoutResult(){
	                public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
	                  DynamicEvaluationChangelogHelper.deleteProcessedEntry(processedRolesKeys,  DynamicEvaluationChangelogHelper.RelationType.ROLE_USER);                
	                }
	              });
	          }
	      	}
		    // Subtracting the full batch size even for a short last batch is what drives
		    // numberOfEntriesLeft to zero or below and stops the loop.
		    numberOfEntriesLeft -= batchsize;
		    ctr ++;
        }  
      }
      // Runs after all role batches and shares failedRoleNames, so failed organization keys appear
      // in the same final message.
      refreshOrganizationMemberships(failedRoleNames);
    } catch (Throwable t){
      throw new SuperRuntimeException(t);
    }
    // If Roles Membership rule evaluation failed for any roles, mark the Scheduletask as Failed with appropriate message
    if(!failedRoleNames.isEmpty()){
		// Joins the names with commas, for example Sales and Ops give Sales,Ops. The thrown
		// exception then marks the job run as failed.
		String failedRoles = failedRoleNames.get(0);
      	for(int i = 1;i<failedRoleNames.size();i++){
	  		failedRoles = failedRoles+","+failedRoleNames.get(i);
    	}
      	__.LOGGER.log(Level.INFO, "Role membership rule evaluation failed for following roles :" + failedRoles);
      	throw new SuperRuntimeException("Role membership rule evaluation failed for following roles :" + failedRoles);
    }
  }
  /**
   * The organizations whose user membership rule changed (ORG_USER entries): each user the rule
   * selects is granted the rule-based roles available to the organization whose rule the user
   * satisfies, and loses those the user no longer satisfies. An organization that fails is added to
   * the failed names and stays in the changelog for the next run.
   */
  private void refreshOrganizationMemberships(List<String> failedNames) throws Exception {
    OrganizationManagerInternal orgMgr = Platform.getService(OrganizationManagerInternal.class);
    RoleManagerInternal roleMgr = Platform.getService(RoleManagerInternal.class);
    List<String> processedOrgKeys = new ArrayList<String>();
    for (String orgKey : DynamicEvaluationChangelogHelper.readEntries(DynamicEvaluationChangelogHelper.RelationType.ORG_USER)) {
      try {
        // The rule calculation for each user is scoped to this single organization.
        List<Organization> scope = Collections.singletonList(new Organization(orgKey));
        // Only users matched by the organization's current rule are visited here.
        for (User user : orgMgr.previewDynamicUserMembership(orgKey, orgMgr.getUserMembershipRule(orgKey), null, null)) {
          RelationshipChanges changes = RoleUserMembershipCalculator.calculateRelationships(user.getEntityId(), scope, user.getAttributes());
          for (String roleKey : changes.getEntitiesToAdd()) {
            // Each role to add is granted to the user in a separate call.
            roleMgr.grantRolesDynamic(roleKey, Collections.singleton(user.getEntityId()));
          }
          if (!changes.getEntitiesToRemove().isEmpty()) {
            roleMgr.revokeRoleGrant(user.getEntityId(), changes.getEntitiesToRemove());
          }
        }
        // Reached only when every grant and revoke for the organization's users completed without
        // an exception.
        processedOrgKeys.add(orgKey);
      } catch (Exception e) {
        __.LOGGER.log(Level.WARNING, "Role memberships of the members of organization " + orgKey + " could not be evaluated", e);
        failedNames.add(orgKey);
      }
    }
    // Deletes the processed keys once, after the loop, and not in a separate transaction as the
    // role entries are.
    DynamicEvaluationChangelogHelper.deleteProcessedEntry(processedOrgKeys, DynamicEvaluationChangelogHelper.RelationType.ORG_USER);
  }

  /**
   * Indexes roles by entity id. A null list yields an empty map, so lookups return null and the
   * caller falls back to the key.
   */
  private Map<String, Role> initRolesMap(List<Role> roles){
      Map<String, Role> rolesMap = new HashMap<String, Role>();
      if(roles !=null){
		  for (Role role : roles) {
	        rolesMap.put(role.getEntityId(), role);
	      }
      }
      return rolesMap;

	}

  /**
   * Applies the rule engine's add and remove sets for each role and returns a map from role key to
   * PROCESSED or FAILED. A role starts as PROCESSED and is downgraded by the first grant or revoke
   * result whose status is not COMPLETED, or by any Throwable. Later roles are still processed
   * after a failure.
   */
  private Map<String, String> computeMembershipRuleForRoles(final List<Role> roles, final int batchsize) 
  {     
    String METHOD_NAME = "computeMembershipRuleForRoles";
    final Map<String, String> statusMap = new HashMap<String,String>();
    RuleEngine rengine = RuleEngine.getRuleEngine();
    final RoleManagerInternal roleMgr = Platform.getService(RoleManagerInternal.class);
    RoleManagerResult grantResult = null;
    RoleManagerResult revokeResult = null;
    for (Role role : roles) {
        // Results are tracked per role
        grantResult = null;
        revokeResult = null;
        try {
          String roleKey = role.getEntityId();
          RelationshipChanges relationshipChanges = rengine.getRelationshipChanges(
              "RoleUser", role , true);
          Set<String> usersToAdd = relationshipChanges.getEntitiesToAdd();
          Set<String> usersToRemove = relationshipChanges.getEntitiesToRemove();
          List<User> grantedUsers = roleMgr.getRoleMembers(roleKey, true);
          // Remove the user ids for which role grant already exist.
          for (User user: grantedUsers) {
            if (usersToAdd.contains(user.getEntityId())) {
              usersToAdd.remove(user.getEntityId());
            }
          }
          RoleManagerUtils.debug(getClass().getName(), METHOD_NAME ,"Users to add = " + usersToAdd + " For the role id" + roleKey);
          RoleManagerUtils.debug(getClass().getName(), METHOD_NAME ,"Users to remove = " + usersToRemove + " For the role id" + roleKey);

          statusMap.put(role.getEntityId(), PROCESSED);
          if (usersToAdd.size() > 0) {
              // Grants in chunks of batchsize: with 250 users and batch size 100, the calls carry
              // 100, 100 and 50 users. The last chunk is sent when the iterator runs out.
              final Iterator<String> itr2 = usersToAdd.iterator();
              Set<String>  usersToAddtemp = new HashSet<String>(batchsize);
    	        while(itr2.hasNext()){
    	          usersToAddtemp.add(itr2.next());
    	          if(usersToAddtemp.size() ==batchsize){
    				grantResult = roleMgr.grantRolesDynamic(roleKey,usersToAddtemp);
    	            usersToAddtemp = new HashSet<String>(batchsize);
    	          }else if(!itr2.hasNext()){
    	            grantResult = roleMgr.grantRolesDynamic(roleKey,usersToAddtemp);
    	          }
                  // If the result for bulk task grant for the role is not completed, set the status to FAILED
                  if(null != grantResult && !grantResult.getStatus().equalsIgnoreCase("COMPLETED")){
                    statusMap.put(role.getEntityId(), FAILED);
                    break;
                  }
    	      }
          }
          if (usersToRemove.size() > 0) {
              // Removal uses the same chunking, but each user in a chunk is revoked in its own
              // call. The inner loop stops at the first revoke that is not COMPLETED and leaves
              // the rest of that chunk untouched.
              Iterator<String> itr2 = usersToRemove.iterator();
              Set<String>  usersToRemovetemp = new HashSet<String>(batchsize);
            	while(itr2.hasNext()){
        			usersToRemovetemp.add(itr2.next());
                  if(usersToRemovetemp.size() ==batchsize){
        				for (String userKey : usersToRemovetemp) { revokeResult = roleMgr.revokeRoleGrant(userKey, Collections.singleton(roleKey)); if (null != revokeResult && !revokeResult.getStatus().equalsIgnoreCase("COMPLETED")) break; }
                      usersToRemovetemp = new HashSet<String>(batchsize);
                  }else if(!itr2.hasNext()){
                      for (String userKey : usersToRemovetemp) { revokeResult = roleMgr.revokeRoleGrant(userKey, Collections.singleton(roleKey)); if (null != revokeResult && !revokeResult.getStatus().equalsIgnoreCase("COMPLETED")) break; }
                  }
                  // If the result for bulk task revoke for the role is not completed, set the status to FAILED
                if(null != revokeResult && !revokeResult.getStatus().equalsIgnoreCase("COMPLETED")){
                  statusMap.put(role.getEntityId(), FAILED);
                  break;
                }

            }
          }
          // Rechecks the last grant and revoke results, so either one not COMPLETED leaves the
          // role FAILED.
          if((null != grantResult && !grantResult.getStatus().equalsIgnoreCase("COMPLETED")) || (null != revokeResult && !revokeResult.getStatus().equalsIgnoreCase("COMPLETED"))){
            statusMap.put(role.getEntityId(), FAILED);
          }
        }catch(Throwable t){
          // Any exception, including one from the rule engine or the member lookup, marks only
          // this role failed before moving on to the next.
          statusMap.put(role.getEntityId(), FAILED);
          __.LOGGER.log(Level.WARNING, "Role "+role.getName()+"could not assigned to the users",t.getCause());
        }
    }
    return statusMap;
  }

  /**
   * Returns no attribute map. The job receives its parameters through the map passed to execute.
   */
  public HashMap getAttributes() {
    return null;
  }

  public void setAttributes() {
    
  }
}
