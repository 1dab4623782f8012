/*
 * Computes role membership changes for a user and turns them into orchestrations.
 * calculateRelationships asks the rule engine for the RoleUser changes of one user within the
 * given organizations. createRoleGrantChildOrchestrations takes that RelationshipChanges result
 * and returns zero, one or two orchestrations: a CREATE for roles to add and, only for
 * ADD_AND_DELETE_MEMBERSHIPS, a DELETE for roles to remove. All members are static and share no
 * state.
 */
package oracle.iam.identity.rolemgmt.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.RuleEngineException;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.ruleengine.impl.RuleEngine;
import oracle.iam.identity.ruleengine.vo.RelationshipChanges;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;

/**
 * A utility class to help pre-compute which role memberships need to be added/removed for a user, in scope of the given
 * organizations, and to build the orchestrations that apply them.
 */
public class RoleUserMembershipCalculator {

	/**
	 * ADD_MEMBERSHIPS makes createRoleGrantChildOrchestrations ignore the roles to remove;
	 * ADD_AND_DELETE_MEMBERSHIPS also builds the DELETE orchestration.
	 */
	public static enum COMPUTATION_TYPE {
		ADD_MEMBERSHIPS, ADD_AND_DELETE_MEMBERSHIPS
	}

	public static RelationshipChanges calculateRelationships(String userId, List<Organization> scopeList, HashMap<String, Object> params)
			throws RuleEngineException {
		final String METHOD_NAME = "calculateRelationships";
		RuleEngine rengine = RuleEngine.getRuleEngine();
		// The params map supplies the user's attributes to the rule engine, so rules are evaluated
		// against these values.
		User user = new User(userId, params);

		RoleManagerUtils.debug(RoleUserMembershipCalculator.class.getName(), METHOD_NAME, "userId = " + userId);
		// The scope is logged as comma-joined organization IDs, or null when the list is null or
		// empty.
		RoleManagerUtils.debug(RoleUserMembershipCalculator.class.getName(), METHOD_NAME, "orgId(s) = " + RoleUserMembershipCalculator.toString(scopeList));

		return rengine.getRelationshipChangesInScope("RoleUser", user, scopeList, false);
	}

	public static List<Orchestration> createRoleGrantChildOrchestrations(String userId, RelationshipChanges relationshipChanges,
			COMPUTATION_TYPE computationType) throws Exception {
		final String METHOD_NAME = "computeAndProcessRoleUserMemberships";

		Set<String> rolesToAdd = relationshipChanges.getEntitiesToAdd();
		Set<String> rolesToRemove = relationshipChanges.getEntitiesToRemove();
		RoleManagerUtils.debug(RoleUserMembershipCalculator.class.getName(), METHOD_NAME, "rolesToAdd = " + rolesToAdd);
		RoleManagerUtils.debug(RoleUserMembershipCalculator.class.getName(), METHOD_NAME, "rolesToRemove = " + rolesToRemove);

		List<Orchestration> consequences = new ArrayList<Orchestration>();

		// An empty add set produces no CREATE orchestration, so the returned list can be empty.
		if (!rolesToAdd.isEmpty()) {
			// Building the orchestration runs under an ADMIN context, which is popped once the
			// orchestration is added to the list.
			ContextManager.pushContext(null, ContextManager.ContextTypes.ADMIN, null);
			ArrayList<Long> ruleKeys = new ArrayList<Long>();
			ArrayList<String> userKeys = new ArrayList<String>();

			// One user key and one rule key are added per role, so the lists line up by index; for
			// roles {R1, R2} and user u, userKeys is [u, u], roleKeys [R1, R2] and rule keys [1,
			// 1].
			for (String roleKey : rolesToAdd) {
				userKeys.add(userId);
				ruleKeys.add(new Long(1));
			}

			OrchestrationTarget target = new EntityOrchestration("RoleUser");
			Orchestration orch = new Orchestration("CREATE", true, target);
			orch.setTargetUserIds(userKeys.toArray(new String[0]));
			orch.addParameter("userKeys", userKeys);
			// roleKeys is built from the same set the loop walked, keeping it aligned with
			// userKeys.
			orch.addParameter("roleKeys", new ArrayList<String>(rolesToAdd));
			orch.addParameter(RoleManagerConstants.ROLE_GRANT_RULE_KEY, ruleKeys);
			orch.addParameter("evaluate_policies", new Boolean(true));

			consequences.add(orch);

			ContextManager.popContext();

		}

		// The DELETE branch mirrors the CREATE branch, using the roles to remove.
		if (COMPUTATION_TYPE.ADD_AND_DELETE_MEMBERSHIPS == computationType) {
			if (!rolesToRemove.isEmpty()) {
				ContextManager.pushContext(null, ContextManager.ContextTypes.ADMIN, null);
				ArrayList<Long> ruleKeys = new ArrayList<Long>();
				ArrayList<String> userKeys = new ArrayList<String>();

				for (String roleKey : rolesToRemove) {
					userKeys.add(userId);
					ruleKeys.add(new Long(1));
				}

				OrchestrationTarget target = new EntityOrchestration("RoleUser");
				Orchestration orch = new Orchestration("DELETE", true, target);
				orch.setTargetUserIds(userKeys.toArray(new String[0]));
				orch.addParameter("userKeys", userKeys);
				orch.addParameter("roleKeys", new ArrayList<String>(rolesToRemove));
				orch.addParameter(RoleManagerConstants.ROLE_GRANT_RULE_KEY, ruleKeys);
				orch.addParameter("evaluate_policies", new Boolean(true));
				consequences.add(orch);
				ContextManager.popContext();
			}
		}
		return consequences;
	}

	/**
	 * Joins entity IDs with commas for logging; organizations 1 and 5 give "1,5".
	 */
	private static String toString(List<Organization> scopeList) {
		if (scopeList == null || scopeList.isEmpty()) {
			return null;
		} else {
			String returnStr = scopeList.get(0).getEntityId();
			for (int ctr = 1; ctr < scopeList.size(); ctr++) {
				returnStr += "," + scopeList.get(ctr).getEntityId();
			}
			return returnStr;
		}
	}
}
