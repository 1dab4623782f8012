package oracle.iam.ssointg.oimtoldap.scheduletasks.hierarchy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAP;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.util.SSOIntegrationUtil;
import oracle.iam.ssointg.util.__;

/**
 * Scheduled task that copies every parent-child role link into LDAP, paging through all roles 100
 * at a time.
 */
public class SeedRoleHierarchyInLDAP extends TaskSupport {
    @Override
    public void execute(HashMap attributes) throws Exception {
        final String METHOD_NAME = "execute";

        // Task applies only in connector-based OAM integration mode
        if (!SSOIntegrationUtil.isConnectorBasedOAMIntegration()) {
            __.LOGGER.logp(Level.WARNING,getClass().getName(),"execute",
                           "OAM-OIMIntegrationModeOnlyJob","Schedule task in not applicable when OAM-OIM integration mode is not enabled.");
            return;
        }

        RoleManagerInternal roleManager = Platform.getService(RoleManagerInternal.class);
        SeedOIMDataInTargetLDAP seedToLdap = Platform.getService(SeedOIMDataInTargetLDAP.class);

        SearchCriteria criteria =
            new SearchCriteria(RoleManagerConstants.ROLE_NAME, "*", SearchCriteria.Operator.EQUAL);

        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_KEY);

        HashMap<String, Object> configParams = new HashMap<String, Object>();
        Integer startRow = 1;
        Integer endRow = 100;
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY",
                         RoleManagerConstants.ROLE_KEY);

        // To keep track of failure while syncing all Role hierarhcy to LDAP
        Set<Object> failedEntityIds = new HashSet<Object>();
        // To keep track of the failure while syncing the child role hierarchy to LDAP
        boolean isSeedingSuccess = true;

        // Do Role search based on seach criteria
        List<Role> roles = roleManager.search(criteria, retAttrs, configParams);
        // The body runs once even when the first page is empty; the loop ends only when a later
        // search returns no rows, so search must never return null.
        do{
            // Iterate over each Role got from search operation. Role hierarchy will be created for each
            // sub role under this Role.
            for (Role role : roles) {
                // Get the child roles for parent Role
                List<Role> children = roleManager.getRoleChildren(role.getEntityId(), false);
                // Every child of the parent is written; a failed link is logged and the loop moves
                // on to the next child instead of stopping the job.
                for (Role child : children) {
                    try {
                        // Seeding Role Hierarchy to LDAP for parent role and child role
                        seedToLdap.addRoleHierarchyInLDAP(role.getEntityId(), child.getEntityId(),true);
                    } catch (LDAPRoleHierarchyCreationException e) {
                        isSeedingSuccess = false;
                        // The parent key is recorded, not the child, so a parent with several
                        // failed children appears once in the final error.
                        failedEntityIds.add(role.getEntityId());
                        String msg = "Role hierarchy creation with parent key " + role.getEntityId() + " and sub role key " + child.getEntityId() + " failed in LDAP";
                        __.LOGGER.logp(Level.SEVERE,getClass().getName(),
                                                        "execute", msg, e.toString());
                    }
                }
            }
            // Row windows advance in fixed steps of 100 (1-100, 101-200, ...). Sorting by role key
            // keeps the pages stable while nothing in this search filter changes.
            startRow = startRow + 100;
            endRow = endRow + 100;
            configParams.put("STARTROW", startRow);
            configParams.put("ENDROW", endRow);
            roles = roleManager.search(criteria, retAttrs, configParams);
        } while(roles.size() > 0);
        // Failures are reported only after all pages are done, as one exception that lists each
        // failed parent key.
        if (!isSeedingSuccess) {
            Object[] params = failedEntityIds.stream().toArray(Object[]::new);
            throw SSOIntegrationUtil.createEventFailedException("IAM-70700021",null,getClass().getName(), null,params, null);
        }
    }

    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {
    }
}
