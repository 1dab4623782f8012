/*
 * Scheduled task that creates in LDAP each role that has neither an LDAP GUID nor an LDAP DN,
 * leaving out the built-in role keys returned by LDAPRoleHandlerUtil. It searches up to 100 such
 * roles at a time, sorted by key, and calls the seeding service for each. The window never moves:
 * a seeded role is expected to stop matching, and a failed role joins the exclusion list, so each
 * search yields the roles still to do. Failures are logged and collected and end the run with an
 * event-failed exception naming their keys, or abort it early once the exclusion list reaches 100.
 */
package oracle.iam.ssointg.oimtoldap.scheduletasks.role;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.ldapsync.impl.eventhandlers.role.util.LDAPRoleHandlerUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAP;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.util.SSOIntegrationUtil;
import oracle.iam.ssointg.util.__;

public class SeedOIMRolesInLDAP extends TaskSupport {
    @Override
    public void execute(HashMap parameter) throws Exception {
        final String METHOD_NAME = "execute";

        // Task applies only in connector-based OAM integration mode
        if (!SSOIntegrationUtil.isConnectorBasedOAMIntegration()) {
            __.LOGGER.warning("SeedOIMRolesInLDAP::ScheduleJob task in not applicable when OAM-OIM integration mode is not enabled.");
            return;
        }
        
        RoleManagerInternal roleManager = Platform.getService(RoleManagerInternal.class);

        SeedOIMDataInTargetLDAP seedToLdap = Platform.getService(SeedOIMDataInTargetLDAP.class);

        SearchCriteria criteria1 =
            new SearchCriteria(RoleManagerConstants.ROLE_LDAP_GUID, null, SearchCriteria.Operator.EQUAL);
        SearchCriteria criteria2 =
            new SearchCriteria(RoleManagerConstants.ROLE_LDAP_DN, null, SearchCriteria.Operator.EQUAL);

        SearchCriteria criteria1and2 = new SearchCriteria(criteria1,criteria2,SearchCriteria.Operator.AND);

        // Built-in (OOTB) roles are excluded from seeding
        List<Long> ootbRoleKeys = LDAPRoleHandlerUtil.getOOTBRoles();

        SearchCriteria criteria;
        // NOT_IN is added only when there is at least one key, so an empty list leaves the search
        // on the GUID and DN test alone.
        if (!ootbRoleKeys.isEmpty()) {
            SearchCriteria criteria3 = new SearchCriteria(RoleManagerConstants.ROLE_KEY,
                                                          ootbRoleKeys, SearchCriteria.Operator.NOT_IN);
            criteria = new SearchCriteria(criteria1and2,criteria3,SearchCriteria.Operator.AND);
        } else {
            criteria = criteria1and2;
        }

        // ROLE_NAME and ROLE_KEY are returned, though the loop itself reads only the entity id.
        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_NAME);
        retAttrs.add(RoleManagerConstants.ROLE_KEY);

        HashMap<String, Object> configParams = new HashMap<String, Object>();
        // Unlike the hierarchy and membership tasks, these bounds are never advanced, so every
        // search asks for rows 1 to 100 of whatever still matches.
        Integer startRow = 1;
        Integer endRow = 100;
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY",
                         RoleManagerConstants.ROLE_KEY);

        // To keep track of failure while syncing all Roles to LDAP
        Set<Object> failedEntityIds = new HashSet<Object>();
        // To keep track of the failure while syncing the Roles to LDAP
        boolean isSeedingSuccess = true;

        // Roles without LDAP GUID and DN are still unsynced, so the first page is searched each time
        List<Role> roles = roleManager.search(criteria, retAttrs, configParams);
        do{
            for (Role role : roles) {
                try {
                    seedToLdap.createRoleInLDAP(role.getEntityId(),false);
                } catch (LDAPRoleCreationException e) {
                    // The failed key is recorded once for the final report and then appended to
                    // the exclusion list; without that step the same unsynced role would head
                    // every search and the loop would keep retrying it.
                    isSeedingSuccess = false;
                    failedEntityIds.add(role.getEntityId());
                    String msg = "Role creation with key " + role.getEntityId() + " failed in LDAP";
                    __.LOGGER.logp(Level.SEVERE,getClass().getName(),
                                                    "execute", msg, e.toString());
                    // Exclude the failed role from the following searches
                    ootbRoleKeys.add(Long.valueOf(role.getEntityId()));
                }
            }
            // The list holds the built-in keys plus every failed key, so the limit of 100 applies
            // to their sum; e.g. 5 built-in keys and 95 failures trip it. The exception is logged
            // and thrown at once, skipping the summary exception below.
            if (ootbRoleKeys.size() >= 100) {
			    Exception e = new Exception("Fatal error: too many roles failed to sync to the LDAP server");
                __.LOGGER.logp(Level.SEVERE,getClass().getName(),
                                                           "execute", e.getMessage(), e);
                throw e;
            }
            // Rebuild the search so NOT_IN covers the keys just added; once the list is non-empty
            // this runs after every page.
            if (!ootbRoleKeys.isEmpty()) {
                SearchCriteria criteria3 = new SearchCriteria(RoleManagerConstants.ROLE_KEY,
                                                          ootbRoleKeys, SearchCriteria.Operator.NOT_IN);
                criteria = new SearchCriteria(criteria1and2,criteria3,SearchCriteria.Operator.AND);
            }
            // Worked case: 100 roles match, 97 seed and 3 fail; the next search leaves out the 3
            // failed keys while the seeded ones no longer match, so it returns the next batch, and
            // the loop ends when nothing is left.
            roles = roleManager.search(criteria, retAttrs, configParams);
        } while (roles.size() > 0);

        if (!isSeedingSuccess) {
            Object[] params = failedEntityIds.stream().toArray(Object[]::new);
            // Reached only after every matching role was tried or excluded; the failed keys become
            // the message parameters.
            throw SSOIntegrationUtil.createEventFailedException("IAM-70700019",null,getClass().getName(), null,params, null);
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
