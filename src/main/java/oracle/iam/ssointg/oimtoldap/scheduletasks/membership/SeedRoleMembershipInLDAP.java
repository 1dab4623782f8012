/*
 * Scheduled task that copies role memberships into LDAP by paging through the roles matched by a
 * name search, sorted by key, 100 at a time. For each role it asks the role manager for its
 * members and calls the seeding service once per role and user pair. A failed pair is logged and
 * its role key remembered, but the run carries on. After the last page, one event-failed exception
 * lists every role key that had a failure. When connector-based OAM integration is off it only
 * logs a warning and returns.
 */
package oracle.iam.ssointg.oimtoldap.scheduletasks.membership;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAP;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.util.SSOIntegrationUtil;
import oracle.iam.ssointg.util.__;

public class SeedRoleMembershipInLDAP extends TaskSupport {
    @Override
    public void execute(HashMap param) throws Exception {
        final String METHOD_NAME = "execute";

        // Task applies only in connector-based OAM integration mode
        if (!SSOIntegrationUtil.isConnectorBasedOAMIntegration()) {
            __.LOGGER.warning("SeedRoleMembershipInLDAP::Schedule task in not applicable when OAM-OIM integration mode is not enabled.");
            return;
        }

        RoleManagerInternal roleManager = Platform.getService(RoleManagerInternal.class);

        SeedOIMDataInTargetLDAP seedToLdap = Platform.getService(SeedOIMDataInTargetLDAP.class);

        // The name criterion uses the "*" pattern to pick the roles to walk; only ROLE_KEY is
        // requested because the loop reads nothing but the entity id.
        SearchCriteria criteria =
            new SearchCriteria(RoleManagerConstants.ROLE_NAME, "*", SearchCriteria.Operator.EQUAL);

        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_KEY);

        // Paging window: rows 1 to 100 first, then 101 to 200, and so on; sorting by role key
        // keeps the order the same between searches, so pages line up.
        HashMap<String, Object> configParams = new HashMap<String, Object>();
        Integer startRow = 1;
        Integer endRow = 100;
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY",
                         RoleManagerConstants.ROLE_KEY);

        // To keep track of failure while syncing all Roles to LDAP
        Set<Object> failedEntityIds = new HashSet<Object>();
        // To keep track of the failure while syncing the role memebership to LDAP
        boolean isSeedingSuccess = true;

        // Do Role search based on seach criteria
        List<Role> roles = roleManager.search(criteria, retAttrs, configParams);
        // A do-while runs the body once even when the first search is empty; an empty list simply
        // skips the loop and the next empty search ends the run.
        do{
            // Iterate over each Role got from search operation
            for (Role role : roles) {
                // Get the role members for this Role
                List<User> users = roleManager.getRoleMembers(role.getEntityId(), false);
                for (User user : users) {
                    // Each pair is tried on its own, so one failed membership does not stop the
                    // other members of the same role.
                    try {
                        // Seeding Role Membership to LDAP for role and user
                        seedToLdap.addRoleMembershipInLDAP(role.getEntityId(), user.getEntityId(),true);
                    } catch (LDAPRoleMembershipCreationException e) {
                        isSeedingSuccess = false;
                        // The set keeps each failing role key once, even when several of its
                        // members fail.
                        failedEntityIds.add(role.getEntityId());
                        String msg = "Role memebership creation with role key " + role.getEntityId() + " and user key " + user.getEntityId() + " failed in LDAP";
                        __.LOGGER.logp(Level.SEVERE,getClass().getName(),
                                                        "execute", msg, e.toString());
                    }
                }
            }
            // Move the window on by 100 rows, e.g. rows 101 to 200 after the first page; the loop
            // stops at the first page that comes back empty.
            startRow = startRow + 100;
            endRow = endRow + 100;
            configParams.put("STARTROW", startRow);
            configParams.put("ENDROW", endRow);
            roles = roleManager.search(criteria, retAttrs, configParams);
        } while(roles.size() > 0);
        if (!isSeedingSuccess) {
            Object[] params = failedEntityIds.stream().toArray(Object[]::new);
            // The collected role keys become the message parameters; the exception is raised only
            // after every page has been processed.
            throw SSOIntegrationUtil.createEventFailedException("IAM-70700020",null,getClass().getName(), null,params, null);
        }
    }

    @Override
    public HashMap getAttributes() {
        // The task declares no attributes, and execute does not read its parameter map.
        return null;
    }

    @Override
    public void setAttributes() {
    }
}
