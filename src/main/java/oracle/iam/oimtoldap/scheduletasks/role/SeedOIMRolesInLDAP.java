/*
 * Seeds LDAP with database roles that have neither an LDAP GUID nor an LDAP DN, leaving out the
 * role keys returned by getOOTBRoles. When LDAP is the data provider, execute only logs a warning
 * and returns. Otherwise it searches one page of up to 100 roles, calls createRoleInLDAP for each,
 * and searches again until a page comes back empty. Each role whose creation fails is added to the
 * same key list, so later searches leave it out. Once that list reaches the page size, the task
 * throws.
 */
package oracle.iam.oimtoldap.scheduletasks.role;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.ldapsync.impl.eventhandlers.role.util.LDAPRoleHandlerUtil;
import oracle.iam.oimtoldap.api.SeedOIMDataInLDAP;
import oracle.iam.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.oimtoldap.scheduletasks.ScheduleTaskLogger;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.scheduler.vo.TaskSupport;

public class SeedOIMRolesInLDAP extends TaskSupport {

    @Override
    public void execute(HashMap attributes) throws Exception {
        RoleManagerInternal roleManager = Platform.getService(RoleManagerInternal.class);
        SeedOIMDataInLDAP seedToLDap = Platform.getService(SeedOIMDataInLDAP.class);
        if (OIMEnv.isLDAPDataProvider()) {
            ScheduleTaskLogger.LOGGER.log(Level.WARNING, "DBModeOnlyJob", "Schedule task in not applicable in LDAP mode.");
            return;
        }
        // Both attributes must be null, so a role matches only if it has no LDAP GUID and no LDAP
        // DN.
        SearchCriteria guidCriteria = new SearchCriteria(RoleManagerConstants.ROLE_LDAP_GUID, null, SearchCriteria.Operator.EQUAL);
        SearchCriteria dnCriteria = new SearchCriteria(RoleManagerConstants.ROLE_LDAP_DN, null, SearchCriteria.Operator.EQUAL);
        SearchCriteria guidAndDnCriteria = new SearchCriteria(guidCriteria, dnCriteria, SearchCriteria.Operator.AND);

        List<Long> ootbRoleKeys = LDAPRoleHandlerUtil.getOOTBRoles();
        SearchCriteria criteria;
        // The NOT_IN clause is added only for a non-empty key list; an empty list would leave the
        // GUID/DN test on its own.
        if (!ootbRoleKeys.isEmpty()) {
            SearchCriteria notInOotbCriteria = new SearchCriteria(RoleManagerConstants.ROLE_KEY, ootbRoleKeys, SearchCriteria.Operator.NOT_IN);
            criteria = new SearchCriteria(guidAndDnCriteria, notInOotbCriteria, SearchCriteria.Operator.AND);
        }
        else
        	criteria = guidAndDnCriteria;

        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(RoleManagerConstants.ROLE_NAME);
        retAttrs.add(RoleManagerConstants.ROLE_KEY);

        HashMap<String, Object> configParams = new HashMap<String, Object>();
        // Every search asks for rows 1 to 100, sorted by role key, and startRow is never moved.
        // Each pass therefore sees the first 100 roles that still match, and progress depends on
        // handled roles dropping out of that result.
        Integer startRow = 1;
        Integer endRow = 100;
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY", RoleManagerConstants.ROLE_KEY);

        List<Role> roles = roleManager.search(criteria, retAttrs, configParams);
        while (true) {
            for (Role role : roles) {
                try {
                    // A failed creation is logged and the loop goes on with the next role instead
                    // of abandoning the page.
                    seedToLDap.createRoleInLDAP(role.getEntityId(), false);
                } catch (LDAPRoleCreationException e) {
                    String msg = "Role creation with key " + role.getEntityId() + " failed in LDAP";
                    ScheduleTaskLogger.LOGGER.log(Level.WARNING, msg, e.toString());
                    // failed roles are excluded from the next search
                    ootbRoleKeys.add(Long.valueOf(role.getEntityId()));
                }
            }
            // The count includes the starting getOOTBRoles keys as well as failures. For example,
            // 95 such keys plus 5 failed roles reach 100 and stop the whole task. The add above
            // also needs that list to be mutable.
            if (ootbRoleKeys.size() >= endRow) {
                Exception e = new Exception("Fatal error: too many roles failed to sync to the LDAP server");
                ScheduleTaskLogger.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                throw e;
            }
            // The criteria are rebuilt from the grown list so failed keys are excluded. While the
            // list is still empty, the earlier criteria are reused.
            if (!ootbRoleKeys.isEmpty()) {
                SearchCriteria notInOotbCriteria = new SearchCriteria(RoleManagerConstants.ROLE_KEY, ootbRoleKeys, SearchCriteria.Operator.NOT_IN);
                criteria = new SearchCriteria(guidAndDnCriteria, notInOotbCriteria, SearchCriteria.Operator.AND);
            }
            roles = roleManager.search(criteria, retAttrs, configParams);
            // An empty page is the only normal way out of the loop.
            if (roles.size() <= 0) {
                break;
            }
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
